/*
 * Renders a Compose card for one EquipmentEntity, deriving every label, color and flag from its
 * fields on each recomposition, with no state of its own beyond an alarm animation. EquipmentCard
 * first works out whether the current temperature is outside the min/max band, whether the status
 * is online, and the Wi-Fi signal wording. It then lays out the header, a large temperature
 * reading, TemperatureBar, a status pill, the device details, a relative update time from
 * tempoDecorrido, and four action buttons. The buttons only forward clicks to the optional
 * callbacks the caller supplies.
 */
package br.com.brivevel.ui.components

import android.text.format.DateUtils
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivevel.data.local.EquipmentEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns an epoch-millisecond timestamp into Portuguese relative text, using integer division so
 * the value is truncated: 150 s gives "há 2 min" and 7200 s gives "há 2 h". From 86400 s (one day)
 * on, it shows an absolute date and time instead.
 */
private fun tempoDecorrido(ultimaAtualizacao: Long): String {
    val agora = System.currentTimeMillis()
    val segundos = (agora - ultimaAtualizacao) / DateUtils.SECOND_IN_MILLIS
    return when {
        segundos < 60      -> "há ${segundos}s"
        segundos < 3600    -> "há ${segundos / 60} min"
        segundos < 86400   -> "há ${segundos / 3600} h"
        else -> {
            // A new formatter is built on each call and uses the device's default time zone, so
            // the printed clock time follows the phone's zone setting.
            val fmt = SimpleDateFormat("dd/MM HH:mm", Locale("pt", "BR"))
            fmt.format(Date(ultimaAtualizacao))
        }
    }
}

/**
 * Each callback is nullable, but all four buttons are always drawn and enabled; with a null
 * callback the click does nothing.
 */
