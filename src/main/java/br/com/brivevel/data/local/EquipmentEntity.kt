/*
 * Room entity for the "equipments" table: one row per monitored unit, holding its ESP32 address,
 * current temperature with minimum and maximum limits, status, four LED flags and descriptive
 * service fields.
 */
package br.com.brivevel.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id defaulting to 0 and autoGenerate on, Room assigns the key on insert; only fields without
 * defaults, including ultimaAtualizacao, must be passed.
 */
@Entity(tableName = "equipments")
data class EquipmentEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val nome: String,

    val deviceId: String,

    val tipo: String,

    val ipEsp32: String,

    val temperaturaAtual: Double,

    val temperaturaMinima: Double,

    val temperaturaMaxima: Double,

    val status: String,

    val wifi: Int,

    // ===== LEDS =====
    val ledVerde: Boolean = false,

    val ledAzul: Boolean = false,

    val ledAmarelo: Boolean = false,

    val ledVermelho: Boolean = false,

    // ===== DADOS PROFISSIONAIS =====
    val marca: String = "",

    val modelo: String = "",

    val capacidade: String = "",

    val tensao: String = "",

    val refrigerante: String = "",

    val numeroSerie: String = "",

    val dataInstalacao: String = "",

    val garantia: String = "",

    val localizacao: String = "",

    val fotoEquipamento: String = "",

    val nomeTecnico: String = "",

    val telefoneTecnico: String = "",

    val ultimaAtualizacao: Long
)
