/*
 * Classifies one reading against the equipment's limits for logging, then hands it to
 * AlarmRepository. Every branch makes the same processReading call with the same arguments, so the
 * classification only changes the log message and the repository decides what the reading means.
 */
package br.com.brivevel.service

import android.util.Log
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.repository.AlarmRepository

class AlarmEngine(
    private val alarmRepository: AlarmRepository
) {

    companion object {
        private const val TAG = "AlarmEngine"
    }

    suspend fun processReading(
        equipment: EquipmentEntity,
        temperatura: Double,
        status: String
    ) {

        Log.d(
            TAG,
            "Analisando ${equipment.nome} | Temp=$temperatura | Status=$status"
        )

        // Order matters: OFFLINE is checked first, so an offline reading is never logged as out of
        // range. For example, with maximum 8.0, temperature 10.0 and status OFFLINE, only the
        // OFFLINE branch runs.
        when {

            status == "OFFLINE" -> {

                Log.d(TAG, "Equipamento OFFLINE.")

                alarmRepository.processReading(
                    equipment,
                    temperatura,
                    status
                )

            }

            // Comparisons are strict, so a reading equal to either limit falls through to the
            // normal branch.
            temperatura > equipment.temperaturaMaxima -> {

                Log.d(TAG, "Temperatura acima do limite.")

                alarmRepository.processReading(
                    equipment,
                    temperatura,
                    status
                )

            }

            temperatura < equipment.temperaturaMinima -> {

                Log.d(TAG, "Temperatura abaixo do limite.")

                alarmRepository.processReading(
                    equipment,
                    temperatura,
                    status
                )

            }

            else -> {

                Log.d(TAG, "Equipamento em condição normal.")

                alarmRepository.processReading(
                    equipment,
                    temperatura,
                    status
                )

            }

        }

    }

}
