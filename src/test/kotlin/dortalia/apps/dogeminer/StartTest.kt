/*
 * Checks the splash screen and its change to the main screen with the server off and a zero
 * balance. It then checks that pressing back returns to the splash, which stays there until it is
 * tapped instead of moving on by timeout.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun splashThenMainScreen() {
        // The clock is stopped so the splash can be seen before its timeout moves the app on.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Airdrop Dogecoin miner").assertExists()
        compose.onNodeWithText("Loading").assertExists()
        compose.waitForText("To get started")
        compose.onNodeWithText("SERVER").assertExists()
        compose.onNodeWithText("OFF").assertExists()
        compose.onNodeWithText("0.00000 DOGE").assertExists()

        // Back on the splash, it waits for a tap instead of timing out again.
        compose.mainClock.advanceTimeBy(2_000)
        // The back press has to run on the UI thread.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitFor { !compose.hasText("To get started") }
        compose.mainClock.advanceTimeBy(5_000)
        // Five seconds of clock time pass with neither the main screen nor Loading coming back.
        assertFalse(compose.hasText("To get started") || compose.hasText("Loading"))
        compose.onNodeWithText("Airdrop Dogecoin miner").performClick()
        compose.waitForText("To get started")
    }
}
