/*
 * Runs the app so a person can look at it; it checks nothing. The class initialiser starts the
 * local REST server and an ESP32 server, the rule chain launches MainActivity, and run() prints
 * the text of every on-screen node on the splash and again once login appears. show() also tries
 * to save a PNG of the root node. If that capture fails, it only prints a line, so the run still
 * completes.
 */
package br.com.brivevel

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import br.com.brivevel.stubs.Esp32Stub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command. Starts the REST server and ESP32 stand-ins, then the app
 * under Robolectric, and prints (and saves under build/screens) what the splash and login screens
 * hold. Excluded from the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    /**
     * Reading the lazy server starts it before any rule runs. The ESP32 server is started and its
     * address printed, but nothing keeps a reference to it.
     */
    init {
        TestSupport.server
        println("REST server stand-in: ${TestSupport.server.url}")
        println("ESP32 stand-in: ${Esp32Stub().also { it.start() }.address}")
    }

    /**
     * Order 0 makes reset the outer rule, so its cleanup runs only after the activity rule has
     * closed MainActivity.
     */
    @get:Rule(order = 0)
    val reset = TestSupport.reset()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show("splash")
        // Waits up to 10 s for the "Entrar" button, which marks the login screen. If it never
        // appears, waitUntil throws.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Entrar").fetchSemanticsNodes().isNotEmpty() }
        show("login")
    }

    private fun show(name: String) {
        // useUnmergedTree lists each Text node separately instead of merging it into its parent. A
        // node can carry several text parts, and flatMap keeps them in order.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("== $name: " + texts.joinToString(" | "))
        try {
            // The relative path resolves against the JVM's working directory. mkdirs creates
            // build/screens if it is missing.
            val file = File("build/screens/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("   no screenshot here: $e")
        }
    }
}
