/*
 * Fetches one device's status by building a client for the given address. Every outcome becomes a
 * Result instead of a thrown exception.
 */
package br.com.brivevel.data.network

class Esp32Repository {

    suspend fun getStatus(ip: String): Result<Esp32Status> {
        return try {
            val api = RetrofitClient.create(ip)
            val response = api.getStatus()
            // A non-2xx answer becomes a failure naming the code, such as "Erro HTTP 404". Network
            // and parsing exceptions are caught below.
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Result.success(body)
                } else {
                    Result.failure(Exception("Resposta vazia do ESP32"))
                }
            } else {
                Result.failure(Exception("Erro HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
