/*
 * Drives MainActivity under Robolectric through its Wi-Fi and Bluetooth setup flows: the add
 * form's Wi-Fi list and send-over-Bluetooth card, and the ESP32 setup screen. The helpers fake the
 * outside world through shadows: Wi-Fi scan results, answers to permission dialogs, BLE scan
 * results and an ESP32 GATT server. The shadows never change a GATT link or report a failed write
 * on their own, so `link` and `answerWrite` call the app's GATT callback directly. Each test
 * starts on the login screen, opens a screen and checks the messages shown and the JSON bytes
 * written to the characteristic.
 */
package br.com.brivevel.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile.STATE_CONNECTED
import android.bluetooth.BluetoothProfile.STATE_DISCONNECTED
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS
import android.net.wifi.ScanResult as WifiResult
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import br.com.brivevel.MainActivity
import br.com.brivevel.TestSupport
import br.com.brivevel.ui.bluetooth.RX_UUID
import br.com.brivevel.ui.bluetooth.SERVICE_UUID
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice

/** Jobs 6 and 7: Wi-Fi list and Bluetooth Wi-Fi setup of the add form, and the ESP32 setup screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WifiBluetoothSetupTest {
    /**
     * Runs while the test instance is built, so the grant is in place before either rule launches
     * the activity.
     */
    init {
        // Notifications were allowed before: no dialog is pending when the test asks for more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS)
    }

    /**
     * Order 0 makes this the outer rule, so its setup runs before the Compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val reset = TestSupport.reset()

    /**
     * Launches a fresh MainActivity for each test; `rule.activity` is used below to reach its
     * permission requests.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test toggles this adapter's enabled state and reads its BLE scanner from it.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * The order matters: tests compare this list with `assertEquals` against the permissions the
     * app requested, in the order it asked for them.
     */
    private val bt = listOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
    /**
     * Both button labels serve for tapping and for checking whether the button is enabled.
     */
    private val configure = "Configurar Wi-Fi por Bluetooth"
    private val send = "Enviar Wi-Fi escolhida ao ESP32"

    /**
     * Precondition: the app starts on a screen with an "Entrar" button. The wait allows up to 10 s
     * for it to appear, then the button found by its content description opens the target screen.
     */
    private fun open(button: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Entrar").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Entrar").performClick()
        rule.onNodeWithContentDescription(button).performClick()
    }

    /**
     * Calls the node's click action directly rather than injecting a touch, so no scrolling is
     * needed first.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)
    /**
     * Returns null when the activity has requested no permission yet; the SSID check in
     * `bluetoothSetupNeedsSsidThenPermissionThenBluetoothOn` relies on that.
     */
    private fun requested() = shadowOf(rule.activity).lastRequestedPermission?.requestedPermissions?.toList()

    /** The user's answer to the last permission dialog. */
    private fun answer(granted: Boolean) {
        // Precondition: a permission request is pending; otherwise `r` is null and the call
        // throws.
        val r = shadowOf(rule.activity).lastRequestedPermission
        // The grant comes before the result is delivered, so permission checks made from the
        // result handler already see it.
        if (granted) grant(*r.requestedPermissions)
        // 0 and -1 are `PERMISSION_GRANTED` and `PERMISSION_DENIED`; every requested permission
        // gets the same answer.
        val results = IntArray(r.requestedPermissions.size) { if (granted) 0 else -1 }
        val data = Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
            .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        rule.runOnUiThread {
            // Sends the result through the same dispatch path the framework uses for permission
            // dialogs, on the UI thread as the activity expects.
            shadowOf(rule.activity).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, RESULT_OK, data)
        }
    }

    /**
     * Replaces the Wi-Fi manager's scan results; each pair is SSID to signal level in dBm, e.g.
     * "Casa" to -50. An empty call yields an empty list.
     */
    private fun wifi(vararg nets: Pair<String, Int>) =
        shadowOf(app.getSystemService(WifiManager::class.java))
            .setScanResults(nets.map { (s, l) -> WifiResult().apply { SSID = s; level = l } })

    /**
     * Needs location permission already granted; otherwise the refresh opens a permission dialog
     * instead of loading the list.
     */
    private fun pickWifi(ssid: String) {
        wifi(ssid to -50)
        tap("Atualizar redes Wi-Fi próximas")
        rule.onNodeWithText("Selecionar rede Wi-Fi").performScrollTo().performClick()
        rule.onNodeWithText(ssid).performClick()
    }

    private fun scanner() = shadowOf(adapter.bluetoothLeScanner)

    /**
     * The name defaults to null, for devices the app must recognise by their advertised service
     * instead.
     */
    private fun device(address: String, name: String? = null): BluetoothDevice =
        ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }

    /**
     * The timestamp is 0; the scan record is parsed only when raw advertising bytes are given.
     */
    private fun result(d: BluetoothDevice, record: ByteArray? = null, rssi: Int = -50) =
        ScanResult(d, record?.let { ScanRecord.parseFromBytes(it) }, rssi, 0)

    /**
     * Builds one advertising data structure. The length byte 17 covers the type byte plus 16 UUID
     * bytes, and type 7 is a complete list of 128-bit service UUIDs. BLE stores the UUID
     * little-endian, so the low 64 bits come first, each written as a little-endian long.
     */
    private fun advertises(uuid: UUID) = byteArrayOf(17, 7) + ByteBuffer.allocate(16)
        .order(ByteOrder.LITTLE_ENDIAN).putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()

    /** The ESP32's GATT server: its connections offer a service with a writable characteristic. */
    private fun esp32(d: BluetoothDevice, service: UUID = SERVICE_UUID, writeResult: Int = 0) {
        val s = BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        s.addCharacteristic(BluetoothGattCharacteristic(RX_UUID, PROPERTY_WRITE, PERMISSION_WRITE))
        // The interceptor applies to each later connection to d, so calling `esp32` again changes
        // only connections made after that call.
        shadowOf(d).setGattConnectionInterceptor {
            shadowOf(it).addDiscoverableService(s)
            shadowOf(it).setWriteCharacteristicResult(writeResult)
        }
    }

    /** The link of the latest connection to d changes state (the shadow connects nothing by itself). */
    private fun link(d: BluetoothDevice, state: Int = STATE_CONNECTED, status: Int = 0) {
        // Targets the latest connection, and throws if the app has never connected to d; status 0
        // means success.
        val gatt = shadowOf(d).bluetoothGatts.last()
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, status, state)
    }

    /** The ESP32 answers the latest write with status (the shadow only reports success itself). */
    private fun answerWrite(d: BluetoothDevice, status: Int) {
        val gatt = shadowOf(d).bluetoothGatts.last()
        // Requires the connection to offer SERVICE_UUID with RX_UUID, i.e. `esp32` called with the
        // default service.
        shadowOf(gatt).gattCallback.onCharacteristicWrite(gatt, gatt.getService(SERVICE_UUID).getCharacteristic(RX_UUID), status)
    }

    /**
     * Decodes the latest write to d as UTF-8 text, which is how the JSON payloads are checked.
     */
    private fun written(d: BluetoothDevice) = String(shadowOf(shadowOf(d).bluetoothGatts.last()).latestWrittenBytes)

    /** Add form with Bluetooth on, every permission granted and ssid picked. */
    private fun addFormReady(ssid: String) {
        // Location permission is for the Wi-Fi list, the Bluetooth permissions are for scanning
        // and connecting.
        grant(ACCESS_FINE_LOCATION, *bt.toTypedArray())
        shadowOf(adapter).setEnabled(true)
        open("Adicionar equipamento")
        pickWifi(ssid)
    }

    @Test
    fun addFormSendsChosenWifiToTheFrostGuardFound() {
        val esp = device("AA:00:00:00:00:01", "FROSTGUARD-ab12")
        esp32(esp)
        addFormReady("Casa")
        shows("✓ Rede selecionada: Casa")
        // The quote and backslash in the password must reach the device escaped, as the expected
        // JSON below shows.
        rule.onNodeWithText("Senha do Wi-Fi selecionado").performScrollTo().performTextInput("se\"nh\\a")
        scanner().addScanResult(result(esp))
        tap(configure)
        // The device id is the name's suffix after "FROSTGUARD-" in upper case: "FROSTGUARD-ab12"
        // gives "AB12".
        shows("AB12")
        tap(send)
        // The app writes only after the link reports connected, so the payload can be checked only
        // after this call.
        link(esp)
        assertEquals("""{"deviceId":"AB12","ssid":"Casa","password":"se\"nh\\a"}""", written(esp))
        shows("✅ Wi-Fi Casa enviado ao ESP32. Aguarde ele reiniciar.")
    }

    @Test
    fun esp32ScreenSendsWifiToThePickedFrostGuardAndGoesBack() {
        grant(*bt.toTypedArray())
        shadowOf(adapter).setEnabled(true)
        val esp = device("AA:00:00:00:00:02", "FrostGuard-7")
        esp32(esp)
        scanner().addScanResult(result(esp))
        open("Configurar ESP32")
        tap("🔵 Procurar FrostGuard")
        rule.onNodeWithText("FrostGuard-7").performClick()
        // A first attempt fails with status 133; the app must report the code and close that
        // connection before the user retries.
        link(esp, STATE_DISCONNECTED, 133)
        shows("Conexão com o FrostGuard perdida. Código: 133")
        assertTrue(shadowOf(shadowOf(esp).bluetoothGatts.last()).isClosed)
        rule.onNodeWithText("FrostGuard-7").performClick()
        link(esp)
        shows("FrostGuard conectado. Informe os dados do Wi-Fi.")
        rule.onNodeWithText("Nome do Wi-Fi").performTextInput("Loja")
        rule.onNodeWithText("Senha do Wi-Fi").performTextInput("1234")
        tap("Enviar Wi-Fi para FrostGuard")
        // On this screen the deviceId is "EQ0001", not derived from the device name
        // "FrostGuard-7".
        assertEquals("""{"deviceId":"EQ0001","ssid":"Loja","password":"1234"}""", written(esp))
        // Runs the main looper's pending tasks, which take the app back to the screen with
        // "Adicionar equipamento".
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithContentDescription("Adicionar equipamento").assertExists()
    }

    @Test
    fun wifiRefreshAsksForLocationThenListsNamedNetworksStrongestFirst() {
        open("Adicionar equipamento")
        tap("Atualizar redes Wi-Fi próximas")
        assertEquals(listOf(ACCESS_FINE_LOCATION), requested())
        answer(false)
        shows("❌ Permissão de localização negada.")
        tap("Atualizar redes Wi-Fi próximas")
        // Sets an empty list before the grant, because granting triggers the scan without another
        // tap.
        wifi()
        answer(true) // the grant itself loads the list
        shows("⚠️ Nenhuma rede Wi-Fi encontrada.")
        // The unnamed network is dropped and the two "Forte" entries count once, which gives 2
        // networks.
        wifi("Fraca" to -80, "" to -30, "Forte" to -40, "Forte" to -60)
        tap("Atualizar redes Wi-Fi próximas")
        shows("📶 2 redes Wi-Fi encontradas.")
        rule.onNodeWithText("Selecionar rede Wi-Fi").performScrollTo().performClick()
        val top = { s: String -> rule.onNodeWithText(s).fetchSemanticsNode().positionInRoot.y }
        // "Forte" at -40 dBm is listed above "Fraca" at -80 dBm, so the list is ordered strongest
        // first.
        assertTrue(top("Forte") < top("Fraca"))
        rule.onNodeWithText("Fraca").performClick()
        shows("✓ Rede selecionada: Fraca")
    }

    @Test
    fun bluetoothSetupNeedsSsidThenPermissionThenBluetoothOn() {
        grant(ACCESS_FINE_LOCATION)
        open("Adicionar equipamento")
        tap(configure)
        shows("⚠️ Selecione uma rede Wi-Fi antes de enviar ao ESP32.")
        // With no SSID picked the app asks for nothing, so `requested()` is null here rather than
        // the Bluetooth list.
        assertNotEquals(bt, requested())
        pickWifi("Casa")
        tap(configure)
        assertEquals(bt, requested())
        // The button stays disabled while the permission dialog is pending and is enabled again
        // after the denial.
        rule.onNodeWithText(configure).assertIsNotEnabled()
        answer(false)
        shows("❌ Permissão Bluetooth negada.")
        rule.onNodeWithText(configure).assertIsEnabled()
        grant(*bt.toTypedArray())
        tap(configure)
        shows("⚠️ Ative o Bluetooth do celular e tente novamente.")
    }

    @Test
    fun bluetoothScanReportsFailureThenStopsAtFrostGuardAdvertisedInAnyCase() {
        addFormReady("Casa")
        tap(configure)
        // Exactly one scan callback is registered at this point; error code 2 must appear in the
        // message.
        scanner().scanCallbacks.single().onScanFailed(2)
        shows("❌ Falha na busca Bluetooth. Código: 2")
        tap(configure)
        shows("🔍 Procurando ESP32 FROSTGUARD...")
        // Results that come after the scan started go to the callback the app registered.
        val callback = scanner().activeScans.last().scanCallback()!!
        // A device without a FrostGuard name leaves the scan running and the button disabled.
        callback.onScanResult(1, result(device("AA:00:00:00:00:03", "Fone JBL")))
        assertTrue(callback in scanner().scanCallbacks)
        rule.onNodeWithText(configure).assertIsNotEnabled()
        val name = "FrostGuard-cd34".toByteArray()
        // Advertising data of type 9 (complete local name) with length `name.size + 1`; the device
        // itself has no name, so the app must read it from the scan record.
        callback.onScanResult(1, result(device("AA:00:00:00:00:04"), byteArrayOf((name.size + 1).toByte(), 9) + name))
        // Once a FrostGuard is found the app unregisters its callback, which stops the scan.
        assertTrue(callback !in scanner().scanCallbacks)
        shows("📡 Dispositivo encontrado: FrostGuard-cd34")
        shows("CD34")
        rule.onNodeWithText(send).assertIsEnabled()
    }

    @Test
    fun bluetoothScanEndsAfterTenSecondsWithoutFrostGuardAndWhenTheFormIsLeft() {
        addFormReady("Casa")
        scanner().addScanResult(result(device("AA:00:00:00:00:09", "Fone JBL")))
        tap(configure)
        // Advancing the main looper by 10 s fires the app's scan timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(scanner().activeScans.isEmpty())
        shows("❌ Nenhum ESP32 FROSTGUARD encontrado.")
        rule.onNodeWithText(configure).assertIsEnabled()
        tap(configure)
        assertTrue(scanner().activeScans.isNotEmpty())
        // Leaving the form must stop a scan that is still running.
        rule.onNodeWithContentDescription("Voltar").performClick()
        rule.onNodeWithContentDescription("Adicionar equipamento").assertExists()
        assertTrue(scanner().activeScans.isEmpty())
    }

    @Test
    fun wifiSendReportsMissingServiceLostLinkAndFailedWrite() {
        val esp = device("AA:00:00:00:00:05", "FROSTGUARD-EF56")
        esp32(esp, service = UUID.randomUUID())
        addFormReady("Casa")
        scanner().addScanResult(result(esp))
        tap(configure)
        tap(send)
        shows("🔗 Conectando ao ESP32...")
        link(esp)
        shows("❌ O ESP32 não oferece o serviço de configuração Wi-Fi.")
        val first = shadowOf(esp).bluetoothGatts.last()
        // Sending again closes the previous connection before opening a new one.
        tap(send)
        assertTrue(shadowOf(first).isClosed)
        link(esp, STATE_DISCONNECTED, 8)
        shows("❌ Conexão com o ESP32 perdida. Código: 8")
        esp32(esp, writeResult = 257)
        tap(send)
        link(esp)
        shows("📤 Enviando Wi-Fi ao ESP32...")
        // The status delivered here, 133, is the code the failure message must show.
        answerWrite(esp, 133)
        shows("❌ Falha ao enviar Wi-Fi ao ESP32. Código: 133")
    }

    @Test
    fun esp32ScreenAsksPermissionAndNeedsBluetoothOn() {
        shadowOf(adapter).setBleScanAlwaysAvailable(false) // no scanner while Bluetooth is off
        open("Configurar ESP32")
        tap("🔵 Procurar FrostGuard")
        assertEquals(bt, requested())
        answer(false)
        shows("Permita o Bluetooth para procurar o FrostGuard.")
        tap("🔵 Procurar FrostGuard")
        answer(true)
        shows("Permissão concedida. Toque em Procurar.")
        tap("🔵 Procurar FrostGuard")
        shows("Ative o Bluetooth do celular e tente novamente.")
        shadowOf(adapter).setEnabled(true)
        scanner().addScanResult(result(device("AA:00:00:00:00:0A", "FrostGuard-9")))
        tap("🔵 Procurar FrostGuard")
        shows("FrostGuard-9")
        // While scanning, the search button shows "Procurando..." and stays disabled.
        rule.onNodeWithText("Procurando...").assertIsNotEnabled()
    }

    @Test
    fun esp32ScreenListsEachFrostGuardOnceAndReportsBadServiceAndFailedWrite() {
        grant(*bt.toTypedArray())
        shadowOf(adapter).setEnabled(true)
        val named = device("AA:00:00:00:00:06", "FrostGuard-8")
        val unnamed = device("AA:00:00:00:00:07")
        esp32(named, service = UUID.randomUUID())
        esp32(unnamed, writeResult = 257)
        // "FrostGuard-8" is seen twice at different RSSI, the unnamed device only advertises the
        // service, and "Fone JBL" matches neither test.
        listOf(result(named, rssi = -40), result(named, rssi = -70), result(unnamed, advertises(SERVICE_UUID)),
            result(device("AA:00:00:00:00:08", "Fone JBL"))).forEach { scanner().addScanResult(it) }
        open("Configurar ESP32")
        tap("🔵 Procurar FrostGuard")
        // The same address seen twice is listed once.
        rule.onAllNodesWithText("FrostGuard-8").assertCountEquals(1)
        // A device without a name is listed by its address.
        shows("AA:00:00:00:00:07")
        rule.onNodeWithText("Fone JBL").assertDoesNotExist()
        // After the 10 s timeout the scan is stopped and the user is asked to pick a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        shows("Selecione o FrostGuard encontrado.")
        assertTrue(scanner().activeScans.isEmpty())
        rule.onNodeWithText("FrostGuard-8").performClick()
        link(named)
        shows("FrostGuard não respondeu como esperado.")
        tap("Voltar")
        rule.onNodeWithContentDescription("Configurar ESP32").performClick()
        tap("🔵 Procurar FrostGuard")
        rule.onNodeWithText("AA:00:00:00:00:07").performClick()
        link(unnamed)
        rule.onNodeWithText("Nome do Wi-Fi").performTextInput("Loja")
        // Sending stays disabled until both the Wi-Fi name and the password are filled in.
        rule.onNodeWithText("Enviar Wi-Fi para FrostGuard").assertIsNotEnabled()
        rule.onNodeWithText("Senha do Wi-Fi").performTextInput("1234")
        tap("Enviar Wi-Fi para FrostGuard")
        answerWrite(unnamed, 133)
        shows("Falha ao enviar Wi-Fi: 133")
        // After the failure, running pending main-looper tasks brings back the send button.
        shadowOf(Looper.getMainLooper()).idle()
        shows("Enviar Wi-Fi para FrostGuard")
    }
}
