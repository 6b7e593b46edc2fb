/*
 * Renders one lazy-list row of four metric cards with online, alarm, offline and total counts. The
 * first three are plain Ints captured at construction. The total is read from the equipment State
 * during composition, so only the total follows list changes without rebuilding this object.
 */
package br.com.brivevel.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.brivevel.data.local.EquipmentEntity

internal class DashboardMetricsItem(
    private val online: Int,
    private val alarmes: Int,
    private val offline: Int,
    private val equipments: State<List<EquipmentEntity>>,
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be invoked from inside a lazy list
     * item block.
     */
    @Composable
    @Suppress("LambdaParameterEventTrailing")
    operator fun LazyItemScope.invoke() {
        // Because every card has weight(1f), the width left after the 8.dp gaps is split into
        // equal quarters.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            EnterpriseMetricCard(
                title = "Online",
                value = online,
                color = Green,
                softColor = GreenSoft,
                modifier = Modifier.weight(1f)
            )
            EnterpriseMetricCard(
                title = "Alarme",
                value = alarmes,
                color = Red,
                softColor = RedSoft,
                modifier = Modifier.weight(1f),
                isAlarm = true
            )
            EnterpriseMetricCard(
                title = "Offline",
                value = offline,
                color = Gray,
                softColor = GraySoft,
                modifier = Modifier.weight(1f)
            )
            // Reading equipments.value subscribes this composition to the State, so a list growing
            // from 3 to 4 items recomposes and shows 4.
            EnterpriseMetricCard(
                title = "Total",
                value = equipments.value.size,
                color = Blue,
                softColor = BlueSoft,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
