package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

@Composable
private fun LazyItemScope.regionHeaderItem(
    isDarkTheme: Boolean,
    scale: Float,
    regionName: String,
    expandedNodes: Set<String>,
    nodeViewModel: NodeViewModel,
    isUnauthorized: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    userRole: State<String>,
    selectedTab: MutableState<String>
) {
    // Locale, role and tab are read here, so any change to them recomposes this header.
    NodeRegionHeader(
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        regionName = regionName,
        expanded = expandedNodes.contains(regionName),
        // Toggle callback is kept across recompositions for the same view model and region
        onToggle = remember(nodeViewModel, regionName) { { nodeViewModel.toggleExpand(regionName) } },
        isUnauthorized = isUnauthorized,
        userRole = userRole.value,
        selectedTab = selectedTab.value,
        horizontalPadding = responsivePadding.horizontalPadding
    )
}

/**
 * The favorites block stays composed in the list and only animates in or out when its region is
 * toggled.
 */
@Composable
private fun LazyItemScope.regionFavoritesItem(
    columnScope: ColumnScope,
    expandedNodes: Set<String>,
    regionName: String,
    regionFavNodes: List<String>,
    isDarkTheme: Boolean,
    scale: Float,
    nodeViewModel: NodeViewModel,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionState: State<Boolean>,
    navController: NavController,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    latencyResults: State<Map<String, Long>>,
    userRole: State<String>,
    selectedTab: MutableState<String>
) {
    // The ColumnScope receiver is needed so the column-scoped AnimatedVisibility overload is
    // chosen instead of the one for a lazy item, so callers must pass the enclosing column's
    // scope.
    with(columnScope) {
        // Visibility uses the same expandedNodes membership test as the header's expanded flag, so
        // the arrow and the node list always agree. Both directions run 300 ms and are anchored to
        // the top, so the list unrolls downward from the header and folds back into it.
        AnimatedVisibility(
            visible = expandedNodes.contains(regionName),
            enter = expandVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                expandFrom = Alignment.Top
            ) + fadeIn(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            ),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                shrinkTowards = Alignment.Top
            ) + fadeOut(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            )
        ) {
            // State objects are passed unread, so latency, connection, locale and role changes are
            // read inside the child rather than here.
            RegionFavoritesItem(
                regionFavNodes = regionFavNodes,
                isDarkTheme = isDarkTheme,
                scale = scale,
                nodeViewModel = nodeViewModel,
                selectedNodeName = selectedNodeName,
                homeViewModel = homeViewModel,
                isLoggedIn = isLoggedIn,
                connectionState = connectionState,
                navController = navController,
                responsivePadding = responsivePadding,
                currentLocale = currentLocale,
                latencyResults = latencyResults,
                userRole = userRole,
                selectedTab = selectedTab
            )
        }
    }
}

@Composable
private fun LazyItemScope.favoritesTabTitle(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>
) {
    // Padding and text size scale together; with scale 1.5 this gives 30.dp vertical padding and
    // 33.sp text.
    Text(
        text = Strings.favoritesTab(currentLocale.value),
        modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        style = TextStyle(
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale.value)
        )
    )
}

@Composable
private fun LazyItemScope.regionsTabTitle(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>
) {
    // Same style as the favorites title; only the string differs, so style changes belong in both.
    Text(
        text = Strings.regions(currentLocale.value),
        modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        style = TextStyle(
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale.value)
        )
    )
}
