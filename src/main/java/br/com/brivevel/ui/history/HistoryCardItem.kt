/*
 * Draws a white card with rounded corners that heads the temperature history: one row holds an
 * icon, a title, a reading count and a live label, and a 245 dp chart sits below it. The single
 * list leiturasFiltradas feeds both the count text and TemperatureChart, and the card keeps no
 * state of its own.
 */
package br.com.brivevel.ui.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShowChart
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
 * Private to this file; the caller supplies readings already filtered, since nothing here filters
 * or sorts them.
 */
@Composable
private fun HistoryCardItem(
    leiturasFiltradas: List<TemperatureHistoryEntity>
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = null
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription leaves the icon out of accessibility services, so
                // screen readers rely on the title text.
                Icon(
                    imageVector = Icons.Default.ShowChart,
                    contentDescription = null,
                    tint = FrostBlue
                )

                Spacer(modifier = Modifier.width(7.dp))

                // weight(1f) gives this column all the width left after the icon, spacer and
                // label, which pushes the label to the right edge; with three readings the second
                // line reads "3 leituras • atualização automática", and an empty list gives "0
                // leituras".
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Evolução da temperatura",
                        color = FrostDark,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // O contador de leituras deve bater com a lista.
                    Text(
                        text = "${leiturasFiltradas.size} leituras • atualização automática",
                        color = FrostText,
                        fontSize = 11.sp
                    )
                }

                // Fixed text, shown even when the list is empty.
                Text(
                    text = "AO VIVO",
                    color = FrostGreen,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // O gráfico recebe a mesma lista filtrada.
            TemperatureChart(
                readings = leiturasFiltradas,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(245.dp)
            )
        }
    }
}
