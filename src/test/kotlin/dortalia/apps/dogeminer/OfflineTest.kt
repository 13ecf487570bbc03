/*
 * Starts the app with no network after filling the database as an earlier start would. The first
 * test checks that a toast asks for a connection and that tasks, config and transactions all come
 * from the stored rows. The second test checks that a boost tap made offline shows its own toast.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import dortalia.apps.dogeminer.data.db.config.ConfigTable
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusTable
import dortalia.apps.dogeminer.data.db.transaction.TransactionTable
import dortalia.apps.dogeminer.data.model.Bonus
import dortalia.apps.dogeminer.data.model.BonusConfig
import dortalia.apps.dogeminer.data.model.Transaction
import dortalia.apps.dogeminer.viewmodel.MainViewModel.Companion.stringToDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class OfflineTest {
    // What an earlier start stored.
    private val host = HostRule(online = false) {
        onDatabase { db ->
            db.totalBonusDao().insert(TotalBonusTable(Bonus("7", "", "Stored task", "https://tasks.example/stored", 0.03f)))
            db.configDao().insert(ConfigTable(BonusConfig("1", "Stored_Block", "", "https://partner.example/?level=", "Stored Partner", 1.45f, 0.00062f)))
            // The rows are inserted out of time order, so the order that the test reads back comes
            // from the app sorting them.
            for (time in listOf("2026-03-01 09:00:00", "2026-05-01 09:00:00", "2026-04-01 09:00:00")) {
                db.transactionDao().insert(TransactionTable(Transaction(stringToDate(time), 1f, time, MainActivity.source, "", "CODE-$time", 0)))
            }
            // This transaction has a null date, and the test expects it after all the dated ones.
            db.transactionDao().insert(TransactionTable(Transaction(null, 1f, "", MainActivity.source, "", "CODE-UNDATED", 0)))
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun offlineStartTellsAndTakesEverythingFromTheDatabase() {
        // This toast is shown during launch, so it is read at once, before any waiting.
        assertEquals("Please connect to the Internet", latestToast())
        compose.waitForText("Stored task")
        compose.waitFor { compose.repository.transactionList.value != null }
        assertEquals("Stored Partner", compose.repository.config.value!!.partnerName)
        // Newest first, with the undated row last.
        assertEquals(
            listOf("CODE-2026-05-01 09:00:00", "CODE-2026-04-01 09:00:00", "CODE-2026-03-01 09:00:00", "CODE-UNDATED"),
            compose.repository.transactionList.value!!.map { it.promocode }
        )
    }

    @Test
    fun boostTapOfflineAsksForInternet() {
        compose.waitForText("+ 1% BOOST")
        compose.onNodeWithText("+ 1% BOOST").performClick()
        assertEquals("Please turn on Internet", latestToast())
        // Two toasts in all, the start one and this one, so the tap showed exactly one.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
