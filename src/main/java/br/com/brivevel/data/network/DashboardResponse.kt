/*
 * Holds the dashboard counters and equipment list that Gson fills from the getDashboard body.
 */
package br.com.brivevel.data.network

import br.com.brivevel.data.local.EquipmentEntity

data class DashboardResponse(
    val totalEquipamentos: Long,
    val online: Long,
    val offline: Long,
    val alarme: Long,
    val equipamentos: List<EquipmentEntity>
)
