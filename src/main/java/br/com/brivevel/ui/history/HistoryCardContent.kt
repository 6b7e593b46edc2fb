/*
 * Draws the header row of a temperature history card: an icon badge on the left, a title and
 * subtitle in the middle, and a small status column on the right. The only inputs are a
 * preformatted last-update string, shown as is, and the latest reading, whose presence or absence
 * decides the status. Nothing here loads or refreshes data, so callers supply both values on each
 * recomposition.
 */
package br.com.brivevel.ui.history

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivevel.data.local.TemperatureHistoryEntity

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content lambda; the
 * children below lay out in the Row's own scope.
 */
@Composable
fun ColumnScope.HistoryCardContent(
    ultimaAtualizacao: String,
    ultimaLeitura: TemperatureHistoryEntity?
) {
    // Children sit left to right: badge, 12dp gap, flexible text column, fixed status column.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Pale rounded tile that frames the trend icon; the icon's 8dp padding sets the tile to
        // about 33dp square.
        Card(
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFEAF4FF)
            )
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.TrendingUp,
                contentDescription = null,
                tint = FrostBlue,
                modifier = Modifier
                    .padding(8.dp)
                    .size(17.dp)
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives this column whatever width remains after the badge, the spacer and the
        // 72dp status column, so a long title wraps instead of pushing the status off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Capped at two lines; text beyond that is cut off.
            Text(
                text = "Monitoramento em tempo real",
                color = FrostDark,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
                softWrap = true,
                maxLines = 2
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The interval is literal text; this composable schedules no updates itself.
            Text(
                text = "Atualização automática a cada 1 minuto",
                color = FrostText,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        }
        // Fixed 72dp width keeps the status column the same size whatever the middle text does.
        Column(
            modifier = Modifier.width(72.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Icon tint and label follow the same null check: a non-null reading shows green
                // "Ativo", a null one shows "Sem dados" in the muted text color.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = if (ultimaLeitura != null) FrostGreen else FrostText
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = if (ultimaLeitura != null) "Ativo" else "Sem dados",
                    color = if (ultimaLeitura != null) FrostGreen else FrostText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The timestamp is shown verbatim at 10sp within 72dp, so a long string wraps under
            // the status.
            Text(
                text = "Última: $ultimaAtualizacao",
                color = FrostText,
                fontSize = 10.sp
            )
        }
    }
}
