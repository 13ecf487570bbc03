/*
 * Checks that the config picked for the device locale is stored, and that the repository takes its
 * unityID, mining rate, withdrawal target and partner name from that config. A locale with no
 * config of its own, French here, gets the default one. storedConfig polls until the row exists,
 * because it is written off the main thread after start.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import dortalia.apps.dogeminer.data.DataRepository.Companion.offset
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class ConfigTest {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    private fun storedConfig() = compose.run {
        waitFor { onDatabase { it.configDao().get() } != null }
        onDatabase { it.configDao().get()!! }
    }

    @Test
    fun configForTheDeviceLocaleSetsRateTargetAndTable() {
        val stored = storedConfig()
        val repository = compose.activity.withdrawalViewModel.repository
        assertEquals("4400001", stored.unityID)
        // The rate comes from the stored config, scaled by offset; the 0.01 delta absorbs float
        // rounding after scaling.
        assertEquals(0.00062f * offset, repository.miningCoefficent, 0.01f)
        // The target is the config's withdrawal amount plus one tick's rate: 0.00062 + 1.45 =
        // 1.45062 DOGE, the figure other tests see on screen.
        assertEquals(0.00062f * offset + 1.45f * offset, repository.endSumForWithdrawal, 0.01f)
        assertEquals("Partner Wallet", repository.config.value!!.partnerName)
    }

    @Test
    @Config(qualifiers = "fr")
    fun unknownLocaleFallsBackToTheDefaultConfig() {
        assertEquals("4400000", storedConfig().unityID)
        assertEquals(0.0005f * offset, compose.activity.withdrawalViewModel.repository.miningCoefficent, 0.01f)
    }
}
