/*
 * Immutable equipment model with device id, type, temperature limits, status, wifi value and four
 * LED flags.
 */
package br.com.brivevel.data.model

/**
 * Each LED flag is false unless passed to the constructor, and ultimaAtualizacao may be null.
 */
data class EquipmentResponse(
    val id: Int,
    val nome: String,
    val deviceId: String,
    val tipo: String,
    val temperaturaAtual: Double,
    val temperaturaMinima: Double,
    val temperaturaMaxima: Double,
    val status: String,
    val wifi: Int,
    val ledVerde: Boolean = false,
    val ledAzul: Boolean = false,
    val ledAmarelo: Boolean = false,
    val ledVermelho: Boolean = false,
    val ultimaAtualizacao: String?
)
