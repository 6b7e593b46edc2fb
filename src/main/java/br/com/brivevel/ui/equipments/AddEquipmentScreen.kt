/*
 * Builds the screen that adds or edits one refrigeration equipment, and helps the user hand Wi-Fi
 * details to its ESP32 over Bluetooth LE. The screen keeps every field and status as a
 * MutableState, passes them all down to AddEquipmentForm, and the top-level helpers write into
 * those same objects. A search tracked in runningScan yields a BluetoothDevice, which
 * sendWifiConfiguration then connects to over GATT so it can write the SSID and password. The
 * Bluetooth helpers return early with a permission request when access is missing, so the user
 * must tap again once it is granted. A device id scanned from a QR code is also looked up in the
 * server's equipment list.
 */
package br.com.brivevel.ui.equipments

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.data.network.RetrofitClient
import br.com.brivevel.ui.bluetooth.RX_UUID
import br.com.brivevel.ui.bluetooth.SERVICE_UUID
import br.com.brivevel.ui.bluetooth.writeWifiConfiguration
import br.com.brivevel.ui.components.BackTopBar
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

/**
 * Owns the form's states and launchers and lays out AddEquipmentForm in a scaffold. A null
 * equipmentId adds a new equipment; otherwise that equipment is loaded and saved in place. A
 * scanned device id (prefilledDeviceId) fills the form and is looked up on the server.
 */
@SuppressLint("MissingPermission")
@Composable
fun AddEquipmentScreen(
    viewModel: EquipmentViewModel,
    equipmentId: Int?,
    onBack: () -> Unit,
    onScanQr: () -> Unit = {},
    prefilledDeviceId: String = ""
) {
    // The same context serves the permission checks, the system services in the helpers and the
    // GATT connection.
    val context = LocalContext.current
    // The typed fields are saveable, so they are still there when the QR scanner returns.
    val tipos = listOf("Freezer Horizontal", "Câmara Fria", "Geladeira Comercial", "Balcão Refrigerado", "Expositor", "Refrigerador")
    val nome = rememberSaveable { mutableStateOf("") }
    val deviceId = rememberSaveable { mutableStateOf("") }
    val ipEsp32 = rememberSaveable { mutableStateOf("") }
    val tipo = rememberSaveable { mutableStateOf(tipos.first()) }
    // Unlike the typed fields, these remember-only states reset when the activity is recreated, so
    // a found device, an open connection or a server check result are lost then.
    val expanded = remember { mutableStateOf(false) }
    val temperaturaMinima = rememberSaveable { mutableStateOf("2.0") }
    val temperaturaMaxima = rememberSaveable { mutableStateOf("8.0") }
    val nomeTecnico = rememberSaveable { mutableStateOf("") }
    val telefoneTecnico = rememberSaveable { mutableStateOf("") }
    val equipment = remember { mutableStateOf<EquipmentEntity?>(null) }
    val bluetoothBusy = remember { mutableStateOf(false) }
    val bluetoothStatus = remember { mutableStateOf("") }
    val foundBluetoothDevice = remember { mutableStateOf<BluetoothDevice?>(null) }
    val bluetoothGatt = remember { mutableStateOf<BluetoothGatt?>(null) }
    val wifiSsid = rememberSaveable { mutableStateOf("") }
    val wifiPassword = rememberSaveable { mutableStateOf("") }
    val wifiNetworks = remember { mutableStateOf(listOf<String>()) }
    val wifiScanning = remember { mutableStateOf(false) }
    val wifiDropdownExpanded = remember { mutableStateOf(false) }
    val serverCheckDone = remember { mutableStateOf(false) }
    val serverEquipmentId = remember { mutableStateOf<Int?>(null) }
    val serverCheckError = remember { mutableStateOf(false) }

    // From Android 12 (API 31) Bluetooth LE scanning and connecting need BLUETOOTH_SCAN and
    // BLUETOOTH_CONNECT; on older versions scanning needs fine location instead.
    val bluetoothPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    // A grant only updates the status and clears the busy flag; neither the search nor the send is
    // resumed, which is why the message asks for another tap.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        bluetoothBusy.value = false
        bluetoothStatus.value = if (result.values.all { it }) {
            "✅ Permissão concedida. Toque novamente para configurar."
        } else {
            "❌ Permissão Bluetooth negada."
        }
    }
    // Unlike the Bluetooth launcher, a grant here goes straight on to listing networks.
    val wifiLocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            carregarRedesWifi(context, wifiScanning, bluetoothStatus, wifiNetworks)
        } else {
            bluetoothStatus.value = "❌ Permissão de localização negada."
        }
    }

    // Keyed on equipmentId, so it runs again if the id changes; a null id leaves the defaults,
    // such as 2.0 and 8.0 °C.
    LaunchedEffect(equipmentId) {
        if (equipmentId != null) {
            viewModel.getById(equipmentId) { loaded ->
                equipment.value = loaded
                // A null result from getById clears equipment but leaves the fields as they were.
                loaded?.let {
                    nome.value = it.nome
                    deviceId.value = it.deviceId
                    ipEsp32.value = it.ipEsp32
                    tipo.value = it.tipo
                    temperaturaMinima.value = it.temperaturaMinima.toString()
                    temperaturaMaxima.value = it.temperaturaMaxima.toString()
                    nomeTecnico.value = it.nomeTecnico
                    telefoneTecnico.value = it.telefoneTecnico
                }
            }
        }
    }

    // Keyed on prefilledDeviceId, so each new scanned id starts a fresh check; a blank id leaves
    // the state untouched.
    LaunchedEffect(prefilledDeviceId) {
        if (prefilledDeviceId.isNotBlank()) {
            // The stored id is uppercased, e.g. "ab12" becomes "AB12", while the server match
            // below ignores case, so both spellings find the same entry.
            deviceId.value = prefilledDeviceId.uppercase()
            // The flags are reset before the request so the form cannot show the previous id's
            // result while this one is pending.
            serverCheckDone.value = false
            serverCheckError.value = false
            // The whole list is fetched and matched here; no match gives null with the error flag
            // false, while a thrown exception gives null with it true, so "not registered" and
            // "could not check" stay apart.
            serverEquipmentId.value = try {
                RetrofitClient.serverApi.getEquipamentos()
                    .firstOrNull { it.deviceId.equals(prefilledDeviceId, ignoreCase = true) }?.id
            } catch (e: Exception) {
                serverCheckError.value = true
                null
            }
            serverCheckDone.value = true
        }
    }

    // Keyed on Unit, so the cleanup runs once when the screen leaves composition; without the
    // permissions no search or connection could have been started, so there is nothing to stop.
    DisposableEffect(Unit) {
        onDispose {
            if (hasBluetoothPermissions(bluetoothPermissions, context)) {
                stopRunningScan()
                bluetoothGatt.value?.close()
            }
        }
    }

    // AddEquipmentForm returns a content function that is called here with the scaffold's inner
    // padding.
    Scaffold(
        topBar = { BackTopBar(if (equipmentId == null) "Novo equipamento" else "Editar equipamento", onBack) },
        content = { AddEquipmentForm(
            onScanQr, context, bluetoothPermissions, permissionLauncher, prefilledDeviceId,
            wifiLocationPermissionLauncher, equipmentId, viewModel, onBack, nome, bluetoothBusy,
            bluetoothStatus, wifiSsid, foundBluetoothDevice, deviceId, wifiPassword, bluetoothGatt,
            serverCheckDone, serverEquipmentId, serverCheckError, ipEsp32, wifiDropdownExpanded,
            wifiNetworks, wifiScanning, nomeTecnico, telefoneTecnico, expanded, tipo, tipos,
            temperaturaMinima, temperaturaMaxima, equipment
        )(it) }
    )
}

