package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pulseImageSize2(endSize:Float,initialSize:Float,imageSize2: MutableState<Float>) {
	imageSize2.value = endSize
	// Cancellation during this delay leaves imageSize2 at endSize, never restoring initialSize.
	delay(300)
	imageSize2.value = initialSize
}
