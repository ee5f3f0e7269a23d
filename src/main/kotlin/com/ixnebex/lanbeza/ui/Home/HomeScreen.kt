/*
 * Builds the home screen that shows the VPN connection state over a world map, with renewal
 * banners, a no-network notice, the connect button and several modal dialogs. HomeScreen runs a
 * one-time sequence of session refresh calls for logged-in users. It then collects connection,
 * dialog and banner state from the view models and wires the user's actions to view model calls or
 * navigation routes. MainContent draws the layers and picks animated or static colours and map
 * depending on stable mode. getGradientColor supplies the bottom overlay tint for the current
 * connection state.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.Network.UserBanner
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.Dialog.UsedUpPlanDialog
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveProvider
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Gathers state from the injected and passed view models and hands it, plus action lambdas, to
 * MainContent; it draws nothing itself beyond the responsive wrapper.
 */
@Composable
fun HomeScreen(
    navController: NavController,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    stableModeViewModel: StableModeViewModel,
    viewModel: HomeViewModel,
    isLoggedIn: Boolean,
    userViewModel: UserViewModel,
    bottomPadding: Dp,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel
) {
    val authService: AuthenticationService = koinInject()
    val announcementListViewModel: AnnouncementListViewModel = koinViewModel()

    // These delegates re-read the flows' current values on each access, so the effect below sees
    // userData as it stands when that step runs, not as it was at launch.
    val connectionState by viewModel.connectionState.collectAsState()
    val showDisconnectDialog by viewModel.showDisconnectDialog.collectAsState()
    val userData by userViewModel.userData.collectAsState()

    // 过期 / 身份到期静态横幅
    val hasExpiredBanner by expiredRoleAlertViewModel.hasExpiredRoleBanner.collectAsState()
    val baseRoleBanner by expiredRoleAlertViewModel.baseRoleBanner.collectAsState()

    // Keyed on Unit, so this runs once when HomeScreen enters composition. A later change of
    // isLoggedIn or userData does not restart it. The calls run one after another in a single
    // coroutine in the numbered order.
    LaunchedEffect(Unit) {
        if (!isLoggedIn) {
            return@LaunchedEffect
        }
        // 1. 刷新 Token
        authService.refreshAccessToken()
        // 2. 删除未验证邮箱
        if (userData?.email != null && userData?.isVerified == false) {
            // Runs only when an email exists and isVerified is exactly false; a null isVerified
            // does not trigger removal.
            userViewModel.removeUnverifiedEmail()
        }
        // 3. 用户角色
        userViewModel.getUserRole()
        // 4. 刷新首页数据
        viewModel.refreshData()
        // 5. 公告
        announcementListViewModel.refreshActiveAnnouncementsIfNeeded()
    }

    // 响应式界面
    ResponsiveProvider {
        // Read through value directly rather than collected like the other flags above.
        val showBlockedDialog = viewModel.showBlockedDialog.value

        // 静态横幅「立即续费」：直连订阅套餐页
        val navigateRenewSubscriptionPlan = remember(navController) {
            { navController.navigate("subscriptionPlan") }
        }

        // 调用公共的Content函数
        MainContent(
            isDarkTheme = isDarkTheme,
            connectionState = connectionState,
            showDisconnectDialog = showDisconnectDialog,
            showBlockedDialog = showBlockedDialog,
            onChangeServerClick = {
                if (connectionState != ConnectionState.CONNECTING) {
                    // 切换服务器前，再次检查登录状态
                    coroutineScope.launch {
                        // Launched in the scope passed in by the caller and not awaited, so the
                        // navigation below happens right away without waiting for this call to
                        // finish.
                        refreshHomeAccessToken(authService)
                    }
                    // Skipped, together with the refresh, only while CONNECTING; in every other
                    // state, including CONNECTED, the click goes to the node screen.
                    navController.navigate("nodeSystemMainScreen")
                }
            },
            onConnectButtonClick = {
                viewModel.onConnectButtonClick()
            },
            onDisconnectDialogDismiss = {
                viewModel.onDisconnectDialogDismiss()
            },
            onBlockedDialogDismiss = {
                viewModel.dismissBlockedDialog()
            },
            onDisconnectConfirm = {
                coroutineScope.launch {
                    // Uses HomeScreen's coroutineScope parameter, not the scope MainContent
                    // remembers.
                    confirmHomeDisconnect(viewModel)
                    // Checked only after the disconnect returns; navigation happens only when the
                    // flag is true by then.
                    if (viewModel.disconnectSuccess.value) {
                        navController.navigate("disconnectSuccess?type=disconnect")
                    }
                }
            },
            stableModeViewModel = stableModeViewModel,
            homeViewModel = viewModel,
            navController = navController,
            isLoggedIn = isLoggedIn,
            bottomPadding = bottomPadding,
            hasExpiredBanner = hasExpiredBanner,
            baseRoleBanner = baseRoleBanner,
            onRenew = navigateRenewSubscriptionPlan,
            announcementListViewModel = announcementListViewModel
        )
    }
}

