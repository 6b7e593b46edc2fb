/*
 * Renders the equipment add/edit form as a composable function object and turns its button presses
 * into Bluetooth provisioning, Wi-Fi scanning and database saves. Every field is a MutableState
 * handed in by the caller, so the caller owns the form state; this class reads those states during
 * composition and writes them only from input callbacks. invoke lays the fields out top to bottom,
 * and the companion methods hold the button logic, taking the same states as explicit parameters.
 * The server lookup states (serverCheckDone, serverEquipmentId, serverCheckError) are only
 * displayed here, but serverEquipmentId also decides whether saving is offered at all.
 */
package br.com.brivevel.ui.equipments

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import br.com.brivevel.R
import br.com.brivevel.data.local.EquipmentEntity
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

/**
 * Formulário de cadastro/edição de equipamento.
 */
internal class AddEquipmentForm(
    private val onScanQr: () -> Unit,
    private val context: Context,
    private val bluetoothPermissions: Array<String>,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val prefilledDeviceId: String,
    private val wifiLocationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val equipmentId: Int?,
    private val viewModel: EquipmentViewModel,
    private val onBack: () -> Unit,
    private val nome: MutableState<String>,
    private val bluetoothBusy: MutableState<Boolean>,
    private val bluetoothStatus: MutableState<String>,
    private val wifiSsid: MutableState<String>,
    private val foundBluetoothDevice: MutableState<BluetoothDevice?>,
    private val deviceId: MutableState<String>,
    private val wifiPassword: MutableState<String>,
    private val bluetoothGatt: MutableState<BluetoothGatt?>,
    private val serverCheckDone: MutableState<Boolean>,
    private val serverEquipmentId: MutableState<Int?>,
    private val serverCheckError: MutableState<Boolean>,
    private val ipEsp32: MutableState<String>,
    private val wifiDropdownExpanded: MutableState<Boolean>,
    private val wifiNetworks: MutableState<List<String>>,
    private val wifiScanning: MutableState<Boolean>,
    private val nomeTecnico: MutableState<String>,
    private val telefoneTecnico: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val tipo: MutableState<String>,
    private val tipos: List<String>,
    private val temperaturaMinima: MutableState<String>,
    private val temperaturaMaxima: MutableState<String>,
    private val equipment: MutableState<EquipmentEntity?>
) : @Composable (PaddingValues) -> Unit {

    // Static helpers for the button handlers: they read nothing from the instance, so every state
    // they touch arrives as a parameter and is mutated in place through MutableState.value.
    private companion object {
        /**
         * Runs one step of Bluetooth provisioning per tap, checking in this order: Wi-Fi chosen,
         * permissions granted, device known. With no device yet it scans; once a device is stored
         * it sends the chosen network. The button's label switches on the same
         * foundBluetoothDevice check, so the user sees which step the next tap will take.
         */
        private fun bluetoothAction(
            context: Context,
            permissionLauncher: ManagedActivityResultLauncher<
                    Array<String>, Map<String, Boolean>>,
            bluetoothPermissions: Array<String>,
            bluetoothStatus: MutableState<String>,
            wifiSsid: MutableState<String>,
            bluetoothBusy: MutableState<Boolean>,
            foundBluetoothDevice: MutableState<BluetoothDevice?>,
            deviceId: MutableState<String>,
            wifiPassword: MutableState<String>,
            bluetoothGatt: MutableState<BluetoothGatt?>
        ) {
            // The toast and the status line are set before any check, so every tap gives visible
            // feedback even when a guard below returns early.
            Toast.makeText(context, "Bluetooth: iniciando...", Toast.LENGTH_SHORT).show()
            bluetoothStatus.value = "🔵 Iniciando configuração Bluetooth..."

            // The SSID guard comes before the permission check, so the user is not prompted for
            // Bluetooth permission while nothing could be sent yet.
            if (wifiSsid.value.isBlank()) {
                bluetoothStatus.value =
                    "⚠️ Selecione uma rede Wi-Fi antes de enviar ao ESP32."
                return
            }

            // bluetoothBusy is set to true before the permission dialog is launched, which
            // disables the Bluetooth button; this method never sets it back to false.
            if (!hasBluetoothPermissions(bluetoothPermissions, context)) {
                bluetoothBusy.value = true
                bluetoothStatus.value =
                    "🔐 Solicitando permissão Bluetooth..."
                permissionLauncher.launch(bluetoothPermissions)
                return
            }

            // The state is read once into a local, so the null check and the call to
            // sendWifiConfiguration use the same device even if the state changes in between.
            val device = foundBluetoothDevice.value
            if (device == null) {
                startBluetoothScan(
                    permissionLauncher,
                    bluetoothPermissions,
                    context,
                    bluetoothStatus,
                    bluetoothBusy,
                    foundBluetoothDevice,
                    deviceId
                )
            } else {
                // The permission launcher and permissions are passed along again, so
                // sendWifiConfiguration can re-request them itself.
                sendWifiConfiguration(
                    permissionLauncher,
                    bluetoothPermissions,
                    context,
                    wifiSsid,
                    wifiPassword,
                    bluetoothStatus,
                    bluetoothBusy,
                    bluetoothGatt,
                    deviceId,
                    device
                )
            }
        }

        /**
         * Builds an EquipmentEntity from the form states and hands it to the view model, then
         * navigates back. Insert or update is chosen by equipmentId alone. The fields the form
         * does not edit (current temperature, status, wifi, last update) are copied from the
         * loaded equipment when there is one, and defaulted otherwise.
         */
        private fun saveEquipmentAction(
            equipmentId: Int?,
            viewModel: EquipmentViewModel,
            onBack: () -> Unit,
            equipment: MutableState<EquipmentEntity?>,
            nome: MutableState<String>,
            deviceId: MutableState<String>,
            tipo: MutableState<String>,
            ipEsp32: MutableState<String>,
            temperaturaMinima: MutableState<String>,
            temperaturaMaxima: MutableState<String>,
            nomeTecnico: MutableState<String>,
            telefoneTecnico: MutableState<String>
        ) {
            // For a new record equipment.value is null, so id becomes 0, status becomes "Offline",
            // wifi becomes 0 and ultimaAtualizacao becomes the current time. Temperatures that do
            // not parse fall back to 0.0: for example "-18.5" gives -18.5, while "" or "abc" gives
            // 0.0.
            val equipamento = EquipmentEntity(
                id = equipment.value?.id ?: 0,
                nome = nome.value,
                deviceId = deviceId.value,
                tipo = tipo.value,
                ipEsp32 = ipEsp32.value,
                temperaturaAtual = equipment.value?.temperaturaAtual ?: 0.0,
                temperaturaMinima =
                    temperaturaMinima.value.toDoubleOrNull() ?: 0.0,
                temperaturaMaxima =
                    temperaturaMaxima.value.toDoubleOrNull() ?: 0.0,
                status = equipment.value?.status ?: "Offline",
                wifi = equipment.value?.wifi ?: 0,
                nomeTecnico = nomeTecnico.value,
                telefoneTecnico = telefoneTecnico.value,
                ultimaAtualizacao =
                    equipment.value?.ultimaAtualizacao
                        ?: System.currentTimeMillis()
            )

            // A null equipmentId means add mode, which matches the "Adicionar" label of the save
            // button; any non-null id means update.
            if (equipmentId == null) {
                viewModel.insert(equipamento)
            } else {
                viewModel.update(equipamento)
            }

            // onBack runs right after insert or update is called, without waiting on any result
            // from the view model.
            onBack()
        }

        /**
         * Refreshes the nearby Wi-Fi list when fine location permission is already granted.
         * Otherwise it only launches the permission request and loads nothing in this call.
         */
        private fun wifiLocationAction(
            context: Context,
            wifiLocationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
            wifiScanning: MutableState<Boolean>,
            bluetoothStatus: MutableState<String>,
            wifiNetworks: MutableState<List<String>>
        ) {
            // Uses ACCESS_FINE_LOCATION as the gate for Wi-Fi scanning; the check is done again on
            // every tap rather than cached.
            val temPermissao =
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

            if (temPermissao) {
                carregarRedesWifi(context, wifiScanning, bluetoothStatus, wifiNetworks)
            } else {
                wifiLocationPermissionLauncher.launch(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }
    }

    // The opt-in is required because ExposedDropdownMenuBox and menuAnchor are experimental
    // Material 3 APIs.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(padding: PaddingValues) {
        // verticalScroll is applied before the padding, so the scaffold padding and the 16dp
        // margin belong to the scrolling content. That keeps the long form scrollable on small
        // screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            OutlinedTextField(
                value = nome.value,
                onValueChange = { nome.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nome") }
            )
            // The QR scan is delegated entirely to the caller; this form only shows its results
            // through the states, such as deviceId.
            Button(
                onClick = onScanQr,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Ler QR do ESP32")
            }
            // Disabled while bluetoothBusy is true, which keeps repeated taps from launching
            // overlapping permission requests or scans.
            Button(
                onClick = {
                    bluetoothAction(
                        context,
                        permissionLauncher,
                        bluetoothPermissions,
                        bluetoothStatus,
                        wifiSsid,
                        bluetoothBusy,
                        foundBluetoothDevice,
                        deviceId,
                        wifiPassword,
                        bluetoothGatt
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !bluetoothBusy.value
            ) {
                // The label follows the same null check that bluetoothAction branches on.
                Text(
                    if (foundBluetoothDevice.value == null) {
                        "Configurar Wi-Fi por Bluetooth"
                    } else {
                        "Enviar Wi-Fi escolhida ao ESP32"
                    }
                )
            }
            // The status card is hidden while the text is blank, so clearing bluetoothStatus
            // removes the card entirely.
            if (bluetoothStatus.value.isNotBlank()) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Text(
                        text = bluetoothStatus.value,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The "checking" hint shows only when the screen was opened with a prefilled device ID
            // and the server check has not finished yet.
            if (prefilledDeviceId.isNotBlank() && !serverCheckDone.value) {
                Text(
                    text = "Consultando o FrostGuard para verificar o equipamento...",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The three server outcomes are exclusive and checked in priority order. An existing
            // server ID wins over an error, and the "new registration" confirmation shows only
            // when neither applies and the check is done for a prefilled ID.
            if (serverEquipmentId.value != null) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer
                    )
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = "Equipamento já cadastrado",
                            style = MaterialTheme.typography.titleSmall,
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "O dispositivo ${deviceId.value} já existe no FrostGuard e está em uso ou disponível. Para continuar o cadastro, informe um ID físico diferente ou libere o equipamento no sistema atual.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )
                    }
                }
            } else if (serverCheckError.value) {
                // Shown only when no server ID was found and the lookup failed.
                Text(
                    text = "Não foi possível consultar o servidor agora. Verifique sua internet e tente novamente.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            } else if (prefilledDeviceId.isNotBlank() && serverCheckDone.value) {
                // Reached only when there is a prefilled ID, the check has finished, no server ID
                // came back and no error was flagged.
                Text(
                    text = "✓ Dispositivo ${deviceId.value} reconhecido. Este é um novo cadastro.",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Input is uppercased on every change, so typing "ab12" stores "AB12". This also
            // affects the ID that the server messages above display.
            OutlinedTextField(
                value = deviceId.value,
                onValueChange = { deviceId.value = it.uppercase() },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("ID Físico") },
                supportingText = {
                    Text(
                        text = "O Firebase usa esse ID para encontrar leituras em status/<ID Físico>.",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            )
            // The IP is stored as typed, with no format check, and saved as-is into ipEsp32.
            OutlinedTextField(
                value = ipEsp32.value,
                onValueChange = { ipEsp32.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("IP do ESP32") },
                supportingText = {
                    Text(
                        text = "Use o IP da rede Wi-Fi selecionada. O app grava esse valor em status/<ID Físico>/ip para o servidor acessar o ESP.",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            )
            // Opening the box toggles the menu only when networks are already loaded. With an
            // empty list it starts carregarRedesWifi instead, unless a scan is already running,
            // which avoids starting overlapping scans.
            ExposedDropdownMenuBox(
                expanded = wifiDropdownExpanded.value,
                onExpandedChange = {
                    if (wifiNetworks.value.isNotEmpty()) {
                        wifiDropdownExpanded.value = !wifiDropdownExpanded.value
                    } else if (!wifiScanning.value) {
                        carregarRedesWifi(context, wifiScanning, bluetoothStatus, wifiNetworks)
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                // Read-only, so wifiSsid can only be set by picking a menu item; onValueChange is
                // intentionally empty.
                OutlinedTextField(
                    value = wifiSsid.value,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(if (wifiScanning.value) "Buscando redes Wi-Fi..." else "Selecionar rede Wi-Fi") },
                    trailingIcon = {
                        IconButton(
                            onClick = {
                                // The trailing icon reloads the list, unless a scan is running.
                                if (!wifiScanning.value) {
                                    carregarRedesWifi(context, wifiScanning, bluetoothStatus, wifiNetworks)
                                }
                            }
                        ) {
                            Icon(imageVector = Icons.Default.Refresh, contentDescription = "Atualizar lista Wi-Fi")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                )

                // The menu's expanded state is the same wifiDropdownExpanded that the box toggles,
                // so either of them can close it.
                ExposedDropdownMenu(
                    expanded = wifiDropdownExpanded.value,
                    onDismissRequest = { wifiDropdownExpanded.value = false }
                ) {
                    // With no networks the single item just closes the menu; the scan itself is
                    // started by the box or the refresh button.
                    if (wifiNetworks.value.isEmpty()) {
                        DropdownMenuItem(
                            text = { Text("Toque para autorizar a busca de redes Wi-Fi") },
                            onClick = {
                                wifiDropdownExpanded.value = false
                            }
                        )
                    } else {
                        // Selecting an SSID stores it and closes the menu; the password field
                        // below is not cleared when the network changes.
                        wifiNetworks.value.forEach { ssid ->
                            DropdownMenuItem(
                                text = { Text(ssid) },
                                onClick = {
                                    wifiSsid.value = ssid
                                    wifiDropdownExpanded.value = false
                                }
                            )
                        }
                    }
                }
            }
            // Disabled while wifiScanning is true, so a refresh cannot start while a scan is
            // already running.
            OutlinedButton(
                onClick = {
                    wifiLocationAction(
                        context,
                        wifiLocationPermissionLauncher,
                        wifiScanning,
                        bluetoothStatus,
                        wifiNetworks
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !wifiScanning.value
            ) {
                Text("Atualizar redes Wi-Fi próximas")
            }
            // The password is kept as a plain single-line state and is passed to
            // sendWifiConfiguration through bluetoothAction.
            OutlinedTextField(
                value = wifiPassword.value,
                onValueChange = { wifiPassword.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Senha do Wi-Fi selecionado") },
                singleLine = true
            )
            // Mirrors the SSID guard in bluetoothAction: the confirmation line appears exactly
            // when sending is allowed.
            Text(
                text = if (wifiSsid.value.isNotBlank()) {
                    "✓ Rede selecionada: ${wifiSsid.value}"
                } else {
                    "Selecione uma das redes Wi-Fi próximas antes de enviar a configuração ao ESP32."
                },
                style = MaterialTheme.typography.bodySmall
            )
            OutlinedTextField(
                value = nomeTecnico.value,
                onValueChange = { nomeTecnico.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nome do técnico") }
            )
            // Every character that is not a digit is dropped on each change, so typing "+55 (11)
            // 9" stores "55119". The Phone keyboard type does not enforce that by itself.
            OutlinedTextField(
                value = telefoneTecnico.value,
                onValueChange = {
                    telefoneTecnico.value = it.filter(Char::isDigit)
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone
                ),
                singleLine = true,
                label = { Text("Telefone WhatsApp") },
                placeholder = {
                    Text("5511999999999")
                },
                prefix = {
                    Text(
                        text = "Use apenas números, com DDI e DDD. Para +55 (11) 99999-9999, digite: 5511999999999",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            )
            // The map is rebuilt on each recomposition; its keys must match the strings in tipos
            // exactly for the picture to follow the selected type.
            val imagens = mapOf(
                "Freezer Horizontal" to R.drawable.freezer_horizontal,
                "Câmara Fria" to R.drawable.camara_fria,
                "Geladeira Comercial" to R.drawable.geladeira_comercial,
                "Balcão Refrigerado" to R.drawable.balcao_refrigerado,
                "Expositor" to R.drawable.expositor,
                "Refrigerador" to R.drawable.refrigerador
            )
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = !expanded.value  }
            ) {
                // An unknown or empty tipo falls back to the freezer_horizontal image, so the
                // trailing icon always has a valid resource.
                OutlinedTextField(
                    value = tipo.value,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Tipo") },
                    trailingIcon = {
                        androidx.compose.foundation.Image(
                            painter = painterResource(
                                id = imagens[tipo.value] ?: R.drawable.freezer_horizontal
                            ),
                            contentDescription = "Imagem do equipamento",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(45.dp)
                                .clip(RoundedCornerShape(8.dp))
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                )
                // Picking an item sets tipo and closes the menu; the image above updates on the
                // next recomposition through the map lookup.
                ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    tipos.forEach { tipoEquipamento ->
                        DropdownMenuItem(
                            text = { Text(tipoEquipamento) },
                            onClick = {
                                tipo.value = tipoEquipamento
                                expanded.value = false
                            }
                        )
                    }
                }
            }
            // Text that does not parse shows as 0.0 in the adjuster without overwriting the stored
            // string until the value is changed.
            val temperaturaMinimaAtual = temperaturaMinima.value.toDoubleOrNull() ?: 0.0
            // Raising the minimum pushes the maximum up with it. For example, with max "3.0",
            // setting min to 5.0 also sets max to "5.0". Lowering the minimum leaves the maximum
            // alone, so min ≤ max holds after every minimum change.
            TemperatureAdjuster(
                label = "Temperatura mínima",
                value = temperaturaMinimaAtual,
                onValueChange = { novoValor ->
                    temperaturaMinima.value = novoValor.toString()

                    val maximaAtual =
                        temperaturaMaxima.value.toDoubleOrNull() ?: 0.0
                    if (novoValor > maximaAtual) {
                        temperaturaMaxima.value = novoValor.toString()
                    }
                }
            )
            // Parsed separately from temperaturaMinimaAtual, so each adjuster shows its own stored
            // value.
            val temperaturaMaximaAtual = temperaturaMaxima.value.toDoubleOrNull() ?: 0.0
            // A new maximum is accepted only if it is at least the current minimum; otherwise the
            // change is dropped. For example, with min 5.0, choosing 2.0 keeps the old maximum,
            // while choosing 5.0 is accepted.
            TemperatureAdjuster(
                label = "Temperatura máxima",
                value = temperaturaMaximaAtual,
                onValueChange = { novoValor ->
                    val minimaAtual =
                        temperaturaMinima.value.toDoubleOrNull() ?: 0.0

                    if (novoValor >= minimaAtual) {
                        temperaturaMaxima.value = novoValor.toString()
                    }
                }
            )
            Spacer(Modifier.height(8.dp))

            // Saving is offered only when the server reported no existing equipment for this
            // device ID. Editing the ID field does not clear serverEquipmentId here, so the button
            // stays hidden until the caller resets it.
            if (serverEquipmentId.value == null) {
                Button(
                    onClick = {
                        saveEquipmentAction(
                            equipmentId,
                            viewModel,
                            onBack,
                            equipment,
                            nome,
                            deviceId,
                            tipo,
                            ipEsp32,
                            temperaturaMinima,
                            temperaturaMaxima,
                            nomeTecnico,
                            telefoneTecnico
                        )
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label uses the same equipmentId null check that saveEquipmentAction uses
                    // to choose between insert and update.
                    Text(if (equipmentId == null) "Adicionar" else "Salvar")
                }
            }
            // Takes the save button's place when the device is already registered, leaving back as
            // the only way out of the form.
            if (serverEquipmentId.value != null) {
                OutlinedButton(
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Voltar")
                }
            }
        }
    }
}
