/*
 * Brings the balance to the withdrawal target through the partner wallet task, then checks the
 * withdrawal screen. The screen stays closed below target, and Withdraw creates one server
 * transaction with this source, zeroes the balance and shows its promocode. The partner tile opens
 * its link with the level, and Back returns to the main screen. A withdrawal below target, offline
 * or with a failed request only shows a toast or leaves everything as it was.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class WithdrawalTest {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    private fun tap(text: String) {
        // A tile can sit below the visible part of the screen, so the test scrolls it fully into
        // view before tapping.
        compose.scrollToText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** The 1.5 DOGE task reaches the target that the config sets; then Withdrawals opens its screen. */
    private fun reachTargetAndOpenWithdrawal() {
        compose.waitForText("Open a partner wallet")
        tap("Open a partner wallet")
        compose.waitForText("You can make withdrawal")
        tap("Withdrawals")
        compose.waitForText("Withdraw")
        // Clears the activity started by the task tap, so later checks see only the partner link.
        shadowOf(compose.activity).clearNextStartedActivities()
    }

    @Test
    fun withdrawalScreenOpensOnlyOnceTheTargetIsReached() {
        compose.waitForText("Open a partner wallet")
        tap("Withdrawals")
        compose.idleFor(1_000)
        // Withdraw is still absent after a second, so the tap did nothing below target.
        assertFalse(compose.hasText("Withdraw"))
        reachTargetAndOpenWithdrawal()
        compose.onNodeWithText("Partner Wallet").assertExists()
    }

    @Test
    fun withdrawGetsAPromocodeAndResetsTheBalance() {
        reachTargetAndOpenWithdrawal()
        compose.waitForText("1.45062 DOGE")
        tap("Withdraw")
        compose.waitForText("0.00000 DOGE")
        compose.waitFor { host.server.transactions.values.flatten().isNotEmpty() }
        // single twice: exactly one device key and exactly one transaction.
        val created = host.server.transactions.values.single().single()
        assertEquals(MainActivity.source, created["source"])
        val promocode = created["promocode"] as String
        compose.waitForText(promocode)
        compose.waitFor { onDatabase { it.transactionDao().getAll() }.any { it.promocode == promocode } }
    }

    @Test
    fun partnerTileOpensItsLinkWithTheLevelAndBackReturns() {
        reachTargetAndOpenWithdrawal()
        tap("Withdraw")
        compose.waitFor { compose.activity.withdrawalViewModel.transactionList.value?.size == 1 }
        tap("Partner Wallet")
        compose.waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }
        // The config's partner link ends in "level=", and 1 is appended, with one transaction in
        // the list.
        assertEquals("https://partner.example/wallet?level=1", shadowOf(compose.activity).nextStartedActivity.dataString)
        tap("Back")
        compose.waitFor { compose.hasText("Your tasks") && !compose.hasText("Back") }
    }

    @Test
    fun withdrawBelowTargetOrOfflineOnlyTells() {
        compose.waitFor { onDatabase { it.configDao().get() } != null }
        compose.activity.withdrawalViewModel.createTransaction()
        // The balance is zero, so the whole 1.45062 target is left.
        assertEquals("Left before withdrawal: 1.45062 DOGE", latestToast())
        host.setOnline(false)
        // canWithdraw is forced true so that the offline check is the one reached.
        compose.repository.canWithdraw.value = true
        compose.activity.withdrawalViewModel.createTransaction()
        assertEquals("Please connect to Internet", latestToast())
        compose.idleFor(1_000)
        // Neither call reached the server.
        assertTrue(host.server.transactions.isEmpty())

        // A request that fails keeps the balance.
        host.setOnline(true)
        // With the server stopped the request fails, and the balance must stay as it was.
        host.server.stop()
        compose.repository.updateBalance(2_000_000f)
        val balance = compose.repository.balanceBTC.value
        compose.activity.withdrawalViewModel.createTransaction()
        compose.idleFor(1_000)
        assertEquals(balance, compose.repository.balanceBTC.value)
    }
}
