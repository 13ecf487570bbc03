package dortalia.apps.dogeminer

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.AppDatabase
import dortalia.apps.dogeminer.network.RetrofitClient
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * The host's part of one start of the app: a phone with a fresh database, online or not, and the
 * replacement backend from stubs/ running on this machine with the app pointed at it.
 */
class HostRule(private val online: Boolean = true) : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        DataRepository.random_for_save = null
        ShadowBuild.setRadioVersion("M8994F-2.6.42.5.03")
        server = BackendServer().start()
        RetrofitClient.baseUrl = server.url
        if (!online) {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        }
    }

    override fun after() = server.stop()
}

/**
 * The screens run endless pulse and loading-dot loops, so Compose never idles on its own clock:
 * the tests stop it and move it forward themselves while the app's threads and the server work.
 */
fun AndroidComposeTestRule<*, *>.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    mainClock.autoAdvance = false
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        mainClock.advanceTimeBy(50)
        Thread.sleep(20)
    }
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitFor(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
