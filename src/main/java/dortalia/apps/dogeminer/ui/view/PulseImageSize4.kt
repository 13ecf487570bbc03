/*
 * Puts endSize into imageSize, suspends for 300 ms, then replaces it with initialSize.
 */
package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pulseImageSize4(endSize:Float,initialSize:Float,imageSize: MutableState<Float>) {
	imageSize.value = endSize
	delay(300)
	imageSize.value = initialSize
}