/**
 * True only if every listed permission is granted; an empty array also gives true.
 */
internal fun hasBluetoothPermissions(permissions: Array<String>, context: Context): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * Scans for BLE devices; BluetoothScanCallback stops at the first FROSTGUARD-<ID> device and fills
 * the device id.
 */
@SuppressLint("MissingPermission")
internal fun startBluetoothScan(
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothPermissions: Array<String>,
    context: Context,
    bluetoothStatus: MutableState<String>,
    bluetoothBusy: MutableState<Boolean>,
    foundBluetoothDevice: MutableState<BluetoothDevice?>,
    deviceId: MutableState<String>
) {
    if (!hasBluetoothPermissions(bluetoothPermissions, context)) {
        permissionLauncher.launch(bluetoothPermissions)
        return
    }
    val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    // Null when the device has no adapter, Bluetooth is off, or no LE scanner is available.
    val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
    if (scanner == null) {
        bluetoothStatus.value = "⚠️ Ative o Bluetooth do celular e tente novamente."
        return
    }
    bluetoothBusy.value = true
    bluetoothStatus.value = "🔍 Procurando ESP32 FROSTGUARD..."
    // Scanner and callback are kept together because stopScan needs the same callback instance
    // that started the search.
    val scan = scanner to BluetoothScanCallback(scanner, foundBluetoothDevice, bluetoothBusy, bluetoothStatus, deviceId)
    runningScan = scan
    scanner.startScan(scan.second)
    // As in BluetoothProvisioningScreen, the search stops itself after 10 000 ms while it is still
    // busy; a match, a failure or a newer search has already ended it otherwise.
    Handler(Looper.getMainLooper()).postDelayed({
        // The identity check keeps an older timer from ending a newer search: with search A
        // started at 0 s and search B at 4 s, A's timer at 10 s finds runningScan is B and does
        // nothing.
        if (runningScan === scan && bluetoothBusy.value && foundBluetoothDevice.value == null) {
            stopRunningScan()
            bluetoothBusy.value = false
            bluetoothStatus.value = "❌ Nenhum ESP32 FROSTGUARD encontrado."
        }
    }, 10_000)
}

