/*
 * Renders one region's entry in a lazy list: it reads the region name from the mixed item list,
 * looks up that region's nodes, and passes them to NodeSection with state snapshots and a
 * protocol-selection handler. State values are read once at the top, so NodeSection receives plain
 * values. The handler is remembered with the view model, login flag, connection state object and
 * navigation controller as keys, so it is rebuilt only when one of those changes.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.Network.FavNodes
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
fun LazyItemScope.NodeRegionItem(
    items: List<Any>,
    index: Int,
    nodesByRegion: Map<String, List<AllNodes>>,
    responsivePadding: ResponsiveDimensions,
    nodeViewModel: NodeViewModel,
    selectedNodeName: Long?,
    favNodes: List<FavNodes>,
    expandedNodes: Set<String>,
    isDarkTheme: Boolean,
    imageScale: Float,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionState: State<ConnectionState>,
    navController: NavController,
    currentLocale: State<String>,
    latencyResults: State<Map<String, Long>>,
    userRole: State<String?>,
    selectedTab: MutableState<String?>
) {
    // items[index] must be a String here; any other element type throws ClassCastException, so
    // only region-header indices may be routed to this item.
    val regionName = items[index] as String
    // A region missing from the map renders with an empty node list rather than failing.
    val regionNodes = nodesByRegion[regionName] ?: emptyList()
    val memorizedLocale = currentLocale.value
    val latencyResultsSnapshot = latencyResults.value
    val userRoleValue = userRole.value
    val selectedTabValue = selectedTab.value

    NodeSection(
        nodeViewModel = nodeViewModel,
        selectedNodeName = selectedNodeName,
        regionName = regionName,
        regionNodes = regionNodes,
        favNodes = favNodes,
        latencyResults = latencyResultsSnapshot,
        expandedNodes = expandedNodes,
        isDarkTheme = isDarkTheme,
        currentLocale = memorizedLocale,
        scale = imageScale,
        onProtocolSelected = remember(
            homeViewModel,
            isLoggedIn,
            connectionState,
            navController
        ) {
            // connectionState is passed as a lambda so the handler reads the current value when it
            // runs, not the value at creation.
            ProtocolSelectedHandler(
                homeViewModel,
                isLoggedIn,
                navController,
                { connectionState.value }
            )
        },
        navController = navController,
        userRole = userRoleValue,
        selectedCategory = selectedTabValue,
        horizontalPadding = responsivePadding.horizontalPadding
    )
}
