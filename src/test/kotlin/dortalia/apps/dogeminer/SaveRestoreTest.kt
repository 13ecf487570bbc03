/*
 * Launches MainActivity through ActivityScenario on an empty compose rule, more than once in some
 * tests, so state written on one exit is read by the next start from the same database. The tests
 * cover saved balance and boosts, credit for time away with the server on and its cap, the single
 * config row, inserts that replace rows with the same key, one record per claimed bonus, and how
 * synced transactions are stored and updated. start returns once "Your tasks" shows.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.bonus.BonusTable
import dortalia.apps.dogeminer.data.db.config.ConfigTable
import dortalia.apps.dogeminer.data.db.data.DataTable
import dortalia.apps.dogeminer.data.model.Bonus
import dortalia.apps.dogeminer.data.model.BonusConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AndroidJUnit4::class)
class SaveRestoreTest {
    private val host = HostRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    private fun start(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { compose.waitForText("Your tasks") }

    /**
     * onActivity runs its block on the main thread and returns after it has run, so the lateinit
     * is set by the time it is returned.
     */
    private fun ActivityScenario<MainActivity>.repository(): DataRepository {
        lateinit var repository: DataRepository
        onActivity { repository = it.withdrawalViewModel.repository }
        return repository
    }

    private fun storedRow() = onDatabase { it.mainDataDao().get() }

    /**
     * A raw query reads every config row, not only the one the dao returns, so an extra row would
     * show up in the list.
     */
    private fun storedConfigIds() = onDatabase { db ->
        db.query("SELECT unityID FROM config", null).use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }
    }

    /** A row as a start long ago left it, with the server on and the config of that start. */
    private fun storeServerOnRow(secondsAway: Long) = onDatabase { db ->
        db.configDao().insert(ConfigTable(BonusConfig("4400001", "Rewarded_Android", "", "", "Partner Wallet", 1.45f, 0.00062f)))
        // exit_time lies secondsAway seconds in the past, and that span is what the app credits on
        // start.
        db.mainDataDao().insert(DataTable().apply {
            isServerTurnedOn = true
            permanent_boost = 10f
            exit_time = System.currentTimeMillis() - secondsAway * 1000
        })
    }

    @Test
    fun stateSavedOnExitIsRestoredOnTheNextStart() {
        val first = start()
        first.onActivity {
            // A balance of 10,000 units shows as 0.01000 DOGE; one permanent bonus gives 1 and one
            // hourly boost gives 10, so the next start shows BOOST + 11%.
            it.withdrawalViewModel.repository.run { updateBalance(10_000f); addPermanentBonus(); addHourlyBoost() }
        }
        // Closing the scenario destroys the activity, and the test then waits for the saved row
        // because the write runs off the main thread.
        first.close()
        compose.waitFor { storedRow()!!.balance == 10_000f }
        assertEquals(1f, storedRow()!!.permanent_boost)

        start()
        compose.waitForText("0.01000 DOGE")
        compose.waitForText("BOOST + 11%")
        compose.waitForText("0:59:", substring = true)
    }

    @Test
    fun timeAwayWithTheServerOnIsCredited() {
        storeServerOnRow(secondsAway = 1_000)
        val repository = start().repository()
        // The credit is applied after start, so the test polls until the balance is above zero.
        compose.waitFor { repository.balanceBTC.value!! > 0f }
        // 620 a second plus the 10 % permanent boost, for 1000 s, and a few ticks since
        assertTrue(repository.balanceBTC.value!! in 682_000f..690_000f)
        compose.waitForText("Mining in progress")
    }

    @Test
    fun timeAwayIsCappedAtTheWithdrawalTarget() {
        // Thirty days away would mine far past the target, so the balance stops at the 1.45062
        // DOGE target and a withdrawal is offered.
        storeServerOnRow(secondsAway = 30L * 86_400)
        start()
        compose.waitForText("1.45062 DOGE")
        compose.waitForText("You can make withdrawal")
    }

    @Test
    fun configRowIsInsertedOnceThenUpdated() {
        start().close()
        compose.waitFor { storedConfigIds() == listOf("4400001") }
        // The French qualifier makes the next start pick the default config; the list still has
        // one entry, so the row was replaced, not added.
        RuntimeEnvironment.setQualifiers("fr")
        start()
        compose.waitFor { storedConfigIds() == listOf("4400000") }
    }

    @Test
    fun insertingAStoredKeyAgainReplacesTheRow() {
        onDatabase { db ->
            db.mainDataDao().insert(DataTable().apply { balance = 1f })
            db.mainDataDao().insert(DataTable().apply { balance = 2f })
            // Two different unityIDs still leave one row, holding the second.
            db.configDao().insert(ConfigTable(BonusConfig("1", "", "", "", "", 1f, 1f)))
            db.configDao().insert(ConfigTable(BonusConfig("2", "", "", "", "", 1f, 1f)))
            db.bonusDao().insert(BonusTable("101"))
            db.bonusDao().insert(BonusTable("101"))
        }
        assertEquals(2f, storedRow()!!.balance)
        assertEquals(listOf("2"), storedConfigIds())
        assertEquals(listOf("101"), onDatabase { db -> db.bonusDao().getAll().map { it.id } })
    }

    @Test
    fun claimedBonusIsRecordedOnce() {
        val scenario = start()
        compose.waitForText("Rate the app")
        scenario.onActivity {
            val bonus = it.mainViewModel.listBonuses.value!!.first { bonus -> bonus.id == "102" }
            // countBonus runs twice on the same bonus, and the stored list must still hold 102
            // once.
            it.mainViewModel.countBonus(bonus)
            it.mainViewModel.countBonus(bonus)
        }
        // Lets the database writes started by the two calls finish.
        compose.idleFor(500)
        assertEquals(listOf("102"), onDatabase { db -> db.bonusDao().getAll().map { it.id } })
    }

    @Test
    fun transactionsAreStoredOnTheFirstSyncAndUpdatedOrAddedOnTheNext() {
        // A fixed random_for_save makes generateDeviceIdentifier here return the key that the app
        // uses, so the server's list is found for this device.
        DataRepository.random_for_save = 77
        val list = mutableListOf(transaction("2026-02-01 08:00:00", MainActivity.source, "SYNCCODE01"))
        host.server.transactions[DataRepository.generateDeviceIdentifier()] = list
        start().close()
        compose.waitFor { onDatabase { it.transactionDao().getAll() }.map { it.status } == listOf(0) }
        // The map with the added pair is a new map with status 1, put in place of the old one in
        // the server's list.
        list[0] = list[0] + ("status" to 1)
        list.add(transaction("2026-02-02 08:00:00", MainActivity.source, "SYNCCODE02"))
        start()
        // After the second start the first row is updated to status 1 rather than duplicated, and
        // the second is added with status 0.
        compose.waitFor { onDatabase { it.transactionDao().getAll() }.map { it.promocode to it.status }.toSet() == setOf("SYNCCODE01" to 1, "SYNCCODE02" to 0) }
    }
}
