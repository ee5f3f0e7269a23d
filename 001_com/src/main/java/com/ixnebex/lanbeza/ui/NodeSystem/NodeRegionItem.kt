package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

@Composable
private fun LazyItemScope.NodeRegionItem(
    items: List<Any>,
    index: Int,
    nodesByRegion: Map<String, List<AllNodes>>,
    responsivePadding: ResponsiveDimensions,
    nodeViewModel: NodeViewModel,
    selectedNodeName: Long?,
    favNodes: List<AllNodes>,
    expandedNodes: Set<String>,
    isDarkTheme: Boolean,
    imageScale: Float,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionState: State<ConnectionState>,
    navController: NavController,
    currentLocale: State<String>,
    latencyResults: State<Map<String, Long>>,
    userRole: State<String>,
    selectedTab: MutableState<String>
) {
    // The entry at this index must be a region-name String; any other type throws
    // ClassCastException here.
    val regionName = items[index] as String
    // A region absent from the map renders with an empty node list instead of failing.
    val regionNodes = nodesByRegion[regionName] ?: emptyList()
    val memorizedLocale = readCurrentLocale(currentLocale)
    val latencyResultsSnapshot = readLatencyResults(latencyResults)
    val userRoleValue = readUserRole(userRole)
    val selectedTabValue = readSelectedTab(selectedTab)

    NodeSection(
        nodeViewModel = nodeViewModel,
        selectedNodeName = selectedNodeName,
        region = regionName,
        regionNodes = regionNodes,
        favNodes = favNodes,
        latencyResults = latencyResultsSnapshot,
        expandedNodes = expandedNodes,
        isDarkTheme = isDarkTheme,
        currentLocale = memorizedLocale,
        imageScale = imageScale,
        dispatchNodeItemAction = remember(
            homeViewModel,
            isLoggedIn,
            connectionState,
            navController
        ) {
            // Built only when homeViewModel, isLoggedIn, connectionState or navController changes;
            // other recompositions reuse the same handler, so NodeSection gets a stable action.
            NodeItemActionHandler(
                homeViewModel,
                isLoggedIn,
                navController,
                connectionState
            )
        },
        navController = navController,
        userRole = userRoleValue,
        selectedTab = selectedTabValue,
        layoutPadding = responsivePadding.horizontalPadding
    )
}
