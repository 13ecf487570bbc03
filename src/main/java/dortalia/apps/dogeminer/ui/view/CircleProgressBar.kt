/*
 * Clamps the given share to 0 to 1, draws a grey full ring and over it a violet arc that starts at
 * the top and sweeps clockwise in proportion to the share, with the whole percentage in the
 * centre.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.ui.theme.NewViolet
import dortalia.apps.dogeminer.ui.theme.TextBG
import dortalia.apps.dogeminer.ui.theme.TextTurnedOff
import dortalia.apps.dogeminer.ui.theme.novaFamily
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// A small ring that fills with the share (0 to 1) of the withdrawal target reached.
@Composable
fun CircleProgressBar(percentage: Float?, modifier: Modifier = Modifier) {
    // Null counts as 0 and values outside 0 to 1 are clamped; 0.42 sweeps 151.2 degrees and shows
    // "42%", while 1.3 gives a full ring and "100%".
    val share = (percentage ?: 0f).coerceIn(0f, 1f)
    Box(modifier = modifier.size(48.dp), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(44.dp)) {
            drawCircle(color = TextTurnedOff, style = Stroke(width = 4.dp.toPx()))
            drawArc(color = NewViolet, startAngle = -90f, sweepAngle = 360f * share, useCenter = false,
                style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round))
        }
        Text(text = "${(share * 100).toInt()}%", color = TextBG, fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = novaFamily)
    }
}
