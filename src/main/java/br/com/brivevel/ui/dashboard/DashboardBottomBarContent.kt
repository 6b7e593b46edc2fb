/*
 * Wraps the enterprise bottom bar so its callbacks are fixed at construction. The history button
 * picks its target only when tapped, by reading the equipment State at click time rather than
 * during composition.
 */
package br.com.brivevel.ui.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import br.com.brivevel.data.local.EquipmentEntity

@Suppress("LongParameterList")
internal class DashboardBottomBarContent(
    private val onHome: () -> Unit,
    private val onEquipments: () -> Unit,
    private val equipments: State<List<EquipmentEntity>>,
    private val onHistory: (equipmentId: Int) -> Unit,
    private val onAlarms: () -> Unit,
    private val onMore: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        EnterpriseBottomBar(
            onHome = onHome,
            onEquipments = onEquipments,
            // History of the first equipment, or the alarms screen when there are no equipments
            onHistory = {
                if (equipments.value.isNotEmpty()) {
                    // The isNotEmpty check guards first(), which throws on an empty list; for ids
                    // [7, 12], history opens for 7.
                    onHistory(equipments.value.first().id)
                } else {
                    onAlarms()
                }
            },
            onMore = onMore
        )
    }
}
