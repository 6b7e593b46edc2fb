/*
 * Device status call that returns the decoded body directly, without a Response wrapper.
 */
package br.com.brivevel.data.network

import retrofit2.http.GET

interface Esp32Api {
    @GET("status")
    suspend fun getStatus(): Esp32Status
}
