package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.splash.SplashScreen

/**
 * Builds the splash destination's content; the navigation callback is remembered per controller so
 * the screen gets a stable lambda.
 */
internal fun splashDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onNavigateToLogin: () -> Unit = remember<() -> Unit>(navController) {
        {
            navController.navigate("login") {
                // Removing splash from the back stack means Back from login leaves the app instead
                // of returning to splash.
                popUpTo("splash") { inclusive = true }
            }
        }
    }
    SplashScreen(onNavigateToLogin)
}
