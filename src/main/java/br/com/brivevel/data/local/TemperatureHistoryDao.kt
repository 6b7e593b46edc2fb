/*
 * Room DAO for temperature_history readings, each tied to an equipmentId and sorted by dataHora;
 * Flow queries re-emit their whole result when the table changes, and deletes can target one
 * equipment, every row, or rows before a cutoff.
 */
package br.com.brivevel.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TemperatureHistoryDao {

    /**
     * No conflict strategy is given, so Room's default ABORT applies.
     */
    @Insert
    suspend fun insert(
        history: TemperatureHistoryEntity
    )

    @Insert
    suspend fun insertAll(
        history: List<TemperatureHistoryEntity>
    )

    /**
     * Oldest first, for a single equipment.
     */
    @Query("""
        SELECT *
        FROM temperature_history
        WHERE equipmentId = :equipmentId
        ORDER BY dataHora ASC
    """)
    fun getHistoryByEquipment(
        equipmentId: Int
    ): Flow<List<TemperatureHistoryEntity>>

    /**
     * Newest first, across all equipment.
     */
    @Query("""
        SELECT *
        FROM temperature_history
        ORDER BY dataHora DESC
    """)
    fun getAllHistory():
            Flow<List<TemperatureHistoryEntity>>

    @Query("""
        DELETE FROM temperature_history
        WHERE equipmentId = :equipmentId
    """)
    suspend fun deleteByEquipment(
        equipmentId: Int
    )

    @Query("""
        DELETE FROM temperature_history
    """)
    suspend fun deleteAll()

    /**
     * Strict less-than: with limite 1000, a row at 999 is removed and one at 1000 stays.
     */
    @Query("""
        DELETE FROM temperature_history
        WHERE dataHora < :limite
    """)
    suspend fun deleteOlderThan(
        limite: Long
    )

    @Query("""
        SELECT *
        FROM temperature_history
        WHERE equipmentId = :equipmentId
        ORDER BY dataHora DESC
        LIMIT 1
    """)
    /**
     * Returns null when the equipment has no readings.
     */
    suspend fun getLastReading(
        equipmentId: Int
    ): TemperatureHistoryEntity?

    @Query("""
        SELECT *
        FROM temperature_history
        WHERE equipmentId = :equipmentId
        AND dataHora BETWEEN :inicio AND :fim
        ORDER BY dataHora ASC
    """)
    /**
     * BETWEEN includes both ends; if inicio is greater than fim, the list is empty.
     */
    fun getHistoryBetween(
        equipmentId: Int,
        inicio: Long,
        fim: Long
    ): Flow<List<TemperatureHistoryEntity>>

    @Query("""
        SELECT *
        FROM temperature_history
        ORDER BY dataHora DESC
        LIMIT :limite
    """)
    /**
     * Newest first; a limite of 0 returns an empty list.
     */
    suspend fun getLastHistory(
        limite: Int
    ): List<TemperatureHistoryEntity>

}
