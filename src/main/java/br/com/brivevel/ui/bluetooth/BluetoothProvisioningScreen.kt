/*
 * Lets the user find a nearby Bluetooth LE device, connect to it and send it a device ID and Wi-Fi
 * credentials as one JSON write. A scan of up to ten seconds collects devices whose advertised
 * name contains the search text or which advertise SERVICE_UUID. Picking one stops the scan and
 * opens a GATT connection, whose callback discovers services and keeps the RX characteristic. Once
 * the write succeeds, the callback calls onConfigured on the main thread. All state is remembered
 * Compose state, so the scan and GATT callbacks update the screen just by assigning it.
 */
package br.com.brivevel.ui.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * Lint's permission check is silenced because permission is checked at run time through
 * hasPermissions, which startScan and the card click call before they scan or connect.
 */
@SuppressLint("MissingPermission")
@Composable
fun BluetoothProvisioningScreen(onBack: () -> Unit, onConfigured: () -> Unit) {
    val context = LocalContext.current
    // Remembered, so the system service lookup and cast happen once for as long as the screen
    // stays in composition.
    val manager = remember { context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }
    // May be null on hardware without Bluetooth; startScan checks for that before it scans.
    val adapter = remember { manager.adapter }
    // Looked up on each use: the adapter has no scanner while Bluetooth is off, and gets one once
    // it is turned on.
    fun scanner() = adapter?.bluetoothLeScanner
    // Always replaced with a new list instead of mutated, so Compose sees each change; the scan
    // callback keeps at most one entry per address.
    var devices by remember { mutableStateOf(listOf<BluetoothDevice>()) }
    var scanning by remember { mutableStateOf(false) }
    var selectedDevice by remember { mutableStateOf<BluetoothDevice?>(null) }
    // Held so onDispose can close the connection and the send button can write through it.
    var gatt by remember { mutableStateOf<BluetoothGatt?>(null) }
    // Non-null only after service discovery finds RX_UUID; the send button stays disabled until
    // then.
    var rxCharacteristic by remember { mutableStateOf<BluetoothGattCharacteristic?>(null) }
    var ssid by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Prefilled default; edits are uppercased, so typing "eq0002" stores "EQ0002".
    var deviceId by remember { mutableStateOf("EQ0001") }
    var status by remember { mutableStateOf("Procure um FrostGuard próximo.") }

    // From Android 12 (S) on, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
    // before that, BLE scan results need fine location.
    val permissions = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    // The result only updates the status text; the user must tap search again to start a scan.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        status = if (result.values.all { it }) {
            "Permissão concedida. Toque em Procurar."
        } else {
            "Permita o Bluetooth para procurar o FrostGuard."
        }
    }

    // Remembered so the same instance goes to startScan and to every stopScan, which identifies
    // the scan to stop by its callback.
    val callback = remember {
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val device = result.device ?: return
                // Reading the name can throw without connect permission; runCatching turns that
                // into an empty name, so only the UUID test can then match.
                val name = runCatching { device.name }.getOrNull().orEmpty()
                val uuids = result.scanRecord?.serviceUuids.orEmpty().map { it.uuid }
                if (name.contains("FrostGuard", ignoreCase = true) || uuids.contains(SERVICE_UUID)) {
                    // The same device is reported again and again while the scan runs, so it is
                    // added only when its address is new.
                    if (devices.none { it.address == device.address }) {
                        devices = devices + device
                    }
                }
            }

            /**
             * Clearing scanning re-enables the search button and keeps the timeout from
             * overwriting this message.
             */
            override fun onScanFailed(errorCode: Int) {
                scanning = false
                status = "Falha ao procurar Bluetooth: $errorCode"
            }
        }
    }

    // True only when every entry in permissions is granted.
    fun hasPermissions(): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun startScan() {
        // Without permission, the request is launched and nothing else happens; the user taps
        // search again after granting.
        if (!hasPermissions()) {
            permissionLauncher.launch(permissions)
            return
        }
        if (adapter == null || !adapter.isEnabled) {
            status = "Ative o Bluetooth do celular e tente novamente."
            return
        }
        // The list is cleared so results from an earlier scan don't stay in it.
        devices = emptyList()
        scanning = true
        status = "Procurando FrostGuard..."
        // scanner() can still be null here; then no scan runs, but the timeout below still ends
        // the scanning state after ten seconds.
        scanner()?.startScan(callback)
        // Stops the scan after 10_000 ms. If scanning was already cleared by a failure or a card
        // click, the posted block does nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (scanning) {
                runCatching { scanner()?.stopScan(callback) }
                scanning = false
                status = if (devices.isEmpty()) "Nenhum FrostGuard encontrado." else "Selecione o FrostGuard encontrado."
            }
        }, 10_000)
    }

    // Keyed on Unit, so the effect is set up once and onDispose runs when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            // Stopping the scan and closing GATT need the Bluetooth permissions, so both are
            // skipped when they are missing.
            if (hasPermissions()) {
                runCatching { scanner()?.stopScan(callback) }
                gatt?.close()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onBack) { Text("Voltar") }
            Text("Configuração Bluetooth", style = MaterialTheme.typography.titleLarge)
        }
        Text(status, style = MaterialTheme.typography.bodyMedium)

        // Disabled while scanning, so a second scan can't start with the same callback still
        // registered.
        Button(
            onClick = { startScan() },
            enabled = !scanning,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (scanning) "Procurando..." else "🔵 Procurar FrostGuard")
        }

        // The device list shows only until a device is picked. After that the screen switches to
        // the Wi-Fi form, until a failed or lost link clears selectedDevice.
        if (selectedDevice == null) {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keyed by address, so each row keeps its identity as new devices are appended.
                items(devices, key = { it.address }) { device ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            if (!hasPermissions()) {
                                permissionLauncher.launch(permissions)
                            } else {
                                // The scan is stopped before connecting, and scanning cleared so
                                // the pending timeout has no effect.
                                runCatching { scanner()?.stopScan(callback) }
                                scanning = false
                                selectedDevice = device
                                status = "Conectando ao FrostGuard..."
                                // autoConnect false asks for a direct connection now rather than
                                // waiting for the device to show up; the returned handle is kept
                                // for writes and disposal.
                                gatt = device.connectGatt(
                                    context,
                                    false,
                                    object : BluetoothGattCallback() {
                                        override fun onConnectionStateChange(
                                            gatt: BluetoothGatt,
                                            gattStatus: Int,
                                            newState: Int,
                                        ) {
                                            // Services can be discovered only after the link is
                                            // up. A failed or lost link is closed and the device
                                            // list shows again, so the user can pick it to retry.
                                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                                // Its result arrives in onServicesDiscovered.
                                                gatt.discoverServices()
                                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                                gatt.close()
                                                rxCharacteristic = null
                                                selectedDevice = null
                                                status = "Conexão com o FrostGuard perdida. Código: $gattStatus"
                                            }
                                        }

                                        override fun onServicesDiscovered(gatt: BluetoothGatt, gattStatus: Int) {
                                            // getService returns null when the service is absent;
                                            // rxCharacteristic then stays null and the send button
                                            // stays disabled.
                                            val service = gatt.getService(SERVICE_UUID)
                                            rxCharacteristic = service?.getCharacteristic(RX_UUID)
                                            status = if (rxCharacteristic != null) {
                                                "FrostGuard conectado. Informe os dados do Wi-Fi."
                                            } else {
                                                "FrostGuard não respondeu como esperado."
                                            }
                                        }

                                        override fun onCharacteristicWrite(
                                            gatt: BluetoothGatt,
                                            characteristic: BluetoothGattCharacteristic,
                                            writeStatus: Int,
                                        ) {
                                            // Only a write with a response reports its status
                                            // here; writeWifiConfiguration asks for that write
                                            // type.
                                            if (writeStatus == BluetoothGatt.GATT_SUCCESS) {
                                                status = "Wi-Fi enviado. Aguarde o FrostGuard reiniciar."
                                                // GATT callbacks run off the main thread
                                                Handler(Looper.getMainLooper()).post { onConfigured() }
                                            } else {
                                                status = "Falha ao enviar Wi-Fi: $writeStatus"
                                            }
                                        }
                                    },
                                )
                            }
                        },
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            // Falls back to a fixed label when the device reports no name.
                            Text(device.name ?: "FrostGuard", style = MaterialTheme.typography.titleMedium)
                            Text(device.address, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        } else {
            // Wrapped in runCatching because reading the name can throw without connect
            // permission.
            Text("Dispositivo: ${runCatching { selectedDevice?.name }.getOrNull() ?: "FrostGuard"}")
            OutlinedTextField(
                value = deviceId,
                onValueChange = { deviceId = it.uppercase() },
                label = { Text("ID do FrostGuard") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = ssid,
                onValueChange = { ssid = it },
                label = { Text("Nome do Wi-Fi") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Senha do Wi-Fi") },
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth(),
            )
            Button(
                onClick = {
                    val characteristic = rxCharacteristic ?: return@Button
                    writeWifiConfiguration(gatt, characteristic, deviceId, ssid, password)
                    status = "Enviando configuração ao FrostGuard..."
                },
                enabled = rxCharacteristic != null && ssid.isNotBlank() && password.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Enviar Wi-Fi para FrostGuard")
            }
        }
    }
}

