/*
 * Opens the journeyapps camera scanner as soon as the screen appears and turns its result into one
 * of two callbacks. A saved flag makes sure the scan launches only once per screen. The column
 * underneath is just a waiting message with a way back.
 */
package br.com.brivevel.ui.qrcode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Opens the camera scanner once; a read code goes to onCodeScanned, a cancelled scan goes back.
 */
@Composable
fun QRCodeScannerScreen(onCodeScanned: (String) -> Unit, onBack: () -> Unit) {
    // rememberSaveable keeps the flag across configuration changes and activity recreation, so
    // rotating while the scanner is open does not start a second scan.
    var launched by rememberSaveable { mutableStateOf(false) }
    val scanner = androidx.activity.compose.rememberLauncherForActivityResult(ScanContract()) { result ->
        val codigo = result.contents
        // Null or blank contents, as from a cancelled scan, send the user back. Otherwise the code
        // is trimmed, so " ABC \n" is delivered as "ABC".
        if (codigo.isNullOrBlank()) onBack() else onCodeScanned(codigo.trim())
    }
    LaunchedEffect(Unit) {
        if (!launched) {
            launched = true
            // The scanner accepts only QR codes, shows a prompt asking the user to aim at the
            // ESP32's QR code, and has its beep turned off.
            scanner.launch(
                ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt("Aponte a câmera para o QR do ESP32")
                    .setBeepEnabled(false)
            )
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Lendo QR Code do ESP32...")
        TextButton(onClick = onBack) { Text("Voltar") }
    }
}
