/*
 * Holds the shared dashboard palette and two building blocks: a coloured metric card and a
 * four-item bottom navigation bar. Each colour comes with a pale partner for card backgrounds, and
 * the metric card takes both.
 */
package br.com.brivevel.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each strong colour is used for the text and border, and its Soft pair for the card fill.
 */
val Green = Color(0xFF2E7D32)
val GreenSoft = Color(0xFFE8F5E9)
val Red = Color(0xFFD32F2F)
val RedSoft = Color(0xFFFFEBEE)
val Gray = Color(0xFF607D8B)
val GraySoft = Color(0xFFECEFF1)
val Blue = Color(0xFF1565C0)
val BlueSoft = Color(0xFFE3F2FD)

/**
 * An alarm card with a non-zero count gets a border in its colour.
 */
@Composable
fun EnterpriseMetricCard(
    title: String,
    value: Int,
    color: Color,
    softColor: Color,
    modifier: Modifier = Modifier,
    isAlarm: Boolean = false
) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = softColor),
        border = if (isAlarm && value > 0) BorderStroke(2.dp, color) else null
    ) {
        Column(Modifier.padding(10.dp)) {
            // The number is drawn above the title, both in the strong colour.
            Text(value.toString(), color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(title, color = color, fontSize = 12.sp)
        }
    }
}

@Composable
fun EnterpriseBottomBar(
    onHome: () -> Unit,
    onEquipments: () -> Unit,
    onHistory: () -> Unit,
    onMore: () -> Unit
) {
    NavigationBar {
        // The home item is always marked selected, whichever screen shows this bar. The other
        // three items never are.
        NavigationBarItem(selected = true, onClick = onHome, icon = { Icon(Icons.Default.Home, null) }, label = { Text("Início") })
        NavigationBarItem(selected = false, onClick = onEquipments, icon = { Icon(Icons.Default.List, null) }, label = { Text("Equipamentos") })
        NavigationBarItem(selected = false, onClick = onHistory, icon = { Icon(Icons.Default.History, null) }, label = { Text("Histórico") })
        NavigationBarItem(selected = false, onClick = onMore, icon = { Icon(Icons.Default.MoreHoriz, null) }, label = { Text("Mais") })
    }
}
