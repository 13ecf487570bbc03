/*
 * Reads and writes the single config row keyed 0.
 */
package dortalia.apps.dogeminer.data.db.config

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ConfigDao {
    /**
     * Returns null until a row with key 0 is inserted. ConfigTable never changes its key from 0.
     */
    @Query("SELECT * FROM config WHERE bonus_row_id == 0")
    fun get(): ConfigTable?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(config: ConfigTable)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data: ConfigTable)
}