@Composable
fun EquipmentCard(
    equipment: EquipmentEntity,
    onHistory: (() -> Unit)? = null,
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onTechnician: (() -> Unit)? = null
) {
    // The comparison ignores case, so "online" or "Online" count as online, and any other value,
    // including an empty one, counts as offline.
    val isOnline = equipment.status.equals("ONLINE", ignoreCase = true)

    // The range check uses strict comparisons, so the limits themselves are in range: with min 2.0
    // and max 8.0, a reading of 8.0 is not out of range, but 8.1 is.
    val fora = when {
        equipment.temperaturaAtual < equipment.temperaturaMinima -> true
        equipment.temperaturaAtual > equipment.temperaturaMaxima -> true
        else -> false
    }

    // The out-of-range check comes first, so an offline device with an out-of-range reading still
    // gets the "ALARME" label, while statusColor below paints it gray.
    val statusTexto = when {
        fora                                                          -> "ALARME"
        equipment.status.equals("ONLINE", ignoreCase = true)         -> "ONLINE"
        else                                                          -> "OFFLINE"
    }

    // The infinite transition exists only while the device is online and out of range. When either
    // condition changes, it leaves or re-enters composition and restarts from 0.35. While running,
    // alpha moves from 0.35 to 1.0 in 500 ms and back again.
    val alarmeAlpha = if (isOnline && fora) {
        val infinite = rememberInfiniteTransition(label = "alarme_tag")
        val alpha by infinite.animateFloat(
            initialValue = 0.35f,
            targetValue = 1.0f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 500),
                repeatMode = RepeatMode.Reverse
            ),
            label = "alpha_alarme"
        )
        alpha
    } else {
        1.0f
    }

    // Offline is checked before out-of-range here, which is the reverse of statusTexto; this color
    // drives the pill text, the big temperature and the status surface.
    val statusColor = when {
        !isOnline -> Color.Gray
        fora      -> Color(0xFFD32F2F)
        else      -> Color(0xFF2E7D32)
    }

    // The signal value is read as an RSSI in dBm, and 0 is treated as unreported. For example, -60
    // fails the -55 test but passes -67, so it reads "Bom (-60 dBm)", and -80 falls through to
    // "Fraco".
    val wifiTexto = when {
        !isOnline -> "Sem comunicação"
        equipment.wifi == 0   -> "Não informado"
        equipment.wifi >= -55 -> "Excelente (${equipment.wifi} dBm)"
        equipment.wifi >= -67 -> "Bom (${equipment.wifi} dBm)"
        equipment.wifi >= -75 -> "Regular (${equipment.wifi} dBm)"
        else                  -> "Fraco (${equipment.wifi} dBm)"
    }
    // This uses the same thresholds as the text above, but has no separate branch for 0.
    val wifiColor = when {
        !isOnline -> Color.Gray
        equipment.wifi >= -55 -> Color(0xFF2E7D32)
        equipment.wifi >= -67 -> Color(0xFF388E3C)
        equipment.wifi >= -75 -> Color(0xFFF9A825)
        else                  -> Color(0xFFC62828)
    }

    // The card background is only tinted for online devices; offline takes priority, so an offline
    // out-of-range device gets the light gray background.
    val cardContainerColor = when {
        !isOnline -> Color(0xFFF3F3F3)
        fora      -> Color(0xFFFFF5F5)
        else      -> MaterialTheme.colorScheme.surface
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = cardContainerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.AcUnit,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = equipment.nome,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = equipment.tipo,
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The pill background is picked from the label string, so an offline device out of
                // range gets the pink "ALARME" background with gray text.
                val statusLabelColor = when (statusTexto) {
                    "ONLINE" -> Color(0xFFE8F5E9)
                    "ALARME" -> Color(0xFFFFEBEE)
                    else     -> Color(0xFFECEFF1)
                }
                Surface(
                    color = statusLabelColor,
                    shape = CircleShape
                ) {
                    Text(
                        text = statusTexto,
                        color = statusColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // This uses the default-locale format, whereas TemperatureBar formats with pt-BR, so
            // the decimal separators can differ on devices with another locale.
            Text(
                text = "%.1f°C".format(equipment.temperaturaAtual),
                color = statusColor,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(12.dp))

            TemperatureBar(
                current = equipment.temperaturaAtual,
                minimum = equipment.temperaturaMinima,
                maximum = equipment.temperaturaMaxima
            )

            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))

            // The pulsing alpha is applied to the whole pill, text included; it stays at 1.0
            // unless the device is online and out of range.
            Surface(
                shape = MaterialTheme.shapes.small,
                color = statusColor.copy(alpha = 0.15f),
                modifier = Modifier.alpha(alarmeAlpha)
            ) {
                Text(
                    text = when {
                        !isOnline -> "⚪  Offline"
                        fora -> "🔴  Temperatura fora do intervalo"
                        else -> "✅  Temperatura normal"
                    },
                    color = statusColor,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Tipo: ${equipment.tipo}", style = MaterialTheme.typography.bodyMedium)
                Text("ID: ${equipment.deviceId}", style = MaterialTheme.typography.bodyMedium)
                Text("IP: ${equipment.ipEsp32}", style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = "📶 $wifiTexto",
                color = wifiColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = "Última atualização: ${tempoDecorrido(equipment.ultimaAtualizacao)}",
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall
            )

            // The warning box depends only on the range check, so it also shows for offline
            // devices whose last reading was out of range.
            if (fora) {
                Spacer(modifier = Modifier.height(12.dp))
                Card(
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFFFFEBEE)
                    )
                ) {
                    Text(
                        text = "Equipamento fora do intervalo aprovado",
                        color = Color(0xFFD32F2F),
                        modifier = Modifier.padding(10.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(18.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Weight 1f on each button splits the row's width evenly between the pair.
                    FilledTonalButton(onClick = { onHistory?.invoke() }, modifier = Modifier.weight(1f)) { Text("📊 Histórico") }
                    FilledTonalButton(onClick = { onTechnician?.invoke() }, modifier = Modifier.weight(1f)) { Text("🔧 Dados do Técnico") }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    FilledTonalButton(onClick = { onEdit?.invoke() }, modifier = Modifier.weight(1f)) { Text("✏️ Editar") }
                    FilledTonalButton(onClick = { onDelete?.invoke() }, modifier = Modifier.weight(1f)) { Text("🗑️ Excluir") }
                }
            }
        }
    }
}

@Composable
private fun TemperatureBar(current: Double, minimum: Double, maximum: Double) {
    // This fallback keeps the division below from using zero or a negative span when max is not
    // above min; in that case the bar fills only as far as the reading exceeds min, by one degree
    // per full bar.
    val range = if (maximum - minimum > 0) maximum - minimum else 1.0
    // The fill is the reading's position within the band. With min 2 and max 8, a reading of 5
    // gives 0.5, and a reading of 10 gives 1.33, which is clamped to a full bar; readings below
    // min show an empty bar.
    val progress = ((current - minimum) / range).coerceIn(0.0, 1.0).toFloat()
    // This uses the same inclusive limits as the card's range check, so the bar and caption turn
    // red in exactly the cases where the card shows an alarm.
    val isOk = current >= minimum && current <= maximum
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "${String.format(java.util.Locale("pt", "BR"), "%.1f", minimum)}°",
                color = Color.Gray,
                fontSize = 12.sp
            )
            Text(
                text = "${String.format(java.util.Locale("pt", "BR"), "%.1f", maximum)}°",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.height(5.dp))
        // The lambda form lets the indicator read the precomputed fraction when it draws.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp),
            color = if (isOk) Color(0xFF1565C0) else Color(0xFFD32F2F),
            trackColor = Color(0xFFE3E8EF)
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Atual: ${String.format(java.util.Locale("pt", "BR"), "%.1f", current)}°C",
            modifier = Modifier.fillMaxWidth(),
            color = if (isOk) Color(0xFF1565C0) else Color(0xFFC62828),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
