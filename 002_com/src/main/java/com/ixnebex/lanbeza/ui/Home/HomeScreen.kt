/*
 * Shows the home screen: it collects connection, protocol, node and region state from
 * HomeViewModel as Compose state and lays out a Scaffold whose modal bottom sheet holds the node
 * picker over the main home content. Picking a node hands the choice to the view model and hides
 * the sheet. It also starts a connection when the user is logged in and currently disconnected. A
 * navigation listener notes a visit to the "share" route; on coming back to "home" with the sheet
 * still showing, it refreshes the token and syncs the user. MainContent wraps MainBoxContent in a
 * full-size surface and passes its state values and callbacks straight through.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavController

import com.ixnebex.lanbeza.VPN.TrafficStats
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.Nodes.Node

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    navController: NavController,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    viewModel: HomeViewModel,
    isLoggedIn: Boolean,
    userViewModel: UserViewModel,
    nodeViewModel: NodeViewModel,
    onRefreshToken: () -> Unit
) {
    val connectionState by viewModel.connectionState.collectAsState()
    val connectionTime by viewModel.connectionTime.collectAsState()
    val selectedProtocol by viewModel.selectedProtocol.collectAsState()
    val showDisconnectDialog by viewModel.showDisconnectDialog.collectAsState()
    val protocol = viewModel.selectedProtocol.collectAsState().value
    val status = viewModel.selectedNodeStatus.collectAsState().value
    val disconnectSuccess by viewModel.disconnectSuccess.collectAsState()

    val regionName by viewModel.selectedNodeRegion.collectAsState()

    val chineseRegionName by viewModel.selectedChineseNodeRegion.collectAsState()
    // 添加状态记录是否已经离开过home页面
    var hasNavigatedAway by remember { mutableStateOf(false) }

    // skipHalfExpanded makes the sheet move straight between Hidden and Expanded, so the Hidden
    // checks below cover every closed state.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    val isSheetVisible = sheetState.isVisible

    // backHandler gets the sheet's visibility flag and a lambda that hides the sheet in the
    // caller's coroutine scope.
    backHandler(isSheetVisible) {
        coroutineScope.launch {
            hideSheetAction(sheetState)
        }
    }

    // remember is keyed on isLoggedIn, so this lambda is rebuilt whenever the login flag
    // changes.
    val sheetContent by remember(isLoggedIn) {
        // connectionState is read through its State delegate when the callback fires, so the check
        // sees the current value even though this lambda is only rebuilt on login changes;
        // isLoggedIn is a plain captured Boolean, which is why it is the remember key.
        mutableStateOf<@Composable () -> Unit>({
            Node(
                onNodeSelected = { protocol, serverId, ip, status, region, chineseRegion, serverRole ->
                    viewModel.onProtocolSelected(protocol, serverId, ip, status, region, chineseRegion, serverRole)
                    coroutineScope.launch {
                        hideSheetAction(sheetState)
                    }
                    if (isLoggedIn && protocol.isNotEmpty() && connectionState == ConnectionState.DISCONNECTED) {
                        viewModel.onConnectButtonClick()
                    }
                },
                isDarkTheme,
                nodeViewModel = viewModel.nodeViewModel,
                userViewModel,
                navController,
            )
        })
    }
    val scaffoldState = rememberScaffoldState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val scale = LocalScaleFactor.current
    // Runs each time selectedProtocol changes, so any non-null protocol hides the sheet, whether
    // it was set by the callback above or by some other path.
    LaunchedEffect(selectedProtocol) {
        if (selectedProtocol != null) {
            sheetState.hide()
        }
    }
    // Keyed on targetValue, so this runs as soon as the sheet starts closing rather than after the
    // animation ends. Clearing hasNavigatedAway means a later return to home while the sheet is
    // closed cannot trigger a refresh.
    LaunchedEffect(sheetState.targetValue) {
        if (sheetState.targetValue == ModalBottomSheetValue.Hidden) {
            keyboardController?.hide()
            // 重置导航状态
            hasNavigatedAway = false
        }
    }
    // 集中管理导航监听
    DisposableEffect(navController) {
        // Registered once per navController. The listener reads hasNavigatedAway and sheetState
        // when each destination change arrives, so it sees their current values.
        val destinationChangedListener = NavController.OnDestinationChangedListener { _, destination, _ ->
            when (destination.route) {
                "home" -> {
                    // 只有在已经离开过home页面且底部弹窗未隐藏时才刷新
                    if (hasNavigatedAway && sheetState.currentValue != ModalBottomSheetValue.Hidden) {
                        // The refresh runs in the coroutine scope passed in by the caller, not in
                        // a scope tied to this effect.
                        coroutineScope.launch {
                            refreshTokenAndSync(onRefreshToken, userViewModel)
                        }
                        // 重置导航状态
                        hasNavigatedAway = false
                    }
                }
                "share" -> {
                    // 标记已经离开home页面
                    hasNavigatedAway = true
                }
            }
        }
        // 注册监听器
        navController.addOnDestinationChangedListener(destinationChangedListener)
        // 当Composable销毁时移除监听器
        onDispose {
            // Without this, the controller would keep calling a listener that touches this
            // screen's state after the screen leaves composition.
            navController.removeOnDestinationChangedListener(destinationChangedListener)
        }
    }
    // The Scaffold content lambda receives padding values as `it`, and they are handed to
    // MainSheet along with the remembered sheet content.
    Scaffold(scaffoldState = scaffoldState) {
        ModalBottomSheetLayout(
            sheetContent = {
                MainSheet(scale, it, sheetContent)
            },
            sheetState = sheetState,
            sheetShape = viewModel.roundedCornerShape,
        ) {
            // HomeContent receives both protocol and selectedProtocol, which are read from the
            // same view model flow.
            HomeContent(
                isDarkTheme, protocol, status, viewModel,
                navController, coroutineScope, drawerState,
                connectionState, onRefreshToken, userViewModel, nodeViewModel,
                sheetState, disconnectSuccess, isLoggedIn, connectionTime,
                showDisconnectDialog, selectedProtocol, chineseRegionName, regionName
            )
        }
    }
}

/**
 * Lays the home body on a full-size surface with a fixed light background and gives MainBoxContent
 * a BoxWithConstraints to fill; it keeps no state of its own.
 */
