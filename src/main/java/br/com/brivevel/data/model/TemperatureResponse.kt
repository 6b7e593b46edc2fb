/*
 * Immutable temperature reading whose dataHora is a String, while the stored entity keeps epoch
 * milliseconds.
 */
package br.com.brivevel.data.model

data class TemperatureResponse(
    val id: Long,
    val deviceId: String,
    val temperatura: Double,
    val wifi: Int,
    val status: String,
    val dataHora: String
)
