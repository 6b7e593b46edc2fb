/*
 * Exposes the repository's equipment list to the UI as three StateFlows: the full list, the number
 * whose status equals "ONLINE" ignoring case, and the number of all the others. Each StateFlow
 * calls getAllEquipments separately. Each stays active in viewModelScope while collected and for 5
 * seconds after its last collector leaves. Until the first emission, each holds an empty list or
 * 0.
 */
package br.com.brivevel.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.repository.EquipmentRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * For any one list, the two counts add up to its size because their predicates are opposite;
 * statuses "online", "OFFLINE" and "" give 1 online and 2 offline.
 */
class DashboardViewModel(
    repository: EquipmentRepository
) : ViewModel() {

    // Lista observável de equipamentos
    val equipments: StateFlow<List<EquipmentEntity>> =
        repository.getAllEquipments().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            emptyList()
        )


    // Contagem de ONLINE
    val onlineCount: StateFlow<Int> =
        repository.getAllEquipments()
            .map { lista -> lista.count { it.status.equals("ONLINE", true) } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // Contagem dos que não estão ONLINE
    val offlineCount: StateFlow<Int> =
        repository.getAllEquipments()
            .map { lista -> lista.count { !it.status.equals("ONLINE", true) } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
}
