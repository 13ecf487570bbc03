package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.model.Bonus
import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Converts dp to pixels using the system display metrics rather than a Context, so an app-level
 * density override is not applied. For example, 8 at density 2.75 gives 22f.
 */
val Number.toPx get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    Resources.getSystem().displayMetrics
)

fun getBalanceText(percentage: Float?): String {

    @SuppressLint("DefaultLocale")
    fun Float?.toDoge(): String {
         // A null percentage yields the literal "bug" instead of a balance.
         return this?.let{
             // Always five decimal places, and the separator follows the device's default locale,
             // as the suppressed lint warns.
             val doge = ( this / DataRepository.offset )
             "${String.format("%.5f", doge)} DOGE"
         } ?: "bug"
    }

    return percentage.toDoge()

}

// Splits a number of seconds into days:hours:minutes:seconds.
fun formatClockEstimatedTime(estimatedSeconds: Long?): String {
    // A null input returns an empty string rather than a zeroed clock.
    estimatedSeconds?.let{

        // For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, shown as
        // "01:01:01:01". %02d only sets a minimum width, so 100 or more days print three digits.
        // Negative input prints a minus sign inside each field.
        val days: Long = estimatedSeconds / 86400L
        val hours: Long = (estimatedSeconds % 86400L) / 3600L
        // The extra % 86400L changes nothing, since 86400 is a multiple of 3600.
        val minutes: Long = ((estimatedSeconds % 86400L) % 3600L) / 60L
        val seconds: Long = ((estimatedSeconds % 86400L) % 3600L) % 60L

        return "${String.format("%02d", days)}:${String.format("%02d", hours)}:${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
    }
    return ""
}

// Readers and writers for the states observed by MainScreen and LongAd.
private fun mainScreenBonuses(state: State<List<Bonus>>) = state.value
private fun mainScreenFloatA(state: State<Float?>) = state.value
private fun mainScreenFloatB(state: State<Float?>) = state.value
private fun mainScreenFloatC(state: State<Float?>) = state.value
private fun mainScreenFloatD(state: State<Float?>) = state.value
private fun mainScreenFloatE(state: State<Float?>) = state.value
private fun mainScreenFloatF(state: State<Float?>) = state.value
private fun mainScreenLongA(state: State<Long?>) = state.value
private fun mainScreenLongB(state: State<Long?>) = state.value
private fun mainScreenLongC(state: State<Long?>) = state.value
private fun mainScreenFloatG(state: State<Float>) = state.value
private fun mainScreenFloatH(state: State<Float>) = state.value
private fun mainScreenColorA(state: State<Color>) = state.value
private fun mainScreenColorB(state: State<Color>) = state.value
private fun mainScreenFloatI(state: State<Float>) = state.value
private fun mainScreenFloatJ(state: State<Float>) = state.value
private fun mainScreenFloatK(state: State<Float>) = state.value
private fun mainScreenFloatL(state: State<Float>) = state.value
private fun mainScreenFloatM(state: State<Float>) = state.value
private fun mainScreenFloatN(state: State<Float>) = state.value
private fun mainScreenFlagA(state: State<Boolean?>) = state.value
private fun mainScreenFlagB(state: State<Boolean?>) = state.value
private fun mainScreenFlagC(state: State<Boolean?>) = state.value
private fun mainScreenFlagD(state: State<Boolean?>) = state.value
private fun mainScreenFlagE(state: State<Boolean?>) = state.value
private fun mainScreenFlagF(state: State<Boolean?>) = state.value
private fun mainScreenFlagG(state: State<Boolean?>) = state.value
private fun mainScreenFlagH(state: State<Boolean?>) = state.value

private fun longAdFlag(state: MutableState<Boolean>) = state.value
private fun longAdColorA(state: State<Color>) = state.value
private fun longAdColorB(state: State<Color>) = state.value
private fun longAdColorC(state: State<Color>) = state.value
private fun longAdFloatAAnim(state: State<Float>) = state.value
private fun longAdFloatBAnim(state: State<Float>) = state.value
private fun longAdFloatCAnim(state: State<Float>) = state.value
private fun longAdFloatDAnim(state: State<Float>) = state.value
/**
 * Writing a MutableState makes the composables that read it recompose.
 */
private fun setLongAdFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getLongAdFloatA(state: MutableState<Float>) = state.value
private fun setLongAdFloatA(state: MutableState<Float>, value: Float) { state.value = value }
private fun getLongAdFloatB(state: MutableState<Float>) = state.value
private fun setLongAdFloatB(state: MutableState<Float>, value: Float) { state.value = value }
private fun getLongAdFloatC(state: MutableState<Float>) = state.value
private fun setLongAdFloatC(state: MutableState<Float>, value: Float) { state.value = value }
