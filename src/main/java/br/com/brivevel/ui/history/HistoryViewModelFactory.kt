/*
 * Lets a ViewModelProvider build HistoryViewModel with the given repository. If the requested
 * class is neither HistoryViewModel nor one of its supertypes, create throws
 * IllegalArgumentException.
 */
package br.com.brivevel.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.brivevel.data.repository.TemperatureHistoryRepository

class HistoryViewModelFactory(
    private val repository: TemperatureHistoryRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HistoryViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
