/*
 * Shows one equipment's detail screen, looked up by the equipmentId route argument in the view
 * model's equipment list. It wires the screen's actions to navigation, to the view model and to an
 * external WhatsApp link. Because the list is collected as state, the lookup reruns whenever the
 * list changes.
 */
package br.com.brivevel.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.brivevel.ui.equipments.EquipmentDetailScreen
import br.com.brivevel.ui.viewmodel.EquipmentViewModel

@Composable
fun AnimatedContentScope.AppNavigationEquipmentDetailRoute(
    backStackEntry: NavBackStackEntry,
    model: EquipmentViewModel,
    navController: NavHostController,
    context: Context
) {

    // With no arguments bundle, the id falls back to 0, so a detail screen appears only if some
    // equipment has id 0.
    val equipmentId = backStackEntry.arguments?.getInt("equipmentId") ?: 0

    val equipamentos = model.equipments.collectAsState()

    val equipamento = equipamentos.value.find { it.id == equipmentId }

    if (equipamento != null) {

        // onDelete removes the equipment through the view model before popping back. The WhatsApp
        // action returns early when the stored phone number has no digits, so no intent is
        // launched.
        EquipmentDetailScreen(
            equipment = equipamento,
            onBack = { navController.popBackStack() },
            onHistory = { navController.navigate("history/$equipmentId") },
            onEdit = { navController.navigate("editEquipment/$equipmentId") },

            onWhatsApp = {

                // Keep only the digits for the wa.me link
                val telefone = equipamento.telefoneTecnico
                    .filter { it.isDigit() }

                if (telefone.isBlank()) return@EquipmentDetailScreen

                val mensagem =
                    "Olá! Preciso de atendimento técnico para o equipamento ${equipamento.nome}."

                val url =
                    "https://wa.me/$telefone?text=${Uri.encode(mensagem)}"

                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
            },

            onDelete = {
                model.delete(equipamento)
                navController.popBackStack()
            }
        )

    } else {

        // When no equipment matches the id, an empty Scaffold is drawn instead of the detail
        // screen.
        Scaffold {
        }
    }
}
