/*
 * Builds the app's single Compose navigation graph. AppNavigation creates the controller and the
 * equipment and alarm ViewModels once, then binds each string route to its content. Most
 * destinations come from internal functions that return the content lambda, capturing only the
 * controller and ViewModels they need. Start-up runs splash, then login, then dashboard, and each
 * step pops the one before it. The QR scanner passes its result back to the entry that opened it,
 * through that entry's savedStateHandle under the key "qrCodeResult".
 */
package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import br.com.brivevel.EquipmentApplication
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.ui.alarms.AlarmHistoryScreen
import br.com.brivevel.ui.alarms.AlarmViewModel
import br.com.brivevel.ui.bluetooth.BluetoothProvisioningScreen
import br.com.brivevel.ui.components.EquipmentCard
import br.com.brivevel.ui.equipments.AddEquipmentScreen
import br.com.brivevel.ui.history.HistoryScreen
import br.com.brivevel.ui.history.HistoryViewModel
import br.com.brivevel.ui.history.HistoryViewModelFactory
import br.com.brivevel.ui.login.LoginScreen
import br.com.brivevel.ui.qrcode.QRCodeScannerScreen
import br.com.brivevel.ui.splash.SplashScreen
import br.com.brivevel.ui.viewmodel.EquipmentViewModel
import br.com.brivevel.ui.viewmodel.EquipmentViewModelFactory

/**
 * Registers every route; the ViewModels are built from EquipmentApplication's repositories.
 */
@Composable
fun AppNavigation() {
    val context = LocalContext.current
    // The cast throws ClassCastException unless the manifest's application class is
    // EquipmentApplication, whose repositories feed every ViewModel below.
    val application = context.applicationContext as EquipmentApplication
    val navController = rememberNavController()
    // Created outside NavHost, so it is scoped to the hosting activity and the same instance is
    // shared by the dashboard, list, add/edit, detail, history and monitoring routes.
    val model: EquipmentViewModel = viewModel(factory = EquipmentViewModelFactory(application.repository))
    // Built here rather than inside the "alarms" destination, so it outlives that back-stack entry
    // and keeps its state between visits.
    val alarmViewModel: AlarmViewModel = viewModel { AlarmViewModel(application.alarmRepository) }
    // One list serves all three routes with {equipmentId}; with IntType, a path segment that is
    // not an integer does not match the route.
    val equipmentIdArgument = listOf(navArgument("equipmentId") { type = NavType.IntType })

    // The graph is built once for this controller, and "splash" is the first entry on the back
    // stack.
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash", content = splashDestination(navController))
        composable("login", content = loginDestination(navController))
        composable("dashboard") { AppNavigationDashboardRoute(it, model, navController) }
        composable("addEquipment", content = addEquipmentDestination(model, navController))
        // Reuses the add destination; the only difference is that this route's entry carries
        // equipmentId, so the screen gets a non-null id.
        composable("editEquipment/{equipmentId}", equipmentIdArgument, content = addEquipmentDestination(model, navController))
        composable("qrScanner", content = qrScannerDestination(navController))
        composable("esp32Test") {
            BluetoothProvisioningScreen(onBack = { navController.popBackStack() }, onConfigured = { navController.popBackStack() })
        }
        composable("equipmentDetail/{equipmentId}", equipmentIdArgument) {
            AppNavigationEquipmentDetailRoute(it, model, navController, context)
        }
        composable("equipments") { EquipmentsList(model, navController) }
        // The current equipment list is passed along so the history screen can show the
        // equipment's name.
        composable("history/{equipmentId}", equipmentIdArgument, content = historyDestination(application, model))
        composable("alarms", content = alarmHistoryDestination(alarmViewModel, navController))
        composable("ledStatus") { AppNavigationLedStatusRoute(it, model, navController) }
        composable("more") { MoreOptions(navController) }
    }
}

/**
 * Lists equipment from the shared ViewModel, with each card opening history, edit or detail by id,
 * or deleting.
 */
@Composable
private fun EquipmentsList(model: EquipmentViewModel, navController: NavHostController) {
    val equipamentos = model.equipments.collectAsState()
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item { Text("Equipamentos", style = MaterialTheme.typography.titleLarge) }
        // An empty list adds only this message under the title, since items() over an empty list
        // emits nothing.
        if (equipamentos.value.isEmpty()) {
            item { Text("Nenhum equipamento cadastrado.") }
        }
        // Keying by id ties each row's composition to its equipment when rows are removed or
        // reordered; LazyColumn requires the keys to be unique.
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

/**
 * A menu of secondary routes; each button pushes a new entry, so the system back returns here.
 */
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

internal fun splashDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onNavigateToLogin: () -> Unit = remember<() -> Unit>(navController) {
        {
            // With popUpTo("splash") inclusive, splash is removed, so back from login leaves the
            // app instead of showing splash again.
            navController.navigate("login") {
                popUpTo("splash") { inclusive = true }
            }
        }
    }
    SplashScreen(onNavigateToLogin)
}

/**
 * Keyed on the controller, the callback is created once and kept across recompositions, not
 * rebuilt each frame.
 */
internal fun loginDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onNavigateToDashboard: () -> Unit = remember<() -> Unit>(navController) {
        {
            navController.navigate("dashboard") {
                // Popping login inclusively means back from the dashboard cannot return to the
                // login screen.
                popUpTo("login") { inclusive = true }
            }
        }
    }
    LoginScreen(onNavigateToDashboard)
}

/**
 * Shows the scanner and returns either by handing a scanned code back or by a plain pop.
 */
internal fun qrScannerDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onCodeScanned: (String) -> Unit = remember<(String) -> Unit>(navController) {
        { codigo: String ->
            // Hand the scanned code back to the screen that opened the scanner
            navController.previousBackStackEntry?.savedStateHandle?.set("qrCodeResult", codigo)
            // The result is written before popping because after the pop previousBackStackEntry
            // would name a different entry; if the scanner has no previous entry, the code is
            // dropped.
            navController.popBackStack()
        }
    }
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    QRCodeScannerScreen(onCodeScanned, onBack)
}

/**
 * Add/edit destination. The id is null when the entry's arguments hold no equipmentId (the
 * "addEquipment" route gets an empty bundle); otherwise getInt yields the stored value.
 */
internal fun addEquipmentDestination(
    equipmentViewModel: EquipmentViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val equipmentId: Int? = backStackEntry.arguments?.takeIf { it.containsKey("equipmentId") }?.getInt("equipmentId")
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onScanQr: () -> Unit = remember<() -> Unit>(navController) { { navController.navigate("qrScanner") } }
    // The scanner hands its code back through this entry's saved state (see qrScannerDestination).
    val qrCode: String by backStackEntry.savedStateHandle.getStateFlow("qrCodeResult", "").collectAsState()
    AddEquipmentScreen(equipmentViewModel, equipmentId, onBack = onBack, onScanQr = onScanQr, prefilledDeviceId = qrCode)
}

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

/**
 * Wraps the alarm history in the shared alarmViewModel, with back popping one entry.
 */
internal fun alarmHistoryDestination(
    alarmViewModel: AlarmViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    AlarmHistoryScreen(alarmViewModel, onBack)
}
