/*
 * Shows a full-screen gradient splash with a logo, taglines, an illustration and a progress bar
 * that fills over about three seconds, then calls onSplashFinished. A single LaunchedEffect moves
 * a remembered float from 0 to 1 in fixed steps. Both the progress bar and the percentage label
 * read that float, so each step recomposes them. The callback is the screen's only exit, so
 * leaving the splash is up to the caller.
 */
package br.com.brivevel.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivevel.R
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onSplashFinished: () -> Unit) {
    // Holds the fraction from 0 to 1 and starts at 0 so the bar is empty on the first frame.
    // remember keeps the value across recompositions so the loop's updates are not reset.
    var progresso by remember { mutableFloatStateOf(0f) }

    // The Unit key starts the effect once, when the screen enters composition, and recomposition
    // does not restart it. If the screen leaves composition first, the coroutine is cancelled at a
    // delay and onSplashFinished is never called.
    LaunchedEffect(Unit) {
        val duracao = 3000L
        val passos = 60

        // Progress is set before each wait. For i = 0 it is 1/60, about 0.0167, and for i = 59 it
        // is exactly 1.0, so the bar is full during the last wait. Each wait is 3000 / 60 = 50 ms,
        // about 3 s in all.
        repeat(passos) { i ->
            progresso = (i + 1).toFloat() / passos
            delay(duracao / passos)
        }

        // Runs only after the final 50 ms wait, so the full bar is visible briefly before the
        // callback fires.
        onSplashFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF0A6CFF),
                        Color(0xFFB8D9FF),
                        Color(0xFFF5FAFF)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // SpaceBetween places the first child at the top padding and the last at the bottom
        // padding, then shares the leftover height between the gaps. The 40 dp spacer is that
        // first child and keeps the header off the top edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // 🔹 Conteúdo superior centralizado
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_frostguard_logo),
                    contentDescription = "FrostGuard",
                    modifier = Modifier.size(160.dp)
                )

                Spacer(modifier = Modifier.height(12.dp))

                Text(
                    text = "FrostGuard",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = "Monitoramento Inteligente\nde Refrigeração",
                    color = Color(0xFF1E3A8A),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            }

            //  Elementos centrais
            Image(
                painter = painterResource(id = R.drawable.bg_mountains),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(210.dp),
                contentScale = ContentScale.Fit
            )

            //  Bloco inferior centralizado
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "Temperatura sob controle,\nsem surpresas.",
                    color = Color(0xFF1E3A8A),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The lambda form of progress reads the state when the indicator draws, rather
                // than passing a fixed value.
                LinearProgressIndicator(
                    progress = { progresso },
                    modifier = Modifier
                        .fillMaxWidth(0.65f)
                        .height(7.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = Color(0xFFD6E6FB)
                )

                Spacer(modifier = Modifier.height(8.dp))

                // toInt truncates toward zero, so the first step shows 1% (from 1.67) and the last
                // step shows 100%.
                Text(
                    text = "Carregando aplicativo ${(progresso * 100).toInt()}%",
                    color = Color(0xFF3A5D8F),
                    fontSize = 11.sp
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = "by Exemplo Serviços Técnicos",
                    color = Color(0xFF3A5D8F),
                    fontSize = 14.sp
                )
            }
        }
    }
}
