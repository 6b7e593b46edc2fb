/*
 * Shows a card summarizing a list of temperature readings: the lowest, highest and mean values in
 * °C to one decimal place, plus the number of readings. An empty list renders nothing.
 */
package br.com.brivevel.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun StatisticsCard(temperaturas: List<Float>) {

    // Returning early emits no card at all, and it also keeps average() from producing NaN on an
    // empty list.
    if (temperaturas.isEmpty()) return

    // The 0f fallbacks cannot be reached after the empty check above.
    val minima = temperaturas.minOrNull() ?: 0f
    val maxima = temperaturas.maxOrNull() ?: 0f
    // average() yields a Double that is narrowed to Float; for 20.0, 21.5 and 23.0 it gives 21.5.
    val media = temperaturas.average().toFloat()

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = "Resumo",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(12.dp))

            // %.1f rounds to one decimal place, so 21.46 shows as 21.5, using the decimal
            // separator of the default locale.
            Text("🌡 Temperatura mínima: %.1f °C".format(minima))
            Text("🔥 Temperatura máxima: %.1f °C".format(maxima))
            Text("📊 Temperatura média: %.1f °C".format(media))
            Text("📈 Total de medições: ${temperaturas.size}")
        }
    }
}
