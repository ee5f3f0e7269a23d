/*
 * Helpers for a Jetpack Compose node-selection screen: small functions that read or write the
 * current value of the State and MutableState holders behind its locale, search query, role flags,
 * selected tab, refresh, ping, latency, region, ISP type and connection data. One composable lays
 * out a Material3 Scaffold, handing theme, scale and locale to the top bar and everything else,
 * plus the scaffold padding, to the content. Three composables call the main screen, top bar and
 * tab selector again with the arguments they were given. The last two functions turn a node id
 * into a favourite change or a selection on NodeViewModel.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.Network.NodesRegion
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.ISPType
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import kotlinx.coroutines.CoroutineScope

/**
 * Reading value inside composition subscribes the caller, so a locale change recomposes whatever
 * called this getter.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_0(currentLocaleDelegate: State<String>): String {
    return currentLocaleDelegate.value
}

/**
 * The search query is a MutableState, so it has both this getter and the setter below.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_2(searchQueryDelegate: MutableState<String>): String {
    return searchQueryDelegate.value
}

/**
 * Writing value causes every composable that read the query to recompose with the new text.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_3(searchQueryDelegate: MutableState<String>, value: String) {
    searchQueryDelegate.value = value
}

/**
 * The role is read as a String, and the two getters below expose whether it has loaded and whether
 * it is transitioning.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_4(userRoleDelegate: State<String>): String {
    return userRoleDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_5(isRoleLoadedDelegate: State<Boolean>): Boolean {
    return isRoleLoadedDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_6(isRoleTransitioningDelegate: State<Boolean>): Boolean {
    return isRoleTransitioningDelegate.value
}

/**
 * The tab getter and setter pair lets the tab selector both show and change the current tab.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_9(selectedTabDelegate: MutableState<String>): String {
    return selectedTabDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_10(selectedTabDelegate: MutableState<String>, value: String) {
    selectedTabDelegate.value = value
}

/**
 * Read-only flags such as refreshing come from State, not MutableState, so this code cannot set
 * them.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_12(isRefreshingDelegate: State<Boolean>): Boolean {
    return isRefreshingDelegate.value
}

/**
 * The latency map has String keys and Long values; a key absent from the map simply has no entry
 * to show.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_13(latencyResultsDelegate: State<Map<String, Long>>): Map<String, Long> {
    return latencyResultsDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_14(showUnauthorizedDialogDelegate: State<Boolean>): Boolean {
    return showUnauthorizedDialogDelegate.value
}

/**
 * Pinging is MutableState, unlike the refresh flag, so the setter below can switch it on and off.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_16(isPingingDelegate: MutableState<Boolean>): Boolean {
    return isPingingDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_17(isPingingDelegate: MutableState<Boolean>, value: Boolean) {
    isPingingDelegate.value = value
}

/**
 * The region list getter returns whatever list the holder currently has, which may be empty.
 */
