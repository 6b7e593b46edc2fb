/*
 * Draws the app's entry screen: logo, app name, tagline and a full-width "Entrar" button, centred
 * vertically in a padded column. It has no input fields and no state, and its single callback is
 * the only way forward.
 */
package br.com.brivevel.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import br.com.brivevel.R

/**
 * Stand-in for sign-in: no account service is asked, the button goes straight to the dashboard.
 */
@Composable
fun LoginScreen(onNavigateToDashboard: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The contentDescription lets screen readers announce the logo by the app's name.
        Image(
            painter = painterResource(id = R.drawable.ic_frostguard_logo),
            contentDescription = "FrostGuard",
            modifier = Modifier.size(120.dp)
        )
        Text("FrostGuard", style = MaterialTheme.typography.headlineMedium)
        Text("Monitoramento Inteligente de Refrigeração", style = MaterialTheme.typography.bodyMedium)
        Button(onClick = onNavigateToDashboard, modifier = Modifier.fillMaxWidth()) {
            // AppStartTest and AppRun wait for this exact text to know the login screen is
            // showing, so renaming the button breaks them.
            Text("Entrar")
        }
    }
}
