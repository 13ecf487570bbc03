/*
 * Plays a short press effect on padding, holding 6 and 2 for 200 ms before zeroing both, and only
 * then asks the view model to create a transaction.
 */
package dortalia.apps.dogeminer.ui.view

import dortalia.apps.dogeminer.viewmodel.WithdrawalViewModel
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun withdrawalScreenFirstWithdrawalPadding(hasShownFirstWithdrawal: MutableState<Boolean>,
                                                           viewModel: WithdrawalViewModel,
                                                           paddingValues: MutableState<Float>,
                                                           paddingFontValues: MutableState<Float>){
    // The first-withdrawal flag is cleared before the delay, so it is already false while the
    // effect plays.
    hasShownFirstWithdrawal.value = false
    paddingValues.value = 6.0f
    paddingFontValues.value = 2.0f
    delay(200)
    paddingValues.value = 0.0f
    paddingFontValues.value = 0.0f
    viewModel.createTransaction()
}
