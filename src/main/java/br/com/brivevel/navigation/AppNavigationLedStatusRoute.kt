/*
 * Opens the LED status screen for the first equipment in the view model's list. It passes that
 * equipment's ESP32 address and a device id, and Back pops the stack.
 */
package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.leds.LedStatusScreen
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

@Composable
fun AnimatedContentScope.AppNavigationLedStatusRoute(
    backStackEntry: NavBackStackEntry,
    model: EquipmentViewModel,
    navController: NavHostController
) {

    val equipamentos = model.equipments.collectAsState()
    // Only the first item is used. With an empty list, the IP becomes an empty string and the
    // fixed default device id applies.
    val equipamento = equipamentos.value.firstOrNull()

    val ipEsp32 = equipamento?.ipEsp32.orEmpty()

    // Falls back to the equipment name, then to a default id, when no device id is set
    val deviceId = equipamento
        ?.deviceId
        ?.takeIf { it.isNotBlank() }
        ?: equipamento?.nome
        ?: "FROSTGUARD-EQ0001"

    LedStatusScreen(
        ipEsp32 = ipEsp32,
        deviceId = deviceId,
        onBack = {
            navController.popBackStack()
        }
    )
}
