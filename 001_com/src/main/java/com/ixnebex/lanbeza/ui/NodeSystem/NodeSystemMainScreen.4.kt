package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_region
import lanbeza.composeapp.generated.resources.expand_region
import lanbeza.composeapp.generated.resources.unauthorized_nodes
import lanbeza.composeapp.generated.resources.unauthorized_nodes_svip
import org.jetbrains.compose.resources.painterResource

// The header row of a node region, with its flag icon, its name, its expand or collapse icon
// and an optional unauthorized badge.
@Composable
fun NodeRegionHeader(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    regionName: String,
    isExpanded: Boolean,
    onToggleExpanded: () -> Unit,
    isUnauthorized: Boolean,
    userRole: String?,
    selectedCategory: String?,
    horizontalPadding: Dp
) {
    // Padding comes after clickable, so the padded area is also part of the tap target. Every size
    // scales, so at scale 1.5 the vertical padding is 30dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggleExpanded)
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Alpha applies only to this inner row, so a dimmed unauthorized region still shows its
        // badge at full opacity. Its weight pushes the badge to the right edge.
        Row(
            modifier = Modifier
                .weight(1f)
                .alpha(if (isUnauthorized) 0.5f else 1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An unspecified tint keeps the flag's own colors.
            Icon(
                painter = painterResource(renderRegionFlagsInNodeSystem(regionName)),
                contentDescription = "Expand Region",
                modifier = Modifier.size(28.dp * scale),
                tint = Color.Unspecified
            )

            Spacer(Modifier.width(10.dp * scale))
            val fontFamily = getFontForLocale(currentLocale)
            // Weight keeps the expand icon pinned at the right, however long the region name is.
            Text(
                text = regionName,
                modifier = Modifier.weight(1f),
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            )
            Icon(
                painter = painterResource(
                    if (isExpanded) Res.drawable.collapse_region
                    else Res.drawable.expand_region
                ),
                contentDescription = "Expand Region",
                modifier = Modifier
                    .size(18.dp * scale),
                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            )
        }
        
        // 未授权标识
        if (isUnauthorized && userRole != null) {
            // The badge appears only when the region is unauthorized and userRole is non-null.
            Spacer(Modifier.width(10.dp * scale))
            // The badge compares against the VIP label localized for currentLocale. A null or any
            // other category shows the svip badge.
            Icon(
                painter = if (selectedCategory == Strings.VIP(currentLocale)) {
                    painterResource(Res.drawable.unauthorized_nodes)
                } else {
                    painterResource(Res.drawable.unauthorized_nodes_svip)
                },
                contentDescription = "Expand Region",
                modifier = Modifier.size(22.dp * scale),
                tint = Color.Unspecified
            )
        }
    }
}
