/*
 * Renders the dashboard as an animated navigation destination and turns each of its callbacks into
 * a navigation to a fixed route string. The history and edit callbacks append the chosen equipment
 * id to their route. The view model is passed straight through, and backStackEntry is not read.
 */
package br.com.brivevel.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.dashboard.DashboardScreen
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

@Composable
fun AnimatedContentScope.AppNavigationDashboardRoute(
    backStackEntry: NavBackStackEntry,
    model: EquipmentViewModel,
    navController: NavHostController
) {

    DashboardScreen(
        viewModel = model,
        onAdd = {
            navController.navigate("addEquipment")
        },
        onTest = {
            navController.navigate("esp32Test")
        },
        onHistory = { equipmentId ->
            navController.navigate("history/$equipmentId")
        },
        onEdit = { equipmentId ->
            navController.navigate("editEquipment/$equipmentId")
        },
        onAlarms = {
            navController.navigate("alarms")
        },
        onOpenEquipments = {
            navController.navigate("equipments") {
                // launchSingleTop keeps repeated taps from stacking a second equipments
                // destination when it is already on top of the back stack.
                launchSingleTop = true
            }
        },
        onOpenMore = {
            navController.navigate("more")
        },
        onOpenMonitoring = {
            Log.d("FROSTGUARD_NAV", "MONITORAMENTO CLICADO")
            navController.navigate("ledStatus") {
                // The monitoring screen uses the same single-top rule.
                launchSingleTop = true
            }
        }
    )
}
