/*
 * Lists every stored alarm from AlarmViewModel as a card, newest state re-read on each emission of
 * its StateFlow. Each card shows the type label, equipment, temperature, start time, and either
 * the end time or "Ativo".
 */
package br.com.brivevel.ui.alarms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import br.com.brivevel.ui.components.BackTopBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun AlarmHistoryScreen(viewModel: AlarmViewModel, onBack: () -> Unit) {
    val alarms by viewModel.alarms.collectAsState()
    // The formatter is rebuilt on every recomposition and formats in the device's locale and time
    // zone.
    val formato = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    Scaffold(
        topBar = { BackTopBar("Alarmes", onBack) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The placeholder is emitted as a separate item, so it shows above an empty items
            // block.
            if (alarms.isEmpty()) {
                item { Text("Nenhum alarme registrado.") }
            }
            // Keying by id keeps each card's state attached to its alarm when the list reorders.
            items(alarms, key = { it.id }) { alarm ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        // Any type other than the two temperature strings, including an unknown
                        // one, is labelled "Offline".
                        Text(
                            when (alarm.type) {
                                "HIGH_TEMPERATURE" -> "Temperatura alta"
                                "LOW_TEMPERATURE" -> "Temperatura baixa"
                                else -> "Offline"
                            },
                            style = MaterialTheme.typography.titleMedium,
                            color = if (alarm.active) Color(0xFFD32F2F) else Color.Gray
                        )
                        Text("${alarm.equipmentName} • ${alarm.description}")
                        // A null temperature shows "--". Otherwise %.1f rounds to one decimal in
                        // the default locale, so -18.46 shows as -18.5 or -18,5.
                        Text("Temperatura: " + (alarm.temperature?.let { "%.1f °C".format(it) } ?: "--"))
                        Text("Início: ${formato.format(Date(alarm.startedAt))}")
                        // While finishedAt is null the alarm is shown as still running.
                        Text(alarm.finishedAt?.let { "Encerrado: ${formato.format(Date(it))}" } ?: "Ativo")
                    }
                }
            }
        }
    }
}
