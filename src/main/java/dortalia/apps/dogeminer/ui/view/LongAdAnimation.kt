/*
 * Briefly enlarges padding, text size and image size offsets for 200 ms, then sets all three to
 * zero.
 */
package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun longAdAnimation(paddingValues: MutableState<Float>, textSizeDiff: MutableState<Float>, imageSizeDiff: MutableState<Float>) {
	paddingValues.value = 12f
	textSizeDiff.value = 2f
	imageSizeDiff.value = 4f
	delay(200)
	// If the coroutine is cancelled during the delay, these resets never run and the enlarged
	// values stay.
	paddingValues.value = 0f
	textSizeDiff.value = 0f
	imageSizeDiff.value = 0f
}