/**
 * Lays out the screen as stacked layers in one Box, with later children drawn on top: the map, the
 * gradient overlay, the scrollable controls column and then any open dialogs.
 */
@Composable
private fun MainContent(
    isDarkTheme: Boolean,
    connectionState: ConnectionState,
    showDisconnectDialog: Boolean,
    showBlockedDialog: Boolean,
    onChangeServerClick: () -> Unit,
    onConnectButtonClick: () -> Unit,
    onDisconnectDialogDismiss: () -> Unit,
    onBlockedDialogDismiss: () -> Unit,
    onDisconnectConfirm: () -> Unit,
    stableModeViewModel: StableModeViewModel,
    homeViewModel: HomeViewModel,
    navController: NavController,
    isLoggedIn: Boolean,
    bottomPadding: Dp,
    hasExpiredBanner: Boolean,
    baseRoleBanner: UserBanner?,
    onRenew: () -> Unit,
    announcementListViewModel: AnnouncementListViewModel
) {
    // Multiplies fixed sizes such as the 10.dp spacer below; a scale of 1.5 would give a 15.dp
    // gap.
    val scale = LocalScaleFactor.current
    // Tied to MainContent's composition, so VPN mode changes launched from it are cancelled if
    // this content leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    val selectedNodeEnglishRegion by homeViewModel.selectedNodeEnglishRegion.collectAsState()
    val userCountry by homeViewModel.userCountry.collectAsState()
    // 获取稳定模式状态
    val isStableMode by stableModeViewModel.isStableMode.collectAsState()
    // 网络连接状态
    val networkStateCoordinator: NetworkStateCoordinator = koinInject()
    // Drives the no-network card; while this is false the card is shown.
    val isNetworkConnected by networkStateCoordinator.isConnected.collectAsState()

    // 动画背景颜色（稳定模式下禁用动画）
    val targetBackgroundColor = if (isDarkTheme) {
        // Matches the disconnected colour in getGradientColor, so the overlay blends into the
        // background when not connected.
        Color(0xFF24201B)
    } else {
        Color(0xFFF8F4EC)
    }

    // Calling animateColorAsState only outside stable mode means that leaving stable mode creates
    // a fresh animation state starting at the current target, so that switch causes no colour
    // transition.
    val backgroundColor = if (isStableMode) {
        targetBackgroundColor // 稳定模式：直接使用目标颜色，不使用动画
    } else {
        animateColorAsState(
            targetValue = targetBackgroundColor,
            animationSpec = tween(600),
            label = "background_color"
        ).value
    }

    // 动态渐变效果 - 优化的平滑动画（稳定模式下禁用动画）
    val gradientBaseColor = getGradientColor(connectionState, isDarkTheme)
    // Eases over 800 ms, slower than the 600 ms background change, whenever the connection state
    // moves between CONNECTED and anything else.
    val gradientColor = if (isStableMode) {
        gradientBaseColor // 稳定模式：直接使用目标颜色，不使用动画
    } else {
        animateColorAsState(
            targetValue = gradientBaseColor,
            animationSpec = tween(
                durationMillis = 800,
                easing = FastOutSlowInEasing // 非线性过渡，更平滑的感觉
            ),
            label = "gradient_color"
        ).value
    }

    // 响应式界面
    ResponsiveUIProvider(scale) {
        // Read inside ResponsiveUIProvider so it picks up the dimensions that provider supplies
        // for this scale.
        val responsivePadding = LocalResponsiveDimensions.current
        // The background is applied before the bottom padding, so the colour fills the whole area
        // while the children stop above bottomPadding. The overlay Box after the map keeps the top
        // 65% transparent and fades to gradientColor by 90% in dark theme or 80% in light theme,
        // staying solid to the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(bottom = bottomPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Stable mode swaps the animated map for a static image, and the map is told it is
            // connected only for CONNECTED.
            if (isStableMode) {
                // 稳定模式：只显示静态图，不使用任何动画
                VPNStaticMap(isDarkTheme = isDarkTheme)
            } else {
                // 普通模式：显示动态世界地图
                VPNWorldMap(
                    selectedNodeEnglishRegion = selectedNodeEnglishRegion,
                    isDarkTheme = isDarkTheme,
                    modifier = Modifier.fillMaxSize(),
                    isConnected = connectionState == ConnectionState.CONNECTED,
                    userCountry = userCountry,
                    viewModel = homeViewModel // 传递ViewModel
                )
            }
            
            // Bottom gradient overlay - 优化的平滑渐变
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colorStops = arrayOf(
                                0.65f to Color.Transparent,
                                (if (isDarkTheme) 0.90f else 0.80f) to gradientColor,
                                1.0f to gradientColor
                            )
                        )
                    )
            )

            // 主内容
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = responsivePadding.horizontalPadding),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top bar with brand and user button
                HomeTopBar(
                    navController = navController,
                    isLoggedIn = isLoggedIn,
                    isDarkTheme = isDarkTheme,
                    announcementListViewModel = announcementListViewModel
                )
                
                // 已登录但会员已过期：置于顶栏正下方；静态横幅「立即续费」直连订阅套餐页
                ExpiredWarning(
                    isLoggedIn = isLoggedIn,
                    isDarkTheme = isDarkTheme,
                    hasExpiredBanner = hasExpiredBanner,
                    onRenew = onRenew
                )

                // 基础身份（base）到期：同上位置，点击「立即续费」直连套餐页
                BaseRoleWarning(
                    banner = baseRoleBanner,
                    isLoggedIn = isLoggedIn,
                    isDarkTheme = isDarkTheme,
                    onRenew = onRenew
                )

                Spacer(modifier = Modifier.weight(1f))

                // 无网络提示
                AnimatedVisibility(
                    visible = !isNetworkConnected,
                    enter = fadeIn() + slideInVertically(),
                    exit = fadeOut() + slideOutVertically()
                ) {
                    // Wrapping the card and its spacer together makes both fade and slide as one
                    // unit, so the gap disappears along with the card.
                    Column {
                        NoNetworkCard()
                        Spacer(modifier = Modifier.height(10.dp * scale))
                    }
                }

                // Connection button
                val onChangeServerOrLogin = {
                    if (isLoggedIn) {
                        // Logged-in users get the change-server action, which itself does nothing
                        // while CONNECTING.
                        onChangeServerClick()
                    } else {
                        // Logged-out users are sent to the auth route instead of node selection.
                        navController.navigate("auth")
                    }
                }
                
                // onNodeSelectClick gets the login-aware lambda, while onChangeServerClick is
                // passed through unchanged and carries no login check here.
                VPNConnectionButton(
                    isDarkTheme = isDarkTheme,
                    isConnected = connectionState == ConnectionState.CONNECTED,
                    onNodeSelectClick = onChangeServerOrLogin,
                    onConnectClick = onConnectButtonClick,
                    isLoggedIn = isLoggedIn,
                    navController = navController,
                    connectionState = connectionState,
                    onProtocolSelected = {
                            nodeId,
                            nodeIp,
                            regionNameCn,
                            regionNameEn,
                            nameCn,
                            nameEn,
                            status,
                            nodeLevel ->

                        homeViewModel.onProtocolSelected(
                            nodeId, nodeIp, regionNameCn, regionNameEn, nameCn, nameEn, status, nodeLevel
                        )
                    },
                    onChangeServerClick = onChangeServerClick,
                    onVPNModeChangeClick = { mode ->
                        coroutineScope.launch {
                            // Launched in the remembered scope rather than HomeScreen's parameter
                            // scope.
                            changeHomeVpnMode(homeViewModel, mode)
                        }
                    },
                    homeViewModel = homeViewModel
                )
            }

            // Disconnect dialog
            if (showDisconnectDialog) {
                // Shown while the flag collected in HomeScreen is true; confirm runs the
                // disconnect flow, which navigates only on success, and cancel dismisses through
                // the view model.
                DisconnectDialog(
                    onConfirm = onDisconnectConfirm,
                    onCancel = onDisconnectDialogDismiss,
                    isDarkTheme = isDarkTheme,
                    viewModel = homeViewModel
                )
            }

            // Blocked user dialog
            if (showBlockedDialog) {
                // 禁用时长（固定示例值）
                val blockedDuration = "3 days"
                // Upgrade navigates first and then dismisses, whereas close only dismisses.
                BlockedDialog(
                    blockDuration = blockedDuration,
                    onUpgradeClick = {
                        navController.navigate("subscriptionPlan")
                        onBlockedDialogDismiss()
                    },
                    onClose = onBlockedDialogDismiss,
                    isDarkTheme = isDarkTheme
                )
            }

            // Data limit reached: the used-up dialog, with the same ways on as the global host gives it
            if (homeViewModel.showReachedLimitDialog.value) {
                // Both buttons clear the limit dialog before navigating, so the flag is already
                // false when the next screen appears.
                UsedUpPlanDialog(
                    isDarkTheme = isDarkTheme,
                    onProceedClick = {
                        homeViewModel.onLimitDialogDismiss()
                        navController.navigate("subscriptionPlan")
                    },
                    onCloseClick = {
                        homeViewModel.onLimitDialogDismiss()
                        navController.navigate("chatBoxList?showDialog=true")
                    }
                )
            }
        }
    }
}

// Get gradient color based on connection state - 使用实际连接状态
private fun getGradientColor(connectionState: ConnectionState, isDarkTheme: Boolean): Color {
    // Only CONNECTED gets a tint; every other state, including connecting, falls to the background
    // colour.
    return if (connectionState == ConnectionState.CONNECTED) {
        // The 0.3 alpha lets the map show through the tinted lower part of the screen.
        if (isDarkTheme) Color(0xFFF28E1C).copy(alpha = 0.3f) else Color(0xFFFFBD2D).copy(alpha = 0.3f)
    } else {
        // In dark theme this returns the same colour as the dark background, so the overlay is
        // effectively invisible until the connection is up.
        if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF8F4EC)
    }
}
