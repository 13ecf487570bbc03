/*
 * Holds the mining game's state as LiveData: a balance that grows each tick by a mining
 * coefficient, raised by the sum of three percentage boosts, until it reaches a withdrawal
 * threshold. The permanent boost only accumulates. The hourly and 24-hour boosts each own a Timer
 * that counts a LiveData down once per second and zeroes the boost at zero. Any boost change must
 * be followed by updateGeneralBoost, because the balance methods read only the summed
 * generalBoost. restoreSavedData rebuilds everything from a saved DataTable row, resuming running
 * timers and crediting offline time; methods using setValue must run on the main thread.
 */
package dortalia.apps.dogeminer.data

import dortalia.apps.dogeminer.data.db.data.DataTable
import dortalia.apps.dogeminer.data.model.BonusConfig
import dortalia.apps.dogeminer.data.model.Transaction
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.math.abs
import kotlin.math.min

class DataRepository {
    /**
     * Defaults scale two numbers by offset: 800f becomes 800,000 and 0.00062f becomes 620, the
     * same value as miningCoefficent.
     */
    var config: MutableLiveData<BonusConfig> =
        MutableLiveData(BonusConfig(
            "YOUR_GAME_ID",
            "Rewarded_Android",
            "https://cdn.example/doge/mixer.png",
            "https://codes.example/",
            "Codes can be used in Supported Wallets",
            offset * 800f,
            offset * 0.00062f,
        ))

    /**
     * Boosts are percentages: a boost of b adds b/100 of miningCoefficent to each tick. The
     * permanent one grows by addPermanentBoost per call and stops at limitPermanentBoost.
     */
    var permanentBoost: MutableLiveData<Float> = MutableLiveData(0f)
    var transactionList: MutableLiveData<List<Transaction>> = MutableLiveData()
    val addPermanentBoost = 1f
    val limitPermanentBoost = 100f

    var hourlyBoost: MutableLiveData<Float> = MutableLiveData(0f)
    val addHourlyBoost = 10f
    val hourTimeLimit = 3600L // 1 hour
    /**
     * Seconds left on the hourly boost; it starts full at 3600 and is lowered only by the timer
     * task or by restoreSavedData.
     */
    var currentHourTime: MutableLiveData<Long> = MutableLiveData(hourTimeLimit)
    /**
     * Cap of 200, reached after 20 calls to addHourlyBoost at 10 each.
     */
    val limitHourlyBoost = 2f*100f

    var hourly24Boost: MutableLiveData<Float> = MutableLiveData(0f)
    val addHourly24Boost = 5f
    val hour24TimeLimit = 86400L // 24 hours
    var currentHour24Time: MutableLiveData<Long> = MutableLiveData(hour24TimeLimit)
    /**
     * Cap of 100, reached after 20 calls to addHourly24Bonus at 5 each.
     */
    val limitHourly24Boost = 1f*100f

    /**
     * Sum of the three boosts; it is refreshed only by updateGeneralBoost and restoreSavedData.
     */
    var generalBoost: MutableLiveData<Float> = MutableLiveData(0f)

    /**
     * 620 per tick at offset 1,000,000, on the same scale as endSumForWithdrawal of 1,450,000.
     */
    var miningCoefficent = offset * 0.00062f
    var balanceBTC: MutableLiveData<Float> = MutableLiveData(0f) //BTC
    var endSumForWithdrawal = 1.45f*offset //BTC
    /**
     * Initial estimate with balance 0 and boost 0 is 1,450,000 / 620 = 2338.
     */
    var estimatedEndTime: MutableLiveData<Long> =
        MutableLiveData((
                (endSumForWithdrawal - balanceBTC.value!!) / ((generalBoost.value!! / 100f + 1) * miningCoefficent)
                ).toLong())
    /**
     * Progress toward the threshold as a fraction from 0 to 1.
     */
    var endPercentageForWithdrawal: MutableLiveData<Float> =
        MutableLiveData(balanceBTC.value!! / endSumForWithdrawal)
    var isServerTurnedOn: MutableLiveData<Boolean> = MutableLiveData(false)
    var canAccessWithdrawal: MutableLiveData<Boolean> = MutableLiveData(false)
    var canWithdraw: MutableLiveData<Boolean> = MutableLiveData(balanceBTC.value!!>=endSumForWithdrawal)

    /**
     * Divisor that turns a boost percentage into a fraction of miningCoefficent.
     */
    private val boost_offset = 100f

