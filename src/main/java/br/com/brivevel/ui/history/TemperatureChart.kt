/*
 * Draws a line chart of temperature points inside a fixed-height card: a background grid, blue
 * segments joining consecutive points, a red dot on each point and a gray border. Points are
 * spaced evenly across the width in list order, so only each point's y value is read. That value
 * is scaled between the list's own minimum and maximum to fill the padded drawing area.
 */
package br.com.brivevel.ui.history

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun TemperatureChart(points: List<ChartPoint>) {

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {

        Canvas(modifier = Modifier.fillMaxWidth().height(260.dp)) {

            // With fewer than two points there is no segment to draw and xStep would have no
            // finite value, so the card stays blank.
            if (points.size < 2) return@Canvas

            val width = size.width
            val height = size.height
            val padding = 24f

            val minTemp = points.minOf { it.y }
            val maxTemp = points.maxOf { it.y }

            // A flat series gets a range of 1 so that yScale stays finite; every point then sits
            // on the bottom edge of the plotting area.
            val yRange = if (maxTemp == minTemp) 1f else maxTemp - minTemp
            // Example: a 260 px tall canvas with 24 px padding leaves 212 px, and temperatures
            // from 18 to 28 give a yScale of 21.2 px per degree.
            val yScale = (height - padding * 2) / yRange
            val xStep = (width - padding * 2) / (points.size - 1)

            // --------------------------
            // GRID DE FUNDO
            // --------------------------
            val gridLines = 4
            for (i in 0..gridLines) {
                // The five lines for i = 0..4 split the padded height into four equal bands from
                // top to bottom.
                val y = padding + i * ((height - padding * 2) / gridLines)
                drawLine(
                    color = Color.LightGray,
                    start = Offset(padding, y),
                    end = Offset(width - padding, y),
                    strokeWidth = 1f
                )
            }

            // --------------------------
            // LINHAS CONECTANDO PONTOS
            // --------------------------
            for (i in 0 until points.lastIndex) {
                val anterior = points[i]
                val atual = points[i + 1]

                val startX = padding + i * xStep
                // Canvas y grows downward, so the scaled value is subtracted from the bottom
                // padding edge. This places minTemp at height - padding and maxTemp at padding.
                val startY = height - padding - (anterior.y - minTemp) * yScale

                val endX = padding + (i + 1) * xStep
                val endY = height - padding - (atual.y - minTemp) * yScale

                drawLine(
                    color = Color(0xFF1565C0),
                    start = Offset(startX, startY),
                    end = Offset(endX, endY),
                    strokeWidth = 6f,
                    cap = StrokeCap.Round
                )
            }

            // --------------------------
            // BOLINHAS
            // --------------------------
            points.forEachIndexed { index, point ->
                val x = padding + index * xStep
                // Dots use the same x and y formulas as the segment ends, so each dot lands on a
                // joint of the line.
                val y = height - padding - (point.y - minTemp) * yScale

                drawCircle(
                    color = Color.Red,
                    radius = 7f,
                    center = Offset(x, y)
                )
            }

            // --------------------------
            // BORDA
            // --------------------------
            drawRect(
                color = Color.Gray,
                style = Stroke(width = 2f)
            )
        }
    }
}
