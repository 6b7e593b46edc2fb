/*
 * Polls an ESP32 over the network every five seconds and shows its temperature, status, Wi-Fi
 * signal and four LED states, plus a short log of recent readings with the newest first. A
 * LaunchedEffect keyed on the IP runs the loop. It writes into three remembered holders (the last
 * status, the event list and the error text), and the layout reads those holders, so every read,
 * good or failed, recomposes the screen. The loop has no exit of its own; it stops when the effect
 * is cancelled. LedStatusUpdatesContent receives the event list and the error holder directly.
 */
package br.com.brivevel.ui.leds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivevel.data.network.Esp32Repository
import br.com.brivevel.data.network.Esp32Status
import br.com.brivevel.ui.components.BackTopBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * One entry of the update log: the clock time of a successful reading and its text.
 */
data class UpdateEvent(val hora: String, val descricao: String)

@Composable
fun UpdateRow(ev: UpdateEvent) {
    /**
     * Lays out one event on a single row: the time in grey, a 12 dp gap, then the description in a
     * darker colour.
     */
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(ev.hora, color = Color(0xFF60708A), fontSize = 13.sp)
        Spacer(Modifier.width(12.dp))
        Text(ev.descricao, color = Color(0xFF172B4D), fontSize = 14.sp)
    }
}

/**
 * Reads the ESP32's status every 5 seconds while shown; each reading becomes an update event, and
 * a failed read fills the error line.
 */
@Composable
fun LedStatusScreen(ipEsp32: String, deviceId: String, onBack: () -> Unit) {
    // remember keeps one repository for as long as the screen stays in composition, instead of
    // building a new one on every recomposition.
    val repository = remember { Esp32Repository() }
    var status by remember { mutableStateOf<Esp32Status?>(null) }
    val eventos = remember { mutableStateListOf<UpdateEvent>() }
    // The error is held as a MutableState object rather than a delegated var, because the holder
    // itself is passed to LedStatusUpdatesContent.
    val erro = remember { mutableStateOf("") }

    // The effect is keyed on the IP, so a new address cancels the running loop and starts another.
    // Status, events and error are not cleared when that happens.
    LaunchedEffect(ipEsp32) {
        // A blank IP never starts polling. The error text shows, and status stays null, so no
        // temperature or LED rows appear.
        if (ipEsp32.isBlank()) {
            erro.value = "Nenhum ESP32 cadastrado."
            return@LaunchedEffect
        }
        while (true) {
            repository.getStatus(ipEsp32)
                .onSuccess {
                    status = it
                    erro.value = ""
                    // The time comes from the phone's clock at the moment the read succeeded. A
                    // new formatter is built for each reading.
                    val hora = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
                    // Inserting at index 0 keeps the newest reading on top. For example, a
                    // temperature of 4.04 gives "4.0 °C • " followed by the status text.
                    eventos.add(0, UpdateEvent(hora, "%.1f °C • %s".format(it.temperatura, it.status)))
                    // The log is capped at ten entries. The 11th reading pushes the size to 11,
                    // and the oldest, last entry is dropped, bringing it back to 10.
                    if (eventos.size > 10) eventos.removeAt(eventos.lastIndex)
                }
                .onFailure { erro.value = "Não foi possível ler o ESP32 em $ipEsp32: ${it.message}" }
            // Cancellation takes effect here between reads, when the screen leaves composition or
            // the IP changes.
            delay(5_000)
        }
    }

    Scaffold(
        topBar = { BackTopBar("Monitoramento", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(deviceId, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("IP: $ipEsp32", color = Color(0xFF60708A))
            // Until the first successful read, status is null, so only the ID, the IP and the card
            // are shown.
            status?.let {
                Text("%.1f °C".format(it.temperatura), fontSize = 36.sp, fontWeight = FontWeight.Bold)
                Text("Status: ${it.status} • Wi-Fi ${it.wifi} dBm")
                Led("Verde", it.ledVerde, Color(0xFF2E7D32))
                Led("Azul", it.ledAzul, Color(0xFF1565C0))
                Led("Amarelo", it.ledAmarelo, Color(0xFFF9A825))
                Led("Vermelho", it.ledVermelho, Color(0xFFD32F2F))
            }
            Card(Modifier.fillMaxWidth()) {
                LedStatusUpdatesContent(eventos, erro)
            }
        }
    }
}

@Composable
private fun Led(nome: String, aceso: Boolean, cor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A sized Spacer with a circular background serves as the lamp. It uses the LED's own
        // colour when lit and grey when off.
        Spacer(Modifier.size(18.dp).background(if (aceso) cor else Color(0xFFCFD8DC), CircleShape))
        Spacer(Modifier.width(8.dp))
        Text("LED $nome: ${if (aceso) "ligado" else "desligado"}")
    }
}
