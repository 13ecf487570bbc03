package dortalia.apps.dogeminer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import dortalia.apps.dogeminer.data.DataRepository
import dortalia.apps.dogeminer.data.db.AppDatabase
import dortalia.apps.dogeminer.network.RetrofitClient
import dortalia.apps.dogeminer.ui.view.Toast
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.Callable

/**
 * The host's part of a start of the app: a phone with a fresh database, online or not, and the
 * replacement backend from stubs/ running on this machine with the app pointed at it. [prepare]
 * runs last, before the app starts.
 */
class HostRule(private val online: Boolean = true, private val prepare: HostRule.() -> Unit = {}) : ExternalResource() {
    // Set in before(). Reading it earlier throws.
    lateinit var server: BackendServer

    override fun before() {
        // Clears the cached AppDatabase instance so this start does not reuse the previous test's
        // database object.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // A static left over from an earlier test in the same JVM would carry into this one.
        DataRepository.random_for_save = null
        server = BackendServer().start()
        // The app is pointed at the local server before it starts, because this rule wraps the
        // activity rule.
        RetrofitClient.baseUrl = server.url
        setOnline(online)
        // Runs after setOnline, so prepare can go offline or seed the database.
        prepare()
    }

    override fun after() = server.stop()

    fun setOnline(online: Boolean) {
        val manager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without NET_CAPABILITY_INTERNET the active network reads as offline.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }
}

/**
 * The screens run endless pulse and loading-dot loops, so Compose never idles on its own clock:
 * the tests stop it and move it and the main looper forward while the app's threads and the
 * server work.
 */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // Stays off after returning, so later Compose steps keep the manual clock.
    mainClock.autoAdvance = false
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The timeout counts real time, not the virtual clock, and ends with
        // IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        // Each round moves the Compose clock and the main looper 50 ms, then sleeps 20 ms so
        // background threads and the server progress.
        mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Swipes the screen, as a person would, until the node with [text] is fully on it. */
fun ComposeTestRule.scrollToText(text: String) {
    mainClock.autoAdvance = false
    val screenHeight = onRoot().fetchSemanticsNode().size.height
    // After 20 swipes it returns silently, even if the node is still off screen.
    repeat(20) {
        // Fails if no node, or more than one node, has this text.
        val node = onNodeWithText(text).fetchSemanticsNode()
        when {
            // A node above the screen needs a downward swipe to pull the content down.
            node.positionInRoot.y < 0 -> onRoot().performTouchInput { swipeDown(startY = bottom * 0.3f, endY = bottom * 0.7f, durationMillis = 400) }
            node.positionInRoot.y + node.size.height > screenHeight -> onRoot().performTouchInput { swipeUp(startY = bottom * 0.7f, endY = bottom * 0.3f, durationMillis = 400) }
            else -> return
        }
        // Lets the fling finish before the position is measured again.
        mainClock.advanceTimeBy(1_000)
    }
}

/** Lets [millis] of real time pass with the clock and the main looper moving. */
fun ComposeTestRule.idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    // The timeout is one second longer than the wait, so the wait ends first.
    waitFor(millis + 1_000) { System.currentTimeMillis() > end }
}

/**
 * onAllNodesWithText does not throw when the text is absent or repeated.
 */
fun ComposeTestRule.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor { hasText(text, substring) }

/** Runs a database call off the main thread, as the app does, and waits for its result. */
fun <T> onDatabase(call: (AppDatabase) -> T): T = AppDatabase.databaseWriteExecutor.submit(
    Callable { call(AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())) }
).get()

/** The message of the newest toast, whose view is the app's own Toast. */
fun latestToast() = (ShadowToast.getLatestToast()?.view as Toast?)?.text?.toString()

/**
 * The repository as reached through the withdrawal view model.
 */
val AndroidComposeTestRule<*, MainActivity>.repository get() = activity.withdrawalViewModel.repository
