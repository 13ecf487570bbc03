/*
 * Renders a "Your tasks" section as a heading followed by one LongAd card per Bonus, with corner
 * styles alternating by position. Tapping a card records the bonus through the view model, then
 * opens the link through the UriHandler. Two helper functions format a boost percentage and an
 * h:mm:ss countdown string.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.data.model.Bonus
import dortalia.apps.dogeminer.ui.theme.TextBG
import dortalia.apps.dogeminer.viewmodel.MainViewModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * currentBoost must not be null, because a null value compares unequal to 0f and then fails the
 * non-null assertion.
 */
fun getTextBoost(currentBoost: Float?, boostWhenZero: Int): String {
    // A zero boost falls back to boostWhenZero; any other boost is truncated toward zero, so 12.9f
    // shows "+ 12%".
    val shownBoost = if (currentBoost != 0f) currentBoost!!.toInt() else boostWhenZero
    return "+ $shownBoost%"
}

/**
 * The receiver must not be null, because the non-null assertion runs before the comparison.
 */
fun Long?.formatClockTime(hoursWhenZero: Int): String {
    return when {
        // A positive count of seconds is split into h:mm:ss, so 3725 gives "1:02:05". Zero or
        // negative shows hoursWhenZero as the hours with zero minutes and seconds.
        this!! > 0 -> {
            val hours = this / 3600
            val minutes = (this % 3600) / 60
            val seconds = this % 60

            // %01d does not cap or pad the hours, so 90000 seconds gives "25:00:00".
            String.format(
                "%01d:%02d:%02d",
                hours, minutes, seconds
            )
        }
        else -> String.format("%01d:%02d:%02d", hoursWhenZero, 0, 0)
    }
}

@Composable
fun DynamicAds(
    gradient: Brush,
    list: List<Bonus>?,
    uriHandler: UriHandler,
    viewModel: MainViewModel,
) {
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 16.dp), contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start
        ) {
            // The height is set before the padding, so the 12 dp top padding comes out of the 40
            // dp and leaves 28 dp for the text.
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .padding(top = 12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    text = "Your tasks",
                    color = TextBG,
                    fontSize = 20.sp
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null list draws no cards, but the heading and the trailing spacer still
                // appear.
                list?.let {
                    repeat(list.size) { index ->
                        // Corners alternate; the last bottom card rounds both bottom corners
                        var corner = CornerEnum.entries[index % 2];

                        if (index == list.size - 1 && corner == CornerEnum.BOTTOM) {
                            corner = CornerEnum.BOTTOM_BOTH
                        }

                        // The first argument is true only for the first two cards in the list.
                        LongAd(
                            index < 2,
                            list[index].text,
                            list[index].url,
                            corner,
                            {
                                // The bonus is counted before the link opens, so the count is
                                // already recorded if openUri throws.
                                viewModel.countBonus(list[index])
                                uriHandler.openUri(it)
                            }
                        )
                    }
                }
                // Inside the spaced column this spacer also gets the 6 dp gap, giving 38 dp below
                // the last card.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
