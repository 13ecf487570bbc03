/*
 * Room access to the total_bonus table: inserting a row whose id already exists replaces it, and
 * delete and update find rows by that id key.
 */
package dortalia.apps.dogeminer.data.db.totalbonus

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TotalBonusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bonus: TotalBonusTable)

    @Query("select * from total_bonus")
    fun getAll(): List<TotalBonusTable>

    @Delete
    fun delete(data: TotalBonusTable)

    @Update
    fun update(data: TotalBonusTable)
}
