/*
 * Pops the back stack once, then ignores further calls for 500 ms while the flag stays set.
 */
package dortalia.apps.dogeminer.ui.view

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.delay

suspend fun withdrawalScreenPopBack(navController: NavController, hasPopBacked: MutableState<Boolean>){
    if (!hasPopBacked.value){
        hasPopBacked.value = true
        navController.popBackStack()
        delay(500)
        // Clearing the flag only after the delay is what lets the next pop go through.
        hasPopBacked.value = false
    }

}
