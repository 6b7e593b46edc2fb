/*
 * Exposes every alarm from AlarmRepository as a StateFlow that collects from creation and holds an
 * empty list until the first emission.
 */
package br.com.brivevel.ui.alarms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.brivevel.data.local.AlarmEntity
import br.com.brivevel.data.repository.AlarmRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class AlarmViewModel(
    repository: AlarmRepository
) : ViewModel() {

    val alarms: StateFlow<List<AlarmEntity>> =
        repository.getAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
