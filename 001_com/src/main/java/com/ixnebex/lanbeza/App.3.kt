package com.ixnebex.lanbeza

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.Network.TicketReplyNotification
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Dialog.GlobalDialogHost
import com.ixnebex.lanbeza.ui.InAppNotification.TicketReplyNotificationHost
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

// Content of the main navigation scaffold: the navigation host, global dialogs and
// ticket reply notifications.
@Composable
private fun AppContent(
    navController: NavHostController,
    startDestination: String,
    isDarkTheme: Boolean,
    handleThemeChange: (ThemeMode) -> Unit,
    preferencesStorage: PreferencesStorage,
    authService: AuthenticationService,
    coroutineScope: CoroutineScope,
    currentRoute: String?,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel,
    globalDialogViewModel: GlobalDialogViewModel,
    ticketNotificationViewModel: TicketNotificationViewModel,
    isLoggedInState: State<Boolean>,
    currentThemeModeState: MutableState<ThemeMode>,
    notificationsState: State<List<TicketReplyNotification>>,
    paddingValues: PaddingValues
) {
    // Read through the states at each use
    val isLoggedIn by isLoggedInState
    val currentThemeMode by currentThemeModeState
    val ticketNotifications by notificationsState

    // 内部容器，用于放置页面内容和悬浮组件
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 单一路由容器
        SingleNavHost(
            navController = navController,
            startDestination = startDestination,
            isLoggedIn = isLoggedIn,
            isDarkTheme = isDarkTheme,
            currentThemeMode = currentThemeMode,
            handleThemeChange = handleThemeChange,
            preferencesStorage = preferencesStorage,
            authService = authService,
            paddingValues = paddingValues,
            coroutineScope = coroutineScope,
            currentRoute = currentRoute,
            fanClubViewModel = fanClubViewModel,
            alertSystemViewModel = alertSystemViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            appUpdateViewModel = appUpdateViewModel
        )

        // 全局统一弹窗 - 由GlobalDialogViewModel控制
        // 以下页面不显示公告弹窗：首次使用引导页、协议接受页
        val noGlobalDialogRoutes = listOf("introduce", "acceptTOS")
        // A null route is not in the list, so global dialogs still show while the current route is
        // unknown.
        val shouldShowGlobalDialogs = currentRoute !in noGlobalDialogRoutes

        // The dialog host and its view models are requested only on routes that allow dialogs.
        if (shouldShowGlobalDialogs) {
            // 创建DeviceViewModel
            val deviceViewModel: DeviceViewModel = koinViewModel()

            GlobalDialogHost(
                viewModel = globalDialogViewModel,
                deviceViewModel = deviceViewModel,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                navController = navController,
                nodeViewModel = koinInject<NodeViewModel>(),
                userViewModel = koinInject<UserViewModel>(),
                homeViewModel = koinInject<HomeViewModel>(),
                appUpdateViewModel = appUpdateViewModel,
                preferencesStorage = preferencesStorage,
                networkStateCoordinator = koinInject<NetworkStateCoordinator>()
            )
        }

        // 工单回复手动通知 - 始终在最上层，全局显示（聊天页面除外）
        // 以下页面不显示通知弹窗：introduce、acceptTOS、auth、聊天页面
        val noNotificationRoutes = listOf("introduce", "acceptTOS", "auth")
        // Chat routes carry a panel id after "chatPanel/", so they are matched by prefix rather
        // than by list membership. A null route gives false here, so notifications are not hidden
        // for that reason.
        val isChatRoute = currentRoute?.startsWith("chatPanel/") == true
        val shouldHideNotifications = currentRoute in noNotificationRoutes || isChatRoute

        // Notifications also need a logged-in user, unlike global dialogs, which show whatever the
        // login state.
        if (isLoggedIn && !shouldHideNotifications) {
            // The callbacks are remembered and keyed on the view model and nav controller, so the
            // host gets the same lambdas across recompositions until either one changes.
            TicketReplyNotificationHost(
                isDarkTheme = isDarkTheme,
                notifications = ticketNotifications,
                onDismiss = remember(ticketNotificationViewModel) {
                    { id -> ticketNotificationViewModel.dismissNotification(id) }
                },
                onTapToNavigate = remember(ticketNotificationViewModel, navController) {
                    { notification ->
                        when (navController.currentBackStackEntry?.destination?.route) {
                            "home" -> {
                                // Which route sits just below home decides where the tap leads.
                                val firstItem = navController.previousBackStackEntry
                                val secondPageRoute = firstItem?.destination?.route

                                when (secondPageRoute) {
                                    // With no routed entry below home, the tap opens the ticket
                                    // list rather than the chat itself.
                                    null -> {
                                        navController.navigate(Screen.Tickets.route) {
                                            // inclusive = false keeps home in the stack, so going
                                            // back from the new page returns to home.
                                            popUpTo(Screen.Home.route) {
                                                inclusive = false
                                            }
                                        }
                                    }

                                    "tickets" -> {
                                        // Here the tap goes straight to the chat panel for this
                                        // notification and keeps home below it.
                                        navController.navigate(Screen.Chat.createRoute(notification.openPanelId)) {
                                            popUpTo(Screen.Home.route) {
                                                inclusive = false
                                            }
                                        }
                                    }

                                    else -> {
                                        navController.navigate(Screen.Chat.createRoute(notification.openPanelId)) {
                                            // Pops back to the ticket list, keeping it, so going
                                            // back from the chat lands on tickets.
                                            popUpTo(Screen.Tickets.route) {
                                                inclusive = false
                                            }
                                        }
                                    }
                                }
                            }

                            "tickets", "userCenterScreen" -> {
                                // From the ticket list or the user center, the chat opens above
                                // tickets, so going back returns to the list.
                                navController.navigate(Screen.Chat.createRoute(notification.openPanelId)) {
                                    popUpTo(Screen.Tickets.route) {
                                        inclusive = false
                                    }
                                }
                            }

                            else -> {}
                        }

                        // The notification is dismissed after every tap. On other routes no
                        // navigation happens, but the tap still clears it.
                        ticketNotificationViewModel.dismissNotification(notification.id)
                    }
                },
                modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding()
            )
        }
    }
}