private fun NodeSystemMainScreen_gwO9Abs_lambda_18(regionListDelegate: State<List<NodesRegion>>): List<NodesRegion> {
    return regionListDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_19(userISPTypeDelegate: State<ISPType>): ISPType {
    return userISPTypeDelegate.value
}

private fun NodeSystemMainScreen_gwO9Abs_lambda_23(connectionStateDelegate: State<ConnectionState>): ConnectionState {
    return connectionStateDelegate.value
}

/**
 * Builds the screen frame: a Scaffold whose top bar and content are separate composables fed from
 * these parameters.
 */
@Composable
private fun NodeSystemMainScreen_gwO9Abs_lambda_26(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocaleDelegate: State<String>,
    items: List<String>,
    selectedTabDelegate: MutableState<String>,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    node: List<String>,
    nodeViewModel: NodeViewModel,
    searchQueryDelegate: MutableState<String>,
    isRefreshingDelegate: State<Boolean>,
    isPingingDelegate: MutableState<Boolean>,
    isRoleLoadedDelegate: State<Boolean>,
    isRoleTransitioningDelegate: State<Boolean>,
    bottomPadding: Float,
    favNodes: List<FavNodes>,
    filteredNodes: List<NodesRegion>,
    userRoleDelegate: State<String>,
    expandedNodes: Set<Long>,
    latencyResultsDelegate: State<Map<String, Long>>,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionStateDelegate: State<ConnectionState>,
    navController: NavController,
    regions: List<NodesRegion>,
    nodesByRegion: Map<*, *>
) {
    // LocalResponsiveDimensions is read once here and passed only to the content, so the top bar
    // gets scale but not these dimensions.
    val responsive = LocalResponsiveDimensions.current

    // The content lambda receives the Scaffold padding values and forwards them last, so the body
    // can keep clear of the top bar; holders are passed rather than their values so the children
    // read them.
    Scaffold(
        topBar = {
            NodeSystemMainScreen_gwO9Abs_lambda_26_0(
                isDarkTheme,
                scale,
                currentLocaleDelegate
            )
        },
        content = { paddingValues ->
            NodeSystemMainScreen_gwO9Abs_lambda_26_1(
                isDarkTheme,
                scale,
                responsive,
                items,
                selectedTabDelegate,
                keyboardController,
                coroutineScope,
                node,
                nodeViewModel,
                searchQueryDelegate,
                currentLocaleDelegate,
                isRefreshingDelegate,
                isPingingDelegate,
                isRoleLoadedDelegate,
                isRoleTransitioningDelegate,
                bottomPadding,
                favNodes,
                filteredNodes,
                userRoleDelegate,
                expandedNodes,
                latencyResultsDelegate,
                selectedNodeName,
                homeViewModel,
                isLoggedIn,
                connectionStateDelegate,
                navController,
                regions,
                nodesByRegion,
                paddingValues
            )
        }
    )
}

// Recomposes the whole screen with the same arguments.
@Composable
private fun NodeSystemMainScreen_gwO9Abs_lambda_27(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    bottomPadding: Float
) {
    NodeSystemMainScreen_gwO9Abs(isDarkTheme, isLoggedIn, navController, bottomPadding)
}

// Recomposes the top bar with the same arguments.
@Composable
private fun NodeSystemMainScreenTopBar_lambda_1(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String
) {
    NodeSystemMainScreenTopBar(isDarkTheme, currentLocale, scale, title)
}

/**
 * Returns the current alpha from its State holder, so a change to alpha recomposes the composition
 * that read it.
 */
private fun NodeServerSelectionTab_1sJa4KU_lambda_0(alphaDelegate: State<Float>): Float {
    return alphaDelegate.value
}

// Recomposes the tab selector with the same arguments.
@Composable
private fun NodeServerSelectionTab_1sJa4KU_lambda_3(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    items: List<String>,
    selected: String,
    onSelected: (String) -> Unit,
    isRoleLoaded: Boolean,
    horizontalPadding: Float
) {
    NodeServerSelectionTab_1sJa4KU(isDarkTheme, currentLocale, scale, items, selected, onSelected, isRoleLoaded, horizontalPadding)
}

// Removes the node from favourites if it is already one, otherwise toggles it.
private fun NodeSection_fptqsvE_lambda_1_1_0_0(
    favNodes: List<FavNodes>,
    nodeViewModel: NodeViewModel,
    nodeId: Long
) {
    // any() checks the whole list by id; for favourite ids [3, 7], node 7 takes the remove branch
    // and node 5 the toggle branch, and an empty list always leads to toggle.
    val isFavorite = favNodes.any { it.id == nodeId }
    if (isFavorite) {
        nodeViewModel.removeFavoriteNode(nodeId)
    } else {
        nodeViewModel.toggleNodeFavorite(nodeId)
    }
}

/**
 * Selection forwards the id straight to selectNode, with no check against favourites or the
 * current selection.
 */
private fun NodeSection_fptqsvE_lambda_1_1_1_0(
    nodeViewModel: NodeViewModel,
    nodeId: Long
) {
    nodeViewModel.selectNode(nodeId)
}
