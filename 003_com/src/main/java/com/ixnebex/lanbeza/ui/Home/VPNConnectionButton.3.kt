/*
 * Wraps each Compose state holder used by the home-screen connection button in a one-line getter
 * or setter, then provides a composable that forwards its twelve arguments unchanged to
 * VPNConnectionButton. Getters return the holder's current value, and setters replace it. Because
 * these are Compose snapshot states, a read inside composition subscribes the caller to later
 * writes. Only the node-select setter is internal; every other function here is private to this
 * file.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel

// Readers and writers for the state delegates used by VPNConnectionButton.
private fun readCurrentLocale(currentLocale: State<String>): String = currentLocale.value

/**
 * Returns the held list as it is, with no copy or check, so an empty list passes straight through.
 */
private fun readAllNodes(allNodes: State<List<AllNodes>>): List<AllNodes> = allNodes.value

private fun readFavNodes(favNodes: State<List<FavNodes>>): List<FavNodes> = favNodes.value

private fun readUserRole(userRole: State<String>): String = userRole.value

private fun readIsLoading(isLoading: State<Boolean>): Boolean = isLoading.value

private fun readIsDisconnecting(isDisconnecting: State<Boolean>): Boolean = isDisconnecting.value

private fun readSelectedModeIndex(selectedModeIndex: State<Int>): Int = selectedModeIndex.value

private fun readSelectedNodeEnglishName(selectedNodeEnglishName: State<String>): String =
    selectedNodeEnglishName.value

private fun readSelectedNodeChineseName(selectedNodeChineseName: State<String>): String =
    selectedNodeChineseName.value

private fun readSelectedNodeEnglishRegion(selectedNodeEnglishRegion: State<String>): String =
    selectedNodeEnglishRegion.value

/**
 * The server id is nullable, so a null value is returned unchanged and callers must handle it.
 */
private fun readSelectedNodeServerId(selectedNodeServerId: State<Long?>): Long? = selectedNodeServerId.value

private fun readIsFavoriteProcessing(isFavoriteProcessing: State<Boolean>): Boolean = isFavoriteProcessing.value

private fun readIsSwitchingMode(isSwitchingMode: State<Boolean>): Boolean = isSwitchingMode.value

private fun readIsNetworkConnected(isNetworkConnected: State<Boolean>): Boolean = isNetworkConnected.value

private fun readOptimisticFavoriteState(optimisticFavoriteState: MutableState<Boolean>): Boolean =
    optimisticFavoriteState.value

/**
 * Assigning value is a snapshot write, so composables that read this state are scheduled to
 * recompose.
 */
private fun writeOptimisticFavoriteState(optimisticFavoriteState: MutableState<Boolean>, value: Boolean) {
    optimisticFavoriteState.value = value
}

private fun readIsDealsVisible(isDealsVisible: MutableState<Boolean>): Boolean = isDealsVisible.value

private fun writeIsDealsVisible(isDealsVisible: MutableState<Boolean>, value: Boolean) {
    isDealsVisible.value = value
}

private fun readIsDealsClickEnabled(isDealsClickEnabled: MutableState<Boolean>): Boolean =
    isDealsClickEnabled.value

private fun writeIsDealsClickEnabled(isDealsClickEnabled: MutableState<Boolean>, value: Boolean) {
    isDealsClickEnabled.value = value
}

private fun readIsNodeSelectClickEnabled(isNodeSelectClickEnabled: MutableState<Boolean>): Boolean =
    isNodeSelectClickEnabled.value

/**
 * Marked internal rather than private, so other files in the module can call it. Its matching
 * reader stays private to this file.
 */
internal fun writeIsNodeSelectClickEnabled(isNodeSelectClickEnabled: MutableState<Boolean>, value: Boolean) {
    isNodeSelectClickEnabled.value = value
}

/**
 * Uses floatValue rather than value, so the offset is read as a primitive Float without boxing.
 */
private fun readOffsetX(offsetX: MutableFloatState): Float = offsetX.floatValue

private fun writeOffsetX(offsetX: MutableFloatState, value: Float) {
    offsetX.floatValue = value
}

private fun readOffsetY(offsetY: MutableFloatState): Float = offsetY.floatValue

private fun writeOffsetY(offsetY: MutableFloatState, value: Float) {
    offsetY.floatValue = value
}

private fun readIsClicked(isClicked: MutableState<Boolean>): Boolean = isClicked.value

private fun writeIsClicked(isClicked: MutableState<Boolean>, value: Boolean) {
    isClicked.value = value
}

/**
 * Takes read-only State, so this file can observe the scale but offers no setter for it.
 */
private fun readGraphicScale(graphicScale: State<Float>): Float = graphicScale.value

// Recomposes the button with the same arguments.
@Composable
private fun updateVPNConnectionButton(
    isDarkTheme: Boolean,
    isConnected: Boolean,
    onNodeSelectClick: () -> Unit,
    onConnectClick: () -> Unit,
    modifier: Modifier,
    isLoggedIn: Boolean,
    navController: NavController,
    onProtocolSelected: ((String, String, String, String, String, String, String, String) -> Unit)?,
    connectionState: ConnectionState,
    onChangeServerClick: () -> Unit,
    onVPNModeChangeClick: ((Int) -> Unit),
    homeViewModel: HomeViewModel
)
{
    // Arguments are passed by position, so their order must match VPNConnectionButton's parameter
    // order. For example, swapping isDarkTheme and isConnected would still compile because both
    // are Boolean, yet each flag would reach the wrong parameter.
    VPNConnectionButton(
        isDarkTheme,
        isConnected,
        onNodeSelectClick,
        onConnectClick,
        modifier,
        isLoggedIn,
        navController,
        onProtocolSelected,
        connectionState,
        onChangeServerClick,
        onVPNModeChangeClick,
        homeViewModel
    )
}
