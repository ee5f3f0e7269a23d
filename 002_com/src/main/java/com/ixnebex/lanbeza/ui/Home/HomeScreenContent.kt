/*
 * Turns the home screen's state holders and view models into plain values and remembered
 * callbacks, then hands them all to MainContent in one call. The class holds its inputs as
 * constructor properties, and its invoke operator does the work when composed. Most callbacks
 * forward to HomeViewModel. The connect-button callback runs a coroutine that refreshes the token,
 * waits, then copies protocol config and token from UserViewModel into NodeViewModel before
 * fetching cloud and edge data.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class HomeScreenContent(
    private val isDarkTheme: Boolean,
    private val protocol: String,
    private val status: String,
    private val viewModel: HomeViewModel,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val connectionState: State<ConnectionState>,
    private val onRefreshToken: () -> Unit,
    private val userViewModel: UserViewModel,
    private val nodeViewModel: NodeViewModel,
    private val sheetState: ModalBottomSheetState,
    private val disconnectSuccess: State<Boolean>,
    private val isLoggedIn: Boolean,
    private val connectionTime: State<Long>,
    private val showDisconnectDialog: State<Boolean>,
    private val selectedProtocol: State<String>,
    private val chineseRegionName: State<String?>,
    private val regionName: State<String?>
) {
    /**
     * Each composition reads the State inputs afresh. The remember keys decide when a callback
     * lambda is rebuilt and when the cached instance is reused.
     */
    @Composable
    operator fun invoke() {
        // These locals shadow the constructor properties of the same name, so code further down
        // uses this.connectionState to reach the State object itself.
        val connectionState = readConnectionState(connectionState)
        val connectionTime = readConnectionTime(connectionTime)
        val showDisconnectDialog = readShowDisconnectDialog(showDisconnectDialog)
        // Each of these casts throws if the view model holds a null or a value of another type.
        val showReachedLimitDialog = (viewModel.showReachedLimitDialog.value as Boolean)
        val isServerUsageLimit = (viewModel.isServerUsageLimit.value as LimitState)
        val showConnectionFailedDialog = (viewModel.showConnectionFailedDialog.value as Boolean)
        val showBlockedDialog = (viewModel.showBlockedDialog.value as Boolean)
        // remember(viewModel) keeps one lambda instance across recompositions, so MainContent
        // receives the same callback until viewModel changes.
        val onDismissConnectionFailed: () -> Unit = remember(viewModel) { { viewModel.dismissConnectionFailedDialog() } }
        // The connect request is issued first, and the failure dialog is dismissed after it.
        val onReconnectFromConnectionFailed: () -> Unit = remember(viewModel) { { viewModel.onConnectButtonClick(); viewModel.dismissConnectionFailedDialog() } }
        val onUngulletLifetimeFromConnectionFailed: () -> Unit = remember(navController, viewModel) { { navController.navigate("chatBoxList?showDialog=true"); viewModel.dismissConnectionFailedDialog() } }
        val onMenuClicked: () -> Unit = remember(coroutineScope, drawerState) { { coroutineScope.launch {
            drawerState.open()
        } } }
        // The key is the State object, not the value read on the line above. The lambda reads the
        // state when tapped, so it sees the current connection state even though it was built
        // earlier.
        val onConnectButtonClicked: () -> Unit = remember(coroutineScope, this.connectionState, onRefreshToken, userViewModel, nodeViewModel, sheetState) { {
            // Ignore taps while a connection attempt is still in progress.
            if (readConnectionState(this.connectionState) != ConnectionState.CONNECTING) {
                coroutineScope.launch {
                    onRefreshToken()
                    // userInfo is read only after a fixed 3000 ms pause following onRefreshToken.
                    // Config and token are whatever userInfo holds at that moment, and a null
                    // value is passed to NodeViewModel as it is.
                    delay(3000)
                    val config = userViewModel.userInfo.value?.protocolConfig
                    nodeViewModel.setProtocolConfig(config)
                    val token = userViewModel.userInfo.value?.token
                    nodeViewModel.setToken(token)
                    // Both fetches run after setProtocolConfig and setToken, in that order, within
                    // the same coroutine.
                    nodeViewModel.fetchCloudData()
                    nodeViewModel.fetchEdgeData()
                }
            }
        } }
        val onConnectClicked: () -> Unit = remember(viewModel) { { viewModel.onConnectButtonClick() } }
        val onDismissDisconnectDialog: () -> Unit = remember(viewModel) { { viewModel.onDisconnectDialogDismiss() } }
        val onDismissLimitDialog: () -> Unit = remember(viewModel) { { viewModel.onLimitDialogDismiss() } }
        val onDismissBlockedDialog: () -> Unit = remember(viewModel) { { viewModel.dismissBlockedDialog() } }
        val onDisconnectConfirm: () -> Unit = remember(coroutineScope, viewModel, disconnectSuccess, navController) { { coroutineScope.launch {
            viewModel.disconnect()
        } } }
        val selectedProtocol = readSelectedProtocol(selectedProtocol)
        // collectAsState ties collection of trafficStats to this composition and passes the State
        // on, so MainContent reads the latest value.
        val trafficStats = viewModel.trafficStats.collectAsState()
        val onModeSelected: (VPNMode) -> Unit = remember(coroutineScope, viewModel) { { vpnMode: VPNMode -> coroutineScope.launch {
            viewModel.setVpnMode(vpnMode)
        } } }
        // canToggleMode is true only when the selected protocol read is non-null. A null Chinese
        // region name becomes an empty string, while regionEnglishName is passed unchanged and may
        // be null.
        MainContent(isDarkTheme=isDarkTheme, protocol=protocol, status=status, connectionState=connectionState, connectionTime=connectionTime, showDisconnectDialog=showDisconnectDialog, showReachedLimitDialog=showReachedLimitDialog, isServerUsageLimit=isServerUsageLimit, showConnectionFailedDialog=showConnectionFailedDialog, showBlockedDialog=showBlockedDialog, onDismissConnectionFailed=onDismissConnectionFailed, onReconnectFromConnectionFailed=onReconnectFromConnectionFailed, onUngulletLifetimeFromConnectionFailed=onUngulletLifetimeFromConnectionFailed, onMenuClicked=onMenuClicked, onConnectButtonClicked=onConnectButtonClicked, onConnectClicked=onConnectClicked, onDismissDisconnectDialog=onDismissDisconnectDialog, onDismissLimitDialog=onDismissLimitDialog, onDismissBlockedDialog=onDismissBlockedDialog, onDisconnectConfirm=onDisconnectConfirm, viewModel=viewModel, canToggleMode=(selectedProtocol != null), navController=navController, nodeSheetState=sheetState, trafficStats=trafficStats, isLoggedIn=isLoggedIn, onModeSelected=onModeSelected, nodeViewModel=nodeViewModel, regionName=(readChineseRegionName(chineseRegionName) ?: ""), userViewModel=userViewModel, regionEnglishName=readRegionName(regionName))
    }
}
