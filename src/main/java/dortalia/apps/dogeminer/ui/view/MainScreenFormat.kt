/*
 * Formats main-screen values: converts dp to pixels with the system display metrics, shows a
 * balance as a five-decimal DOGE amount, and shows seconds as a zero-padded clock string.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.data.DataRepository
import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue

val Number.toPx get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    Resources.getSystem().displayMetrics
)

fun getBalanceText(balance: Float?): String {

    @SuppressLint("DefaultLocale")
    fun Float?.toDoge(): String {
         // A null balance yields the literal "bug" instead of an amount.
         return this?.let{
             // The stored balance is divided by DataRepository.offset before display.
             val doge = ( this / DataRepository.offset )
             "${String.format("%.5f", doge)} DOGE"
         } ?: "bug"
    }

    return balance.toDoge()

}

// Splits a number of seconds into days:hours:minutes:seconds.
fun formatClockEstimatedTime(estimatedSeconds: Long?): String {
    estimatedSeconds?.let{

        // For example, 90061 seconds gives 1 day and a remainder of 3661, which gives 1 hour, 1
        // minute and 1 second, so "01:01:01:01".
        val days: Long = estimatedSeconds / 86400L
        val hours: Long = (estimatedSeconds % 86400L) / 3600L
        val minutes: Long = ((estimatedSeconds % 86400L) % 3600L) / 60L
        val seconds: Long = ((estimatedSeconds % 86400L) % 3600L) % 60L

        // Padding is a minimum of two digits, so 100 or more days prints three digits.
        return "${String.format("%02d", days)}:${String.format("%02d", hours)}:${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
    }
    // A null estimate gives an empty string.
    return ""
}
