/*
 * Exposes the repository's equipment list as a StateFlow and forwards each write to the repository
 * in a coroutine on viewModelScope, so every call returns at once and its effect shows up through
 * the observed flow, or through a callback for getById. refresh reads the list once and asks the
 * repository for a server update only when the list is non-empty. Clearing the ViewModel cancels
 * any stored monitoring job.
 */
package br.com.brivevel.ui.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.repository.EquipmentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EquipmentViewModel(
    private val repository: EquipmentRepository
) : ViewModel() {

    private var monitoringJob: Job? = null


    /**
     * Collection starts at construction and runs until the ViewModel is cleared, whether or not
     * anyone collects; readers see an empty list until the first emission.
     */
    val equipments: StateFlow<List<EquipmentEntity>> =
        repository.getAllEquipments()
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                emptyList()
            )


    fun insert(equipment: EquipmentEntity) {
        viewModelScope.launch { repository.insert(equipment) }
    }

    fun update(equipment: EquipmentEntity) {
        viewModelScope.launch { repository.update(equipment) }
    }

    fun delete(equipment: EquipmentEntity) {
        viewModelScope.launch { repository.delete(equipment) }
    }

    fun deleteAll() {
        viewModelScope.launch { repository.deleteAll() }
    }

    /**
     * onResult runs inside the coroutine after the lookup finishes, not before getById returns,
     * and may receive null.
     */
    fun getById(id: Int, onResult: (EquipmentEntity?) -> Unit) {
        viewModelScope.launch {
            val equipment = repository.getById(id)
            onResult(equipment)
        }
    }

    fun updateStatus(id: Int, temperatura: Double, status: String, wifi: Int) {
        viewModelScope.launch {
            repository.updateStatus(id, temperatura, status, wifi)
        }
    }



    fun startMonitoring() {
        refresh()
    }


    fun refresh() {
        viewModelScope.launch {
            try {
                val equipamentos = repository.getAllOnce()

                // With no local equipment the server update is skipped.
                if (equipamentos.isNotEmpty()) {
                    repository.atualizarEquipamentosServidor()
                }

            } catch (e: Exception) {
                // Failures from either repository call are logged here, not rethrown.
                Log.e(TAG, "Erro ao atualizar manualmente.", e)
            }
        }
    }

    fun stopMonitoring() {
        monitoringJob?.cancel()
        monitoringJob = null
    }

    override fun onCleared() {
        stopMonitoring()
        super.onCleared()
    }

    companion object {
        private const val TAG = "EquipmentViewModel"
        private const val UPDATE_INTERVAL = 60_000L
    }
}
