/*
 * One entry returned by getHistory. dataHora is kept as an unparsed string.
 */
package br.com.brivevel.data.network

data class TemperatureHistoryResponse(
    val id: Long,
    val deviceId: String,
    val temperatura: Double,
    val wifi: Int,
    val status: String,
    val dataHora: String
)
