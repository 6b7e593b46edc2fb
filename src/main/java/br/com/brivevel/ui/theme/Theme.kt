/*
 * Wraps content in Material 3's light colour scheme and changes only the primary colour, so all
 * other colour roles keep the library defaults.
 */
package br.com.brivevel.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = Color(0xFF0A6CFF)), content = content)
}
