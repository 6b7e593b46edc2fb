/*
 * Thin pass-through over TemperatureHistoryDao: each method forwards its arguments unchanged to
 * the same-named DAO method. The two Flow getters are plain functions returning the DAO's streams,
 * while inserts, lookups and deletes suspend and must be called from a coroutine.
 */
package br.com.brivevel.data.repository

import br.com.brivevel.data.local.TemperatureHistoryDao
import br.com.brivevel.data.local.TemperatureHistoryEntity
import kotlinx.coroutines.flow.Flow

class TemperatureHistoryRepository(
    private val dao: TemperatureHistoryDao
) {

    fun getHistoryByEquipment(equipmentId: Int): Flow<List<TemperatureHistoryEntity>> =
        dao.getHistoryByEquipment(equipmentId)

    fun getAllHistory(): Flow<List<TemperatureHistoryEntity>> =
        dao.getAllHistory()

    suspend fun insert(history: TemperatureHistoryEntity) {

        dao.insert(history)

    }

    suspend fun insertAll(history: List<TemperatureHistoryEntity>) {

        dao.insertAll(history)

    }

    /**
     * The return type is inferred from the DAO, so changing that query's result type changes this
     * signature too.
     */
    suspend fun getLastReading(equipmentId: Int) =
        dao.getLastReading(equipmentId)

    suspend fun getLastHistory(limite: Int) =
        dao.getLastHistory(limite)

    suspend fun deleteByEquipment(equipmentId: Int) {

        dao.deleteByEquipment(equipmentId)

    }

    suspend fun deleteOlderThan(limite: Long) {

        dao.deleteOlderThan(limite)

    }

    suspend fun deleteAll() {

        dao.deleteAll()

    }

}
