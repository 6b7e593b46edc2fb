/*
 * Shows one piece of equipment's temperature history as a Compose screen: a status header, an
 * alarm card, min/max/average cards, period filters, a line chart and a list of recent readings.
 * HistoryScreen asks the view model to load the equipment's history, collects it as state, cuts it
 * to the selected period and thins it to one reading per minute. That filtered list feeds the
 * statistics, TemperatureChart and the LeituraCard rows. The latest reading in the unfiltered
 * history drives the header and the alarm card. The Frost colour values at the end are shared by
 * every composable here.
 */
package br.com.brivevel.ui.history

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivevel.data.local.TemperatureHistoryEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(equipmentId: Int, equipmentName: String, viewModel: HistoryViewModel) {
    // Keyed on equipmentId, so loading runs on first composition and again only when a different
    // equipment is shown. The screen itself recomposing does not reload.
    LaunchedEffect(equipmentId) { viewModel.loadHistory(equipmentId) }
    val history by viewModel.history.collectAsState()
    // The selected period is held as its label text. These exact strings are compared in the
    // `when` below and by the filter buttons, so all three places must be changed together.
    var filtroSelecionado by remember { mutableStateOf("Hoje") }
    // The clock is read on every recomposition. Because it is also a key of the remember below,
    // the filtered list is rebuilt on every recomposition, not only when history or the filter
    // changes.
    val agora = System.currentTimeMillis()
    // Example: readings at 10:00:05 and 10:00:50 both fall in bucket dataHora / 60000 for 10:00,
    // so only the 10:00:50 one survives. The survivors are re-sorted oldest first because the
    // chart and the list depend on that order.
    val leiturasFiltradas = remember(history, filtroSelecionado, agora) {
        val limite = when (filtroSelecionado) {
            "7 dias" -> agora - DateUtils.WEEK_IN_MILLIS
            "30 dias" -> agora - 30 * DateUtils.DAY_IN_MILLIS
            else -> {
                // The else branch covers "Hoje" and any unknown label. It gives midnight of the
                // current day in the device's default time zone, so "today" is the calendar day
                // and not the last 24 hours.
                val calendario = Calendar.getInstance()
                calendario.time = Date(agora)
                calendario.set(Calendar.HOUR_OF_DAY, 0)
                calendario.set(Calendar.MINUTE, 0)
                calendario.set(Calendar.SECOND, 0)
                calendario.set(Calendar.MILLISECOND, 0)
                calendario.timeInMillis
            }
        }

        // keeps only the latest reading of each minute
        history
            .filter { it.dataHora >= limite }
            .sortedBy { it.dataHora }
            .groupBy { it.dataHora / DateUtils.MINUTE_IN_MILLIS }
            .mapNotNull { grupo -> grupo.value.maxByOrNull { it.dataHora } }
            .sortedBy { it.dataHora }
    }

    // This is taken from the whole history, not the filtered list. Current temperature, last
    // update and status therefore ignore the selected period.
    val ultimaLeitura = history.maxByOrNull { it.dataHora }
    val temperaturaAtual = ultimaLeitura?.temperatura
    // These are null when the period has no readings, and the cards then show "--".
    val temperaturaMinima = leiturasFiltradas.minOfOrNull { it.temperatura }
    val temperaturaMaxima = leiturasFiltradas.maxOfOrNull { it.temperatura }
    // takeIf avoids calling average() on an empty list, which would give NaN instead of null.
    val temperaturaMedia = leiturasFiltradas.takeIf { it.isNotEmpty() }?.map { it.temperatura }?.average()
    // A new formatter is built on each recomposition. The result shows "--" until at least one
    // reading exists.
    val ultimaAtualizacao = ultimaLeitura?.let { SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(Date(it.dataHora)) } ?: "--"
    // An alarm needs a current reading and both limits from the view model. The bounds are
    // exclusive: with limits 2.0 and 8.0, a reading of 8.0 is normal and 8.5 is an alarm. If
    // either limit is null, the card stays green.
    val emAlarme = temperaturaAtual != null && viewModel.getTemperaturaMinima() != null && viewModel.getTemperaturaMaxima() != null &&
        (temperaturaAtual < viewModel.getTemperaturaMinima()!! || temperaturaAtual > viewModel.getTemperaturaMaxima()!!)

    Scaffold(
        containerColor = FrostBackground,
        topBar = {
            TopAppBar(
                title = { Text(equipmentName, color = FrostDark, fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            item {
                Column(Modifier.fillMaxWidth().padding(top = 12.dp)) {
                    Text("Última atualização: $ultimaAtualizacao", color = FrostText, fontSize = 12.sp)
                    // Status appears only once a reading exists. Any status other than "ONLINE",
                    // compared ignoring case, is shown in red.
                    ultimaLeitura?.let {
                        Text(
                            it.status.uppercase(Locale.ROOT),
                            color = if (it.status.equals("ONLINE", ignoreCase = true)) FrostGreen else FrostRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // The card's colour and heading both follow emAlarme, so the two cannot disagree.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = if (emAlarme) FrostRed else FrostGreen)
                ) {
                    Column(Modifier.fillMaxWidth().padding(14.dp)) {
                        Text(if (emAlarme) "Em alarme" else "Temperatura normal", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(
                            temperaturaAtual?.let { String.format(Locale.getDefault(), "%.1f °C", it) } ?: "--",
                            color = Color.White,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // ── CARDS DE RESUMO ──────────────────────────────────────
            item {
                // Equal weights give the three statistic cards a third of the row each, whatever
                // their text length.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    EstatisticaCard(
                        "Mínima",
                        temperaturaMinima?.let { String.format(Locale.getDefault(), "%.1f °C", it) } ?: "--",
                        Modifier.weight(1f)
                    )
                    EstatisticaCard(
                        "Máxima",
                        temperaturaMaxima?.let { String.format(Locale.getDefault(), "%.1f °C", it) } ?: "--",
                        Modifier.weight(1f)
                    )
                    EstatisticaCard(
                        "Média",
                        temperaturaMedia?.let { String.format(Locale.getDefault(), "%.1f °C", it) } ?: "--",
                        Modifier.weight(1f)
                    )
                }
            }

            // ── FILTROS ──────────────────────────────────────────────
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Changing filtroSelecionado re-keys the remember above, which rebuilds
                    // leiturasFiltradas and, through it, the stats, the chart and the list.
                    FiltroHistorico("Hoje", filtroSelecionado == "Hoje", { filtroSelecionado = "Hoje" }, Modifier.weight(1f))
                    FiltroHistorico("7 dias", filtroSelecionado == "7 dias", { filtroSelecionado = "7 dias" }, Modifier.weight(1f))
                    FiltroHistorico("30 dias", filtroSelecionado == "30 dias", { filtroSelecionado = "30 dias" }, Modifier.weight(1f))
                }
            }

            // ── GRÁFICO ───────────────────────────────────────────────
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // The chart gets the filtered list oldest first, which is the order its x
                    // positions and time labels assume.
                    TemperatureChart(leiturasFiltradas, Modifier.fillMaxWidth().height(220.dp).padding(8.dp))
                }
            }

            // ── HISTÓRICO ─────────────────────────────────────────────
            item {
                Text("Leituras recentes", color = FrostDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }

            // The empty state is checked against the filtered list. An equipment with old readings
            // only can show this message while the header still shows a temperature.
            if (leiturasFiltradas.isEmpty()) {
                item {
                    Text("Nenhuma leitura no período", color = FrostText, fontSize = 12.sp)
                }
            } else {
                // Reversing makes the list newest first, and at most 20 rows are shown. After the
                // per-minute thinning there is one reading per minute, so dataHora plus deviceId
                // stays unique as a lazy-list key.
                items(leiturasFiltradas.reversed().take(20), key = { "${it.dataHora}-${it.deviceId}" }) { leitura ->
                    LeituraCard(leitura)
                }
            }

            // ── RODAPÉ ───────────────────────────────────────────────
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

@Composable
private fun EstatisticaCard(titulo: String, valor: String, modifier: Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(Modifier.fillMaxWidth().padding(11.dp)) {
            Text(titulo, color = FrostText, fontSize = 11.sp)
            Spacer(Modifier.height(4.dp))
            Text(valor, color = FrostDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun FiltroHistorico(texto: String, selecionado: Boolean, onClick: () -> Unit, modifier: Modifier) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.textButtonColors(
            containerColor = if (selecionado) FrostBlue else Color.White,
            contentColor = if (selecionado) Color.White else FrostText
        )
    ) {
        Text(texto, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun LeituraCard(leitura: TemperatureHistoryEntity) {
    // The pattern includes the year, unlike the header's "dd/MM HH:mm". A new formatter is made
    // per card composition.
    val formato = SimpleDateFormat("dd/MM/yyyy • HH:mm", Locale.getDefault())
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // CircleShape draws the 11 dp box as a circle.
            Box(Modifier.size(11.dp).background(FrostBlue, CircleShape))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                // The temperature is rounded to one decimal in the default locale, so the decimal
                // separator can be a comma.
                Text(String.format(Locale.getDefault(), "%.1f °C", leitura.temperatura), color = FrostDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(formato.format(Date(leitura.dataHora)), color = FrostText, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(leitura.status.uppercase(Locale.ROOT), color = if (leitura.status.equals("ONLINE", ignoreCase = true)) FrostGreen else FrostRed, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                // The wifi value is shown as-is with a dBm suffix, and no conversion is done here.
                Text("Wi-Fi ${leitura.wifi} dBm", color = FrostText, fontSize = 10.sp)
            }
        }
    }
}

/**
 * Draws readings in list order on a Canvas. Points are spaced evenly by index, not by time, and
 * the y axis snaps to even whole degrees. An empty list shows a message and draws nothing.
 */
@Composable
internal fun TemperatureChart(readings: List<TemperatureHistoryEntity>, modifier: Modifier) {
    if (readings.isEmpty()) {
        Box(modifier, contentAlignment = Alignment.Center) {
            Text("Sem dados de temperatura", color = FrostText)
        }
        return
    }

    val temperaturas = readings.map { it.temperatura }
    val menor = temperaturas.minOrNull() ?: 0.0
    val maior = temperaturas.maxOrNull() ?: 10.0
    // Adds a 2-degree margin and snaps outward to even numbers. Example: readings from 3.3 to 7.9
    // give floor(1.3/2)*2 = 0 and ceil(9.9/2)*2 = 10, so the axis runs 0 to 10.
    val inferior = floor((menor - 2.0) / 2.0) * 2.0
    val superior = ceil((maior + 2.0) / 2.0) * 2.0
    val intervalo = max(superior - inferior, 4.0)
    val formatoHora = SimpleDateFormat("HH:mm", Locale.getDefault())

    Canvas(modifier = modifier) {
        // These margins are in pixels. The left margin leaves room for the y labels drawn at x =
        // 4, and the bottom margin for the time labels drawn 8 px above the bottom edge.
        val left = 42f
        val right = size.width - 8f
        val top = 10f
        val bottom = size.height - 34f
        val width = right - left
        val height = bottom - top

        // Five grid lines split the range into quarters, with index 0 at the bottom. For the 0–10
        // range the labels are 2.5 apart and shown rounded to whole degrees.
        for (index in 0..4) {
            val y = bottom - (height * index / 4f)
            drawLine(FrostGrid, Offset(left, y), Offset(right, y), strokeWidth = 1f)
            val rotulo = inferior + (intervalo * index / 4f)
            drawContext.canvas.nativeCanvas.drawText(
                String.format(Locale.getDefault(), "%.0f", rotulo),
                4f, y + 8f, android.graphics.Paint().apply {
                    // A new Paint is made for each of the five labels on every draw.
                    color = android.graphics.Color.parseColor("#64748B")
                    textSize = 25f
                    isAntiAlias = true
                }
            )
        }

        // Example with 5 readings: x = left + width*index/4, so they sit at 0, ¼, ½, ¾ and the
        // full width. A single reading is centred, which also avoids dividing by lastIndex = 0.
        val points = readings.mapIndexed { index, leitura ->
            val x = left + if (readings.size == 1) width / 2f else (width * index / (readings.lastIndex))
            // Clamping keeps any point inside the plot. With the 2-degree margin above, real
            // readings already fall between 0 and 1.
            val normalizado = ((leitura.temperatura - inferior) / intervalo).coerceIn(0.0, 1.0)
            val y = bottom - (height * normalizado.toFloat())
            Offset(x, y)
        }

        if (points.size >= 2) {
            // Both control points sit at the horizontal midpoint, using the y of each end. Each
            // segment is a smooth S with flat tangents at the readings, so it never goes above or
            // below its two end values.
            val path = Path().apply {
                moveTo(points.first().x, points.first().y)
                for (index in 1 until points.size) {
                    val anterior = points[index - 1]
                    val atual = points[index]
                    val controleX = (anterior.x + atual.x) / 2f
                    cubicTo(controleX, anterior.y, controleX, atual.y, atual.x, atual.y)
                }
            }

            // The fill repeats the line's curve and closes it down to the bottom edge. Any change
            // to the curve above must be made here too, or the fill and line will part.
            val area = Path().apply {
                moveTo(points.first().x, bottom)
                lineTo(points.first().x, points.first().y)
                for (index in 1 until points.size) {
                    val anterior = points[index - 1]
                    val atual = points[index]
                    val controleX = (anterior.x + atual.x) / 2f
                    cubicTo(controleX, anterior.y, controleX, atual.y, atual.x, atual.y)
                }
                lineTo(points.last().x, bottom)
                close()
            }

            // The fill is drawn before the line so the line stays on top. Neither is drawn for a
            // single reading, which gets only the dot below.
            drawPath(area, color = Color(0xFFEAF4FF))
            drawPath(
                path = path,
                color = FrostBlue,
                style = Stroke(width = 5f, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
        }

        // The newest reading gets a white ring with a blue dot inside, drawn last so it sits above
        // the line.
        points.lastOrNull()?.let { ponto ->
            drawCircle(Color.White, radius = 8f, center = ponto)
            drawCircle(FrostBlue, radius = 5f, center = ponto)
        }

        // Up to four time labels are spread by integer division. Example: 10 readings give indices
        // 9*0/3, 9*1/3, 9*2/3 and 9*3/3, which are 0, 3, 6 and 9. With 2 readings, only 0 and 1
        // are labelled.
        val rotulos = min(4, readings.size)
        repeat(rotulos) { posicao ->
            val indice = if (rotulos == 1) readings.lastIndex else (readings.lastIndex * posicao / (rotulos - 1))
            // This uses the same x formula as the points, so each label sits under its reading.
            // CENTER alignment centres the text on that x.
            val x = left + if (readings.size == 1) width / 2f else (width * indice / readings.lastIndex)
            val texto = formatoHora.format(Date(readings[indice].dataHora))
            drawContext.canvas.nativeCanvas.drawText(
                texto,
                x,
                size.height - 8f,
                android.graphics.Paint().apply {
                    color = android.graphics.Color.parseColor("#64748B")
                    textSize = 23f
                    isAntiAlias = true
                    textAlign = android.graphics.Paint.Align.CENTER
                }
            )
        }
    }
}

/**
 * Colours are ARGB hex values. The internal ones can be used elsewhere in the module, and the
 * private ones only in this file.
 */
internal val FrostBlue = Color(0xFF0878E8)
internal val FrostText = Color(0xFF52657A)
internal val FrostDark = Color(0xFF12395F)
private val FrostRed = Color(0xFFD92D20)
internal val FrostGreen = Color(0xFF2E8B57)
private val FrostGrid = Color(0xFFDDE7F0)
private val FrostBackground = Color(0xFFF4F8FC)
