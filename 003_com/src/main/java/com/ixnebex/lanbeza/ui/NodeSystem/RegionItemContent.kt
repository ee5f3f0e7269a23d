/*
 * Renders one row of a lazy region list. The row's index picks a region name from items, and that
 * region's nodes are looked up and passed with the shared display state to NodeSection. The
 * function parameters (currentLocale, connectionState, latencyResults, userRole, selectedTab) are
 * called during composition, so each recomposition reads their current values. The protocol
 * callback is a ProtocolSelectedHandler kept across recompositions by remember.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/**
 * LazyColumn 项 content Lambda
 */
internal class RegionItemContent(
    private val items: List<String>,
    private val nodeViewModel: NodeViewModel,
    private val nodesByRegion: Map<String, List<AllNodes>>,
    private val selectedNodeName: Long?,
    private val favNodes: List<AllNodes>,
    private val expandedNodes: Set<String>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: () -> String,
    private val responsivePadding: ResponsiveDimensions,
    private val homeViewModel: HomeViewModel,
    private val isLoggedIn: Boolean,
    private val connectionState: () -> ConnectionState,
    private val navController: NavController,
    private val latencyResults: () -> Map<String, Long>,
    private val userRole: () -> String,
    private val selectedTab: () -> String
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // A region missing from nodesByRegion gets an empty list rather than null, so NodeSection
        // still renders its section.
        val nodes = nodesByRegion[item] ?: emptyList()
        NodeSection(
            nodeViewModel = nodeViewModel,
            selectedNodeName = selectedNodeName,
            region = item,
            nodes = nodes,
            favNodeNames = favNodes,
            latencyResults = latencyResults(),
            expandedNodes = expandedNodes,
            isDarkTheme = isDarkTheme,
            locale = currentLocale(),
            responsiveScale = scale,
            onProtocolSelected = remember(homeViewModel, isLoggedIn, connectionState, navController) {
                // A new handler is built only when one of the four remember keys changes. Because
                // connectionState is passed as a function, the handler reads the state when a
                // protocol is picked, not when the handler was created.
                ProtocolSelectedHandler(
                    homeViewModel = homeViewModel,
                    isLoggedIn = isLoggedIn,
                    navController = navController,
                    connectionState = connectionState
                )
            },
            navController = navController,
            userRole = userRole(),
            activeNodeTab = selectedTab(),
            horizontalPadding = responsivePadding.horizontalPadding
        )
    }
}
