/*
 * Renders the content of one pager page by mapping its index to a tab in visibleTabs and showing a
 * NodeTypeView for that tab's category string. The class holds the shared inputs, and invoke runs
 * per page, reading the current values of the search query, latency map, role and user data on
 * each call.
 */
package com.ixnebex.lanbeza.ui.Nodes

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

class NodeTabContent(
    private val visibleTabs: List<Tabs>,
    private val isDarkTheme: Boolean,
    private val onProtocolSelected: (String, String, String, String, String, String, String) -> Unit,
    private val nodeViewModel: NodeViewModel,
    private val navController: NavController,
    private val searchQuery: MutableState<String>,
    private val latencyResults: State<Map<String, Long>>,
    private val userRole: State<String>,
    private val userData: State<UserInfo?>
) {
    
    /**
     * The scope parameter is not used; only page decides what gets drawn.
     */
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // 添加安全检查，防止空的visibleTabs或越界访问
        if (page >= visibleTabs.size || page < 0) {
            // Returning early emits no UI, so a page index outside visibleTabs shows an empty
            // page.
            return
        }
        
        when (visibleTabs[page]) {
            // All four branches pass the same arguments except the category string. When userData
            // is null, the registration date becomes an empty string.
            Tabs.Favorites -> NodeTypeView(
                isDarkTheme, 
                onProtocolSelected,
                nodeViewModel,
                searchQuery.value,
                latencyResults.value,
                "FAVORITE",
                userRole.value.toString(),
                userData.value?.registrationDate ?: "",
                navController
            )
            // The Nodes tab maps to the "FREE" category rather than a string named after the tab.
            Tabs.Nodes -> NodeTypeView(
                isDarkTheme, 
                onProtocolSelected,
                nodeViewModel,
                searchQuery.value,
                latencyResults.value,
                "FREE",
                userRole.value.toString(),
                userData.value?.registrationDate ?: "",
                navController
            )
            Tabs.VIPNodes -> NodeTypeView(
                isDarkTheme, 
                onProtocolSelected,
                nodeViewModel,
                searchQuery.value,
                latencyResults.value,
                "VIP",
                userRole.value.toString(),
                userData.value?.registrationDate ?: "",
                navController
            )
            Tabs.SVIPNodes -> NodeTypeView(
                isDarkTheme, 
                onProtocolSelected,
                nodeViewModel,
                searchQuery.value,
                latencyResults.value,
                "SVIP",
                userRole.value.toString(),
                userData.value?.registrationDate ?: "",
                navController
            )
        }
    }
}