/** The form's latest search, kept so that its timeout and leaving the form can stop it. */
private var runningScan: Pair<BluetoothLeScanner, BluetoothScanCallback>? = null

@SuppressLint("MissingPermission")
private fun stopRunningScan() {
    // Any exception from stopScan is ignored, so runningScan is still cleared.
    runningScan?.let { (scanner, callback) -> runCatching { scanner.stopScan(callback) } }
    runningScan = null
}

/**
 * Connects to the found ESP32 and writes the chosen network to it with writeWifiConfiguration, as
 * BluetoothProvisioningScreen does.
 */
@SuppressLint("MissingPermission")
internal fun sendWifiConfiguration(
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothPermissions: Array<String>,
    context: Context,
    wifiSsid: MutableState<String>,
    wifiPassword: MutableState<String>,
    bluetoothStatus: MutableState<String>,
    bluetoothBusy: MutableState<Boolean>,
    bluetoothGatt: MutableState<BluetoothGatt?>,
    deviceId: MutableState<String>,
    device: BluetoothDevice
) {
    if (!hasBluetoothPermissions(bluetoothPermissions, context)) {
        permissionLauncher.launch(bluetoothPermissions)
        return
    }
    bluetoothBusy.value = true
    bluetoothStatus.value = "🔗 Conectando ao ESP32..."
    // Any earlier connection is closed first, so the screen holds at most one open GATT client.
    bluetoothGatt.value?.close()
    // autoConnect false asks for a direct connection to the device instead of waiting for it to
    // come into range.
    bluetoothGatt.value = device.connectGatt(context, false, object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services must be discovered before getService can return the configuration
                // service.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && bluetoothBusy.value) {
                bluetoothBusy.value = false
                bluetoothStatus.value = "❌ Conexão com o ESP32 perdida. Código: $status"
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Null if either the service or the characteristic is absent.
            val characteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(RX_UUID)
            if (characteristic == null) {
                bluetoothBusy.value = false
                bluetoothStatus.value = "❌ O ESP32 não oferece o serviço de configuração Wi-Fi."
                return
            }
            bluetoothStatus.value = "📤 Enviando Wi-Fi ao ESP32..."
            // The flag stays busy until onCharacteristicWrite reports the result.
            writeWifiConfiguration(gatt, characteristic, deviceId.value, wifiSsid.value, wifiPassword.value)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            bluetoothBusy.value = false
            bluetoothStatus.value = if (status == BluetoothGatt.GATT_SUCCESS) {
                "✅ Wi-Fi ${wifiSsid.value} enviado ao ESP32. Aguarde ele reiniciar."
            } else {
                "❌ Falha ao enviar Wi-Fi ao ESP32. Código: $status"
            }
        }
    })
}

/**
 * Lists the SSIDs of the last Wi-Fi scan, strongest first.
 */
internal fun carregarRedesWifi(
    context: Context,
    wifiScanning: MutableState<Boolean>,
    bluetoothStatus: MutableState<String>,
    wifiNetworks: MutableState<List<String>>
) {
    wifiScanning.value = true
    // The application context is used to obtain the WifiManager.
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Only the results of the last scan are read; no new scan is started.
    try {
        // Example: Casa at -40, a hidden network with an empty SSID at -50 and Loja at -60 and -70
        // dBm give [Casa, Loja], as blanks are dropped and repeated SSIDs keep their strongest
        // place.
        wifiNetworks.value = wifiManager.scanResults
            .sortedByDescending { it.level }
            .map { @Suppress("DEPRECATION") it.SSID }
            .filter { it.isNotBlank() }
            .distinct()
        bluetoothStatus.value = if (wifiNetworks.value.isEmpty()) {
            "⚠️ Nenhuma rede Wi-Fi encontrada."
        } else {
            "📶 ${wifiNetworks.value.size} redes Wi-Fi encontradas."
        }
    } catch (e: SecurityException) {
        // On this path the previous list is kept.
        bluetoothStatus.value = "❌ Sem permissão para buscar redes Wi-Fi."
    }
    // Reached on both paths, because the catch does not rethrow.
    wifiScanning.value = false
}

/**
 * Each button moves the value by 0.5 with no bounds, e.g. 2.0 becomes 1.5 or 2.5; the text shows
 * one decimal, using the default locale's decimal separator.
 */
@Composable
fun TemperatureAdjuster(label: String, value: Double, onValueChange: (Double) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        OutlinedButton(onClick = { onValueChange(value - 0.5) }) { Text("−") }
        Text(" %.1f °C ".format(value))
        OutlinedButton(onClick = { onValueChange(value + 0.5) }) { Text("+") }
    }
}
