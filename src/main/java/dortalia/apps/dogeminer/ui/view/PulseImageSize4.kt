package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pulseImageSize4(endSize:Float,initialSize:Float,imageSize5: MutableState<Float>) {
	imageSize5.value = endSize
	// Cancellation during this delay leaves imageSize5 at endSize, never restoring initialSize.
	delay(300)
	imageSize5.value = initialSize
}
