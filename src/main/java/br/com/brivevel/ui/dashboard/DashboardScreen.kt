/*
 * Shows the dashboard: a metrics row computed from the equipment list, then one card per
 * equipment. The top bar and bottom bar forward taps to the navigation callbacks. The alarm,
 * online and offline counts are derived in composition from the same StateFlow value that feeds
 * the cards.
 */
package br.com.brivevel.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.ui.components.EquipmentCard
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

/**
 * The counts follow EquipmentCard's label: out of range is an alarm, otherwise ONLINE status is
 * online and anything else offline.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    viewModel: EquipmentViewModel,
    onAdd: () -> Unit,
    onTest: () -> Unit,
    onHistory: (Int) -> Unit,
    onEdit: (Int) -> Unit,
    onAlarms: () -> Unit,
    onOpenEquipments: () -> Unit,
    onOpenMore: () -> Unit,
    onOpenMonitoring: () -> Unit
) {
    val equipments = viewModel.equipments.collectAsState()
    // Limits are exclusive. With min -20 and max -10, a reading of -25 counts as an alarm, while
    // -10 does not.
    val fora = { e: EquipmentEntity -> e.temperaturaAtual < e.temperaturaMinima || e.temperaturaAtual > e.temperaturaMaxima }
    val alarmes = equipments.value.count(fora)
    // Status is compared case-insensitively, so "online" also counts. An out-of-range equipment is
    // never counted as online.
    val online = equipments.value.count { !fora(it) && it.status.equals("ONLINE", ignoreCase = true) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("FrostGuard") },
                actions = {
                    IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, "Atualizar") }
                    IconButton(onClick = onTest) { Icon(Icons.Default.Bluetooth, "Configurar ESP32") }
                    IconButton(onClick = onOpenMonitoring) { Icon(Icons.Default.Lightbulb, "Monitoramento") }
                    IconButton(onClick = onAlarms) { Icon(Icons.Default.Notifications, "Alarmes") }
                }
            )
        },
        bottomBar = { DashboardBottomBarContent({}, onOpenEquipments, equipments, onHistory, onAlarms, onOpenMore)() },
        floatingActionButton = {
            FloatingActionButton(onClick = onAdd) { Icon(Icons.Default.Add, "Adicionar equipamento") }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                // Offline is whatever remains. For example, 5 equipments with 2 online and 1 in
                // alarm give 2 offline, so the three numbers always sum to the list size.
                with(DashboardMetricsItem(online, alarmes, equipments.value.size - online - alarmes, equipments)) {
                    invoke()
                }
            }
            // The cards here get no onTechnician callback, unlike the list on the equipments
            // route.
            items(equipments.value, key = { it.id }) { equipment ->
                EquipmentCard(
                    equipment = equipment,
                    onHistory = { onHistory(equipment.id) },
                    onEdit = { onEdit(equipment.id) },
                    onDelete = { viewModel.delete(equipment) }
                )
            }
        }
    }
}
