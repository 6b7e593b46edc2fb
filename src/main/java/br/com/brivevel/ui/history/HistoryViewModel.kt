/*
 * Keeps the temperature history of one equipment and derives the current, minimum, maximum and
 * average readings from it. loadHistory collects the repository flow into a private
 * MutableStateFlow that the UI sees as a read-only history. The getters read its current value
 * synchronously, so they return null until a non-empty list has arrived.
 */
package br.com.brivevel.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivevel.data.local.TemperatureHistoryEntity
import br.com.brivevel.data.repository.TemperatureHistoryRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: TemperatureHistoryRepository
) : ViewModel() {

    private val _history = MutableStateFlow<List<TemperatureHistoryEntity>>(emptyList())
    val history: StateFlow<List<TemperatureHistoryEntity>> = _history.asStateFlow()

    /**
     * Holds the running collector so that the next loadHistory call can cancel it.
     */
    private var historyJob: Job? = null

    /**
     * Every call cancels the previous collector, so only the last equipment id writes to _history.
     */
    fun loadHistory(equipmentId: Int) {
        historyJob?.cancel()
        // The job belongs to viewModelScope, so collection also stops when the ViewModel is
        // cleared.
        historyJob = viewModelScope.launch {
            repository
                .getHistoryByEquipment(equipmentId)
                .collectLatest { lista ->
                    _history.value = lista
                }
        }
    }

    // TEMPERATURA ATUAL
    fun getTemperaturaAtual(): Double? {
        // Takes the first entry as the current reading, so the result depends on the order in
        // which the repository emits.
        return history.value.firstOrNull()?.temperatura
    }

    // TEMPERATURA MÍNIMA
    fun getTemperaturaMinima(): Double? {
        return history.value.minOfOrNull { it.temperatura }
    }

    // TEMPERATURA MÁXIMA
    fun getTemperaturaMaxima(): Double? {
        return history.value.maxOfOrNull { it.temperatura }
    }

    // TEMPERATURA MÉDIA
    fun getTemperaturaMedia(): Double? {
        // The guard is needed because average() on an empty list gives NaN instead of null; for
        // [20.0, 22.0, 27.0] the result is 23.0.
        if (history.value.isEmpty()) return null
        return history.value.map { it.temperatura }.average()
    }
}
