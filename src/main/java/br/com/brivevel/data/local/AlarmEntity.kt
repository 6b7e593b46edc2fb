/*
 * Room row of the alarm_history table: an id of 0 lets Room generate the key, and new alarms
 * default to active, started now, unfinished.
 */
package br.com.brivevel.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "alarm_history")
data class AlarmEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val equipmentId: Int,
    val equipmentName: String,
    val type: String,
    val severity: String,
    val temperature: Double?,
    val description: String,
    val active: Boolean = true,
    val startedAt: Long = System.currentTimeMillis(),
    val finishedAt: Long? = null
)
