/*
 * Compose UI tests start MainActivity, pass the splash with "Entrar", and drive the dashboard, the
 * add and edit form, the list, the detail screen and the QR scan by text and content description.
 * Data is seeded through app.repository. Results are checked both in the local rows (local) and on
 * the server through RetrofitClient (remote). Rule order 0 runs TestSupport.reset before the
 * compose rule launches the activity. The tall screen qualifier gives the cards the tests look up
 * by text room to be laid out.
 */
package br.com.brivevel.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.MainActivity
import br.com.brivevel.TestSupport
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.network.RetrofitClient
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Equipment screens driven from MainActivity (splash -> "Entrar" -> dashboard) against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class EquipmentScreensTest {
    @get:Rule(order = 0)
    val reset = TestSupport.reset()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, because rule.activity exists only once the compose rule has launched it.
     */
    private val app get() = rule.activity.application as EquipmentApplication

    /**
     * The range is 2.0..8.0 and the default temperature of 5.0 is inside it, so only an explicit
     * temp or status puts a card into alarm or offline.
     */
    private fun eq(nome: String, deviceId: String, temp: Double = 5.0, status: String = "ONLINE", tel: String = "") =
        EquipmentEntity(nome = nome, deviceId = deviceId, tipo = "Expositor", ipEsp32 = "127.0.0.1:9", temperaturaAtual = temp,
            temperaturaMinima = 2.0, temperaturaMaxima = 8.0, status = status, wifi = -50, nomeTecnico = "Ana",
            telefoneTecnico = tel, ultimaAtualizacao = System.currentTimeMillis())

    private fun seed(vararg e: EquipmentEntity) = runBlocking { e.forEach { app.repository.insert(it) } }
    private fun local() = runBlocking { app.repository.getAllOnce() }
    /**
     * Fetches the whole server list and picks the id, giving null once the equipment has been
     * deleted there.
     */
    private fun remote(id: Int) = runBlocking { RetrofitClient.serverApi.getEquipamentos() }.firstOrNull { it.id == id }

    /**
     * Returns a Boolean instead of asserting, unlike onNodeWithText, which fails on zero or
     * several matches.
     */
    private fun has(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitText(text: String, substring: Boolean = false) = rule.waitUntil(10_000) { has(text, substring) }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * By default it waits for the dashboard's "Total" metric to show the screen is back.
     */
    private fun back(until: String = "Total") {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitText(until)
    }

    private fun login() {
        waitText("Entrar")
        click("Entrar")
        waitText("Total")
    }

    /**
     * Finds the metric's title in the unmerged tree and returns the text of its parent's first
     * child, the number shown with it. With the three cards seeded below, "Total" gives "3".
     */
    private fun metric(title: String) = rule.onNodeWithText(title, useUnmergedTree = true).fetchSemanticsNode()
        .parent!!.children.first().config[SemanticsProperties.Text].first().text

    /**
     * Runs each matching node's GetTextLayoutResult action to read the color its text style was
     * laid out with.
     */
    private fun colors(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().map { node ->
        mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().layoutInput.style.color
    }

    private fun openAddForm() {
        rule.onNodeWithContentDescription("Adicionar equipamento").performClick()
        waitText("Novo equipamento")
    }

    /**
     * Looks the field up by its label text and replaces its whole content.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    /** Goes to a screen from a dashboard control, waits for what it shows, then comes back. */
    private fun visit(control: () -> Unit, vararg shown: String) {
        control()
        shown.forEach { waitText(it) }
        // Each control must actually leave the dashboard before back returns to it.
        assertFalse(has("Total"))
        back()
    }

    @Test
    fun dashboardCountsCardsAndEveryControl() {
        // Camara B at 12.0 is above its maximum and Balcao C is offline, so the metrics read 1
        // online, 1 alarm, 1 offline and 3 in total.
        seed(eq("Freezer A", "DASH-A"), eq("Camara B", "DASH-B", temp = 12.0), eq("Balcao C", "DASH-C", status = "OFFLINE"))
        login()
        waitText("Balcao C")
        assertEquals(listOf("1", "1", "1", "3"), listOf("Online", "Alarme", "Offline", "Total").map(::metric))
        listOf("Freezer A", "Camara B", "Balcao C").forEach { rule.onNodeWithText(it).assertExists() }
        // The status labels and the range warning are dark enough to read on their pale backgrounds.
        listOf("ONLINE", "ALARME", "OFFLINE", "Equipamento fora do intervalo aprovado").forEach { label ->
            assertTrue(label, colors(label).let { it.isNotEmpty() && it.all { color -> color.luminance() < 0.5f } })
        }
        // There is one edit button per card.
        rule.onAllNodesWithText("✏️ Editar").assertCountEquals(3)
        // The list comes sorted by name: Balcao C, Camara B, Freezer A.
        val desc = { d: String -> { rule.onNodeWithContentDescription(d).performClick(); Unit } }
        val text = { t: String -> { click(t); Unit } }
        visit(desc("Adicionar equipamento"), "Novo equipamento", "Adicionar")
        visit(desc("Configurar ESP32"), "Configuração Bluetooth")
        visit(desc("Monitoramento"), "IP: 127.0.0.1:9")
        visit(desc("Alarmes"), "Alarmes")
        // Index 1 of the name-sorted cards is Camara B, and index 2 on the next line is Freezer A.
        visit({ rule.onAllNodesWithText("📊 Histórico")[1].performClick() }, "Camara B", "Leituras recentes")
        visit({ rule.onAllNodesWithText("✏️ Editar")[2].performClick() }, "Editar equipamento", "Freezer A", "Salvar")
        visit(text("Equipamentos"), "🔧 Dados do Técnico")
        // The bottom bar's history opens the first equipment by name, Balcao C.
        visit(text("Histórico"), "Balcao C", "Leituras recentes")
        visit(text("Mais"), "Configurar ESP32", "Monitoramento")
        click("Início")
        rule.onNodeWithText("Total").assertExists()
    }

    @Test
    fun refreshSyncsReadingsFromServer() {
        seed(eq("Freezer R", "REF-1"))
        login()
        waitText("Freezer R")
        // The monitor is stopped after login, so only the refresh button's sync can bring in the
        // server's new temperature.
        TestSupport.stopMonitor(app)
        val stored = local().single()
        runBlocking { RetrofitClient.serverApi.updateEquipment(stored.id.toLong(), stored.copy(temperaturaAtual = 6.5)) }
        rule.onNodeWithContentDescription("Atualizar").performClick()
        waitText("6.5°C")
    }

    @Test
    fun addFormStoresEquipmentOnServerAndLocally() {
        login()
        openAddForm()
        type("Nome", "Freezer Loja")
        // Typed in lower case, it is stored as "ADD-1".
        type("ID Físico", "add-1")
        type("IP do ESP32", "127.0.0.1:9")
        click("Freezer Horizontal")
        // The second type choice replaces the first.
        click("Câmara Fria")
        rule.onNodeWithContentDescription("Imagem do equipamento").assertExists()
        // The first "−" lowers the minimum from 2.0 to 1.5, and the second "+" raises the maximum
        // from 8.0 to 8.5.
        rule.onAllNodesWithText("−")[0].performClick()
        rule.onAllNodesWithText("+")[1].performClick()
        type("Nome do técnico", "Rui")
        // Only the digits of the phone are kept: "+55 (11) 91234-5678" is stored as
        // "5511912345678".
        type("Telefone WhatsApp", "+55 (11) 91234-5678")
        click("Adicionar")
        waitText("Freezer Loja")
        openAddForm()
        type("Nome", "Balcao Loja")
        type("ID Físico", "ADD-2")
        click("Adicionar")
        waitText("Balcao Loja")
        // Saving is asynchronous, so the test waits for both rows before reading them.
        rule.waitUntil(10_000) { local().size == 2 }
        val first = local().first()
        assertEquals(listOf("Freezer Loja", "ADD-1", "Câmara Fria", "127.0.0.1:9", "Rui", "5511912345678"),
            with(first) { listOf(nome, deviceId, tipo, ipEsp32, nomeTecnico, telefoneTecnico) })
        assertEquals(1.5 to 8.5, first.temperaturaMinima to first.temperaturaMaxima)
        // Each added equipment must also exist on the server under the same id.
        assertEquals("ADD-1", remote(first.id)?.deviceId)
        assertEquals("ADD-2", remote(local()[1].id)?.deviceId)
        assertEquals("2", metric("Total"))
    }

    /** Opens the scanner from the form and hands back what the camera activity would return. */
    private fun scan(code: String) {
        click("Ler QR do ESP32")
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        // Drains the activities started for a result until it reaches the scanner action, then
        // answers with SCAN_RESULT as a successful result.
        val request = generateSequence { activity.nextStartedActivityForResult }
            .first { it.intent.action == "com.google.zxing.client.android.SCAN" }
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        waitText("Novo equipamento")
    }

    @Test
    fun qrScanPrefillsDeviceIdOfANewDevice() {
        login()
        openAddForm()
        type("Nome", "Freezer QR")
        // The scanned code is shown and stored in upper case.
        scan("qr-new-1")
        waitText("✓ Dispositivo QR-NEW-1 reconhecido. Este é um novo cadastro.")
        rule.onNodeWithText("QR-NEW-1").assertExists()
        click("Adicionar")
        waitText("Freezer QR")
        assertEquals("QR-NEW-1", local().single().deviceId)
    }

    @Test
    fun qrKnownDeviceHidesSaveAndUnreachableServerStillAddsLocally() {
        // Created on the server only, so the scan lookup finds it as already registered.
        runBlocking { RetrofitClient.serverApi.createEquipment(eq("Conhecido", "QR-KNOWN")) }
        login()
        openAddForm()
        scan("qr-known")
        waitText("Equipamento já cadastrado")
        rule.onNodeWithText("QR-KNOWN").assertExists()
        assertFalse(has("Adicionar"))
        rule.onNodeWithText("Voltar").assertExists()
        // The port is kept so the finally block can restart the server at the address the client
        // already uses.
        val port = URI(TestSupport.server.url).port
        TestSupport.server.stop()
        try {
            // With the server stopped, the lookup shows its error, but the add still saves
            // locally, both for a scanned id and for a typed one.
            scan("qr-off-1")
            waitText("Não foi possível consultar o servidor agora. Verifique sua internet e tente novamente.")
            type("Nome", "Offline 1")
            click("Adicionar")
            waitText("Offline 1")
            openAddForm()
            type("Nome", "Offline 2")
            type("ID Físico", "qr-off-2")
            click("Adicionar")
            waitText("Offline 2")
        } finally {
            TestSupport.server.start(port)
        }
        assertEquals(listOf("QR-OFF-1", "QR-OFF-2"), local().map { it.deviceId }.sorted())
    }

    @Test
    fun editLoadsEquipmentAndSaveUpdatesIt() {
        seed(eq("Freezer Velho", "EDIT-1"))
        login()
        click("✏️ Editar")
        waitText("Freezer Velho")
        waitText("Salvar")
        type("Nome", "Freezer Novo")
        // The second "+" belongs to the maximum: 8.0 becomes 8.5.
        rule.onAllNodesWithText("+")[1].performClick()
        click("Salvar")
        waitText("Freezer Novo")
        val row = local().single()
        assertEquals("Freezer Novo" to 8.5, row.nome to row.temperaturaMaxima)
        // The edit is sent to the server as well.
        assertEquals("Freezer Novo", remote(row.id)?.nome)
    }

    /**
     * Each call drains the started activities, so it returns only the view intents started since
     * the previous call.
     */
    private fun viewIntents() = generateSequence { shadowOf(rule.activity).nextStartedActivity }
        .filter { it.action == Intent.ACTION_VIEW }.toList()

    @Test
    fun detailOpensWhatsAppHistoryEditAndDeletes() {
        seed(eq("Camara Zeta", "DET-1", tel = "+55 (11) 98888-7777"), eq("Balcao Sem Fone", "DET-2"))
        login()
        click("Equipamentos")
        waitText("Camara Zeta")
        // Balcao Sem Fone sorts first, so index 1 is Camara Zeta.
        rule.onAllNodesWithText("🔧 Dados do Técnico")[1].performClick()
        waitText("Telefone: +55 (11) 98888-7777")
        rule.onNodeWithText("Técnico: Ana").assertExists()
        click("WhatsApp do técnico")
        // The link carries the phone's digits only.
        assertTrue(viewIntents().single().dataString!!.startsWith("https://wa.me/5511988887777?text="))
        click("Histórico")
        waitText("Leituras recentes")
        back("WhatsApp do técnico")
        click("Editar")
        waitText("Editar equipamento")
        back("WhatsApp do técnico")
        val id = local().first { it.nome == "Camara Zeta" }.id
        click("Excluir")
        // Back on the list, which shows the remaining equipment alone once the delete reaches it.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("🔧 Dados do Técnico").fetchSemanticsNodes().size == 1 }
        rule.waitUntil(10_000) { local().size == 1 }
        assertNull(remote(id))
        // The remaining equipment has an empty phone, so the label ends after "Telefone: ", and
        // pressing the button starts no view intent.
        click("🔧 Dados do Técnico")
        waitText("Telefone: ")
        click("WhatsApp do técnico")
        assertTrue(viewIntents().isEmpty())
    }

    @Test
    fun equipmentsListShowsStoredEquipmentWithActions() {
        seed(eq("Lista A", "LIST-A"), eq("Lista B", "LIST-B"))
        login()
        click("Equipamentos")
        waitText("Lista B")
        assertFalse(has("Total"))
        rule.onAllNodesWithText("✏️ Editar").assertCountEquals(2)
        rule.onAllNodesWithText("📊 Histórico")[1].performClick()
        waitText("Leituras recentes")
        rule.onNodeWithText("Lista B").assertExists()
        back("🗑️ Excluir")
        rule.onAllNodesWithText("✏️ Editar")[0].performClick()
        waitText("Editar equipamento")
        rule.onNodeWithText("Lista A").assertExists()
        back("🗑️ Excluir")
        val id = local().first { it.nome == "Lista A" }.id
        // Index 0 is Lista A, which must disappear from the screen, the local table and the
        // server.
        rule.onAllNodesWithText("🗑️ Excluir")[0].performClick()
        rule.waitUntil(10_000) { !has("Lista A") }
        assertEquals("Lista B", local().single().nome)
        assertNull(remote(id))
    }

    @Test
    fun emptyDashboardCountsZeroAndHistoryTabOpensAlarms() {
        login()
        assertEquals(listOf("0", "0", "0", "0"), listOf("Online", "Alarme", "Offline", "Total").map(::metric))
        // With no equipment, the bottom bar's history tab shows the alarm list instead.
        click("Histórico")
        waitText("Nenhum alarme registrado.")
    }

    @Test
    fun temperatureAdjustersKeepMinimumAtOrBelowMaximum() {
        login()
        openAddForm()
        // Each "+" adds 0.5 to the minimum: after 12 clicks it is 8.0, equal to the maximum, and
        // the 13th pushes both to 8.5. The maximum's "−" then cannot go below the minimum.
        repeat(13) { rule.onAllNodesWithText("+")[0].performClick() }
        rule.onAllNodesWithText(" 8.5 °C ").assertCountEquals(2)
        rule.onAllNodesWithText("−")[1].performClick()
        rule.onAllNodesWithText(" 8.5 °C ").assertCountEquals(2)
        type("Nome", "Limites")
        click("Adicionar")
        waitText("Limites")
        assertEquals(8.5 to 8.5, local().single().let { it.temperaturaMinima to it.temperaturaMaxima })
    }
}
