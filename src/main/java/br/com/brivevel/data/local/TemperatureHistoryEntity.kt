/*
 * Room row holding one stored temperature reading.
 */
package br.com.brivevel.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert; dataHora defaults to creation time in epoch
 * milliseconds.
 */
@Entity(tableName = "temperature_history")
data class TemperatureHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val equipmentId: Int,
    val deviceId: String,
    val temperatura: Double,
    val wifi: Int,
    val status: String,
    val dataHora: Long = System.currentTimeMillis()
)
