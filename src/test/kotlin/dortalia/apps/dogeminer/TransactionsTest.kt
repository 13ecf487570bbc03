/*
 * Fills the server's list for this device with three transactions, one of them from another
 * source. The test checks that the repository keeps only this app's source, newest first, and
 * stores those rows, and that a withdrawal adds a third stored row. transaction builds a row in
 * the map form that the replacement backend holds.
 */
package dortalia.apps.dogeminer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import dortalia.apps.dogeminer.data.DataRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TransactionsTest {
    private val host = HostRule {
        // A fixed seed makes generateDeviceIdentifier return the key that the app will send, so
        // the map entry is found.
        DataRepository.random_for_save = 2024
        server.transactions[DataRepository.generateDeviceIdentifier()] = mutableListOf(
            transaction("2026-01-02 10:00:00", MainActivity.source, "OLDERCODE1"),
            transaction("2026-01-03 10:00:00", "another-app", "OTHERCODE1"),
            transaction("2026-01-04 10:00:00", MainActivity.source, "NEWERCODE1"),
        )
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun transactionsOfThisSourceAreKeptNewestFirstAndStored() {
        compose.waitFor { compose.repository.transactionList.value != null }
        assertEquals(listOf("NEWERCODE1", "OLDERCODE1"), compose.repository.transactionList.value!!.map { it.promocode })
        compose.waitFor { onDatabase { it.transactionDao().getAll() }.size == 2 }
        // Only the two rows of this source are stored; the other source's row is not.
        assertEquals(setOf("2026-01-02 10:00:00", "2026-01-04 10:00:00"), onDatabase { it.transactionDao().getAll() }.map { it.creationTime }.toSet())

        // A withdrawal adds its transaction to the stored ones.
        compose.repository.updateBalance(2_000_000f)
        // The 2,000,000 units set above are 2 DOGE, past the 1.45062 target, so createTransaction
        // goes ahead.
        compose.activity.withdrawalViewModel.createTransaction()
        compose.waitFor { onDatabase { it.transactionDao().getAll() }.size == 3 }
    }
}

/**
 * The keys are those the backend reads; value and status are the same for every row.
 */
fun transaction(time: String, source: String, promocode: String): Map<String, Any> = mapOf(
    "creation_time" to time, "server_time" to time, "value" to 114.37f, "source" to source,
    "email" to "", "promocode" to promocode, "status" to 0
)
