package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.login.LoginScreen

/**
 * Login destination; it remembers the dashboard callback per controller so recomposition does not
 * hand LoginScreen a new lambda.
 */
internal fun loginDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onNavigateToDashboard: () -> Unit = remember<() -> Unit>(navController) {
        {
            navController.navigate("dashboard") {
                // Dropping login from the stack keeps Back on the dashboard from returning to the
                // login screen.
                popUpTo("login") { inclusive = true }
            }
        }
    }
    LoginScreen(onNavigateToDashboard)
}
