package br.com.brivevel.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.qrcode.QRCodeScannerScreen

/**
 * Scanner destination; it returns its result through the previous entry's saved state rather than
 * a route argument.
 */
internal fun qrScannerDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val onCodeScanned: (String) -> Unit = remember<(String) -> Unit>(navController) {
        { codigo: String ->
            // Hand the scanned code back to the screen that opened the scanner
            navController.previousBackStackEntry?.savedStateHandle?.set("qrCodeResult", codigo)
            // Pop after storing the result, so the opening screen finds "qrCodeResult" when it
            // resumes. If nothing opened the scanner, the result is dropped but the pop still
            // runs.
            navController.popBackStack()
        }
    }
    val onBack: () -> Unit = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    QRCodeScannerScreen(onCodeScanned, onBack)
}
