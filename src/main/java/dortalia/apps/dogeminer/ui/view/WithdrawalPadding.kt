/*
 * When withdrawal access is granted, pulses two padding values for 300 ms, then navigates to the
 * withdrawal screen.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.data.model.Screen
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import kotlinx.coroutines.delay

suspend fun withdrawalPadding(
	navController: NavController,
	canAccessWithdrawal: State<Boolean>,
	paddingValues: MutableState<Float>,
	paddingFontValues: MutableState<Float>
) {
	// When access is false, nothing changes and no navigation happens.
	if (canAccessWithdrawal.value) {
		paddingValues.value = 6f
		paddingFontValues.value = 4f
		delay(300)
		paddingValues.value = 0f
		paddingFontValues.value = 0f
		// Navigation runs only after both paddings return to zero, and is skipped if cancelled
		// during the delay.
		navController.navigate(Screen.WithdrawalScreen.route)
	}
}
