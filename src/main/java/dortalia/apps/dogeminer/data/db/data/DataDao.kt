/*
 * Reads and writes the single main_data row keyed 0.
 */
package dortalia.apps.dogeminer.data.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DataDao {
    /**
     * Returns null before the first insert. For a key that is not null, IS acts like =.
     */
    @Query("SELECT * FROM main_data WHERE id IS 0")
    fun get(): DataTable?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: DataTable)

    /**
     * Changes only a row with a matching id, so it has no effect before insert has created row 0.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data: DataTable)
}
