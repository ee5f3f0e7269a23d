package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.STRemove
import org.jetbrains.compose.resources.painterResource

@Composable
private fun ColumnScope.websitesCardContent(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    filteredWebsites: List<Domain>,
    splitTunnelingViewModel: SplitTunnelingViewModel
) {
    // Every dp and sp size here is multiplied by scale; for example, scale 1.5 gives 30dp
    // horizontal and 27dp vertical padding.
    Column(modifier = Modifier.padding(horizontal = 20.dp * scale, vertical = 18.dp * scale)) {
        Text(
            text = Strings.vpnDisabledForWebsites(currentLocale),
            style = TextStyle(
                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        Spacer(modifier = Modifier.height(24.dp * scale))

        // An empty filtered list shows only the not-found text, with no rows.
        if (filteredWebsites.isEmpty()) {
            Text(
                text = Strings.notFound(currentLocale),
                style = TextStyle(
                    color = Color(0xFF8C8B8B),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        } else {
            filteredWebsites.forEachIndexed { idx, website ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the domain text all width the icon leaves, so long names
                    // shrink the text rather than push the icon out of the row.
                    Text(
                        text = website.domainName,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 10.dp * scale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Icon(
                        painter = painterResource(Res.drawable.STRemove),
                        contentDescription = "Remove",
                        modifier = Modifier
                            .size(12.dp * scale)
                            .clickable {
                                // Removal is requested by domain name, not by the row index in the
                                // filtered list.
                                splitTunnelingViewModel.removeSelectedWebsite(website.domainName)
                            },
                        tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                    )
                }
                // Spacers go only between rows, so n rows get n-1 gaps of 24dp * scale and nothing
                // trails the last row.
                if (idx < filteredWebsites.lastIndex) {
                    Spacer(modifier = Modifier.height(24.dp * scale))
                }
            }
        }
    }
}

/**
 * Each action names the package it moves, and the direction is the subclass. Because the class is
 * sealed, a when over it must handle both cases or have an else branch.
 */
sealed class PendingAction {
    abstract val packageName: String
    data class ToExcluded(override val packageName: String) : PendingAction()
    data class ToAvailable(override val packageName: String) : PendingAction()
}
