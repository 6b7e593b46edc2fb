package br.com.brivevel.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.ui.alarms.AlarmViewModel
import br.com.brivevel.ui.bluetooth.BluetoothProvisioningScreen
import br.com.brivevel.ui.components.EquipmentCard
import br.com.brivevel.ui.viewmodel.EquipmentViewModel
import br.com.brivevel.ui.viewmodel.EquipmentViewModelFactory

/**
 * Registers every route; the ViewModels are built from EquipmentApplication's repositories.
 */
@Composable
fun AppNavigation() {
    val context = LocalContext.current
    val application = context.applicationContext as EquipmentApplication
    val navController = rememberNavController()
    val model: EquipmentViewModel = viewModel(factory = EquipmentViewModelFactory(application.repository))
    val alarmViewModel: AlarmViewModel = viewModel { AlarmViewModel(application.alarmRepository) }
    val equipmentIdArgument = listOf(navArgument("equipmentId") { type = NavType.IntType })

    NavHost(navController = navController, startDestination = "splash") {
        composable("splash", content = splashDestination(navController))
        composable("login", content = loginDestination(navController))
        composable("dashboard") { AppNavigationDashboardRoute(it, model, navController) }
        composable("addEquipment", content = addEquipmentDestination(model, navController))
        composable("editEquipment/{equipmentId}", equipmentIdArgument, content = addEquipmentDestination(model, navController))
        composable("qrScanner", content = qrScannerDestination(navController))
        composable("esp32Test") {
            BluetoothProvisioningScreen(onBack = { navController.popBackStack() }, onConfigured = { navController.popBackStack() })
        }
        composable("equipmentDetail/{equipmentId}", equipmentIdArgument) {
            AppNavigationEquipmentDetailRoute(it, model, navController, context)
        }
        composable("equipments") { EquipmentsList(model, navController) }
        composable("history/{equipmentId}", equipmentIdArgument, content = historyDestination(application, model))
        composable("alarms", content = alarmHistoryDestination(alarmViewModel, navController))
        composable("ledStatus") { AppNavigationLedStatusRoute(it, model, navController) }
        composable("more") { MoreOptions(navController) }
    }
}

@Composable
private fun EquipmentsList(model: EquipmentViewModel, navController: NavHostController) {
    val equipamentos = model.equipments.collectAsState()
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item { Text("Equipamentos", style = MaterialTheme.typography.titleLarge) }
        if (equipamentos.value.isEmpty()) {
            item { Text("Nenhum equipamento cadastrado.") }
        }
        items(equipamentos.value, key = { it.id }) { equipamento ->
            EquipmentCard(
                equipment = equipamento,
                onHistory = { navController.navigate("history/${equipamento.id}") },
                onEdit = { navController.navigate("editEquipment/${equipamento.id}") },
                onDelete = { model.delete(equipamento) },
                onTechnician = { navController.navigate("equipmentDetail/${equipamento.id}") }
            )
        }
    }
}

@Composable
private fun MoreOptions(navController: NavHostController) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Mais", style = MaterialTheme.typography.titleLarge)
        Button(onClick = { navController.navigate("alarms") }, Modifier.fillMaxWidth()) { Text("Alarmes") }
        Button(onClick = { navController.navigate("ledStatus") }, Modifier.fillMaxWidth()) { Text("Monitoramento") }
        Button(onClick = { navController.navigate("esp32Test") }, Modifier.fillMaxWidth()) { Text("Configurar ESP32") }
        OutlinedButton(onClick = { navController.popBackStack() }, Modifier.fillMaxWidth()) { Text("Voltar") }
    }
}
