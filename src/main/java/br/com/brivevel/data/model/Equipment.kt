/*
 * Immutable equipment model holding its current temperature, allowed minimum and maximum, wifi
 * value and online flag.
 */
package br.com.brivevel.data.model

data class Equipment(
    val id: Int,
    val nome: String,
    val cliente: String,
    val local: String,
    val temperaturaAtual: Double,
    val temperaturaMinima: Double,
    val temperaturaMaxima: Double,
    val wifi: Int,
    val online: Boolean
)
