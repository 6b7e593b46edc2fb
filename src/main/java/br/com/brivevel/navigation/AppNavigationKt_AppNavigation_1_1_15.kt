package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.alarms.AlarmHistoryScreen
import br.com.brivevel.ui.alarms.AlarmViewModel

/**
 * Alarm history destination; it shares the caller's AlarmViewModel rather than creating its own,
 * and only adds a remembered back action.
 */
internal fun alarmHistoryDestination(
    alarmViewModel: AlarmViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    AlarmHistoryScreen(alarmViewModel, onBack)
}