@Composable
private fun MainContent(
    isDarkTheme: Boolean,
    protocol: String,
    status: String,
    connectionState: ConnectionState,
    connectionTime: Long,
    showDisconnectDialog: Boolean,
    showReachedLimitDialog: Boolean,
    isServerUsageLimit: LimitState,
    showConnectionFailedDialog: Boolean,
    showBlockedDialog: Boolean,
    onConnectionFailedDialogDismiss: () -> Unit,
    onRetryConnect: () -> Unit,
    onContactSupport: () -> Unit,
    onMenuClick: () -> Unit,
    onChangeServerClick: () -> Unit,
    onConnectButtonClick: () -> Unit,
    onDisconnectDialogDismiss: () -> Unit,
    onLimitDialogDismiss: () -> Unit,
    onBlockedDialogDismiss: () -> Unit,
    onDisconnectConfirm: () -> Unit,
    viewModel: HomeViewModel,
    isSubscriptionsSelected: Boolean,
    navController: NavController,
    sheetState: ModalBottomSheetState,
    trafficStats: State<TrafficStats>,
    isLoggedIn: Boolean,
    onVPNModeChangeClick: (VPNMode) -> Unit,
    nodeViewModel: NodeViewModel,
    chineseRegionName: String,
    userViewModel: UserViewModel,
    regionName: String
){
    // The scale factor comes from the composition local and is passed down rather than read again
    // inside MainBoxContent.
    val scale = LocalScaleFactor.current
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFAF8F5))
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // Arguments are positional and in a different order from this function's parameters,
            // so they must follow MainBoxContent's own signature exactly.
            MainBoxContent(
                isDarkTheme,
                showDisconnectDialog,
                onDisconnectConfirm,
                onDisconnectDialogDismiss,
                viewModel,
                showReachedLimitDialog,
                navController,
                onLimitDialogDismiss,
                isServerUsageLimit,
                showConnectionFailedDialog,
                onRetryConnect,
                onContactSupport,
                onConnectionFailedDialogDismiss,
                isLoggedIn,
                nodeViewModel,
                userViewModel,
                onChangeServerClick,
                onConnectButtonClick,
                showBlockedDialog,
                onBlockedDialogDismiss,
                scale,
                isSubscriptionsSelected,
                connectionState,
                trafficStats,
                onMenuClick,
                protocol,
                sheetState,
                chineseRegionName,
                status,
                regionName,
                onVPNModeChangeClick,
                connectionTime
            )
        }
    }
}
