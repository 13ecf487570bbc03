/*
 * A single-row snapshot, keyed 0, of the miner's state: boosts, balance, server and withdrawal
 * flags, hour timers and exit time. The two constructors that take a DataRepository copy its
 * current values with !!. Every one of those values must be set first, or construction throws
 * NullPointerException. The no-arg constructor gives a new row its own random save value.
 */
package dortalia.apps.dogeminer.data.db.data

import dortalia.apps.dogeminer.data.DataRepository
import android.util.Log
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.random.Random

@Entity(tableName = "main_data")
class DataTable {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    var id: Int = 0
    @ColumnInfo(name = "random_for_save")
    var random_for_save: Int = 0

    @ColumnInfo(name = "permanent_boost")
    var permanent_boost: Float = 0f

    @ColumnInfo(name = "general_boost")
    var general_boost: Float = 0f

    @ColumnInfo(name = "hour_boost")
    var hour_boost: Float = 0f

    @ColumnInfo(name = "hour_24_boost")
    var hour_24_boost: Float = 0f

    @ColumnInfo(name = "balance")
    var balance: Float = 0f

    @ColumnInfo(name = "isServerTurnedOn")
    var isServerTurnedOn: Boolean = false

    @ColumnInfo(name = "can_access_withdrawal")
    var can_access_withdrawal: Boolean = false

    @ColumnInfo(name = "can_withdraw")
    var can_withdraw: Boolean = false

    @ColumnInfo(name = "exit_hour_time")
    var exit_hour_time: Long = 0L

    @ColumnInfo(name = "exit_hour_24_time")
    var exit_hour_24_time: Long = 0L

    @ColumnInfo(name = "exit_time")
    var exit_time: Long = 0L

    /**
     * random_for_save comes from the static DataRepository.random_for_save when that is set.
     * Otherwise it keeps its initializer value of 0.
     */
    constructor(dp: DataRepository, exit_time: Long) {
        permanent_boost = dp.permanentBoost.value!!
        general_boost = dp.generalBoost.value!!
        hour_boost = dp.hourlyBoost.value!!
        hour_24_boost = dp.hourly24Boost.value!!
        balance = dp.balanceBTC.value!!
        isServerTurnedOn = dp.isServerTurnedOn.value!!
        can_access_withdrawal = dp.canAccessWithdrawal.value!!
        can_withdraw = dp.canWithdraw.value!!
        exit_hour_time = dp.currentHourTime.value!!
        exit_hour_24_time = dp.currentHour24Time.value!!
        this.exit_time = exit_time
        id = 0
        if (DataRepository.random_for_save!= null) {random_for_save = DataRepository.random_for_save!!}
    }
    /**
     * Same copy as above, but the caller supplies random_for_save directly, whatever the static
     * value holds.
     */
    constructor(dp: DataRepository, exit_time: Long, random_for_save: Int) {
        permanent_boost = dp.permanentBoost.value!!
        general_boost = dp.generalBoost.value!!
        hour_boost = dp.hourlyBoost.value!!
        hour_24_boost = dp.hourly24Boost.value!!
        balance = dp.balanceBTC.value!!
        isServerTurnedOn = dp.isServerTurnedOn.value!!
        can_access_withdrawal = dp.canAccessWithdrawal.value!!
        can_withdraw = dp.canWithdraw.value!!
        exit_hour_time = dp.currentHourTime.value!!
        exit_hour_24_time = dp.currentHour24Time.value!!
        this.exit_time = exit_time
        id = 0
        this.random_for_save = random_for_save
    }
    /**
     * The initializer has just set random_for_save to 0, so the check below is always true here.
     * Each no-arg construction draws a new value.
     */
    constructor() {
        id = 0
        // A fresh row gets its own random save value
        if (this.random_for_save == 0) {
            Log.d("Hello1","first launch")
            // The seed adds a nanoTime reading to the hash of a second reading. nextInt can return
            // any Int, including negatives or 0.
            val random = Random(System.nanoTime() + System.nanoTime().hashCode())
            this.random_for_save = random.nextInt()
        }
    }
}
