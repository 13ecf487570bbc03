/*
 * Room access to the transactions table: insert replaces any row with the same creation_time key,
 * getAll's query sets no order, and delete and update match rows by that key.
 */
package dortalia.apps.dogeminer.data.db.transaction

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class TransactionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(transaction: TransactionTable)

    @Query("select * from transactions")
    abstract fun getAll(): List<TransactionTable>

    @Delete
    abstract fun delete(transaction: TransactionTable)

    @Update
    abstract fun update(transaction: TransactionTable)
}