internal val SERVICE_UUID: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")

internal val RX_UUID: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")

private val TX_UUID: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")

/**
 * Backslashes are doubled first, so the backslashes added before quotes are not doubled again:
 * a"b\c becomes a\"b\\c.
 */
internal fun escape(value: String): String = value.replace("\\", "\\\\").replace("\"", "\\\"")

/**
 * Writes the Wi-Fi configuration JSON that the ESP32 reads to its RX characteristic. The setup
 * screen and the add form both send it this way.
 */
@SuppressLint("MissingPermission")
internal fun writeWifiConfiguration(
    gatt: BluetoothGatt?,
    characteristic: BluetoothGattCharacteristic,
    deviceId: String,
    ssid: String,
    password: String,
) {
    // With deviceId EQ0001, ssid Casa and password p"1, this gives
    // {"deviceId":"EQ0001","ssid":"Casa","password":"p\"1"}.
    val json = """{"deviceId":"${escape(deviceId)}","ssid":"${escape(ssid)}","password":"${escape(password)}"}"""
    // Default write type asks for a response, which is what makes the device's answer reach
    // onCharacteristicWrite.
    characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
    // Stored on the characteristic because the older overload sends characteristic.value; the
    // newer one is handed the same bytes explicitly.
    characteristic.value = json.toByteArray(StandardCharsets.UTF_8)
    // From API 33 (TIRAMISU) on, the overload that takes the value and write type is used; below
    // that, only the deprecated single-argument form exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // When gatt is null nothing is sent and no write callback follows, so the status stays at
        // the sending message.
        gatt?.writeCharacteristic(
            characteristic,
            characteristic.value,
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
        )
    } else {
        @Suppress("DEPRECATION")
        gatt?.writeCharacteristic(characteristic)
    }
}
