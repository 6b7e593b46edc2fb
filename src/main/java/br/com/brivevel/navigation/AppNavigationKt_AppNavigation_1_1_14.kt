package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.ui.history.HistoryScreen
import br.com.brivevel.ui.history.HistoryViewModel
import br.com.brivevel.ui.history.HistoryViewModelFactory
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

/**
 * History destination. A missing arguments bundle falls back to id 0. The name is looked up in
 * the observed equipment list, so an id with no loaded match shows "Equipamento" until it loads.
 */
internal fun historyDestination(
    application: EquipmentApplication,
    equipmentViewModel: EquipmentViewModel
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val equipmentId: Int = backStackEntry.arguments?.getInt("equipmentId") ?: 0
    val historyViewModel: HistoryViewModel =
        viewModel<HistoryViewModel>(factory = HistoryViewModelFactory(application.historyRepository))
    val equipamentoSelecionado: EquipmentEntity? =
        equipmentViewModel.equipments.collectAsState().value.firstOrNull { it.id == equipmentId }
    val nome: String = equipamentoSelecionado?.nome ?: "Equipamento"
    HistoryScreen(equipmentId, nome, historyViewModel)
}
