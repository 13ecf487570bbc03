/*
 * Drives the three rewarded-ad boosts through the main view model and the repository. watchAdFrom
 * waits until an ad is loaded, then taps a tile. The tests check the boost label, which sums all
 * three boosts, and the countdown that each timed boost starts. They also check that an ad end
 * with no ad playing grants nothing and that the permanent boost does not rise past 100.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BoostTest {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    private fun watchAdFrom(tile: String) {
        // A tap made before hasLoadedAd is true would not play an ad, so each tap waits for one to
        // load.
        compose.waitFor { compose.activity.mainViewModel.hasLoadedAd.value == true }
        compose.onNodeWithText(tile).performClick()
    }

    @Test
    fun rewardedAdsGiveTheirBoosts() {
        compose.waitForText("BOOST + 0%")
        watchAdFrom("+ 1% BOOST")
        compose.waitForText("BOOST + 1%")
        watchAdFrom("+ 10%")
        // The 1 % permanent boost plus the 10 % hourly boost gives 11; adding the 5 % boost at the
        // next step gives 16.
        compose.waitForText("BOOST + 11%")
        compose.waitForText("0:59:", substring = true)
        watchAdFrom("+ 5%")
        compose.waitForText("BOOST + 16%")
        compose.waitForText("23:59:", substring = true)
        // Each boost is kept in its own repository field, holding 1, 10 and 5 after one ad each.
        assertEquals(listOf(1f, 10f, 5f), compose.repository.run { listOf(permanentBoost.value, hourlyBoost.value, hourly24Boost.value) })
    }

    @Test
    fun adEndWithoutAPlayingAdGrantsNothing() {
        compose.waitFor { compose.activity.mainViewModel.hasLoadedAd.value == true }
        compose.activity.mainViewModel.onAdEnd()
        assertEquals(0f, compose.repository.permanentBoost.value)
    }

    @Test
    fun permanentBoostStopsAtOneHundred() {
        compose.repository.permanentBoost.value = 100f
        compose.waitForText("+ 100% BOOST")
        watchAdFrom("+ 100% BOOST")
        // The test waits until no ad is playing and currentAd is set again, so the reward step has
        // run before it checks that the value stayed at 100.
        compose.waitFor { compose.activity.mainViewModel.isPlayingAd.value == false && compose.activity.mainViewModel.currentAd.value != null }
        assertEquals(100f, compose.repository.permanentBoost.value)
    }
}
