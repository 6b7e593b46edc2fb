/*
 * Checks the launch sequence: the splash tagline is on screen at once, the login button appears
 * within ten seconds, and by then the loading text is gone.
 */
package br.com.brivevel

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * As in AppRun, reset is the outer rule, so the database and monitor cleanup follows the
     * activity's shutdown.
     */
    @get:Rule(order = 0)
    val reset = TestSupport.reset()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashCountsUpThenGoesToLogin() {
        rule.onNodeWithText("Temperatura sob controle,\nsem surpresas.").assertExists()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Entrar").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Carregando aplicativo", substring = true).assertDoesNotExist()
    }
}
