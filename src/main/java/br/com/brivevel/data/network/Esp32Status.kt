/*
 * Device status payload decoded by Gson. The four LED flags default to false.
 */
package br.com.brivevel.data.network

data class Esp32Status(
    val nome: String,
    val temperatura: Double,
    val status: String,
    val wifi: Int,
    val uptime: Long,
    val ledVerde: Boolean = false,
    val ledAzul: Boolean = false,
    val ledAmarelo: Boolean = false,
    val ledVermelho: Boolean = false
)