    /**
     * At most one timer per boost is kept here; each start cancels the previous one first.
     */
    var hourTimer: Timer? = null
    var hour24Timer: Timer? = null

    /**
     * Adds value plus one mining tick and publishes everything through postValue, so it can run
     * off the main thread. The flag only selects this overload. Example with balance 1000, value 0
     * and boost 10: 1000 + 620 + 10*620/100 = 1682.
     */
    fun updateBalance(value: Float, isOnBackgroundThread: Boolean) {
        Log.d("workbalance",balanceBTC.value.toString())
        var newBalance =
            value + balanceBTC.value!! + (miningCoefficent + (generalBoost.value!! * miningCoefficent ) / boost_offset)
        // The stored balance is clamped to the threshold plus a small margin, while canWithdraw
        // and the branch below use the unclamped sum.
        balanceBTC.postValue(min(newBalance, (endSumForWithdrawal + 0.00062f)))
        canWithdraw.postValue(newBalance>=endSumForWithdrawal)
        // Both sides are scaled by offset and rounded up. With balance 0 and no boost this is
        // 1,450,000,000,000 / 620,000,000 = 2338.7, so 2339 ticks.
        estimatedEndTime.postValue((Math.ceil((((endSumForWithdrawal*offset).toLong() - (newBalance*offset).toLong()).toDouble() /
                ((miningCoefficent + (generalBoost.value!! * miningCoefficent)/ boost_offset)*offset).toLong())))
                        .toLong())
        // Meeting the threshold grants withdrawal access; this method never clears that flag.
        if (newBalance>=endSumForWithdrawal) {
            if (!canAccessWithdrawal.value!!) {
                canAccessWithdrawal.postValue(true)
            }
            endPercentageForWithdrawal.postValue(1f)
        } else {
            endPercentageForWithdrawal.postValue(newBalance / endSumForWithdrawal)
        }
    }

    /**
     * Main-thread variant without a mining tick: setValue applies at once, so the reads below
     * already see the new balance.
     */
    fun updateBalance(value: Float) {
        balanceBTC.setValue(min(balanceBTC.value!! + value, endSumForWithdrawal + 0.00062f))
        endPercentageForWithdrawal.setValue(balanceBTC.value!! / endSumForWithdrawal)
        canWithdraw.setValue(balanceBTC.value!!>=endSumForWithdrawal)
        // The percentage set above is posted again: 1 once the threshold is met, otherwise the
        // same ratio.
        if (canWithdraw.value!!) {
            if (!canAccessWithdrawal.value!!) {
                canAccessWithdrawal.postValue(true)
            }
            endPercentageForWithdrawal.postValue(1f)
        } else {
            endPercentageForWithdrawal.postValue(balanceBTC.value!! / endSumForWithdrawal)
        }
    }

    /**
     * Example: permanent 3, 24-hour 5 and hourly 20 give 28, so each tick mines 620 * 1.28 =
     * 793.6.
     */
    fun updateGeneralBoost() {
        generalBoost.setValue(permanentBoost.value!! + hourly24Boost.value!! + hourlyBoost.value!!)
    }

    /**
     * Posting variant for callers off the main thread; the flag only selects the overload.
     */
    fun updateGeneralBoost(isOnBackgroundThread: Boolean) {
        generalBoost.postValue(permanentBoost.value!! + hourly24Boost.value!! + hourlyBoost.value!!)
    }

    /**
     * Adds 1, clamps at 100 and refreshes the sum; setValue requires the main thread.
     */
    fun addPermanentBonus() {
        permanentBoost.setValue(permanentBoost.value!! + addPermanentBoost)
        if (permanentBoost.value!! > limitPermanentBoost) {
            permanentBoost.setValue(limitPermanentBoost)
        }
        updateGeneralBoost()
    }

    /**
     * Each call adds 5, clamps at 100 and resets the countdown to a full 86,400 seconds, rather
     * than adding to the time left.
     */
    fun addHourly24Bonus() {
        hourly24Boost.setValue(hourly24Boost.value!! + addHourly24Boost)
        if (hourly24Boost.value!! > limitHourly24Boost) {
            hourly24Boost.setValue(limitHourly24Boost)
        }
        currentHour24Time.setValue(hour24TimeLimit)
        setTimer24Hour(hour24TimeLimit)
        updateGeneralBoost()
    }

