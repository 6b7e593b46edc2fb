/*
 * Compose tests from MainActivity through AppNavigation cover: login and back, the history screen
 * and its period filters, HistoryViewModel switching equipment, the alarm list order, monitoring
 * against an Esp32Stub device, and the "Mais" menu. store inserts through the repository with a
 * deviceId made unique by nanoTime and returns the stored row. storeHistory seeds two equipments
 * and four dated readings. c formats temperatures in the default locale, the same way the screens
 * do. top reads a node's vertical position, so list order can be checked by comparing numbers.
 */
package br.com.brivevel.ui

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.MainActivity
import br.com.brivevel.TestSupport
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.local.TemperatureHistoryEntity
import br.com.brivevel.stubs.Esp32Stub
import br.com.brivevel.ui.history.HistoryViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Login, history, alarms, monitoring and more, from MainActivity through AppNavigation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ScreensTest {
    @get:Rule(order = 0)
    val reset = TestSupport.reset()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as EquipmentApplication

    @Test
    fun loginEntersDashboardAndBackDoesNotReturnToLogin() {
        enter()
        rule.onNodeWithText("Entrar").assertDoesNotExist()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Login leaves nothing beneath the dashboard, so back finishes the activity.
        assertTrue("Back from the dashboard must leave the app", rule.activity.isFinishing)
    }

    @Test
    fun historyFromEquipmentCardShowsTodaysReadings() {
        storeHistory()
        enter()
        rule.onAllNodesWithText("📊 Histórico")[1].performClick()
        rule.waitUntil(10_000) { count(c(5.0)) == 5 } // current, min, max, average, reading
        rule.onNodeWithText("Câmara").assertExists()
        rule.onNodeWithText("Última atualização: --").assertDoesNotExist()
        assertEquals(2, count("OFFLINE")) // status of the last reading and of its card
        // The 2.0 reading is three days old, outside the default period.
        assertEquals(0, count(c(2.0)))
        rule.onNodeWithText("Sem dados de temperatura").assertDoesNotExist()
        rule.onNodeWithText("Nenhuma leitura no período").assertDoesNotExist()
        // The title follows the equipment list while the history is open.
        runBlocking { app.repository.getAllOnce().first { it.nome == "Câmara" }.let { app.repository.update(it.copy(nome = "Câmara 2")) } }
        waitText("Câmara 2")
    }

    @Test
    fun historyFiltersByPeriodAndEquipmentWithoutReadingsShowsNone() {
        storeHistory()
        enter()
        rule.onAllNodesWithText("📊 Histórico")[1].performClick()
        rule.waitUntil(10_000) { count(c(5.0)) == 5 }
        rule.onNodeWithText("7 dias").performClick()
        // Seven days keeps 5.0 and 2.0: 5.0 appears as current, maximum and a reading; 2.0 as
        // minimum and a reading; 3.5 as the average. 11.0 is outside the period.
        assertEquals(listOf(3, 2, 1, 0), listOf(5.0, 2.0, 3.5, 11.0).map { count(c(it)) })
        rule.onNodeWithText("30 dias").performClick()
        // Thirty days adds 11.0: 5.0 is current and a reading, 2.0 minimum and a reading, 11.0
        // maximum and a reading, 6.0 the average. -7.0 at 40 days stays out.
        assertEquals(listOf(2, 2, 2, 1, 0), listOf(5.0, 2.0, 11.0, 6.0, -7.0).map { count(c(it)) })

        // The bottom bar's history is the first equipment's, which has no readings.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Histórico").performClick()
        waitText("Nenhuma leitura no período")
        rule.onNodeWithText("Açougue").assertExists()
        rule.onNodeWithText("Última atualização: --").assertExists()
        assertEquals(4, count("--")) // current, min, max, average
        rule.onNodeWithText("Sem dados de temperatura").assertExists()
    }

    @Test
    fun historyKeepsToTheLastEquipmentLoaded() {
        storeHistory()
        // Sorted by name, "Açougue" comes before "Câmara".
        val (acougue, camara) = runBlocking { app.repository.getAllOnce() }.sortedBy { it.nome }
        val model = HistoryViewModel(app.historyRepository)
        model.loadHistory(camara.id)
        TestSupport.waitUntil { model.history.value.size == 4 }
        model.loadHistory(acougue.id)
        TestSupport.waitUntil { model.history.value.isEmpty() }
        val seen = mutableListOf<Int>()
        // Unconfined records each emission as it happens. Empty lists add nothing to seen.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { model.history.collect { rows -> seen += rows.map { it.equipmentId } } }
        runBlocking {
            listOf(camara, acougue).forEach {
                app.historyRepository.insert(TemperatureHistoryEntity(equipmentId = it.id, deviceId = it.deviceId, temperatura = 4.0, wifi = -60, status = "ONLINE"))
            }
        }
        // Readings are then inserted for both equipments. Only the last loaded equipment's row may
        // reach the model; Câmara's earlier load must no longer feed it.
        TestSupport.waitUntil { model.history.value.size == 1 }
        watch.cancel()
        assertEquals(listOf(acougue.id), seen)
    }

    @Test
    fun alarmsFromDashboardListStoredAlarm() {
        stopSync()
        val camara = store("Câmara")
        // 12.0 is above the maximum of 8.0, so this opens a high-temperature alarm.
        runBlocking { app.alarmRepository.processReading(camara, 12.0, "ONLINE") }
        enter()
        rule.onNodeWithContentDescription("Alarmes").performClick()
        waitText("Temperatura alta")
        rule.onNodeWithText("Câmara • Temperatura acima do limite").assertExists()
        rule.onNodeWithText("Temperatura: ${c(12.0)}").assertExists()
        rule.onNodeWithText("Início: ", substring = true).assertExists()
        rule.onNodeWithText("Ativo").assertExists()
    }

    @Test
    fun alarmsNewestFirstAndClosedOnesSaySo() {
        stopSync()
        val camara = store("Câmara")
        val freezer = store("Freezer", min = -25.0, max = -15.0)
        runBlocking {
            app.alarmRepository.processReading(camara, 12.0, "ONLINE")
            Thread.sleep(5) // distinct start times
            app.alarmRepository.processReading(camara, -3.0, "ONLINE") // opens LOW, closes HIGH
            Thread.sleep(5)
            // -18.0 is inside -25..-15, so only the offline status opens an alarm.
            app.alarmRepository.processReading(freezer, -18.0, "OFFLINE")
        }
        enter()
        rule.onNodeWithContentDescription("Alarmes").performClick()
        waitText("Temperatura alta")
        val tops = listOf("Offline", "Temperatura baixa", "Temperatura alta").map { top(it) } + top("Encerrado: ", true)
        // Increasing tops mean top-to-bottom order: offline, then low, then high, whose closed
        // line comes last.
        assertEquals(tops.sorted(), tops)
        rule.onNodeWithText("Freezer • Equipamento Offline").assertExists()
        // The low and offline alarms are active, and the high one is closed.
        assertEquals(2, count("Ativo"))
        assertEquals(1, rule.onAllNodesWithText("Encerrado: ", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun monitoringReadsFirstEquipmentsEsp32() {
        val esp = Esp32Stub(temperatura = 7.5, wifi = -48, ledVermelho = true).apply { start() }
        try {
            // The monitoring screen reads the first equipment's ESP32, and this is the only one.
            val camara = store("Câmara", ip = esp.address)
            enter()
            rule.onNodeWithContentDescription("Monitoramento").performClick()
            waitText("${c(7.5)} • ONLINE")
            rule.onNodeWithText(camara.deviceId).assertExists()
            rule.onNodeWithText(c(7.5)).assertExists()
            rule.onNodeWithText("Status: ONLINE • Wi-Fi -48 dBm").assertExists()
            listOf("Verde: ligado", "Azul: desligado", "Amarelo: desligado", "Vermelho: ligado")
                .forEach { rule.onNodeWithText("LED $it").assertExists() }
            rule.onNodeWithText("Aguardando primeira atualização...").assertDoesNotExist()
        } finally {
            esp.stop()
        }
    }

    @Test
    fun monitoringAddsAnEventPerReadingAndSaysWhenEsp32CannotBeRead() {
        val esp = Esp32Stub().apply { start() }
        val address = esp.address
        try {
            store("Câmara", ip = address)
            // The name "Câmara" sorts before "Freezer", so the screen reads the stub's address and
            // not this one.
            store("Freezer", ip = "127.0.0.1:1")
            enter()
            rule.onNodeWithContentDescription("Monitoramento").performClick()
            waitText("${c(4.0)} • ONLINE")
            esp.temperatura = 9.5
            esp.status = "ALERTA"
            waitText("${c(9.5)} • ALERTA")
            // A newer event must appear above the older one.
            assertTrue(top("${c(9.5)} • ALERTA") < top("${c(4.0)} • ONLINE"))
        } finally {
            esp.stop()
        }
        // Once the stub stops, the error names the address.
        waitText("Não foi possível ler o ESP32 em $address", substring = true)
        rule.onNodeWithText(c(9.5)).assertExists() // the last reading stays
    }

    @Test
    fun moreOpensAndLeadsToAlarmsAndMonitoringWhichWorkWithoutData() {
        enter()
        rule.onNodeWithText("Mais").performClick()
        rule.onNodeWithText("Configurar ESP32").assertExists()
        rule.onNodeWithText("Alarmes").performClick()
        waitText("Nenhum alarme registrado.")
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.onNodeWithText("Monitoramento").performClick()
        waitText("Nenhum ESP32 cadastrado.")
        // With no ESP32 the screen still shows this fixed label.
        rule.onNodeWithText("FROSTGUARD-EQ0001").assertExists()
    }

    private fun enter() {
        waitText("Entrar")
        rule.onNodeWithText("Entrar").performClick()
        // The dashboard's Alarmes control appearing marks the end of login.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Alarmes").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun waitText(text: String, substring: Boolean = false) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun top(text: String, substring: Boolean = false) =
        rule.onNodeWithText(text, substring).getUnclippedBoundsInRoot().top

    /**
     * The default locale keeps the decimal separator the same as in the screens' own formatting.
     */
    private fun c(t: Double) = String.format(Locale.getDefault(), "%.1f °C", t)

    /** Stops EquipmentMonitor's 5-s sync, which would add readings and alarms of its own. */
    private fun stopSync() = TestSupport.stopMonitor(app)

    /** Stored through EquipmentRepository (POST to the server stand-in, then the local row). */
    private fun store(nome: String, ip: String = "", min: Double = 0.0, max: Double = 8.0) = runBlocking {
        // nanoTime makes each deviceId unique, so first finds exactly the row just inserted.
        val deviceId = "I6-${System.nanoTime()}"
        app.repository.insert(
            EquipmentEntity(
                nome = nome, deviceId = deviceId, tipo = "Câmara fria", ipEsp32 = ip, temperaturaAtual = 4.0,
                temperaturaMinima = min, temperaturaMaxima = max, status = "ONLINE", wifi = -60,
                ultimaAtualizacao = System.currentTimeMillis()
            )
        )
        app.repository.getAllOnce().first { it.deviceId == deviceId }
    }

    /** "Açougue" (first by name, no readings) and "Câmara" with readings of today, 3, 20 and 40 days ago. */
    private fun storeHistory() {
        stopSync()
        store("Açougue")
        val camara = store("Câmara")
        val now = System.currentTimeMillis()
        // The number of milliseconds in a day.
        val day = 86_400_000L
        runBlocking {
            // Only the reading at now is OFFLINE, so the latest status shown is offline.
            listOf(now to 5.0, now - 3 * day to 2.0, now - 20 * day to 11.0, now - 40 * day to -7.0).forEach { (t, temp) ->
                app.historyRepository.insert(
                    TemperatureHistoryEntity(
                        equipmentId = camara.id, deviceId = camara.deviceId, temperatura = temp, wifi = -60,
                        status = if (t == now) "OFFLINE" else "ONLINE", dataHora = t
                    )
                )
            }
        }
    }
}
