/*
 * Tests the Room database through AppDatabase.getDatabase and through an EquipmentDatabase built
 * directly, under Robolectric. Before each test, setUp stops the app's monitor, resets the cached
 * instance through TestSupport and deletes the file, in that order. One test lets getDatabase
 * create a new file at version 9. Another first writes a version-8 schema with raw SQLiteDatabase
 * calls, so that opening it runs the 8→9 migration. The history tests insert rows made by the
 * history helper out of order and read them back through the DAO's suspend queries and Flows, so
 * every ordering and filter seen comes from the queries.
 */
package br.com.brivevel.data.local

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.TestSupport
import br.com.brivevel.TestSupport.waitUntil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppDatabase.getDatabase, its MIGRATION_8_9 and TemperatureHistoryDao_Impl on the file AppDatabase_Impl creates; EquipmentDatabase at its version 2. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<EquipmentApplication>()
    /**
     * This must be the file AppDatabase opens, because the tests check it on disk and write the
     * version-8 schema into it directly.
     */
    private val name = "esp32_temperature_monitor.db"

    /** Stops the app's own monitor and removes the file it may have opened, so each test starts with no database. */
    @get:Rule
    val reset = TestSupport.reset()

    /**
     * The monitor is stopped before the reset and delete so that it cannot keep using the database
     * being removed. The file must be gone for the migration test to lay down its own schema.
     */
    @Before fun setUp() {
        TestSupport.stopMonitor(app)
        TestSupport.resetDatabase()
        app.deleteDatabase(name)
    }

    /**
     * The insert makes Room actually open the file, since Room opens lazily. A second getDatabase
     * call must return the same cached instance.
     */
    @Test fun getDatabaseOpensNewFile() = runBlocking {
        val db = AppDatabase.getDatabase(app)
        db.temperatureHistoryDao().insert(history(1, 100))
        assertTrue(app.getDatabasePath(name).exists())
        assertEquals(9, db.openHelper.readableDatabase.version)
        assertSame(db, AppDatabase.getDatabase(app))
    }

    @Test fun migration8To9KeepsRows() = runBlocking {
        // deleteDatabase may leave no databases directory, so mkdirs creates it first. The use
        // block closes this raw connection before Room opens the file.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE `equipments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `tipo` TEXT NOT NULL, `ipEsp32` TEXT NOT NULL, `temperaturaAtual` REAL NOT NULL, `temperaturaMinima` REAL NOT NULL, `temperaturaMaxima` REAL NOT NULL, `status` TEXT NOT NULL, `wifi` INTEGER NOT NULL, `ledVerde` INTEGER NOT NULL, `ledAzul` INTEGER NOT NULL, `ledAmarelo` INTEGER NOT NULL, `ledVermelho` INTEGER NOT NULL, `nomeTecnico` TEXT NOT NULL, `telefoneTecnico` TEXT NOT NULL, `ultimaAtualizacao` INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE `temperature_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipmentId` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `temperatura` REAL NOT NULL, `wifi` INTEGER NOT NULL, `status` TEXT NOT NULL, `dataHora` INTEGER NOT NULL)")
            old.execSQL("CREATE TABLE `alarms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipmentId` INTEGER NOT NULL, `equipmentName` TEXT NOT NULL, `type` TEXT NOT NULL, `severity` TEXT NOT NULL, `temperature` REAL, `description` TEXT NOT NULL, `active` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `finishedAt` INTEGER)")
            // Room keeps its schema identity in room_master_table. Creating it makes the file look
            // like one Room manages, not an empty database.
            old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            old.execSQL("INSERT INTO room_master_table VALUES (42, 'version-8')")
            // In this row, ledVerde is 1 and ultimaAtualizacao is 123. They come back as true and
            // 123L after migration.
            old.execSQL("INSERT INTO equipments VALUES (5, 'Camara velha', 'ESP-5', 'Freezer', '10.0.0.5', 4.5, 2, 8, 'ONLINE', -60, 1, 0, 0, 0, 'Ana', '5511999', 123)")
            old.execSQL("INSERT INTO temperature_history VALUES (1, 5, 'ESP-5', 4.5, -60, 'ONLINE', 123)")
            old.execSQL("INSERT INTO alarms VALUES (1, 5, 'Camara velha', 'OFFLINE', 'CRITICAL', NULL, 'Equipamento Offline', 1, 100, NULL)")
            // Setting the file's user version to 8 makes Room take MIGRATION_8_9 on open instead
            // of building a new schema.
            old.version = 8
        }
        val db = AppDatabase.getDatabase(app)
        val e = db.equipmentDao().getById(5)!!
        assertEquals(listOf("Camara velha", "ESP-5", 4.5, true, "Ana", 123L), listOf(e.nome, e.deviceId, e.temperaturaAtual, e.ledVerde, e.nomeTecnico, e.ultimaAtualizacao))
        // The ten added columns read back as empty strings, so the migration must give them a ''
        // default for existing rows.
        assertEquals(List(10) { "" }, listOf(e.marca, e.modelo, e.capacidade, e.tensao, e.refrigerante, e.numeroSerie, e.dataInstalacao, e.garantia, e.localizacao, e.fotoEquipamento))
        // history(5, 123) would give temperatura 1.23 and wifi -55. copy replaces them with the
        // 4.5 and -60 of the raw row, while deviceId "ESP-5", status and dataHora 123 already
        // match.
        assertEquals(history(5, 123).copy(id = 1, temperatura = 4.5, wifi = -60), db.temperatureHistoryDao().getLastReading(5))
        assertEquals("OFFLINE", db.alarmDao().getActiveAlarm(5, "OFFLINE")!!.type)
    }

    @Test fun equipmentDatabaseOpensAFileAtItsVersion2() = runBlocking {
        // Each call builds a new instance, so the second open reads only what the closed first one
        // wrote to disk.
        fun open() = Room.databaseBuilder(app, EquipmentDatabase::class.java, "equipments_v2.db").build()
        open().apply { equipmentDao().insert(EquipmentEntity(nome = "Balcão", deviceId = "ESP-2", tipo = "Freezer", ipEsp32 = "", temperaturaAtual = 3.0, temperaturaMinima = 2.0, temperaturaMaxima = 8.0, status = "ONLINE", wifi = -60, ultimaAtualizacao = 1)) }.close()
        // Writes version 2 into the file header again. The next open must accept that version as
        // current and keep the row.
        SQLiteDatabase.openDatabase(app.getDatabasePath("equipments_v2.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { it.version = 2 }
        assertEquals(listOf("Balcão"), open().equipmentDao().getAllOnce().map { it.nome })
    }

    @Test fun historyQueriesFilterAndOrder() = runBlocking {
        val dao = AppDatabase.getDatabase(app).temperatureHistoryDao()
        // insertAll assigns ids 1, 2, 3 in list order, and the two single inserts get ids 4 and 5.
        dao.insertAll(listOf(history(1, 200), history(2, 300), history(1, 500)))
        dao.insert(history(1, 100))
        dao.insert(history(1, 400))

        // Only equipment 1, oldest first: equipment 2's 300 is excluded and 100 sorts ahead of the
        // rest.
        assertEquals(listOf(100L, 200, 400, 500), dao.getHistoryByEquipment(1).first().map { it.dataHora })
        // All equipment, newest first.
        assertEquals(listOf(500L, 400, 300, 200, 100), dao.getAllHistory().first().map { it.dataHora })
        // Five distinct ids show that every insert got its own generated key.
        assertEquals(5, dao.getAllHistory().first().map { it.id }.toSet().size)
        // Equipment 2's only row is the second element of insertAll, hence id 2.
        assertEquals(history(2, 300).copy(id = 2), dao.getLastReading(2))
        assertEquals(500L, dao.getLastReading(1)!!.dataHora)
        // An equipment with no rows gives null, not an exception.
        assertNull(dao.getLastReading(3))
        // Both bounds are inclusive: 200 and 400 are kept, while 100 and 500 fall outside.
        assertEquals(listOf(200L, 400), dao.getHistoryBetween(1, 200, 400).first().map { it.dataHora })
        // Newest three across all equipment, without filtering by id.
        assertEquals(listOf(500L, 400, 300), dao.getLastHistory(3).map { it.dataHora })
    }

    @Test fun historyWritesReEmitFlows() = runBlocking {
        val dao = AppDatabase.getDatabase(app).temperatureHistoryDao()
        val latest = ConcurrentHashMap<String, List<Long>>()
        // The collectors run on their own IO scope, because collecting inside runBlocking would
        // never return. The finally block cancels them.
        val scope = CoroutineScope(Dispatchers.IO)
        // latest holds each Flow's newest emission by key. expect polls until all three match at
        // once.
        mapOf("equipment" to dao.getHistoryByEquipment(1), "between" to dao.getHistoryBetween(1, 150, 250), "all" to dao.getAllHistory())
            .forEach { (key, flow) -> scope.launch { flow.collect { rows -> latest[key] = rows.map { it.dataHora } } } }
        fun expect(equipment: List<Long>, between: List<Long>, all: List<Long>) =
            waitUntil { latest == mapOf("equipment" to equipment, "between" to between, "all" to all) }
        try {
            // Each Flow first emits the empty table.
            expect(listOf(), listOf(), listOf())
            dao.insertAll(listOf(history(1, 100), history(1, 200), history(2, 200)))
            // The 150..250 window keeps only 200. "all" includes equipment 2's row at 200.
            expect(listOf(100, 200), listOf(200), listOf(200, 200, 100))
            // Only 100 goes, so rows at exactly 200 survive the cutoff.
            dao.deleteOlderThan(200)
            expect(listOf(200), listOf(200), listOf(200, 200))
            // Equipment 2's row is untouched.
            dao.deleteByEquipment(1)
            expect(listOf(), listOf(), listOf(200))
            // 250 sits on the window's upper bound and is still included.
            dao.insert(history(1, 250))
            expect(listOf(250), listOf(250), listOf(250, 200))
            dao.deleteAll()
            expect(listOf(), listOf(), listOf())
        } finally {
            scope.cancel()
        }
    }
}

/**
 * Derives the other fields from its arguments: for example, history(1, 200) gives deviceId
 * "ESP-1", temperatura 2.0 and wifi -51.
 */
private fun history(equipmentId: Int, dataHora: Long) = TemperatureHistoryEntity(
    equipmentId = equipmentId, deviceId = "ESP-$equipmentId", temperatura = dataHora / 100.0, wifi = -50 - equipmentId,
    status = "ONLINE", dataHora = dataHora
)

