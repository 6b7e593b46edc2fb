/*
 * A single activity that asks for notification permission at launch and then hosts the Compose UI
 * inside the app theme, where AppNavigation chooses the screens.
 */
package br.com.brivevel

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import br.com.brivevel.navigation.AppNavigation
import br.com.brivevel.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {

    /**
     * The launcher is registered as a field initializer because registerForActivityResult must run
     * before the activity is started. The callback ignores the result, so a denial changes no
     * state.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* resultado: conceder / negar */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestNotificationPermission()

        setContent {
            MyApplicationTheme {
                AppNavigation()
            }
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS became a runtime permission in API 33. On older versions,
        // notifications need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED

            // The system dialog is launched only when the permission is not yet granted.
            if (!granted) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
