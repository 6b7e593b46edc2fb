/*
 * One reading from the readings endpoints, with the same fields as a history entry. dataHora stays
 * text.
 */
package br.com.brivevel.data.network

data class TemperatureResponse(
    val id: Long,
    val deviceId: String,
    val temperatura: Double,
    val wifi: Int,
    val status: String,
    val dataHora: String
)
