/*
 * Reads one equipment's status over HTTP through Retrofit and returns every outcome as a Result. A
 * response with a body yields success, while an empty body, a non-2xx code or a thrown exception
 * yields failure, so callers handle errors as values.
 */
package br.com.brivevel.data.repository

import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.network.Esp32Status
import br.com.brivevel.data.network.RetrofitClient

class TemperatureRepository {

    suspend fun readTemperature(
        equipment: EquipmentEntity
    ): Result<Esp32Status> {

        return try {

            // The client is requested on every call from the equipment's ipEsp32.
            val api = RetrofitClient.create(equipment.ipEsp32)

            val response = api.getStatus()

            if (response.isSuccessful) {

                val body = response.body()

                if (body != null) {

                    Result.success(body)

                } else {

                    Result.failure(
                        Exception("Resposta vazia")
                    )

                }

            } else {

                // isSuccessful is false outside 200–299, so a 404 becomes a failure with the
                // message "Erro HTTP 404".
                Result.failure(
                    Exception("Erro HTTP ${response.code()}")
                )

            }

        } catch (e: Exception) {

            Result.failure(e)

        }

    }

}
