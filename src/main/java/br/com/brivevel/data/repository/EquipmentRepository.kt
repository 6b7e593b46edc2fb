/*
 * Keeps local equipment records in step with a remote server API, using the DAOs as local storage
 * and the server as the authority when it answers. Insert and update send the entity to the server
 * first and store the server's reply, but store the caller's entity instead if the call throws.
 * Delete asks the server to delete, then always removes the local row. Sync reads the server list,
 * matches each item to a local row by deviceId, and for each match writes status and LEDs, appends
 * a history row and passes the reading to the alarm engine, in that order.
 */
package br.com.brivevel.data.repository

import android.util.Log

import br.com.brivevel.data.local.EquipmentDao
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.local.TemperatureHistoryDao
import br.com.brivevel.data.local.TemperatureHistoryEntity
import br.com.brivevel.data.network.RetrofitClient
import br.com.brivevel.service.AlarmEngine

import kotlinx.coroutines.flow.Flow

class EquipmentRepository(

    private val dao: EquipmentDao,
    private val historyDao: TemperatureHistoryDao,
    private val alarmEngine: AlarmEngine

) {

    companion object {

        private const val TAG = "EquipmentRepository"
    }

    // ==================== CONSULTAS ====================

    fun getAllEquipments(): Flow<List<EquipmentEntity>> = dao.getAll()

    suspend fun getAllOnce(): List<EquipmentEntity> {
        // This returns a single snapshot. Use getAllEquipments() to keep receiving changes.
        return dao.getAllOnce()
    }

    suspend fun getById(id: Int): EquipmentEntity? {
        return dao.getById(id)
    }

    // ==================== OPERAÇÕES ====================

    suspend fun insert(equipment: EquipmentEntity) {

        try {

            val response =
                RetrofitClient.serverApi.createEquipment(
                    equipment
                )

            // The entity returned by the server is stored, not the argument, so any field the
            // server changes replaces the caller's value locally.
            dao.insert(response)

            Log.d(
                TAG,
                "Equipamento enviado ao servidor."
            )

        } catch (e: Exception) {

            Log.e(
                TAG,
                "Erro ao enviar equipamento.",
                e
            )

            // On any failure, the entity is stored as given so it still appears in getAllEquipments().
            dao.insert(equipment)
        }
    }

    suspend fun update(equipment: EquipmentEntity) {

        try {

            // The Int id is widened to Long for the API call, for example 7 becomes 7L; the local
            // row is still keyed by the Int id.
            val updated =
                RetrofitClient.serverApi.updateEquipment(
                    equipment.id.toLong(),
                    equipment
                )

            dao.update(updated)

        } catch (e: Exception) {

            Log.e(
                TAG,
                "Erro ao atualizar equipamento.",
                e
            )

            // The fallback writes the caller's values even though the server never accepted them,
            // so local and server data can differ until the server reports this equipment again.
            dao.update(equipment)
        }
    }

    suspend fun delete(equipment: EquipmentEntity) {

        try {

            // The server's answer is not used, and a thrown exception is only logged, so a failed
            // remote delete does not stop the local delete below.
            RetrofitClient.serverApi.deleteEquipment(
                equipment.id.toLong()
            )

        } catch (e: Exception) {

            Log.e(
                TAG,
                "Erro ao excluir equipamento.",
                e
            )
        }

        // Runs after the try block on both paths, so the row disappears locally even when the
        // server still has it.
        dao.delete(equipment)
    }

    /**
     * This is local only and makes no server call, so a later sync can refill status and LEDs only
     * for rows that still exist locally.
     */
    suspend fun deleteAll() {
        dao.deleteAll()
    }

    suspend fun updateStatus(
        id: Int,
        temperatura: Double,
        status: String,
        wifi: Int
    ) {

        // ultimaAtualizacao is stamped with this device's clock at write time, not a time reported by
        // the server.
        dao.updateStatus(
            id = id,
            temperatura = temperatura,
            status = status,
            wifi = wifi,
            ultimaAtualizacao =
                System.currentTimeMillis()
        )
    }

    // ==================== SINCRONIZAÇÃO ====================

    suspend fun atualizarEquipamentosServidor() {

        try {

            Log.d(TAG, "====================================")
            Log.d(TAG, "Sincronizando equipamentos...")
            Log.d(TAG, "====================================")

            val response =
                RetrofitClient.serverApi
                    .getEquipamentos()

            // An empty list is treated like a failure and leaves all local rows unchanged; local
            // rows missing from a non-empty list are not removed either.
            if (response.isEmpty()) {

                Log.w(
                    TAG,
                    "Servidor retornou lista vazia."
                )

                return
            }

            // Each item is matched by deviceId, not by the local id, and an item with no local
            // match is skipped rather than inserted.
            response.forEach { remote ->

                val local =
                    dao.getByDeviceId(
                        remote.deviceId
                    )

                // local is read before these writes, so the alarm engine gets the stored entity as
                // it was before this sync, along with the new temperature and the uppercased
                // status. Status is uppercased each time it is written, so "ok" from the server is
                // stored as "OK". Each sync adds one history row per matched item, even when the
                // values are unchanged.
                if (local != null) {

                    /*
                    ------------------------------------------------
                    ATUALIZAÇÃO OPERACIONAL LOCAL
                    ------------------------------------------------
                    */

                    dao.updateStatus(
                        id = local.id,
                        temperatura =
                            remote.temperaturaAtual,
                        status =
                            remote.status
                                .uppercase(),
                        wifi = remote.wifi,
                        ultimaAtualizacao =
                            System.currentTimeMillis()
                    )

                    // LEDs are written in a separate DAO call from the status update above, so a
                    // failure between the two calls leaves the new status with the old LED values.
                    dao.updateLeds(

                        id = local.id,

                        ledVerde =
                            remote.ledVerde,

                        ledAzul =
                            remote.ledAzul,

                        ledAmarelo =
                            remote.ledAmarelo,

                        ledVermelho =
                            remote.ledVermelho
                    )

                    /*
                    ------------------------------------------------
                    HISTÓRICO LOCAL
                    ------------------------------------------------
                    */

                    historyDao.insert(

                        TemperatureHistoryEntity(

                            equipmentId =
                                local.id,

                            deviceId =
                                remote.deviceId,

                            temperatura =
                                remote.temperaturaAtual,

                            wifi =
                                remote.wifi,

                            status =
                                remote.status
                                    .uppercase(),

                            dataHora =
                                System.currentTimeMillis()
                        )
                    )

                    /*
                    ------------------------------------------------
                    MOTOR DE ALARMES
                    ------------------------------------------------
                    */

                    alarmEngine.processReading(

                        equipment =
                            local,

                        temperatura =
                            remote.temperaturaAtual,

                        status =
                            remote.status
                                .uppercase()
                    )

                    // The status is logged as the server sent it, without uppercasing.
                    Log.d(

                        TAG,

                        "${remote.nome} -> " +
                                "${remote.temperaturaAtual}°C | " +
                                remote.status
                    )
                }
            }

            Log.d(
                TAG,
                "Sincronização concluída."
            )

        } catch (e: Exception) {

            // An exception on any item ends the loop there, and items already processed keep their
            // writes.
            Log.e(
                TAG,
                "Erro ao sincronizar equipamentos.",
                e
            )

            Log.w(
                TAG,
                "Falha temporária na sincronização. " +
                        "Mantendo último estado conhecido."
            )
        }
    }
}
