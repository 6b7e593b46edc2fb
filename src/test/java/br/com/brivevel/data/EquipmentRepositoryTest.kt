/*
 * Exercises the repository instance the application builds, through insert, update and delete.
 * Each step checks the local table and, when the server is reachable, also reads
 * RetrofitClient.serverApi directly to compare the server's side. serverDown points the API at a
 * closed port to cover the offline path. Each test starts from a fresh database, because the reset
 * rule forgets the singleton afterwards.
 */
package br.com.brivevel.data

import androidx.test.core.app.ApplicationProvider
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.TestSupport
import br.com.brivevel.TestSupport.serverDown
import br.com.brivevel.TestSupport.stopMonitor
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** EquipmentRepository as EquipmentApplication builds it, against the REST server stand-in. */
@RunWith(RobolectricTestRunner::class)
class EquipmentRepositoryTest {
    @get:Rule
    val reset = TestSupport.reset()

    /**
     * The application's monitor is stopped as soon as the test class is constructed, so only the
     * test's own calls write to the table.
     */
    private val app = ApplicationProvider.getApplicationContext<EquipmentApplication>().also { stopMonitor(it) }
    private val repo = app.repository
    private val api = RetrofitClient.serverApi

    /**
     * The row is inserted with id 0, and single() then reads back the one row to learn the id it
     * was given. The server must hold a record with that same id.
     */
    @Test fun insertUpdateDeleteReachServerAndLocalTable() = runBlocking {
        repo.insert(equipment("REP-1"))
        val local = repo.getAllOnce().single()
        assertEquals("REP-1", api.getEquipamentos().single { it.id == local.id }.deviceId)

        repo.update(local.copy(nome = "Camara 2", temperaturaMaxima = 9.5))
        assertEquals("Camara 2", api.getEquipamentos().single { it.id == local.id }.nome)
        // A delta of 0.0 means 9.5 has to come back exactly.
        assertEquals(9.5, repo.getById(local.id)!!.temperaturaMaxima, 0.0)

        repo.delete(local)
        assertTrue(api.getEquipamentos().none { it.id == local.id })
        assertNull(repo.getById(local.id))
    }

    /**
     * A fixed id of 990_001 lets the test find the row without the server assigning an id.
     */
    @Test fun localTableIsWrittenWhenServerFails() = runBlocking {
        serverDown { repo.insert(equipment("REP-OFF", id = 990_001)) }
        assertEquals("REP-OFF", repo.getById(990_001)!!.deviceId)

        // Even though the server rejects this update, the local row still takes the new name.
        repo.update(repo.getById(990_001)!!.copy(nome = "Sem servidor")) // the server answers 404
        assertEquals("Sem servidor", repo.getById(990_001)!!.nome)

        serverDown { repo.delete(repo.getById(990_001)!!) }
        assertNull(repo.getById(990_001))
    }

    /**
     * Six inserts with id 0, three with the server up and three with it down. The sorted device
     * IDs and six distinct ids show that no insert overwrote another.
     */
    @Test fun threeNewEquipmentsInARowAreAllStored() = runBlocking {
        repeat(3) { repo.insert(equipment("NEW-$it")) }
        serverDown { repeat(3) { repo.insert(equipment("NEW-OFF-$it")) } }
        val rows = repo.getAllOnce()
        assertEquals(listOf("NEW-0", "NEW-1", "NEW-2", "NEW-OFF-0", "NEW-OFF-1", "NEW-OFF-2"), rows.map { it.deviceId }.sorted())
        assertEquals(6, rows.map { it.id }.toSet().size)
    }
}

/**
 * Builds an entity whose name is derived from deviceId, so "REP-1" gives "Camara REP-1". The id is
 * 0 unless one is passed.
 */
private fun equipment(deviceId: String, id: Int = 0) = EquipmentEntity(
    id = id, nome = "Camara $deviceId", deviceId = deviceId, tipo = "Freezer", ipEsp32 = "127.0.0.1:1",
    temperaturaAtual = 4.0, temperaturaMinima = 2.0, temperaturaMaxima = 8.0, status = "ONLINE", wifi = -60,
    ultimaAtualizacao = 1L
)

