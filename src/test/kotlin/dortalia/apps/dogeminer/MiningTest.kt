/*
 * Turns the server switch on from the main screen and checks the mining texts, the ON label and
 * the balance after two ticks. It also checks that the stored main data row has the server on and
 * a positive balance, and that the backend logged the switch.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MiningTest {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun serverOnMinesEverySecondAndSavesTheRow() {
        compose.waitForText("To get started")
        compose.onNodeWithText("SERVER").performClick()
        compose.waitForText("Mining in progress")
        compose.waitForText("left before withdrawal", substring = true)
        compose.onNodeWithText("ON").assertExists()
        // 620 a tick at the default rate: two ticks make 0.00124 DOGE
        compose.waitForText("0.00124 DOGE")
        // The row is written off the main thread and is null until the first save, so the test
        // polls for it.
        compose.waitFor { onDatabase { it.mainDataDao().get() }.let { it != null && it.isServerTurnedOn && it.balance > 0f } }
        compose.waitFor { host.server.logs.values.any { "User turned on his Server" in it } }
    }
}
