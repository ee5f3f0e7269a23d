package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.theme.Dark483D37
import com.ixnebex.lanbeza.ui.theme.LightE6E2E2
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation

// AppsCard composable: an expandable card with a search field and the lists of disabled and
// enabled apps, or a loading indicator while the list loads.
@Composable
private fun AppsCard(
    isAppsExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    appsSearchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    filteredAppsData: Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>,
    textColor: Color,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    splitTunnelingViewModel: SplitTunnelingViewModel
) {
    // The first list is the disabled apps and the second the enabled ones, so swapping the pair's
    // order would swap which apps each card shows.
    val (disabled, enabled) = filteredAppsData
    val isLoading by splitTunnelingViewModel.isLoading().collectAsState()

    // A click anywhere on the header card asks the caller to flip isAppsExpanded, because the
    // expanded state is held outside this composable.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (!isDarkTheme) Color.White else Color(0xFF362C27),),
        border = BorderStroke(
            0.5.dp,
            if (!isDarkTheme) LightE6E2E2 else Dark483D37,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp,
        ),
        onClick = { onExpandedChange(!isAppsExpanded) }
    ) {
        // The header gets only the disabled list and the search query state, not the enabled list.
        appsCardLambda2(scale, isAppsExpanded, isDarkTheme, currentLocale, disabled, splitTunnelingViewModel, appsSearchQuery, onSearchQueryChange)
    }

    if (isAppsExpanded) {
        // While loading, the indicator replaces both app cards rather than sitting alongside them.
        if (isLoading) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                LoadingAnimation()
            }
        } else {
            val cardBorder = BorderStroke(
                0.5.dp,
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2)
            )
            val cardContainerColor = if (isDarkTheme) Color(0xFF362C27) else Color.White

            // With no disabled apps, both this card and its leading spacer are left out.
            if (disabled.isNotEmpty()) {
                // The gap grows with scale, so a scale of 1.5 gives 15dp.
                Spacer(Modifier.height(10.dp * scale))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = cardContainerColor),
                    border = cardBorder,
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 0.dp,
                    ),
                ) {
                    appsCardLambda4(scale, currentLocale, isDarkTheme, disabled, splitTunnelingViewModel)
                }
            } else {
                Spacer(Modifier.height(0.dp))
            }

            Spacer(Modifier.height(10.dp * scale))

            // The enabled card is always shown once loaded, even when its list is empty.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = cardContainerColor),
                border = cardBorder,
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 0.dp,
                ),
            ) {
                appsCardLambda5(scale, currentLocale, isDarkTheme, enabled, textColor, splitTunnelingViewModel)
            }
        }
    }
}
