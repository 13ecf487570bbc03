/*
 * Shrinks the image to 0.8 scale for 300 ms as press feedback, restores full size, then opens the
 * partner URL.
 */
package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler
import kotlinx.coroutines.delay

suspend fun withdrawalScreenImageOpen(
    uriHandler: UriHandler,
    imageSize: MutableState<Float>,
    partnerUrl: State<String>){
    imageSize.value = 0.8f
    delay(300)
    imageSize.value = 1.0f
    // The URL is read here, after the delay, so it is the value current at that moment.
    uriHandler.openUri(partnerUrl.value)
}
