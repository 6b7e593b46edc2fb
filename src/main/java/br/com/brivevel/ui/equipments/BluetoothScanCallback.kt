/*
 * Watches Bluetooth LE scan results for a device whose name starts with "FROSTGUARD-", ignoring
 * case. On the first match it stops the scan and writes the device, a status text and the id after
 * the prefix into Compose state. The busy flag is cleared on a match or a scan failure, and
 * results without a match change nothing.
 */
package br.com.brivevel.ui.equipments

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import androidx.compose.runtime.MutableState

class BluetoothScanCallback(
    private val scanner: BluetoothLeScanner,
    private val foundBluetoothDeviceState: MutableState<BluetoothDevice?>,
    private val bluetoothBusyState: MutableState<Boolean>,
    private val bluetoothStatusState: MutableState<String>,
    private val deviceIdState: MutableState<String>
) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val device = result.device
        // Reading the device name can throw SecurityException when permission is missing, so the
        // name falls back to the advertised scan-record name, or empty.
        val deviceName = try {
            device.name ?: result.scanRecord?.deviceName.orEmpty()
        } catch (_: SecurityException) {
            result.scanRecord?.deviceName.orEmpty()
        }

        if (deviceName.startsWith("FROSTGUARD-", ignoreCase = true)) {
            scanner.stopScan(this)
            foundBluetoothDeviceState.value = device
            bluetoothBusyState.value = false
            bluetoothStatusState.value = "📡 Dispositivo encontrado: $deviceName"

            // EXTRAI O ID DO DEVICE-ID AUTOMATICAMENTE
            val idFromBluetooth = deviceName.uppercase().substringAfter(
                "FROSTGUARD-",
                ""
            )

            // For example "frostguard-ab12" gives "AB12", but a bare prefix gives blank, so the
            // existing id is kept.
            if (idFromBluetooth.isNotBlank()) {
                deviceIdState.value = idFromBluetooth
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        bluetoothBusyState.value = false
        bluetoothStatusState.value = "❌ Falha na busca Bluetooth. Código: $errorCode"
    }
}