    /**
     * Adds 10, clamps at 200 and restarts the hourly countdown at 3600 seconds through
     * setTimerHour.
     */
    fun addHourlyBoost() {
        hourlyBoost.setValue(hourlyBoost.value!! + addHourlyBoost)
        if (hourlyBoost.value!! > limitHourlyBoost) {
            hourlyBoost.setValue(limitHourlyBoost)
        }
        setTimerHour(hourTimeLimit)
        updateGeneralBoost()
    }

    /**
     * Cancels any running hourly timer, sets the remaining seconds and schedules a task every 1000
     * ms with no initial delay, so the first decrement happens at once. At zero the task zeroes
     * the hourly boost and cancels its own timer. Uses setValue, so restoreSavedData reaches it
     * through a main-thread Handler.
     */
    fun setTimerHour(timeToSet: Long) {
        if (hourTimer != null) {
            hourTimer!!.cancel()
        }
        hourTimer = Timer()
        currentHourTime.setValue(timeToSet)
        hourTimer!!.scheduleAtFixedRate(
            object : TimerTask() {
                // The timer that runs this task. A newer timer that replaced it is left running.
                val timer = hourTimer
                override fun run() {
                    currentHourTime.postValue(currentHourTime.value!! - 1)
                    if (currentHourTime.value!! <= 0) {
                        hourlyBoost.postValue(0f)
                        if (timer != null) {
                            timer.cancel()
                        }
                        // Clears the field only if no newer timer has replaced this one.
                        if (hourTimer === timer) hourTimer = null
                    }
                }
            },
            0,
            1000
        )
    }

    /**
     * Same scheme as setTimerHour, applied to the 24-hour boost and its countdown.
     */
    fun setTimer24Hour(timeToSet: Long) {
        if (hour24Timer != null) {
            hour24Timer!!.cancel()
        }
        hour24Timer = Timer()
        currentHour24Time.setValue(timeToSet)
        hour24Timer!!.scheduleAtFixedRate(
            object : TimerTask() {
                val timer = hour24Timer
                override fun run() {
                    Log.d("repo","")
                    currentHour24Time.postValue(currentHour24Time.value!! - 1)
                    if (currentHour24Time.value!! <= 0) {
                        hourly24Boost.postValue(0f)
                        if (timer != null) {
                            timer.cancel()
                        }
                        if (hour24Timer === timer) hour24Timer = null
                    }
                }
            },
            0,
            1000
        )
    }

    /**
     * Zeroes the balance and progress on the main thread; withdrawal access and the estimate are
     * left unchanged.
     */
    fun resetBalance() {
        balanceBTC.setValue(0f)
        endPercentageForWithdrawal.setValue(balanceBTC.value!! / endSumForWithdrawal)
        canWithdraw.setValue(false)
    }

