package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.equipments.AddEquipmentScreen
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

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
