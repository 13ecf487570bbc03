package dortalia.apps.dogeminer

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone would, with Robolectric as the host: the replacement backend from
 * stubs/ runs on this machine, MainActivity starts, and for each screen it shows the launcher
 * prints the screen's texts and writes target/app-<screen>.png. Not a test: tools/run-app.sh runs it.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppLauncher {
    private val host = HostRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * host is the outer rule, so the backend and the app's settings are ready before MainActivity
     * launches, and the server stops after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    /**
     * Depth-first with each node before its children, so texts print in tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun show(screen: String) {
        println("== $screen screen ==")
        // The unmerged tree lists every Text separately instead of folding them into clickable
        // parents.
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Real pixels depend on GraphicsMode.NATIVE on the class.
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and opening the stream fails if target/
        // does not exist.
        val file = File("target/app-$screen.png")
        // PNG is lossless, so the quality argument is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: $file)")
    }

    @Test
    fun run() {
        compose.waitForText("Loading")
        show("splash")
        compose.waitForText("To get started")
        compose.waitForText("Follow our channel")
        // One second of real time lets the entry animations settle before the capture.
        compose.idleFor(1_000)
        show("main")
    }
}
