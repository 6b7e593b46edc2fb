/*
 * Supplies EquipmentViewModel, built with the given repository, to a ViewModelProvider and rejects
 * any other class with IllegalArgumentException.
 */
package br.com.brivevel.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.brivevel.data.repository.EquipmentRepository

class EquipmentViewModelFactory(
    private val repository: EquipmentRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when modelClass is a supertype such as ViewModel itself, since the created
        // instance is assignable to it.
        if (modelClass.isAssignableFrom(EquipmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EquipmentViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
