package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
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
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Airdrop Dogecoin miner").assertExists()
        compose.onNodeWithText("Loading").assertExists()
        compose.waitForText("To get started")
        compose.onNodeWithText("SERVER").assertExists()
        compose.onNodeWithText("OFF").assertExists()
        compose.onNodeWithText("0.00000 DOGE").assertExists()
    }
}
