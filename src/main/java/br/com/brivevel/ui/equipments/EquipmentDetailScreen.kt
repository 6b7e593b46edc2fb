/*
 * Shows one stored equipment record read-only: a scrollable column of labelled fields under a top
 * bar titled with the record's name, followed by four full-width action buttons. The screen keeps
 * no state of its own. Every action, including going back, goes to the caller's callbacks, so
 * navigation, deletion and opening WhatsApp all happen in the caller.
 */
package br.com.brivevel.ui.equipments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.ui.components.BackTopBar

@Composable
fun EquipmentDetailScreen(
    equipment: EquipmentEntity,
    onBack: () -> Unit,
    onHistory: () -> Unit,
    onEdit: () -> Unit,
    onWhatsApp: () -> Unit,
    onDelete: () -> Unit
) {
    // The scaffold's inner padding is applied first and the 16 dp margin second. Both sit inside
    // the scroll modifier, so they scroll together with the fields.
    Scaffold(
        topBar = { BackTopBar(equipment.nome, onBack) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Tipo: ${equipment.tipo}")
            Text("ID: ${equipment.deviceId}")
            Text("IP: ${equipment.ipEsp32}")
            // The format uses the default locale, which also decides the decimal separator. It
            // rounds to one decimal: 4.0 shows as "4.0 °C", and -18.46 shows as "-18.5 °C" (with a
            // comma in a Brazilian locale).
            Text("Temperatura atual: %.1f °C".format(equipment.temperaturaAtual))
            Text("Faixa: %.1f °C a %.1f °C".format(equipment.temperaturaMinima, equipment.temperaturaMaxima))
            Text("Status: ${equipment.status}")
            Text("Wi-Fi: ${equipment.wifi} dBm")
            Text("Técnico: ${equipment.nomeTecnico}", style = MaterialTheme.typography.titleMedium)
            Text("Telefone: ${equipment.telefoneTecnico}")
            Button(onClick = onWhatsApp, modifier = Modifier.fillMaxWidth()) { Text("WhatsApp do técnico") }
            OutlinedButton(onClick = onHistory, modifier = Modifier.fillMaxWidth()) { Text("Histórico") }
            OutlinedButton(onClick = onEdit, modifier = Modifier.fillMaxWidth()) { Text("Editar") }
            // Delete is drawn in the theme's error colour. Here it calls onDelete at once, and
            // this screen asks for no confirmation.
            Button(
                onClick = onDelete,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) { Text("Excluir") }
        }
    }
}
