/*
 * Builds ApiService clients over one shared OkHttp client with 30-second timeouts and retry on
 * connection failure. serverApi is built once, on first use, against the configured server URL.
 * create builds a fresh instance on every call for a device address.
 */
package br.com.brivevel.data.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * The system property brivevel.server.url points runs and tests at another server.
     */
    private val SERVER_URL = System.getProperty("brivevel.server.url", "https://api-server.example/")

    val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    val serverApi: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(SERVER_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun create(ip: String): ApiService {
        val baseUrl = if (ip.startsWith("http://") || ip.startsWith("https://"))
            (if (ip.endsWith("/")) ip else "$ip/")
        else
            "http://$ip/"

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
