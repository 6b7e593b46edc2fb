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
 * Add/edit destination. The id is null only when the entry has no arguments bundle; otherwise
 * getInt yields the stored value or 0.
 */
internal fun addEquipmentDestination(
    equipmentViewModel: EquipmentViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val equipmentId: Int? = backStackEntry.arguments?.getInt("equipmentId")
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onScanQr: () -> Unit = remember<() -> Unit>(navController) { { navController.navigate("qrScanner") } }
    // The scanner hands its code back through this entry's saved state (see qrScannerDestination).
    val qrCode: String by backStackEntry.savedStateHandle.getStateFlow("qrCodeResult", "").collectAsState()
    AddEquipmentScreen(equipmentViewModel, equipmentId, onBack = onBack, onScanQr = onScanQr, prefilledDeviceId = qrCode)
}
