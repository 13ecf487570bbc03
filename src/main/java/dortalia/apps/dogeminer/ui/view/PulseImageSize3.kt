package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pulseImageSize3(endSize:Float,initialSize:Float,imageSize4: MutableState<Float>) {
	imageSize4.value = endSize
	// Cancellation during this delay leaves imageSize4 at endSize, never restoring initialSize.
	delay(300)
	imageSize4.value = initialSize
}
