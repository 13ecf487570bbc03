/*
 * Starts the app on a database holding one claimed bonus and one cached task, then lets the
 * replacement backend supply the task list. The test checks that the claimed task stays hidden and
 * that the cache ends up holding the server's unclaimed tasks. It then checks that tapping a task
 * credits its reward, opens its link, logs the claim on the server and records it as claimed. The
 * prepare block writes its rows before MainActivity starts, because the RuleChain runs host
 * outside compose.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import dortalia.apps.dogeminer.data.db.bonus.BonusTable
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusTable
import dortalia.apps.dogeminer.data.model.Bonus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BonusTest {
    // Bonus 102 was claimed on an earlier start, which also cached bonus 101.
    private val host = HostRule {
        onDatabase {
            it.bonusDao().insert(BonusTable("102"))
            it.totalBonusDao().insert(TotalBonusTable(Bonus("101", "", "Follow our channel", "", 0.01f)))
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun tasksFromTheServerLessClaimedOnesAreCreditedOnTap() {
        compose.waitForText("Your tasks")
        compose.waitForText("Follow our channel")
        compose.onNodeWithText("Open a partner wallet").assertExists()
        assertFalse(compose.hasText("Rate the app"))
        // The cache must hold exactly 101 and 103: 102 stays out because it is claimed, and 101 is
        // present whether or not it was cached before.
        compose.waitFor { onDatabase { db -> db.totalBonusDao().getAll().map { it.id } }.toSet() == setOf("101", "103") }

        // The click only lands on a node that is fully on screen, so the test scrolls to it first.
        compose.scrollToText("Follow our channel")
        compose.onNodeWithText("Follow our channel").performClick()
        compose.waitForText("0.01000 DOGE")
        compose.waitFor { !compose.hasText("Follow our channel") }
        // The cached copy of 101 had an empty link, so the link opened here shows that the screen
        // uses the server's copy.
        assertEquals("https://tasks.example/channel", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.waitFor { host.server.logs.values.any { "User got bonus101" in it } }
        // The claimed set grows from 102 alone to 101 and 102.
        compose.waitFor { onDatabase { db -> db.bonusDao().getAll().map { it.id } }.toSet() == setOf("101", "102") }
    }
}
