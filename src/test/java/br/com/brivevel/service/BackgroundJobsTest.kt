/*
 * Drives the app's background pieces through the shared objects EquipmentApplication exposes,
 * against the server RetrofitClient.serverApi talks to. Most tests stop the app's monitor and call
 * repo.atualizarEquipamentosServidor themselves, so history and alarm counts come only from their
 * own calls. The first test instead relies on the running monitor and waits up to 15 s for its
 * reading. Alarm tests feed readings to alarmEngine and check the AlarmEntity rows, plus the
 * notifications Robolectric's shadow NotificationManager records, which are posted under alarm id
 * + 10 000.
 */
package br.com.brivevel.service

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.R
import br.com.brivevel.TestSupport
import br.com.brivevel.TestSupport.serverDown
import br.com.brivevel.TestSupport.waitUntil
import br.com.brivevel.data.local.AlarmEntity
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.network.RetrofitClient
import br.com.brivevel.notification.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** EquipmentMonitor's sync, AlarmEngine/AlarmRepository and NotificationHelper as EquipmentApplication joins them. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    @get:Rule
    val reset = TestSupport.reset()

    private val app = ApplicationProvider.getApplicationContext<EquipmentApplication>()
    private val repo = app.repository
    private val api = RetrofitClient.serverApi
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    /**
     * This is the android.resource URI of the raw siren sound; the alarm channel's sound is
     * compared against it.
     */
    private val siren = Uri.parse("android.resource://br.com.brivevel/${R.raw.frostguard_siren}")

    /**
     * The monitor is left running here, because it is what must carry the server change into the
     * local row and a history reading.
     */
    @Test fun appMonitorCopiesServerReadingsIntoLocalRows() = runBlocking {
        val local = stored("MON-1")
        // The local row id is used as the server id, so this test relies on the two matching.
        api.updateEquipment(local.id.toLong(), local.copy(temperaturaAtual = 6.5))
        // getLastReading is suspend, so the polled condition wraps it in runBlocking.
        waitUntil(15_000) { runBlocking { app.historyRepository.getLastReading(local.id)?.temperatura == 6.5 } }
        assertEquals(6.5, repo.getById(local.id)!!.temperaturaAtual, 0.0)
    }

    @Test fun syncUpdatesKnownDevicesOpensAlarmsAndSkipsUnknownOnes() = runBlocking {
        stopMonitor()
        val known = stored("SYNC-KNOWN")
        // Inserted through the DAO instead of the repository, so the server never sees this row.
        app.database.equipmentDao().insert(equipment("SYNC-LOCAL-ONLY", id = 990_002))
        // Exists only on the server, with no local row.
        api.createEquipment(equipment("SYNC-SERVER-ONLY"))
        api.updateEquipment(known.id.toLong(), known.copy(temperaturaAtual = 12.5, status = "alerta", wifi = -41,
            ledVerde = false, ledAzul = true, ledAmarelo = true, ledVermelho = true))

        repo.atualizarEquipamentosServidor()
        val row = repo.getById(known.id)!!
        // The server's "alerta" is stored as "ALERTA", and wifi and all four LEDs are copied over.
        assertEquals(listOf(12.5, "ALERTA", -41, false, true, true, true),
            listOf(row.temperaturaAtual, row.status, row.wifi, row.ledVerde, row.ledAzul, row.ledAmarelo, row.ledVermelho))
        val history = app.historyRepository.getAllHistory().first().single()
        assertEquals(listOf(known.id, "SYNC-KNOWN", 12.5, -41, "ALERTA"),
            listOf(history.equipmentId, history.deviceId, history.temperatura, history.wifi, history.status))
        // The server-only device is not added locally, and the local-only row is kept.
        assertEquals(listOf("SYNC-KNOWN", "SYNC-LOCAL-ONLY"), repo.getAllOnce().map { it.deviceId }.sorted())
        assertEquals(4.0, repo.getById(990_002)!!.temperaturaAtual, 0.0)
        // 12.5 is above the maximum of 8.0, which opens a high-temperature alarm.
        assertEquals("HIGH_TEMPERATURE", alarms().single().type)

        // Each sync adds another history row, but the alarm still active is not opened again.
        repo.atualizarEquipamentosServidor()
        assertEquals(2, app.historyRepository.getAllHistory().first().size)
        assertEquals(1, alarms().size)
    }

    @Test fun failingOrEmptyServerChangesNothing() = runBlocking {
        stopMonitor()
        val known = stored("SYNC-DOWN")
        api.updateEquipment(known.id.toLong(), known.copy(temperaturaAtual = 20.0, status = "OFFLINE"))
        serverDown { repo.atualizarEquipamentosServidor() }
        api.getEquipamentos().forEach { api.deleteEquipment(it.id.toLong()) }
        repo.atualizarEquipamentosServidor()
        // The whole entity is compared, so not even ultimaAtualizacao may change.
        assertEquals(known, repo.getById(known.id))
        assertTrue(app.historyRepository.getAllHistory().first().isEmpty())
        assertTrue(alarms().isEmpty())
    }

    @Test fun temperatureAlarmsOpenOnceAndCloseWhenBackInRange() = runBlocking {
        stopMonitor()
        val e = equipment("ALARM-T", id = 7)
        // The range is 2.0..8.0, and 8.0 is on the maximum, so no alarm opens: the bound counts as
        // in range.
        readings(e, 8.0 to "ONLINE")
        assertTrue(alarms().isEmpty())

        // The first reading past the maximum opens the alarm and records 9.0. The 10.0 that
        // follows adds neither a row nor a second notification.
        readings(e, 9.0 to "ONLINE", 10.0 to "ONLINE")
        val high = alarms().single()
        assertEquals(listOf("HIGH_TEMPERATURE", true, null, 9.0), listOf(high.type, high.active, high.finishedAt, high.temperature))
        assertAlert(high)
        assertEquals(1, shadowOf(manager).allNotifications.size)

        // Dropping below 2.0 opens a low alarm and closes the high one in the same reading.
        readings(e, 1.0 to "ONLINE")
        val low = alarms().single { it.type == "LOW_TEMPERATURE" }
        assertTrue(low.active)
        assertAlert(low)
        assertClosed(alarms().single { it.id == high.id })

        // Back in range, the low alarm closes too. Closed alarms stay in the table, so there are
        // still two rows.
        readings(e, 5.0 to "ONLINE")
        assertEquals(2, alarms().size)
        alarms().forEach(::assertClosed)
    }

    @Test fun offlineReadingOpensOneOfflineAlarmUntilBackOnline() = runBlocking {
        stopMonitor()
        val e = equipment("ALARM-OFF", id = 8)
        // 20.0 is above the maximum, yet the only alarm is OFFLINE. Two offline readings still
        // give a single row.
        readings(e, 20.0 to "OFFLINE", 20.0 to "OFFLINE")
        val offline = alarms().single()
        assertEquals(listOf("OFFLINE", true), listOf(offline.type, offline.active))
        assertAlert(offline)

        readings(e, 5.0 to "ONLINE")
        assertClosed(alarms().single())
    }

    @Test fun monitorNotifiesStatusChangesButNotTheFirstPoll() = runBlocking {
        stopMonitor()
        val local = stored("MON-STATUS")
        val monitor = CoroutineScope(Dispatchers.IO)
        // A new monitor runs in its own scope after the app's one is stopped, so the test controls
        // when it starts and stops.
        monitor.launch { EquipmentMonitor(app, repo, app.historyRepository).start() }
        try {
            waitUntil { runBlocking { app.historyRepository.getLastReading(local.id) != null } }
            // This gives further polls time to happen, showing that the first reading of a status
            // posts nothing under the equipment id.
            Thread.sleep(1_000)
            assertNull(shadowOf(manager).getNotification(local.id))

            // A status change on the server must post on the status channel, under the equipment's
            // id.
            api.updateEquipment(local.id.toLong(), local.copy(status = "offline"))
            waitUntil { shadowOf(manager).getNotification(local.id) != null }
            val n = shadowOf(manager).getNotification(local.id)
            assertEquals("equipment_status", n.channelId)
            assertEquals("Equipamento offline", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        } finally {
            monitor.cancel()
        }
    }

    @Test fun notificationHelperCreatesChannelsAndPosts() {
        NotificationHelper.createChannel(app)
        // The status channel uses default importance. The alarm channel uses high importance, the
        // siren, and alarm audio usage.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("equipment_status").importance)
        val alarms = manager.getNotificationChannel("equipment_alarms")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alarms.importance)
        assertEquals(siren, alarms.sound)
        assertEquals(AudioAttributes.USAGE_ALARM, alarms.audioAttributes.usage)

        NotificationHelper.showNotification(app, 3, "Titulo", "Mensagem")
        val n = shadowOf(manager).getNotification(3)
        assertEquals("equipment_status", n.channelId)
        assertEquals("Mensagem", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    private suspend fun stored(deviceId: String): EquipmentEntity {
        repo.insert(equipment(deviceId))
        // Reading the row back returns its generated id. single requires the deviceId to be unique
        // among local rows.
        return repo.getAllOnce().single { it.deviceId == deviceId }
    }

    /** The alarm rules as the monitor runs them: after it created the notification channels. */
    private fun readings(e: EquipmentEntity, vararg reading: Pair<Double, String>) = runBlocking {
        NotificationHelper.createChannel(app)
        reading.forEach { (temperatura, status) -> app.alarmEngine.processReading(e, temperatura, status) }
    }

    /**
     * first() takes the Flow's current list once, instead of collecting.
     */
    private suspend fun alarms(): List<AlarmEntity> = app.alarmRepository.getAll().first()

    private fun assertAlert(alarm: AlarmEntity) {
        // Alarm notifications use the alarm id plus 10 000, for example 10 001 for alarm 1. This
        // keeps them apart from status notifications posted under the equipment id.
        val n = shadowOf(manager).getNotification(alarm.id + 10_000)
        assertEquals("equipment_alarms", n.channelId)
        assertEquals(siren, manager.getNotificationChannel(n.channelId).sound)
    }

    private fun assertClosed(alarm: AlarmEntity) {
        assertEquals(false, alarm.active)
        assertNotNull(alarm.finishedAt)
    }

    private fun stopMonitor() = TestSupport.stopMonitor(app)
}

/**
 * The default id 0 lets the autoincrement key choose one. Temperature 4.0 lies inside the 2.0..8.0
 * range, so a new row starts with no alarm.
 */
private fun equipment(deviceId: String, id: Int = 0) = EquipmentEntity(
    id = id, nome = "Camara $deviceId", deviceId = deviceId, tipo = "Freezer", ipEsp32 = "127.0.0.1:1",
    temperaturaAtual = 4.0, temperaturaMinima = 2.0, temperaturaMaxima = 8.0, status = "ONLINE", wifi = -60,
    ultimaAtualizacao = 1L
)

