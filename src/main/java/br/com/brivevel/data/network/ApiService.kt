/*
 * Declares the Retrofit endpoints, as suspend functions, for readings, equipment
 * create/update/delete, dashboard, history and device status. RetrofitClient builds this interface
 * against the server URL and also against a device address. Every path is relative, so each
 * resolves under whichever base URL built the instance.
 */
package br.com.brivevel.data.network

import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.model.EquipmentResponse
import br.com.brivevel.data.model.TemperatureResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    // ── Leituras ──────────────────────────────────────────────────────────────
    @GET("api/v1/readings/latest")
    suspend fun getLatestReadings(): List<TemperatureResponse>

    /** Último registro do dispositivo */
    @GET("api/v1/readings/latest/{deviceId}")
    suspend fun getLatestReading(@Path("deviceId") deviceId: String): TemperatureResponse?

    @GET("api/v1/readings/history/{deviceId}")
    suspend fun getReadingHistory(@Path("deviceId") deviceId: String): List<TemperatureResponse>

    @GET("api/equipamentos")
    suspend fun getEquipamentos(): List<EquipmentResponse>

    @POST("api/equipamentos")
    suspend fun createEquipment(@Body equipment: EquipmentEntity): EquipmentEntity

    @PUT("api/equipamentos/{id}")
    suspend fun updateEquipment(@Path("id") id: Long, @Body equipment: EquipmentEntity): EquipmentEntity

    /**
     * Returns the raw Response so the caller can check the status code; the Unit body is not
     * parsed.
     */
    @DELETE("api/equipamentos/{id}")
    suspend fun deleteEquipment(@Path("id") id: Long): Response<Unit>

    @GET("api/dashboard")
    suspend fun getDashboard(): Response<DashboardResponse>

    @GET("api/history/{equipmentId}")
    suspend fun getHistory(@Path("equipmentId") equipmentId: Long): List<TemperatureHistoryResponse>

    /**
     * Esp32Repository calls this on a client built for a device address and checks both
     * isSuccessful and the body.
     */
    @GET("status")
    suspend fun getStatus(): Response<Esp32Status>
}
