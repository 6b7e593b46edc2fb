/*
 * Renders a section of recent status updates: a header row with icon, title and a right-aligned
 * label, then one UpdateRow per event or a waiting message, and an optional red error line. Both
 * parameters are Compose state owned by the caller, so adding events or setting the error
 * elsewhere recomposes this section; the composable only reads them.
 */
package br.com.brivevel.ui.leds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.LedStatusUpdatesContent(eventos: SnapshotStateList<UpdateEvent>, erro: MutableState<String>) {
    Column(
        Modifier
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.List,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color(0xFF0B2D6B)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Últimas atualizações",
                color = Color(0xFF172B4D),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // Inside the Row, weight(1f) takes all leftover width, pushing the "Ver todas" label
            // to the row's right edge.
            Spacer(Modifier.weight(1f))
            Text(
                "Ver todas",
                color = Color(0xFF1769E0),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(8.dp))
        // An empty list shows the placeholder instead of rows, so the section never renders with
        // only a header.
        if (eventos.isEmpty()) {
            Text(
                "Aguardando primeira atualização...",
                modifier = Modifier.padding(vertical = 6.dp),
                color = Color(0xFF60708A),
                fontSize = 13.sp
            )
        } else {
            // Rows are composed eagerly in list order, one per event, with no lazy list, so every
            // event in the list is laid out.
            eventos.forEach { ev -> UpdateRow(ev) }
        }
        // isNotBlank hides both the spacer and the text for an empty or whitespace-only message,
        // so clearing the error removes the line entirely.
        if (erro.value.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(erro.value, color = Color(0xFFC62828), fontSize = 12.sp)
        }
    }
}