    // Restores the saved state and credits what was mined while the app was closed.
    fun restoreSavedData(dp: DataTable, startTime: Long) {
        // The saved random value is adopted only once per process, so generateDeviceIdentifier
        // keeps returning the same id.
        if (random_for_save == null) {
            random_for_save = dp.random_for_save
        }
        // Both times are in milliseconds; the result is the whole seconds spent offline.
        var timeDifferenceInSec: Long = (startTime - dp.exit_time) / 1000
        Log.d("Tag", "" + timeDifferenceInSec)
        var exitHourTime = dp.exit_hour_time
        var exitHour24Time = dp.exit_hour_24_time
        var exitHourBoost = dp.hour_boost
        var exitHour24Boost = dp.hour_24_boost
        // Elapsed minus remaining: zero or less means the boost was still running. Example: 1800 s
        // left at exit and 600 s away gives -1200, so the timer resumes at 1200.
        exitHourTime = timeDifferenceInSec - exitHourTime
        exitHour24Time = timeDifferenceInSec - exitHour24Time
        // Timer starts are posted to the main looper because setTimerHour and setTimer24Hour call
        // setValue.
        val handler = Handler(Looper.getMainLooper());
        if (exitHourTime <= 0) {
            if (exitHourBoost > 0) {
                hourlyBoost.postValue(exitHourBoost)
                val hourTimeLeft = abs(exitHourTime)
                handler.post { setTimerHour(hourTimeLeft) }
            } else {
                currentHourTime.postValue(0)
                hourlyBoost.postValue(0f)
                exitHourBoost = 0f
            }
        } else {
            currentHourTime.postValue(0)
            hourlyBoost.postValue(0f)
            exitHourBoost = 0f
        }
        if (exitHour24Time <= 0) {
            if (exitHour24Boost > 0) {
                hourly24Boost.postValue(exitHour24Boost)
                val hour24TimeLeft = abs(exitHour24Time)
                handler.post { setTimer24Hour(hour24TimeLeft) }
            } else {
                currentHour24Time.postValue(0)
                hourly24Boost.postValue(0f)
                exitHour24Boost = 0f
            }
        } else {
            currentHour24Time.postValue(0)
            hourly24Boost.postValue(0f)
            exitHour24Boost = 0f
        }
        // An expired boost is credited only for the seconds it had left at exit; a running one is
        // credited for the whole time away.
        val hourBoostTotal: Float
        if (exitHourBoost == 0f) {
            hourBoostTotal = dp.hour_boost * dp.exit_hour_time.toFloat()
        } else {
            hourBoostTotal = dp.hour_boost * timeDifferenceInSec.toFloat()
        }
        val hour24BoostTotal: Float
        if (exitHour24Boost == 0f) {
            hour24BoostTotal = dp.hour_24_boost * dp.exit_hour_24_time.toFloat()
        } else {
            hour24BoostTotal = dp.hour_24_boost * timeDifferenceInSec.toFloat()
        }
        var total: Float
        Log.d("Tag", "coefficent" + miningCoefficent)
        // Offline mining is credited only when the saved row says the server was on. Example:
        // balance 0, 600 s away, permanent 2 and a running hourly 10 give 620*600 + (10*600 +
        // 2*600)*620/100 = 372,000 + 44,640 = 416,640.
        if (dp.isServerTurnedOn) {
            Log.d("workbalance1",dp.balance.toString())
            Log.d("workbalance1",miningCoefficent.toString())
            total =
                dp.balance + miningCoefficent * timeDifferenceInSec + (hour24BoostTotal + hourBoostTotal + (dp.permanent_boost * timeDifferenceInSec)) *miningCoefficent/boost_offset
        }
        else {
            Log.d("SSS123S",dp.balance.toString())
            total = dp.balance;
        }
        Log.d("Tag", "total balance " + total)
        Log.d("Tag", "difference " + (total - dp.balance))
        // Clamped to the threshold exactly, without the margin that updateBalance allows.
        if (total > endSumForWithdrawal) total = endSumForWithdrawal;
        permanentBoost.postValue(dp.permanent_boost)
        // The sum counts only boosts that survived the time away.
        generalBoost.postValue(dp.permanent_boost + exitHourBoost + exitHour24Boost)
        endPercentageForWithdrawal.postValue(total / endSumForWithdrawal)
        // The estimate uses the saved general_boost rather than the sum just posted, and truncates
        // instead of rounding up.
        estimatedEndTime.postValue(
            ((endSumForWithdrawal - total) / (miningCoefficent + (dp.general_boost * miningCoefficent) / boost_offset)).toLong()
        )
        Log.d("workbalance",total.toString())
        balanceBTC.postValue(total)
        isServerTurnedOn.postValue(dp.isServerTurnedOn)
        // Access saved as granted stays granted.
        canAccessWithdrawal.postValue(dp.can_access_withdrawal || total >= endSumForWithdrawal)
        canWithdraw.postValue(total >= endSumForWithdrawal)
    }

    companion object {
        var random_for_save: Int? = null
        /**
         * Builds a string from a fixed prefix, one digit per Build field (its length mod 10) and
         * random_for_save, which is appended as "null" if not yet restored. The string's hash
         * becomes the high half of a UUID and the radio version's hash the low half, each Int
         * sign-extended to Long. The same device and saved value therefore give the same id.
         */
        fun generateDeviceIdentifier(): String {
            var androidId: String =
                "97" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                        Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 +
                        Build.HOST.length % 10 + Build.ID.length % 10 +
                        Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                        Build.PRODUCT.length % 10 + Build.TAGS.length % 10 +
                        Build.TYPE.length % 10 + Build.USER.length % 10 +
                        random_for_save
            // Null on a device without a radio; its hashCode is then 0.
            var radioVersion: String? =
                Build.getRadioVersion()
            Log.d("workkk",UUID(androidId.hashCode().toLong(),radioVersion.hashCode().toLong()).toString())
            Log.d("workkkkk",random_for_save.toString())
            return UUID(androidId.hashCode().toLong(), radioVersion.hashCode().toLong()).toString()
        }
        /**
         * Scale factor for the amounts and rates above; the companion is initialized before any
         * instance, so the property initializers can read it.
         */
        var offset=1000000f
    }


}
