/*
 * Defines the Room database over five entity tables, and gives the process one shared instance
 * plus one fixed pool of worker threads. Callers go through getDatabase, then reach each table
 * through its DAO accessor. The schema version is 7. A version change with no migration makes Room
 * drop and rebuild the tables, which wipes their data.
 */
package dortalia.apps.dogeminer.data.db

import dortalia.apps.dogeminer.data.db.bonus.BonusDao
import dortalia.apps.dogeminer.data.db.bonus.BonusTable
import dortalia.apps.dogeminer.data.db.config.ConfigDao
import dortalia.apps.dogeminer.data.db.config.ConfigTable
import dortalia.apps.dogeminer.data.db.data.DataDao
import dortalia.apps.dogeminer.data.db.data.DataTable
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusDao
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusTable
import dortalia.apps.dogeminer.data.db.transaction.TransactionDao
import dortalia.apps.dogeminer.data.db.transaction.TransactionTable
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Database(entities = [DataTable::class, ConfigTable::class, BonusTable::class, TotalBonusTable::class, TransactionTable::class], version = 7, exportSchema = true)
abstract class AppDatabase : RoomDatabase() {
    abstract fun mainDataDao(): DataDao

    abstract fun configDao(): ConfigDao

    abstract fun bonusDao(): BonusDao

    abstract fun totalBonusDao(): TotalBonusDao

    abstract fun transactionDao(): TransactionDao

    companion object {
        private const val NUMBER_OF_THREADS = 6

        /**
         * Six threads, made once when the companion object loads and shared by every caller.
         */
        val databaseWriteExecutor: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS)

        @Volatile
        private var INSTANCE: AppDatabase? = null



        /**
         * Double-checked locking. The unsynchronized null check skips the lock once built, and the
         * second check inside the lock stops two threads that both saw null from each building a
         * database.
         */
        fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context is used, so the singleton does not hold on to
                        // whichever activity or service first called this.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "app-database")
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            // Cannot be null here, since the block above assigned it if it was unset.
            return INSTANCE!!
        }
    }
}
