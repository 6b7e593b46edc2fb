package br.com.brivevel.data.repository

import android.content.Context
import br.com.brivevel.data.local.AlarmDao
import br.com.brivevel.data.local.AlarmEntity
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.notification.NotificationHelper
import kotlinx.coroutines.flow.Flow

class AlarmRepository(
    private val dao: AlarmDao,
    private val context: Context
) {
    fun getAll(): Flow<List<AlarmEntity>> = dao.getAll()

    /**
     * Called when a new reading arrives for an equipment.
     * Decides whether to create / resolve an alarm per rules:
     *  - one active alarm per type per equipment at a time
     *  - OFFLINE: only one active OFFLINE per equipment
     */
    suspend fun processReading(equipment: EquipmentEntity, temperatura: Double, status: String) {
        // An OFFLINE reading returns before any temperature check, so its temperatura is only
        // stored on the alarm. Open HIGH or LOW alarms stay open until a later online reading
        // closes them.
        if (status == "OFFLINE") {
            val existing = dao.getActiveAlarm(equipment.id, "OFFLINE")
            if (existing != null) return  // already has active OFFLINE alarm

            val id = dao.insert(
                AlarmEntity(
                    equipmentId = equipment.id,
                    equipmentName = equipment.nome,
                    type = "OFFLINE",
                    severity = "CRITICAL",
                    description = "Equipamento Offline",
                    temperature = temperatura
                )
            )
            // The Long row id from insert is narrowed with toInt(). An id above Int.MAX_VALUE
            // would wrap, and two alarms could then share a notification id.
            notifyAlarm(id.toInt(), "🚨 FrostGuard — OFFLINE",
                "${equipment.nome}: equipamento sem comunicação.")
            return
        }

        // Resolve OFFLINE alarm if it was active (device came back online)
        dao.getActiveAlarm(equipment.id, "OFFLINE")?.let {
            // Any reading that is not "OFFLINE" counts as back online and closes the open OFFLINE
            // alarm before the temperature rules run.
            dao.closeAlarm(it.id, System.currentTimeMillis())
        }

        when {
            // Both limits are strict. A reading exactly equal to temperaturaMaxima or
            // temperaturaMinima falls to the else branch and closes alarms. If minimum is above
            // maximum, the maximum check wins.
            temperatura > equipment.temperaturaMaxima -> {
                // HIGH_TEMPERATURE
                if (dao.getActiveAlarm(equipment.id, "HIGH_TEMPERATURE") == null) {
                    // Only the first out-of-range reading creates an alarm and a notification.
                    // Later readings while it stays open are ignored and keep the first
                    // temperature.
                    val id = dao.insert(
                        AlarmEntity(
                            equipmentId = equipment.id,
                            equipmentName = equipment.nome,
                            type = "HIGH_TEMPERATURE",
                            severity = "ALERT",
                            description = "Temperatura acima do limite",
                            temperature = temperatura
                        )
                    )
                    notifyAlarm(id.toInt(), "🚨 FrostGuard — ALERTA",
                        "${equipment.nome}: ${"%.1f".format(temperatura)}°C acima do limite de ${"%.1f".format(equipment.temperaturaMaxima)}°C.")
                }
                // Also close LOW_TEMPERATURE if active
                dao.getActiveAlarm(equipment.id, "LOW_TEMPERATURE")?.let {
                    // A jump straight from below the minimum to above the maximum would otherwise
                    // leave both alarms open.
                    dao.closeAlarm(it.id, System.currentTimeMillis())
                }
            }
            temperatura < equipment.temperaturaMinima -> {
                // LOW_TEMPERATURE
                if (dao.getActiveAlarm(equipment.id, "LOW_TEMPERATURE") == null) {
                    val id = dao.insert(
                        AlarmEntity(
                            equipmentId = equipment.id,
                            equipmentName = equipment.nome,
                            type = "LOW_TEMPERATURE",
                            severity = "ALERT",
                            description = "Temperatura abaixo do limite",
                            temperature = temperatura
                        )
                    )
                    notifyAlarm(id.toInt(), "🚨 FrostGuard — ALERTA",
                        "${equipment.nome}: ${"%.1f".format(temperatura)}°C abaixo do limite de ${"%.1f".format(equipment.temperaturaMinima)}°C.")
                }
                // Closes a HIGH alarm when the temperature goes straight from above the maximum to
                // below the minimum.
                dao.getActiveAlarm(equipment.id, "HIGH_TEMPERATURE")?.let {
                    dao.closeAlarm(it.id, System.currentTimeMillis())
                }
            }
            else -> {
                // Temperature normal — close active temperature alarms
                dao.getActiveAlarm(equipment.id, "HIGH_TEMPERATURE")?.let {
                    dao.closeAlarm(it.id, System.currentTimeMillis())
                }
                dao.getActiveAlarm(equipment.id, "LOW_TEMPERATURE")?.let {
                    dao.closeAlarm(it.id, System.currentTimeMillis())
                }
            }
        }
    }

    private fun notifyAlarm(id: Int, title: String, message: String) {
        // Shifts the row id by 10000 when it becomes the notification id, so alarm notifications
        // land in a separate id range from smaller ids. A new alarm id gets a new notification,
        // and a repeat of the same id replaces the old one.
        NotificationHelper.showAlertNotification(context, id + 10000, title, message)
    }
}
