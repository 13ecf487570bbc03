/*
 * Reads every stored bonus row, or inserts one.
 */
package dortalia.apps.dogeminer.data.db.bonus

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BonusDao {
    @Query("SELECT * FROM bonus")
    fun getAll(): List<BonusTable>

    /**
     * An existing row with the same key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bonus: BonusTable)
}
