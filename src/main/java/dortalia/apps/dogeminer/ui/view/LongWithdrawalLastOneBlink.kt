/*
 * Clears the flag, waits 500 ms, then sets it back to true, giving one blink.
 */
package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun longWithdrawalLastOneBlink(
    isTheLastOne: MutableState<Boolean>
) {
    isTheLastOne.value = false
    delay(500)
    isTheLastOne.value = true

}
