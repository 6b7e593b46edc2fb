/*
 * Room DAO for the equipments table. It offers reads, either as a Flow that observes changes or as
 * one-off suspend calls, along with whole-row writes, partial updates of status and LED columns,
 * and counts of rows grouped by status strings.
 */
package br.com.brivevel.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipmentDao {
    @Query("SELECT * FROM equipments ORDER BY id ASC")
    fun getAll(): Flow<List<EquipmentEntity>>

    /**
     * LIMIT 1 returns one row even if several share a deviceId. It returns null when none match.
     */
    @Query("SELECT * FROM equipments WHERE deviceId = :deviceId LIMIT 1")
    suspend fun getByDeviceId(deviceId: String): EquipmentEntity?

    @Query("SELECT * FROM equipments WHERE id = :id LIMIT 1")
    suspend fun getById(id: Int): EquipmentEntity?

    @Query("SELECT * FROM equipments ORDER BY id ASC")
    suspend fun getAllOnce(): List<EquipmentEntity>

    /**
     * REPLACE means an insert whose id already exists removes the old row and writes the new one,
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(equipment: EquipmentEntity)

    @Update
    suspend fun update(equipment: EquipmentEntity)

    @Delete
    suspend fun delete(equipment: EquipmentEntity)

    /**
     * Changes only these four columns of the row with the given id, leaving every other column as
     * it is. If no row has that id, nothing changes.
     */
    @Query("UPDATE equipments SET temperaturaAtual = :temperatura, status = :status, wifi = :wifi, ultimaAtualizacao = :ultimaAtualizacao WHERE id = :id")
    suspend fun updateStatus(
        id: Int,
        temperatura: Double,
        status: String,
        wifi: Int,
        ultimaAtualizacao: Long
    )

    @Query("UPDATE equipments SET ledVerde = :ledVerde, ledAzul = :ledAzul, ledAmarelo = :ledAmarelo, ledVermelho = :ledVermelho WHERE id = :id")
    suspend fun updateLeds(
        id: Int,
        ledVerde: Boolean,
        ledAzul: Boolean,
        ledAmarelo: Boolean,
        ledVermelho: Boolean
    )

    @Query("DELETE FROM equipments")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM equipments WHERE status = 'ONLINE'")
    suspend fun onlineCount(): Int

    /**
     * A row counts as offline if its status is either OFFLINE or POWER_OFF. Statuses outside the
     * listed strings fall into none of the three counts, so they need not add up to totalCount.
     */
    @Query("SELECT COUNT(*) FROM equipments WHERE status = 'OFFLINE' OR status = 'POWER_OFF'")
    suspend fun offlineCount(): Int

    @Query("SELECT COUNT(*) FROM equipments WHERE status = 'ALARM' OR status = 'WARNING'")
    suspend fun alarmCount(): Int

    @Query("SELECT COUNT(*) FROM equipments")
    suspend fun totalCount(): Int
}
