/*
 * Runs an endless polling loop that calls atualizarEquipamentosServidor, reads all equipment back
 * through getAllOnce and posts a notification only when an equipment's status changes. The status
 * for each equipment id is kept in an in-memory map, so the first status seen after start only
 * primes the map and produces no notification. An error inside a cycle is logged and the loop
 * retries after the delay. The loop ends only when cancellation reaches the delay call, which sits
 * outside the try block.
 */
package br.com.brivevel.service

import android.content.Context
import android.util.Log
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.repository.EquipmentRepository
import br.com.brivevel.data.repository.TemperatureHistoryRepository
import br.com.brivevel.notification.NotificationHelper
import kotlinx.coroutines.delay

class EquipmentMonitor(
    private val context: Context,
    private val repository: EquipmentRepository,
    private val historyRepository: TemperatureHistoryRepository
) {

    companion object {

        private const val TAG = "EquipmentMonitor"
        private const val UPDATE_INTERVAL_MS = 5_000L

    }

    /**
     * Keyed by equipment id and holding the trimmed, uppercased status last seen. It lives only as
     * long as this instance, so a new monitor stays silent for its first cycle.
     */
    private val lastStatus = mutableMapOf<Int, String>()

    suspend fun start() {
        // The channel is created once, before any notification can be posted.
        NotificationHelper.createChannel(context)

        while (true) {

            try {
                repository.atualizarEquipamentosServidor()

                val equipamentos =
                    repository.getAllOnce()

                equipamentos.forEach { equipamento ->

                    Log.d(
                        TAG,
                        "${equipamento.deviceId} | " +
                                "${equipamento.temperaturaAtual}°C | " +
                                equipamento.status
                    )

                    verificarNotificacao(equipamento)
                }

            } catch (e: Exception) {

                Log.e(
                    TAG,
                    "Erro no monitor de equipamentos",
                    e
                )
            }

            delay(UPDATE_INTERVAL_MS)
        }
    }

    private fun verificarNotificacao(
        equipamento: EquipmentEntity
    ) {
        // Normalized so that " online" and "ONLINE" count as the same status and match the when
        // branches below.
        val statusAtual = equipamento.status.trim().uppercase()
        val statusAnterior = lastStatus[equipamento.id]

        if (statusAnterior == null) {
            lastStatus[equipamento.id] = statusAtual
            return
        }

        if (statusAnterior == statusAtual) {
            return
        }

        lastStatus[equipamento.id] = statusAtual

        // Statuses other than these three still update the map but post nothing.
        when (statusAtual) {
            "ONLINE" -> {
                NotificationHelper.showNotification(
                    context = context,
                    notificationId = equipamento.id,
                    title = "Equipamento normal",
                    message = "${equipamento.nome} voltou à temperatura normal."
                )
            }

            "OFFLINE" -> {
                NotificationHelper.showNotification(
                    context = context,
                    notificationId = equipamento.id,
                    title = "Equipamento offline",
                    message = "${equipamento.nome} está sem comunicação."
                )
            }

            "ALERTA" -> {
                // The detail comes from the stored temperature, not the status. For example,
                // maximum 8.0 and current 9.5 gives "temperatura alta: 9.5°C", while an ALERTA
                // reading within range falls to the generic text.
                val detalhe = when {
                    equipamento.temperaturaAtual > equipamento.temperaturaMaxima -> {
                        "temperatura alta: ${equipamento.temperaturaAtual}°C"
                    }

                    equipamento.temperaturaAtual < equipamento.temperaturaMinima -> {
                        "temperatura baixa: ${equipamento.temperaturaAtual}°C"
                    }

                    else -> {
                        "temperatura fora da faixa configurada."
                    }
                }

                NotificationHelper.showNotification(
                    context = context,
                    notificationId = equipamento.id,
                    title = "Alerta de temperatura",
                    message = "${equipamento.nome}: $detalhe"
                )
            }
        }
    }
}
