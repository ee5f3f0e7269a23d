/*
 * Builds the app's single Compose navigation graph and the shell around it. AppNavigation resolves
 * the theme, gets app-wide services from Koin and starts background effects, then passes
 * everything down through navigationContent, AppContent and SingleNavHost. navigationContent
 * follows the current route, with its query part removed, and uses it to show or hide the bottom
 * bar, the global dialogs and the ticket reply banners. SingleNavHost runs the effects that depend
 * on login: ticket polling, auth events, referral and deep link promo redemption, the update
 * prompt, event recording and the blocking dialogs. It then registers every route through
 * buildSingleNavGraph, and sign-out everywhere goes through one onSignOut lambda guarded by
 * isSigningOut.
 */
package com.ixnebex.lanbeza

import androidx.compose.material3.Scaffold
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.ixnebex.lanbeza.ui.Screen
import com.ixnebex.lanbeza.ui.AI.HuoAI
import com.ixnebex.lanbeza.ui.AccountDeregistration.AccountDeregistrationScreen
import com.ixnebex.lanbeza.ui.Announcement.AnnouncementList
import com.ixnebex.lanbeza.ui.Authentication.AuthenticationScreen
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordRequestScreen
import com.ixnebex.lanbeza.ui.Authentication.ResetPasswordScreen
import com.ixnebex.lanbeza.ui.Authentication.VerifyEmailScreen
import com.ixnebex.lanbeza.ui.CreditSystem.CreditSystemMainScreen
import com.ixnebex.lanbeza.ui.CreditSystem.FanClubScreen
import com.ixnebex.lanbeza.ui.CreditSystem.FanClubTermsAndService
import com.ixnebex.lanbeza.ui.CreditSystem.MyCreditScreen
import com.ixnebex.lanbeza.ui.AI.ManageChatsScreen
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationPasswordScreen
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationReadScreen
import com.ixnebex.lanbeza.ui.HelpCentre.HelpCentreScreen
import com.ixnebex.lanbeza.ui.Home.HomeScreen
import com.ixnebex.lanbeza.ui.MyAccount.AccountSettingScreen
import com.ixnebex.lanbeza.ui.MyAccount.ChangePasswordScreen
import com.ixnebex.lanbeza.ui.MyAccount.ManageDeviceScreen
import com.ixnebex.lanbeza.ui.MyAccount.MyAccountScreen
import com.ixnebex.lanbeza.ui.NodeSystem.NodeSystemMainScreen
import com.ixnebex.lanbeza.ui.Onboarding.introduceScreenContent
import com.ixnebex.lanbeza.ui.Payment.PaymentWebViewScreen
import com.ixnebex.lanbeza.ui.PaymentHistory.PaymentHistoryScreen
import com.ixnebex.lanbeza.ui.ReferralSystem.InviteAndEarnScreen
import com.ixnebex.lanbeza.ui.ReferralSystem.ReferralTermsAndCondition
import com.ixnebex.lanbeza.ui.Setting.AboutApp
import com.ixnebex.lanbeza.ui.Setting.AcceptTOSScreen
import com.ixnebex.lanbeza.ui.Setting.MultiPlatformDownloads
import com.ixnebex.lanbeza.ui.Setting.PrivacyPolicy
import com.ixnebex.lanbeza.ui.Setting.SettingScreen
import com.ixnebex.lanbeza.ui.Setting.TermsOfService
import com.ixnebex.lanbeza.ui.Setting.TermsOfServiceInner
import com.ixnebex.lanbeza.ui.Share.PosterScreen
import com.ixnebex.lanbeza.ui.SplitTunneling.SplitTunnelScreen
import com.ixnebex.lanbeza.ui.Subscription.SubscriptionPlanScreen
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreScreen
import com.ixnebex.lanbeza.ui.Ticket.ChatPanel
import com.ixnebex.lanbeza.ui.Ticket.TicketListScreen
import com.ixnebex.lanbeza.ui.VPNHistory.HistoryScreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.navigation.compose.rememberNavController
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.ixnebex.lanbeza.CrossPlatformUtils.compareWindowsVersion
import com.ixnebex.lanbeza.Database.Cache.MapDataCache
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.VPN.PortManager
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.theme.AppTheme
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.Network.TicketReplyNotification
import com.ixnebex.lanbeza.ui.BottomNavigationBar
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Dialog.GlobalDialogHost
import com.ixnebex.lanbeza.ui.Dialog.ReferralRedemptionDialogs
import com.ixnebex.lanbeza.ui.InAppNotification.TicketReplyNotificationHost
import androidx.navigation.compose.NavHost
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceBlockingViewModel
import com.ixnebex.lanbeza.ViewModels.ISPViewModel
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ui.BlockingSystem.IPRegionBlockDialog
import com.ixnebex.lanbeza.ui.BlockingSystem.UserDeviceBlockDialog
import com.ixnebex.lanbeza.ui.Home.BatteryOptimizationDialog
import com.ixnebex.lanbeza.ui.Subscription.PlanExpiredDialog
import com.ixnebex.lanbeza.ui.horizontalSlideTransitions
import kotlinx.coroutines.Dispatchers
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ixnebex.lanbeza.ui.protectedComposable
import com.ixnebex.lanbeza.ui.SlideTransitions
import kotlin.system.exitProcess
import com.ixnebex.lanbeza.auth.AuthEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Root composable of the window. The theme lives in local state seeded from initialThemeMode, and
 * handleThemeChange is the only path here that changes it: it writes the state, saves the mode to
 * preferencesStorage and notifies onThemeModeChange. hasSeenOnboarding is remembered on first
 * composition, so a later initialHasSeenOnboarding value does not move the start destination:
 * false opens "introduce", true opens "home".
 */
@Composable
fun AppNavigation(
    preferencesStorage: PreferencesStorage,
    initialHasSeenOnboarding: Boolean,  // 初始 onboarding 状态
    initialThemeMode: ThemeMode, // 初始主题模式
    onThemeModeChange: ((ThemeMode) -> Unit)? = null // 主题切换回调
) {
    // One controller serves the whole window. It is passed through every layer, so routes, the
    // bottom bar and banner clicks all push onto the same back stack.
    val navController = rememberNavController()
    // This scope belongs to the composition. The theme save, sign-out, battery exemption request
    // and promo storing jobs launched on it are cancelled when AppNavigation leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()
    
    // 主题模式状态
    var currentThemeMode by remember { mutableStateOf(initialThemeMode) }

    // 使用传入的初始状态
    val hasSeenOnboarding = remember { initialHasSeenOnboarding }

    // koinInject resolves each dependency during composition and keeps the resolved instance
    // across recompositions.
    val authService = koinInject<com.ixnebex.lanbeza.auth.AuthenticationService>()
    val appInitializer = koinInject<com.ixnebex.lanbeza.Core.AppInitializer>()
    val appStateManager = koinInject<com.ixnebex.lanbeza.Core.AppStateManager>() // 应用状态管理器
    val databaseRepository = koinInject<com.ixnebex.lanbeza.Database.DatabaseRepository>() // 统一数据仓库
    val isAppReady = com.ixnebex.lanbeza.Core.AppInitializationState.isAppReady().collectAsState() // 监听应用就绪状态
    // Kept as a State object rather than a Boolean and handed down that way. The bottom bar and
    // AppContent each read the login value where they use it and recompose when it flips.
    val isLoggedIn = authService.isLoggedIn().collectAsState()
    
    // 全局对话框ViewModel
    val globalDialogViewModel = koinInject<GlobalDialogViewModel>()

    // Fan Club ViewModel for global access
    val fanClubViewModel = koinInject<FanClubViewModel>()
    
    // 全局弹窗ViewModel
    val alertSystemViewModel = koinInject<AlertSystemViewModel>()
    
    // 全局网络状态监听协调器 - 确保在应用级别被创建和管理
    val networkStateCoordinator = koinInject<NetworkStateCoordinator>()
    
    // 创建 ExpiredRoleAlertViewModel，通过 Koin KMP 注入
    val expiredRoleAlertViewModel = koinViewModel<ExpiredRoleAlertViewModel>()
    
    // 票数通知 ViewModel，用于显示顶部通知横幅（使用 koinInject 确保单例）
    val ticketNotificationViewModel = koinInject<TicketNotificationViewModel>()
    // Passed down as State and read by delegation inside AppContent, so a new notification list
    // recomposes the code that reads it.
    val notificationsState = ticketNotificationViewModel.notifications.collectAsState()
    
    // 应用更新 ViewModel，用于版本检查和更新提示
    val appUpdateViewModel = koinViewModel<AppUpdateViewModel>()
    
    // 根据主题模式计算是否使用深色主题
    val isDarkTheme = when (currentThemeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        // SYSTEM asks the platform on each recomposition, so a change of system theme takes effect
        // the next time AppNavigation recomposes. DARK and LIGHT ignore the system setting.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // 读取全局端口状态
    PortManager.getPorts()

    // 定义主题切换处理函数，确保读取最新参数
    val handleThemeChange: (ThemeMode) -> Unit = remember(coroutineScope, preferencesStorage, onThemeModeChange) {
        { newTheme ->
            coroutineScope.launch {
                // The state is written first, so the screen switches theme even if saving or the
                // callback below throws.
                currentThemeMode = newTheme
                
                // 保存到偏好设置
                try {
                    // Saving and the callback each have their own try. A failed save still lets
                    // onThemeModeChange run, and neither failure reaches the coroutine scope.
                    preferencesStorage.saveThemeMode(newTheme)
                } catch (_: Exception) {
                    // 忽略保存错误
                }
                
                // 通知外部主题已更改
                try {
                    onThemeModeChange?.invoke(newTheme)
                } catch (_: Exception) {
                    // 忽略回调错误
                }
            }
        }
    }
    
    // ✅ 地图数据缓存定期清理（每5分钟检查一次）
    LaunchedEffect(Unit) {
        // Loops until the composition ends. LaunchedEffect(Unit) starts it once and cancels it
        // when AppNavigation leaves.
        while (true) {
            // 5 * 60 * 1000 = 300000 ms between checks. The first check comes only after one full
            // wait.
            delay(5 * 60 * 1000) // 5分钟
            // The cache decides for itself whether its data is stale; this loop only triggers the
            // check.
            MapDataCache.cleanupIfStale()
        }
    }

    // ✅ 票数通知轮询：监听登录状态，只在已登录时启动轮询
    LaunchedEffect(isLoggedIn.value) {
        // Keyed on the login value, so each login or logout runs one branch once. On login the
        // view model decides from its own state whether polling should run.
        if (isLoggedIn.value) {
            Napier.i("[TicketNotification] User logged in, checking polling state")
            ticketNotificationViewModel.refreshPollingState()
        } else {
            Napier.i("[TicketNotification] User logged out, stopping polling")
            // On logout, polling stops and queued banners are cleared, so nothing from the
            // signed-out session stays on screen. SingleNavHost starts polling again after the
            // next login.
            ticketNotificationViewModel.stopPolling()
            ticketNotificationViewModel.clearAllNotifications()
        }
    }

    // 离开时停止票数通知轮询
    DisposableEffect(Unit) {
        onDispose {
            // Stops polling when AppNavigation leaves the composition, whatever the login state is
            // at that moment.
            ticketNotificationViewModel.stopPolling()
        }
    }
    
    // Read on every recomposition. The effect below runs again only when the returned value is not
    // equal to the previous one.
    val deviceInfo: DeviceInfo = getDeviceInfo()

    // Keyed on deviceInfo, so the check runs once for each distinct device info value, not on
    // every recomposition.
    LaunchedEffect(deviceInfo) {
        // The dialog is requested only when the OS name is exactly "Windows" and
        // compareWindowsVersion returns true for the device version against "6.1". Every other
        // platform skips it.
        if (deviceInfo.deviceOS == "Windows" && 
            compareWindowsVersion(deviceInfo.deviceVersion, "6.1")) {
            // The dialog state lives in GlobalDialogViewModel. Its host is composed in AppContent
            // on every route except "introduce" and "acceptTOS", so the dialog appears only
            // outside those two routes.
            globalDialogViewModel.showWindowsUpdateDialog()
        }
    }

    // Decide startDestination based on onboarding status (using Compose state directly)
    val startDestination = if (!hasSeenOnboarding) {
        "introduce"
    } else {
        "home"
    }
    
    // 使用AppTheme包装NavHost，确保启动页也能响应主题变化
    AppTheme(darkTheme = isDarkTheme) {
        // Wrapped in AppTheme, so the start destination and the bottom bar are also drawn with the
        // colours for isDarkTheme. The same flag is passed down explicitly to the screens as well.
        navigationContent(
        navController = navController,
        isDarkTheme = isDarkTheme,
        fanClubViewModel = fanClubViewModel,
        alertSystemViewModel = alertSystemViewModel,
        isLoggedIn = isLoggedIn,
        startDestination = startDestination,
        handleThemeChange = handleThemeChange,
        preferencesStorage = preferencesStorage,
        authService = authService,
        coroutineScope = coroutineScope,
        expiredRoleAlertViewModel = expiredRoleAlertViewModel,
        appUpdateViewModel = appUpdateViewModel, // 传递 AppUpdateViewModel
        globalDialogViewModel = globalDialogViewModel,
        ticketNotificationViewModel = ticketNotificationViewModel,
        currentThemeMode = currentThemeMode, // 传递当前主题模式给子页面
        notificationsState = notificationsState
      )
    }
}

// Routes that show the bottom navigation bar
private val routesWithBottomNavigationBar = listOf(
    Screen.BottomNav.Home.route,
    Screen.BottomNav.SubscriptionPlan.route,
    Screen.BottomNav.RedeemPoints.route,
    Screen.BottomNav.MyAccount.route,
    Screen.BottomNav.HuoAI.route
)

// Route pattern without its query part, e.g. "auth?tab={tab}" gives "auth".
fun fullRoute(route: String?): String? = route?.substringBefore('?')

private fun themeModeOf(themeModeState: MutableState<ThemeMode>): ThemeMode = themeModeState.value

private fun setThemeModeOf(themeModeState: MutableState<ThemeMode>, themeMode: ThemeMode) {
    themeModeState.value = themeMode
}

/**
 * The value is read inside bottomNavigationVisibility, so that composable, not its caller, is the
 * one that observes the login state.
 */
private fun isLoggedInOf(isLoggedInState: State<Boolean>): Boolean = isLoggedInState.value

// Scaffold of the main window: bottom bar on the tab routes, the navigation host above it.
@Composable
private fun navigationContent(
    navController: NavHostController,
    isDarkTheme: Boolean,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    isLoggedIn: State<Boolean>,
    startDestination: String,
    handleThemeChange: (ThemeMode) -> Unit,
    preferencesStorage: PreferencesStorage,
    authService: AuthenticationService,
    coroutineScope: CoroutineScope,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel,
    globalDialogViewModel: GlobalDialogViewModel,
    ticketNotificationViewModel: TicketNotificationViewModel,
    currentThemeMode: ThemeMode,
    notificationsState: State<List<TicketReplyNotification>>
) {
    // Observing the back stack as State makes navigationContent recompose on each navigation. That
    // drives the bottom bar visibility and the dialog and banner rules in AppContent.
    val currentBackStackEntryState = navController.currentBackStackEntryAsState()
    // destination.route is the registered pattern, not the filled-in path, and fullRoute cuts it
    // at '?'. "chatBoxList?showDialog={showDialog}" becomes "chatBoxList" and "auth?tab={tab}"
    // becomes "auth". "chatPanel/{ticketId}" has no '?' and stays as it is. Before the first
    // destination is set, the route is null.
    val currentRoute = fullRoute(currentBackStackEntryOf(currentBackStackEntryState)?.destination?.route)
    // Remembered once and overwritten with the parameter on every recomposition. AppContent
    // therefore keeps one MutableState object whose value mirrors the latest currentThemeMode.
    val currentThemeModeState = remember { mutableStateOf(currentThemeMode) }
    currentThemeModeState.value = currentThemeMode

    // The Scaffold measures the bottom bar and reports its height in paddingValues. Screens take
    // calculateBottomPadding from it so their content stays clear of the bar.
    Scaffold(
        bottomBar = {
            bottomNavigationVisibility(
                routesWithBottomNavigationBar = routesWithBottomNavigationBar,
                currentRoute = currentRoute,
                isLoggedIn = isLoggedIn,
                navController = navController,
                fanClubViewModel = fanClubViewModel,
                alertSystemViewModel = alertSystemViewModel,
                isDark = isDarkTheme
            )
        }
    ) { paddingValues ->
        AppContent(
            navController = navController,
            startDestination = startDestination,
            isDarkTheme = isDarkTheme,
            handleThemeChange = handleThemeChange,
            preferencesStorage = preferencesStorage,
            authService = authService,
            coroutineScope = coroutineScope,
            currentRoute = currentRoute,
            fanClubViewModel = fanClubViewModel,
            alertSystemViewModel = alertSystemViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            appUpdateViewModel = appUpdateViewModel,
            globalDialogViewModel = globalDialogViewModel,
            ticketNotificationViewModel = ticketNotificationViewModel,
            isLoggedInState = isLoggedIn,
            currentThemeModeState = currentThemeModeState,
            notificationsState = notificationsState,
            paddingValues = paddingValues
        )
    }
}

private fun onThemeModeSelected(
    newTheme: ThemeMode,
    coroutineScope: CoroutineScope,
    currentThemeMode: MutableState<ThemeMode>,
    preferencesStorage: PreferencesStorage,
    onThemeModeChange: (ThemeMode) -> Unit
) {
    if (themeModeOf(currentThemeMode) == newTheme) return
    setThemeModeOf(currentThemeMode, newTheme)
    coroutineScope.launch {
        preferencesStorage.saveThemeMode(newTheme)
        onThemeModeChange(newTheme)
    }
}

// Releases the notification view model's work when the effect leaves the composition.
private fun DisposableEffectScope.ticketNotificationEffect(
    ticketNotificationViewModel: TicketNotificationViewModel
): DisposableEffectResult =
    onDispose {
        ticketNotificationViewModel.stopPolling()
    }

/**
 * The State is read here, in the caller's composition, so navigationContent is the scope that
 * subscribes to back stack changes.
 */
private fun currentBackStackEntryOf(currentBackStackEntryState: State<NavBackStackEntry?>): NavBackStackEntry? =
    currentBackStackEntryState.value

private fun dismissNotificationById(
    ticketNotificationViewModel: TicketNotificationViewModel,
    ticketId: String
) {
    ticketNotificationViewModel.dismissNotification(ticketId)
}

private fun openTicketReply(
    navController: NavHostController,
    ticketNotificationViewModel: TicketNotificationViewModel,
    notification: TicketReplyNotification
) {
    ticketNotificationViewModel.onNotificationClick(notification)
    navController.navigate("chatPanel/${notification.ticketId}")
}

// Slides the bottom bar in and out for the routes that show it.
@Composable
private fun bottomNavigationVisibility(
    routesWithBottomNavigationBar: List<String>,
    currentRoute: String?,
    isLoggedIn: State<Boolean>,
    navController: NavHostController,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    isDark: Boolean
) {
    // With initialOffsetY equal to the bar's own height, the bar starts one full height below its
    // final position and slides up over 300 ms.
    val enter =
        slideInVertically(
            initialOffsetY = { it },
            animationSpec = tween(300)
        )
    // Mirrors the entry: the bar slides down by its full height over 300 ms.
    val exit =
        slideOutVertically(
            targetOffsetY = { it },
            animationSpec = tween(300)
        )

    // A null route, or any route not in the list, hides the bar. Routes are compared after
    // fullRoute, so a route registered with a query part matches only by its name before '?'.
    AnimatedVisibility(
        visible = currentRoute in routesWithBottomNavigationBar,
        enter = enter,
        exit = exit
    ) {
        // The login value is read here, inside the animated content, each time the bar recomposes.
        BottomNavigationBar(
            isDark,
            isLoggedInOf(isLoggedIn),
            navController,
            fanClubViewModel,
            alertSystemViewModel
        )
    }
}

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
    // Each delegated read goes through its State object at the point of use. SingleNavHost and the
    // banner host therefore get the current theme mode, login value and notification list.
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
            onThemeModeChange = handleThemeChange,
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
        // "introduce" and "acceptTOS" suppress the global dialog host. Any other route shows it,
        // and so does a null route before the first destination.
        val shouldShowGlobalDialogs = currentRoute !in noGlobalDialogRoutes

        // On those two routes the whole dialog host leaves the composition, including its
        // DeviceViewModel lookup. It is composed again when the user leaves them.
        if (shouldShowGlobalDialogs) {
            // 创建DeviceViewModel
            val deviceViewModel: DeviceViewModel = koinViewModel()

            // Besides the view models passed in, the host gets the node, user and home view models
            // and the network coordinator straight from Koin at this call.
            GlobalDialogHost(
                globalDialogViewModel = globalDialogViewModel,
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
        // Checked by prefix because the chat route keeps its path argument. Its pattern
        // "chatPanel/{ticketId}" survives fullRoute unchanged and starts with "chatPanel/".
        val isChatRoute = currentRoute?.startsWith("chatPanel/") == true
        // Banners are hidden on the onboarding, terms and sign-in routes and while any ticket chat
        // is open. Because "auth?tab={tab}" reduces to "auth", both sign-in tabs count.
        val shouldHideNotifications = currentRoute in noNotificationRoutes || isChatRoute

        // Logged-out users get no banner at all, whatever the route.
        if (isLoggedIn && !shouldHideNotifications) {
            // Both callbacks are remembered against their inputs, so the host receives the same
            // lambda objects across recompositions. The click handler reads the back stack at
            // click time and holds no route, so it stays current without being rebuilt.
            TicketReplyNotificationHost(
                isDarkTheme = isDarkTheme,
                notifications = ticketNotifications,
                onDismiss = remember(ticketNotificationViewModel) {
                    { id -> ticketNotificationViewModel.dismissNotification(id) }
                },
                onNotificationClick = remember(ticketNotificationViewModel, navController) {
                    { notification ->
                        when (fullRoute(navController.currentBackStackEntry?.destination?.route)) {
                            "home" -> {
                                // On home, the entry below home decides the target. With nothing
                                // below, the click opens the ticket list rather than the ticket.
                                // With the ticket list below, it opens the ticket's chat. With any
                                // other route below, it opens the chat after popping back to the
                                // ticket list entry.
                                val firstItem = navController.previousBackStackEntry
                                // The entry below is also cut at '?'. A ticket list entry,
                                // registered as "chatBoxList?showDialog={showDialog}", therefore
                                // compares as "chatBoxList".
                                val secondPageRoute = fullRoute(firstItem?.destination?.route)

                                when (secondPageRoute) {
                                    null -> {
                                        // Home is the top entry here, so popUpTo("home") with
                                        // inclusive = false keeps it and pushes the list above it.
                                        // The notification's ticket id is not used on this path.
                                        navController.navigate("chatBoxList") {
                                            popUpTo("home") {
                                                inclusive = false
                                            }
                                        }
                                    }

                                    "chatBoxList" -> {
                                        // Same pop rule: entries above the home entry are popped
                                        // and the chat for the notification's ticket is pushed
                                        // above home.
                                        navController.navigate("chatPanel/${notification.ticketId}") {
                                            popUpTo("home") {
                                                inclusive = false
                                            }
                                        }
                                    }

                                    else -> {
                                        navController.navigate("chatPanel/${notification.ticketId}") {
                                            // popUpTo takes the list's full registered pattern,
                                            // the same string its composable was declared with.
                                            // Entries above the ticket list are popped, and the
                                            // list itself stays below the new chat.
                                            popUpTo("chatBoxList?showDialog={showDialog}") {
                                                inclusive = false
                                            }
                                        }
                                    }
                                }
                            }

                            "chatBoxList", "myAccount" -> {
                                // From the ticket list or the account screen, the chat opens with
                                // the same pop-to-list rule. On every other route the click only
                                // dismisses the banner.
                                navController.navigate("chatPanel/${notification.ticketId}") {
                                    popUpTo("chatBoxList?showDialog={showDialog}") {
                                        inclusive = false
                                    }
                                }
                            }

                            else -> {}
                        }

                        // Runs after whichever branch was taken, including the one that navigates
                        // nowhere, so a click removes the banner it came from.
                        ticketNotificationViewModel.dismissNotification(notification.id)
                    }
                },
                modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding()
            )
        }
    }
}

// Root navigation host: injects shared view models, runs app-wide effects and dialogs,
// and hosts all routes.
@Composable
private fun SingleNavHost(
    navController: NavHostController,
    startDestination: String,
    isLoggedIn: Boolean,
    isDarkTheme: Boolean,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    preferencesStorage: PreferencesStorage,
    authService: AuthenticationService,
    paddingValues: PaddingValues,
    coroutineScope: CoroutineScope,
    currentRoute: String?,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel
) {
    // Horizontal slide transitions for forward/back navigation
    val transitions = horizontalSlideTransitions()
    
    // Get ViewModels from DI
    val apiService = koinInject<APIService>()
    // Most dependencies come from koinInject. The four taken with koinViewModel resolve against
    // the ViewModelStoreOwner in effect here, which is outside any back-stack entry. Routes that
    // call koinViewModel() inside their own content resolve against their back-stack entry
    // instead, so those instances belong to that entry.
    val stableModeViewModel = koinInject<StableModeViewModel>()
    val homeViewModel = koinInject<HomeViewModel>()
    val userViewModel = koinInject<UserViewModel>()
    val subscriptionViewModel = koinInject<SubscriptionViewModel>()
    val referralViewModel = koinInject<ReferralViewModel>()
    // Passed into the split tunnel route, so that screen works with this host-level instance
    // rather than one tied to its entry.
    val splitTunnelingViewModel: SplitTunnelingViewModel = koinViewModel()
    val creditViewModel = koinInject<CreditViewModel>()
    val vpnManager = koinInject<VPNManager>()
    val ispViewModel = koinInject<ISPViewModel>()
    val nodeViewModel = koinInject<NodeViewModel>()
    val tierViewModel = koinInject<TierViewModel>()
    val posterSystemViewModel = koinInject<PosterSystemViewModel>()
    val posterViewModel = koinInject<PosterViewModel>()
    // This instance supplies showUserBlockDialog below. The auth route does not receive it; it
    // calls koinViewModel() inside its own entry.
    val authenticationViewModel: AuthenticationViewModel = koinViewModel()
    val deviceBlockingViewModel = koinInject<DeviceBlockingViewModel>()
    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()
    val deviceViewModel: DeviceViewModel = koinViewModel()
    val ticketNotificationViewModel = koinInject<TicketNotificationViewModel>()
    val leaderboardSystemViewModel = koinInject<LeaderboardSystemViewModel>()
    // The AI chat route and the chat list route both receive this instance, so they share one view
    // model state.
    val aiViewModel: AIViewModel = koinViewModel()

    // Two local dialog flags. Every change replaces the whole value through copy, so Compose sees
    // the write and recomposes the dialogs below.
    val dialogStates = remember {
        mutableStateOf(
            DialogStates(
                showBatteryOptimization = false, showPlanExpiredDialog = false
            )
        )
    }
    
    // Shared sign-out guard. singleNavHostSignOut sets it and signOut resets it, and its value is
    // read into the protected routes when the graph is built.
    val isSigningOut = remember { mutableStateOf(false) }
    // On these routes the battery optimisation dialog stays hidden even when its flag is set.
    val hideDialogsRoutes = listOf("introduce", "acceptTOS")

    // Promo code handed over by a deep link. It is kept as State, so the deeplink effect's key and
    // the handler can both read its current value.
    val deeplinkPromoCode = PromoSystem.promoCode.collectAsState()
    val versionInfo by appUpdateViewModel.versionInfo.collectAsState()
    val updateAvailable by appUpdateViewModel.updateAvailable.collectAsState()
    val forceUpdateNeeded by appUpdateViewModel.forceUpdateNeeded.collectAsState()
    // apiState, currentRedeemContext and promoCodeState together key the effect that turns a
    // redeem result into a dialog.
    val apiState by referralViewModel.apiState.collectAsState()
    val currentRedeemContext by referralViewModel.currentRedeemContext.collectAsState()
    val promoCodeState by referralViewModel.promoCodeState.collectAsState()
    // Kept as State and passed into ReferralRouteCollector, which reads the current value on each
    // back stack emission.
    val isUrlsReady = AppInitializationState.isUrlsReady.collectAsState()
    val showPlanExpiredDialog by userViewModel.showPlanExpiredDialog.collectAsState()
    val deviceInfo = getDeviceInfo()
    // Kept as State. Its value keys the event recording effect, so new user data restarts
    // recording.
    val userData = userViewModel.userData.collectAsState()
    val showUserBlockDialog by authenticationViewModel.showUserBlockDialog.collectAsState()
    val isDeviceBlocked by deviceBlockingViewModel.isDeviceBlocked.collectAsState()
    val isRegionOrIPBlocked by deviceBlockingViewModel.isRegionOrIPBlocked.collectAsState()


    // Account block dialog raised by the authentication view model. It stays up for as long as the
    // flag is true; nothing in this composable clears it.
    if (showUserBlockDialog) {
        UserDeviceBlockDialog(isDarkTheme = isDarkTheme)
    }

    // Helper function for centralized sign-out/logout logic
    val onSignOut: () -> Unit = {
        singleNavHostSignOut(
            coroutineScope = coroutineScope,
            isSigningOut = isSigningOut,
            homeViewModel = homeViewModel,
            authService = authService,
            referralViewModel = referralViewModel,
            alertSystemViewModel = alertSystemViewModel,
            posterSystemViewModel = posterSystemViewModel,
            posterViewModel = posterViewModel,
            authenticationViewModel = authenticationViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            ticketNotificationViewModel = ticketNotificationViewModel,
            navController = navController
        )
    }
    // A granted deregistration request signs out once (the flag is cleared); the next sign-in
    // offers the cancellation.
    val shouldSignOut by accountDeregistrationViewModel.shouldSignOut.collectAsState()
    // resetState runs before onSignOut, so the cleared flag reruns this effect with false and it
    // does nothing more.
    LaunchedEffect(shouldSignOut) {
        if (shouldSignOut) { accountDeregistrationViewModel.resetState(); onSignOut() }
    }

    // Keyed on route and login, so startPolling is called on login and again after every
    // navigation while logged in. Logged out, nothing happens here, because AppNavigation's effect
    // stops polling on logout.
    LaunchedEffect(currentRoute, isLoggedIn) {
        if (isLoggedIn) {
            Napier.i("[TicketNotification] Screen changed to: $currentRoute, starting polling")
            ticketNotificationViewModel.startPolling()
        }
    }

    // Collect authentication events for as long as this host is composed
    LaunchedEffect(Unit) {
        // collect does not return while the flow is active, so this effect stays suspended here
        // for the life of SingleNavHost. The collector holds the onSignOut and view models from
        // the first composition.
        authService.authEvents.collect(singleNavHostAuthEventCollector(onSignOut, deviceBlockingViewModel, deviceViewModel))
    }

    // Observe back stack changes
    LaunchedEffect(navController, isUrlsReady.value, isLoggedIn) {
        // The collector captures isLoggedIn when the effect starts. It is rebuilt when
        // navController, isUrlsReady or the login state changes.
        navController.currentBackStackEntryFlow.collect(singleNavHostBackStackCollector(isLoggedIn, referralViewModel, isUrlsReadyState = isUrlsReady))
    }

    // Trigger TOS dialog check when navigating to Home (iOS only)
    LaunchedEffect(currentRoute) {
        // Runs on each arrival at home. Whether the TOS dialog is actually shown is decided inside
        // the view model.
        if (currentRoute == "home") {
            homeViewModel.checkAndShowIosTosDialog()
        }
    }

    // Shows the outcome dialog for redeems started from a deep link or from OTHER.
    // PROMOTION_SCREEN and SIGN_UP are left to their screens, and a null context does nothing. The
    // effect runs again whenever any of the three keys changes.
    LaunchedEffect(apiState, promoCodeState, currentRedeemContext) {
        when (currentRedeemContext) {
            ReferralRedeemContext.PROMOTION_SCREEN, ReferralRedeemContext.SIGN_UP -> {
                // Let the screen handle these contexts
                Napier.i("API state change from ${currentRedeemContext} - screen will handle dialog")
            }

            ReferralRedeemContext.DEEPLINK, ReferralRedeemContext.OTHER -> {
                when (apiState) {
                    is ApiState.Success -> {
                        Napier.i("[Deeplink] - Redeem success detected")
                        // currentRedeemContext is a delegated property, so it cannot be smart-cast
                        // inside this branch. The elvis gives OTHER if the read returns null.
                        referralViewModel.showSuccessDialog(currentRedeemContext ?: ReferralRedeemContext.OTHER)
                        // On success, both code sources are cleared: the in-memory deep link value
                        // here and the stored copy just below.
                        PromoSystem.clearPromoCode()
                        authService.refreshAccessToken()

                        // Clear the stored promo code after successful redemption
                        val promoCode = preferencesStorage.retrievePromoFromDeepLink()
                        // The stored value is read before clearing only so the log line can show
                        // what was removed.
                        preferencesStorage.clearPromoFromDeepLink()
                        Napier.i("[Deeplink] - Clearing promo code storage (was: '${promoCode}')")
                    }

                    is ApiState.Error -> {
                        // Error dialogs are chosen by promoCodeState and always shown with OTHER
                        // as their context, whichever of the two contexts started the redeem.
                        // USED, SELF and ERROR each log their own line. Any other status logs the
                        // error message and falls back to the error dialog.
                        when (promoCodeState) {
                            PromoCodeStatus.USED -> {
                                Napier.i("[Deeplink] - Used code detected")
                                referralViewModel.showUsedDialog(ReferralRedeemContext.OTHER)
                            }

                            PromoCodeStatus.SELF -> {
                                Napier.i("[Deeplink] - Own code detected")
                                referralViewModel.showSelfDialog(ReferralRedeemContext.OTHER)
                            }

                            PromoCodeStatus.ERROR -> {
                                Napier.i("[Deeplink] - Invalid code detected")
                                referralViewModel.showErrorDialog(ReferralRedeemContext.OTHER)
                            }

                            else -> {
                                // apiState is a delegated property, so it is cast to Error
                                // explicitly to read its message.
                                Napier.e("[Deeplink] Redeem Error - ${(apiState as ApiState.Error).message}")
                                referralViewModel.showErrorDialog(ReferralRedeemContext.OTHER)
                            }
                        }

                    }

                    // Loading and Idle show nothing. The effect runs again when the state moves
                    // on.
                    ApiState.Loading -> {
                        Napier.i("[Deeplink] - Redeem in progress..")
                    }

                    ApiState.Idle -> {}
                }
            }

            null -> {}
        }
    }
    // The outcome the effect above picks, and the sign-up welcome the home route's check sets.
    ReferralRedemptionDialogs(referralViewModel, isDarkTheme)

    // Handle universal/deeplink promo; keyed on login too, so a code stored while signed out is applied after sign-in
    LaunchedEffect(deeplinkPromoCode.value, isLoggedIn) {
        // The deep link value comes first and the stored value second. With a deep link value "A"
        // and a stored "B" the code is "A". With no deep link value and a stored "B" it is "B".
        // With neither, nothing runs. The deep link value only needs to be non-empty; the stored
        // one must be non-blank.
        val effectivePromo =
            deeplinkPromoCode.value?.takeIf { it.isNotEmpty() } ?: preferencesStorage.retrievePromoFromDeepLink().takeIf { it.isNotBlank() }
        effectivePromo?.let { promoCode ->
            launch(Dispatchers.IO) {
                // The job is a child of this effect, so a change of either key cancels it.
                // DeepLinkPromoHandler chooses between redeeming and storing by the login value
                // captured here.
                singleNavHostDeeplinkJob(isLoggedIn = isLoggedIn, promoCode = promoCode, preferencesStorage = preferencesStorage, referralViewModel = referralViewModel, coroutineScope = coroutineScope, deeplinkPromoCode = deeplinkPromoCode, navController = navController)
            }
        }
    }

    // Runs once while this host stays composed. When logged out at start, a stored deeplink code
    // is redeemed here with the DEEPLINK context, so its outcome is shown by the redeem effect
    // above; when logged in, the deeplink effect redeems it.
    LaunchedEffect(Unit) {
        // Redeem a promo code stored from a deeplink
        val promoCode = preferencesStorage.retrievePromoFromDeepLink()
        // isLoggedIn is the value at first composition. A later login does not rerun this block;
        // the deeplink effect above takes over then.
        promoCode.takeIf { it.isNotBlank() && !isLoggedIn }?.let { code ->
            referralViewModel.redeemReferralCode(code, ReferralRedeemContext.DEEPLINK)
        }
        // The battery check runs on the IO dispatcher. BatteryOptimizationDialogChecker moves the
        // state write back to Main.
        launch(Dispatchers.IO) {
            singleNavHostVpnJob(vpnManager = vpnManager, dialogStates = dialogStates)
        }
    }

    // Update - Show the update dialog when logged in and an optional update is available
    LaunchedEffect(isLoggedIn, versionInfo, updateAvailable, forceUpdateNeeded) {
        // All five conditions must hold: logged in, version info loaded, an optional update
        // available, no forced update, and the dialog not yet shown this session.
        // checkIfShouldShowUpdateDialog compares against the last version shown, and
        // markUpdateDialogAsShown follows it directly whatever the check decided.
        if (isLoggedIn && versionInfo != null && updateAvailable && !forceUpdateNeeded && !appUpdateViewModel.dialogShownThisSession.value) {
            val lastShownVersion = preferencesStorage.getLastShownUpdateVersion()
            Napier.i("[MainApp] Checking update dialog - Latest: ${versionInfo?.latestVersion}, Last shown: $lastShownVersion")
            appUpdateViewModel.checkIfShouldShowUpdateDialog(lastShownVersion)
            appUpdateViewModel.markUpdateDialogAsShown()
        }
    }

    // Event - User Events Record
    LaunchedEffect(isLoggedIn, userData.value) {
        // cleanUp runs first on every key change. Recording is reset before it starts again with
        // the new user data, and after logout it stays stopped.
        Events.cleanUp()
        if (isLoggedIn) {
            Events.initialize(
                userInfo = userData.value,
                device = deviceInfo,
                appVersion = getCurrentAppVersion(),
                preferenceStorage = preferencesStorage,
                apiService = apiService
            )
            Napier.i("[Events] User Events Record Initialize")
        }
    }

    // Monitor subscription status for logged-in users
    LaunchedEffect(
        isLoggedIn,
        showPlanExpiredDialog
    ) {
        // The route is read when the effect runs but is not a key, so only a login change or a
        // change of the view model's flag reruns it. The local flag is only ever set here;
        // dismissing the dialog clears it.
        if (isLoggedIn) {
            // Check if plan just expired while user is on home screen
            if (showPlanExpiredDialog && currentRoute == "home") {
                dialogStates.value = dialogStates.value.copy(showPlanExpiredDialog = true)
            }
        }
    }

    // Keyed on both values, so a block reported while logged out signs nothing out, and a later
    // login with the block still set triggers the sign-out. isSigningOut stops repeat calls while
    // one sign-out is running.
    LaunchedEffect(isDeviceBlocked, isLoggedIn) {
        // If authenticated user's device becomes blocked, sign out immediately
        if (isDeviceBlocked?.blocked == true && isLoggedIn) {
            Napier.i("Authenticated user's device blocked - signing out")
            onSignOut()
        }
    }

    // Shown for as long as the view model reports the region or IP as blocked, whatever the login
    // state and route.
    if (isRegionOrIPBlocked) {
        IPRegionBlockDialog(isDarkTheme = isDarkTheme)
    }

    // Shown whenever the device is blocked, logged in or not. The effect above handles the
    // sign-out separately.
    if (isDeviceBlocked?.blocked == true) {
        UserDeviceBlockDialog(isDarkTheme = isDarkTheme)
    }

    // Battery optimization dialog
    if (dialogStates.value.showBatteryOptimization && !hideDialogsRoutes.contains(currentRoute)) {
        // Dismissing only clears the flag. The settings action also clears it and then asks the
        // platform for the exemption.
        BatteryOptimizationDialog(
            onDismissRequest = {
                dialogStates.value = dialogStates.value.copy(showBatteryOptimization = false)
            },
            isDarkTheme = isDarkTheme,
            onSettingClick = {
                singleNavHostBatteryConnectAnyway(coroutineScope = coroutineScope, dialogStates = dialogStates, vpnManager = vpnManager)
            }
        )
    }

    // Plan expired dialog
    if (dialogStates.value.showPlanExpiredDialog) {
        // Shown only after the subscription effect has set the flag. Dismissing clears it, and the
        // dialog gets the user view model and navController for its own actions.
        PlanExpiredDialog(
            onDismissRequest = {
                dialogStates.value = dialogStates.value.copy(showPlanExpiredDialog = false)
            },
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController
        )
    }

    // Single NavHost containing all routes
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.fillMaxSize(),
        builder = {
            buildSingleNavGraph(isLoggedIn = isLoggedIn, navController = navController, transitions = transitions, coroutineScope = coroutineScope, isDarkTheme = isDarkTheme, homeViewModel = homeViewModel, userViewModel = userViewModel, preferencesStorage = preferencesStorage, onSignOut = onSignOut, stableModeViewModel = stableModeViewModel, paddingValues = paddingValues, expiredRoleAlertViewModel = expiredRoleAlertViewModel, appUpdateViewModel = appUpdateViewModel, posterSystemViewModel = posterSystemViewModel, isSigningOut = isSigningOut, fanClubViewModel = fanClubViewModel, tierViewModel = tierViewModel, alertSystemViewModel = alertSystemViewModel, currentThemeMode = currentThemeMode, onThemeModeChange = onThemeModeChange, splitTunnelingViewModel = splitTunnelingViewModel, leaderboardSystemViewModel = leaderboardSystemViewModel, aiViewModel = aiViewModel)
        }
    )
}


// Signs out on the given scope; isSigningOut stays true until signOut has cleaned up.
private fun singleNavHostSignOut(
    coroutineScope: CoroutineScope,
    isSigningOut: MutableState<Boolean>,
    homeViewModel: HomeViewModel,
    authService: AuthenticationService,
    referralViewModel: ReferralViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    posterSystemViewModel: PosterSystemViewModel,
    posterViewModel: PosterViewModel,
    authenticationViewModel: AuthenticationViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    ticketNotificationViewModel: TicketNotificationViewModel,
    navController: NavHostController
) {
    // The flag is set synchronously before the launch. A second call in the same frame, such as a
    // failed token refresh and a device block at once, returns here, so only one sign-out runs.
    if (isSigningOut.value) return
    isSigningOut.value = true
    coroutineScope.launch {
        signOut(
            homeViewModel = homeViewModel,
            authService = authService,
            referralViewModel = referralViewModel,
            alertSystemViewModel = alertSystemViewModel,
            posterSystemViewModel = posterSystemViewModel,
            posterViewModel = posterViewModel,
            authenticationViewModel = authenticationViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            ticketNotificationViewModel = ticketNotificationViewModel,
            navController = navController,
            isSigningOut = isSigningOut
        )
    }
}

/**
 * Wraps AuthEventCollector so the effect that collects authEvents receives a plain FlowCollector.
 */
private fun singleNavHostAuthEventCollector(
    onSignOut: () -> Unit,
    deviceBlockingViewModel: DeviceBlockingViewModel,
    deviceViewModel: DeviceViewModel
): FlowCollector<AuthEvent> = AuthEventCollector(onSignOut, deviceBlockingViewModel, deviceViewModel)

/**
 * The login value is fixed into the collector, while the URLs-ready value stays a State and is
 * read on each emission.
 */
private fun singleNavHostBackStackCollector(
    isLoggedIn: Boolean,
    referralViewModel: ReferralViewModel,
    isUrlsReadyState: State<Boolean>
): FlowCollector<NavBackStackEntry> = ReferralRouteCollector(isLoggedIn, referralViewModel, isUrlsReadyState)

// Redeems a deep-link promo code when logged in, otherwise stores it and opens sign-in.
private suspend fun singleNavHostDeeplinkJob(
    isLoggedIn: Boolean,
    promoCode: String,
    preferencesStorage: PreferencesStorage,
    referralViewModel: ReferralViewModel,
    coroutineScope: CoroutineScope,
    deeplinkPromoCode: State<String?>,
    navController: NavHostController
) {
    // Builds the handler and invokes it at once. The class only holds the arguments for its
    // suspend invoke.
    DeepLinkPromoHandler(
        isLoggedIn = isLoggedIn,
        code = promoCode,
        preferencesStorage = preferencesStorage,
        referralViewModel = referralViewModel,
        coroutineScope = coroutineScope,
        deeplinkPromoCode = deeplinkPromoCode,
        navController = navController
    )()
}

// Shows the battery optimisation dialog when the platform needs it.
private suspend fun singleNavHostVpnJob(
    vpnManager: VPNManager,
    dialogStates: MutableState<DialogStates>
) {
    // Same pattern as above: build the checker and run it on the caller's dispatcher.
    BatteryOptimizationDialogChecker(vpnManager, dialogStates)()
}

// "Connect anyway" in the battery dialog: close it and ask for the exemption.
private fun singleNavHostBatteryConnectAnyway(
    coroutineScope: CoroutineScope,
    dialogStates: MutableState<DialogStates>,
    vpnManager: VPNManager
) {
    // The dialog closes before the request starts, so closing does not wait on the platform call.
    dialogStates.value = dialogStates.value.copy(showBatteryOptimization = false)
    coroutineScope.launch {
        // Launched on the composition scope. Failures are swallowed inside the requester.
        BatteryOptimizationRequester(vpnManager)()
    }
}

/**
 * Turns authentication events into sign-outs. A failed refresh, a blocked account, a blocked IP or
 * region and a deregistered account all end the session. A successful refresh and a network error
 * only log.
 */
private class AuthEventCollector(
    private val onSignOut: () -> Unit,
    private val deviceBlockingViewModel: DeviceBlockingViewModel,
    private val deviceViewModel: DeviceViewModel
) : FlowCollector<AuthEvent> {
    override suspend fun emit(event: AuthEvent) {
        when (event) {
            is AuthEvent.RefreshTokenSuccessful -> {
                Napier.i("Token Refresh Successful")
            }

            is AuthEvent.RefreshTokenFailed -> {
                // Log the error and sign the user out
                Napier.i("Token refresh failed due to auth error. Disconnecting VPN and logging out.")
                onSignOut()
            }

            is AuthEvent.RefreshTokenNetworkError -> {
                // Only log the error; the user stays signed in
                Napier.i("Token refresh failed due to network error. Will retry later.")
            }

            is AuthEvent.RefreshTokenUserAccountBlockEvent -> {
                // Log the error and sign the user out
                Napier.i("Token refresh failed due to user account being blocked. Disconnecting VPN and logging out.")
                onSignOut()
            }

            is AuthEvent.RefreshTokenIPRegionBlockEvent -> {
                // Log the error, sign the user out and mark the refresh as blocked
                Napier.i("Token refresh failed due to IP/Region being blocked. Disconnecting VPN and logging out.")
                onSignOut()
                // Only the IP or region case also marks token refresh as blocked on the blocking
                // view model, right after asking for the sign-out.
                deviceBlockingViewModel.setTokenRefreshBlocked(true)
            }

            is AuthEvent.RefreshTokenAccountDeregistration -> {
                // Log the error, sign out the current device and then the user
                Napier.i("Token refresh failed due to account deregistration. logging out.")
                // Both callbacks sign out, so the session ends whether or not the device sign-out
                // call succeeds.
                deviceViewModel.signOutCurrentDevice(
                    onSuccess = { onSignOut() },
                    onError = { onSignOut() }
                )
            }
        }
    }
}

/**
 * Runs the sign-up referral check on each arrival at home while logged in and once the URLs are
 * ready. The route is compared as the raw pattern, which for home has no query part.
 */
private class ReferralRouteCollector(
    private val isLoggedIn: Boolean,
    private val referralViewModel: ReferralViewModel,
    private val isUrlsReady: State<Boolean>
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(backStackEntry: NavBackStackEntry) {
        val currentRoute = backStackEntry.destination.route
        // isLoggedIn is the value captured when the collector was built. The effect builds a new
        // collector when login changes.
        if (currentRoute == "home" && isLoggedIn) {
            // Read on each emission. While it is still false the arrival at home is skipped, and
            // the effect's isUrlsReady key restarts collection once it turns true.
            if (isUrlsReady.value) {
                Napier.i("[MAIN] Navigated to home screen, checking for signup referral")
                referralViewModel.checkAndHandleSignupReferral()
            }
        }
    }
}

/**
 * Applies a deep link code: when logged in it redeems the code, and when logged out it stores the
 * code and opens sign-in.
 */
private class DeepLinkPromoHandler(
    private val isLoggedIn: Boolean,
    private val code: String,
    private val preferencesStorage: PreferencesStorage,
    private val referralViewModel: ReferralViewModel,
    private val coroutineScope: CoroutineScope,
    private val deeplinkPromoCode: State<String?>,
    private val navController: NavHostController
) {
    suspend operator fun invoke() {
        // Branches on the login value captured when the deeplink effect launched this job.
        if (isLoggedIn) {
            // User is logged in - check where the code came from
            val isFromDeepLink = !deeplinkPromoCode.value.isNullOrEmpty()

            // The source only changes the log line; both sources go through the same redeem.
            if (isFromDeepLink) {
                Napier.i("Applying promo code: $code (from deeplink)")
            } else {
                Napier.i("Applying promo code: $code (from storage)")
            }

            // Apply the promo code (whether from deeplink or storage)
            val storedCode = preferencesStorage.retrievePromoFromDeepLink()
            // A blank stored value needs no clearing. Otherwise the stored copy is removed before
            // the redeem starts.
            if (storedCode.isNotBlank()) {
                preferencesStorage.clearPromoFromDeepLink()
            }

            // If this changes promoCode, the deeplink effect runs again. With the stored copy also
            // gone, it finds no code and does nothing.
            PromoSystem.clearPromoCode()
            // The DEEPLINK context sends the outcome to the redeem effect in SingleNavHost, which
            // shows the matching dialog.
            referralViewModel.redeemReferralCode(
                promoCode = code,
                context = ReferralRedeemContext.DEEPLINK
            )
        } else {
            // User not logged in - store the code
            coroutineScope.launch {
                // Runs on the composition scope rather than the caller's IO job. It is therefore
                // not tied to the effect that started it, and it navigates off the IO dispatcher.
                DeepLinkPromoStorer(
                    preferencesStorage = preferencesStorage,
                    code = code,
                    navController = navController
                )()
            }
        }
    }
}

/**
 * Keeps a code for after sign-in and opens the auth route.
 */
private class DeepLinkPromoStorer(
    private val preferencesStorage: PreferencesStorage,
    private val code: String,
    private val navController: NavHostController
) {
    suspend operator fun invoke() {
        // Store the code and navigate to auth
        preferencesStorage.addPromoFromDeepLink(code)
        // The code is stored before navigating. After sign-in, the deeplink effect, keyed on
        // login, finds it in storage. "auth" matches "auth?tab={tab}" with tab at its default
        // "login".
        navController.navigate("auth")
    }
}

/**
 * Sets the battery optimisation flag only on Android, and only when the VPN manager reports the
 * app as not exempt. On other platforms nothing changes.
 */
private class BatteryOptimizationDialogChecker(
    private val vpnManager: VPNManager,
    private val dialogStates: MutableState<DialogStates>
) {
    suspend operator fun invoke() {
        if (Platform.isAndroid && !vpnManager.isBatteryOptimizationIgnored()) {
            // Show the dialog on the main thread
            withContext(Dispatchers.Main) {
                // The state write runs on Main, because the checker itself is started on the IO
                // dispatcher.
                DialogStateUpdater(dialogStates).invoke()
            }
        }
    }
}

/**
 * Asks the VPN manager for the exemption. Any Exception is caught and dropped, so the launching
 * coroutine carries on.
 */
private class BatteryOptimizationRequester(
    private val vpnManager: VPNManager
) {
    suspend operator fun invoke() {
        try {
            vpnManager.requestBatteryOptimizationExemption()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}

private class DialogStateUpdater(
    private val dialogStates: MutableState<DialogStates>
) {
    operator fun invoke() {
        // Replaces the state with a copy that has the battery flag set; the plan-expired flag
        // keeps its value.
        dialogStates.value = dialogStates.value.copy(showBatteryOptimization = true)
    }
}

private class TicketPollingDisposable(
    private val ticketNotificationViewModel: TicketNotificationViewModel
) : DisposableEffectResult {
    override fun dispose() {
        ticketNotificationViewModel.stopPolling()
        Events.cleanUp()
    }
}

/**
 * Builds the four navigation transitions, chosen by the login value passed in. Logged out, a new
 * screen rises from the bottom and the old one fades. Logged in, screens slide sideways: left for
 * forward navigation, right for back. Every transition takes 500 ms with EaseInOutCubic, and the
 * login value is fixed when the transitions are made, not at animation time.
 */
fun createSlideTransitions(isLoggedIn: Boolean): SlideTransitions {
    return SlideTransitions(
        enterTransition = {
            if(!isLoggedIn){
                // initialOffsetY = fullHeight starts the screen one full height below its place.
                slideInVertically(
                    initialOffsetY = { fullHeight -> fullHeight },
                    animationSpec = tween(durationMillis = 500, easing = EaseInOutCubic)
                )
            } else {
                // 从右侧滑入（正向导航，进入子页面）
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        exitTransition = {
            if(!isLoggedIn){
                // Logged out, the covered screen only fades instead of sliding.
                fadeOut(
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 向左滑出（正向导航，当前页面退出）
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        popEnterTransition = {
            if(!isLoggedIn){
                // Going back while logged out, the revealed screen fades in under the one sliding
                // down.
                fadeIn(
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 从左侧滑入（返回导航，返回到之前页面）
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }

        },
        popExitTransition = {
            if(!isLoggedIn){
                // targetOffsetY = fullHeight moves the popped screen down by its full height, the
                // reverse of its entry.
                slideOutVertically(
                    targetOffsetY = { fullHeight -> fullHeight },
                    animationSpec = tween(durationMillis = 500, easing = EaseInOutCubic)
                )
            } else {
                // 向右滑出（返回导航，当前页面退出）
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        }
    )
}

// 根据路由名称获取导航索引 - 根据底部导航栏顺序
fun getNavRouteIndex(route: String?): Int {
    // Position of each route in bottom bar order, left to right; anything else, including null,
    // gives -1. Callers pass names through fullRoute first, so "huoAI?chatId={chatId}" maps to 0.
    // The credit screen's transitions compare two of these: going from home (3) to credit (4), the
    // higher target index slides the screen in from the right.
    return when (route) {
        "huoAI" -> 0        // 货AI - 最左侧
        "posterSystemMainScreen" -> 1  // 海报
        "nodeSystemMainScreen" -> 2
        "home" -> 3          // 主页（中心）
        "creditSystemMainScreen" -> 4
        "myAccount" -> 5     // 账户
        "setting" -> 6       // 设置
        else -> -1
    }
}

// 注册单一导航图中的全部路由
fun NavGraphBuilder.buildSingleNavGraph(
    isLoggedIn: Boolean,
    navController: NavHostController,
    transitions: SlideTransitions,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    userViewModel: UserViewModel,
    preferencesStorage: PreferencesStorage,
    onSignOut: () -> Unit,
    stableModeViewModel: StableModeViewModel,
    paddingValues: PaddingValues,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel,
    posterSystemViewModel: PosterSystemViewModel,
    isSigningOut: MutableState<Boolean>,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    aiViewModel: AIViewModel
) {
    // Back and agree both replace the intro with home and then push auth, so the stack ends with
    // home below auth. Only agree writes isFirstLaunch. Reject ends the process with status 0.
    composable(
        route = "introduce",
        content = { backStackEntry ->
            introduceScreenContent(
                isDarkTheme = isDarkTheme,

                onBackClick = {
                    // home under auth, so the sign-in's pop lands on home, not back on the intro
                    navController.navigate("home") { popUpTo("introduce") { inclusive = true } }
                    navController.navigate("auth")
                },
                onAgreeClick = {
                    preferencesStorage.isFirstLaunch = true
                    navController.navigate("home") { popUpTo("introduce") { inclusive = true } }
                    navController.navigate("auth")
                },
                onRejectClick = {
                    exitProcess(0)
                },
                onPrivacyPolicyClick = { navController.navigate("privacyPolicy") },
                onTermsClick = { navController.navigate("termOfService") }
            )
        }
    )
    // Agreeing writes the flag and pops back to whatever opened this screen. Rejecting ends the
    // process with status 0.
    composable(route = "acceptTOS",
        content = { backStackEntry ->
            AcceptTOSScreen(
                isDarkTheme = isDarkTheme,
                onAgreeClick = {
                    preferencesStorage.isFirstLaunch = true
                    navController.popBackStack()
                },
                onPrivacyPolicyClick = { navController.navigate("privacyPolicy") },
                onTermsClick = { navController.navigate("termOfService") },
                onRejectClick = {
                    exitProcess(0)
                }
            )
        }
    )
    // The tab is an optional query argument that defaults to "login", so plain "auth" and
    // "auth?tab=login" open the same screen.
    composable(
        route = "auth?tab={tab}",
        arguments = listOf(
            navArgument("tab") {
                type = NavType.StringType
                defaultValue = "login" // 默认显示登录页
            }
        )
    ) { backStackEntry ->
        val tab = backStackEntry.arguments?.read { getStringOrNull("tab") } ?: "login"
        // Only "register" selects index 1; "login", the default and any other value select 0.
        AuthenticationScreen(
            isDarkTheme = isDarkTheme,
            authenticationViewModel = koinViewModel(),
            navController = navController,
            preferencesStorage = preferencesStorage,
            initialTab = if (tab == "register") 1 else 0,
            onSignOut = onSignOut
        )
    }
    composable(
        route = "forgot_password",
    ) {
        ResetPasswordRequestScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            viewModel = koinViewModel()
        )
    }
    composable(
        route = "verify_email/{email}",
        arguments = listOf(
            navArgument("email") {
                type = NavType.StringType
            }
        )
    ) { backStackEntry ->
        val email = backStackEntry.arguments?.read { getStringOrNull("email") } ?: ""
        VerifyEmailScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            viewModel = koinViewModel(),
            email = email.replace("*","."),
        )
    }
    composable(
        route = "reset_password/{token}",
        arguments = listOf(
            navArgument("token") {
                type = NavType.StringType
            }
        )
    ) { backStackEntry ->
        val token = backStackEntry.arguments?.read { getStringOrNull("token") } ?: ""
        // A missing token is passed on as an empty string rather than null.
        ResetPasswordScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            viewModel = koinViewModel(),
            verificationToken = token
        )
    }
    // Home drops in from above (offset of minus its height) over 500 ms while fading in over 1000
    // ms. It leaves by rising half its height while fading out, both over 1000 ms. It is open to
    // logged-out users, and HomeScreen receives the login value to adapt.
    composable(
        route = "home",
        enterTransition = {
            slideInVertically(
                initialOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 500,
                    easing = FastOutSlowInEasing
                )
            ) + fadeIn(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        exitTransition = {
            // 向上滑动退出
            slideOutVertically(
                targetOffsetY = { -it/2 },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
    ) { backStackEntry ->
        HomeScreen(
            navController = navController,
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            stableModeViewModel = stableModeViewModel,
            viewModel = homeViewModel,
            isLoggedIn = isLoggedIn,
            userViewModel = userViewModel,
            bottomPadding = paddingValues.calculateBottomPadding(),
            expiredRoleAlertViewModel = expiredRoleAlertViewModel
        )
    }
    // 断开连接后的连接报告
    composable(route = "disconnectSuccess?type={type}") { backStackEntry ->
        ConnectionReportContent(navController, isDarkTheme, homeViewModel, coroutineScope, userViewModel, preferencesStorage)(this, backStackEntry)
    }
    //用户协议
    composable(
        route = "termOfService",
        content = { backStackEntry ->

            TermsOfService(
                navController = navController,
                isDarkTheme = isDarkTheme,
                termsOfServiceViewModel = koinViewModel(),
                preferencesStorage = preferencesStorage
            )
        })

    //服务条款详情页
    composable(
        route = "termOfServiceInner",
        content = { backStackEntry ->

            TermsOfServiceInner(
                navController = navController,
                isDarkTheme = isDarkTheme,
                termsOfServiceViewModel = koinViewModel()
            )
        })

    //隐私策略详情页
    composable(
        route = "privacyPolicy",
        content = { backStackEntry ->

            PrivacyPolicy(
                navController = navController,
                isDarkTheme = isDarkTheme,
                privacyPolicyViewModel = koinViewModel()
            )
        })
    //跨平台下载
    composable(
        route = "multiPlatformDownloads",
        content = { backStackEntry ->

            MultiPlatformDownloads(
                navController = navController,
                isDarkTheme = isDarkTheme
            )
        })

    // About page, reachable without login. The login value and the update and poster view models
    // are passed through.
    composable(
        route = "about",
        content = { backStackEntry ->
            AboutApp(
                navController = navController,
                homeViewModel = homeViewModel,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                appUpdateViewModel = appUpdateViewModel,
                posterSystemViewModel = posterSystemViewModel
            )
        })

    //帮助中心
    composable(
        route = "helpCentre",
        content = { backStackEntry ->

            HelpCentreScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                bottomPadding = paddingValues.calculateBottomPadding()
            )
        })
    // Each protected route hands protectedComposable the login value and the isSigningOut value
    // read when the graph is built, together with navController.
    protectedComposable(
        "history",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->

        HistoryScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            historyViewModel = koinViewModel(),
            isLoggedIn = isLoggedIn,
        )
    }
    // onFinish pops this entry off the back stack.
    protectedComposable(
        "paymentHistory",
        isLoggedIn,
        isSigningOut.value,
        navController){ backStackEntry ->
        PaymentHistoryScreen(
            onFinish = { navController.popBackStack() },
            navController = navController,
            isDarkTheme = isDarkTheme,
            paymentHistoryViewModel = koinViewModel()
        )
    }
    // Credit System
    protectedComposable(
        route = "creditSystemMainScreen",
        isLoggedIn,
        isSigningOut.value, navController,
        enterTransition = {
            // 判断导航方向：向索引更大的地方滑动是向左，索引更小的地方滑动是向右
            val currentRoute = fullRoute(initialState.destination.route)
            val targetRoute = fullRoute(targetState.destination.route)
            val currentIndex = getNavRouteIndex(currentRoute)
            val targetIndex = getNavRouteIndex(targetRoute)

            if (targetIndex > currentIndex) {
                // 向左滑动进入
                slideInHorizontally(
                    initialOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else if (targetIndex < currentIndex && currentIndex != -1) {
                // 向右滑动进入
                slideInHorizontally(
                    initialOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 默认从右侧滑入（从其他页面导航过来时）
                slideInHorizontally(
                    initialOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        exitTransition = {
            // 判断导航方向：向索引更大的地方滑动是向左，索引更小的地方滑动是向右
            val currentRoute = fullRoute(initialState.destination.route)
            val targetRoute = fullRoute(targetState.destination.route)
            val currentIndex = getNavRouteIndex(currentRoute)
            val targetIndex = getNavRouteIndex(targetRoute)

            if (targetIndex > currentIndex) {
                // 向左滑动退出
                slideOutHorizontally(
                    targetOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else if (targetIndex < currentIndex && currentIndex != -1) {
                // 向右滑动退出
                slideOutHorizontally(
                    targetOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 默认向左滑出（导航到其他页面时）
                slideOutHorizontally(
                    targetOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        content = { backStackEntry ->
            CreditSystemMainScreen(
                navController = navController,
                userViewModel = userViewModel,
                isDarkTheme = isDarkTheme,
                bottomPadding = paddingValues.calculateBottomPadding(),
                fanClubViewModel = fanClubViewModel
            )
        } 
    )
    // Credit detail screen. It shares the host-level fanClubViewModel and takes the Scaffold's
    // bottom padding.
    protectedComposable(
        "myCreditScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        MyCreditScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            bottomPadding = paddingValues.calculateBottomPadding(),
            fanClubViewModel = fanClubViewModel
        )
    }
    // Fan club screen. It shares the host-level fanClubViewModel with the credit screens and the
    // bottom bar, and also gets the tier view model.
    protectedComposable(
        "fanClubScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        FanClubScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            bottomPadding = paddingValues.calculateBottomPadding(),
            fanClubViewModel = fanClubViewModel,
            tierViewModel = tierViewModel
        )
    }
    // Fan club terms, protected like the other fan club pages.
    protectedComposable(
        "fanClubTnCScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        FanClubTermsAndService(
            isDarkTheme = isDarkTheme,
            navController = navController
        )
    }
    //我的账户
    composable(
        route = "myAccount",
        content = { backStackEntry ->
        MyAccountScreen(
            navController = navController,
            userViewModel = userViewModel,
            isDarkTheme = isDarkTheme,
            verifyOtpViewModel = koinViewModel(),
            homeViewModel = homeViewModel,
            coroutineScope = coroutineScope,
            isLoggedIn = isLoggedIn,
            bottomPadding = paddingValues.calculateBottomPadding(),
            alertSystemViewModel = alertSystemViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel
        )

    })
    //我的设置
    composable(
        route = "setting",
        content = { backStackEntry ->
            SettingScreen(
                coroutineScope = coroutineScope,
                navController = navController,
                isDarkTheme = isDarkTheme,
                currentTheme = currentThemeMode,
                onThemeChange = onThemeModeChange,
                appUpdateViewModel = appUpdateViewModel,
            )
        })





    //客户支持
    composable(
        route = "supportCentre",
        content = { backStackEntry ->
            SupportCentreScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                ticketListViewModel = koinViewModel()
            )

        })

    //销毁账户
    composable(
        route = "accountDeregister",
        content = { backStackEntry ->
            AccountDeregistrationScreen(
                isDarkTheme = isDarkTheme,
                navController = navController
            )
        })
    //销毁账户->注意事项
    composable(
        route = "readDeregistration",
        content = { backStackEntry ->
            AccountDeregistrationReadScreen(
                isDarkTheme = isDarkTheme,
                navController = navController
            )
        })
    //销毁账户->密码确认
    composable(
        route = "passwordDeregistration",
        content = { backStackEntry ->
            AccountDeregistrationPasswordScreen(
                isDarkTheme = isDarkTheme,
                navController = navController
            )
        })
    //工单系统
    composable(
        route = "chatBoxList?showDialog={showDialog}",
        arguments = listOf(
            navArgument("showDialog") {
                // The flag travels as text. "true" in any letter case turns it on; anything else,
                // including the default "false", leaves it off.
                type = NavType.StringType
                defaultValue = "false"
            }
        ),
        popExitTransition = {
            slideOutVertically(
                targetOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        content = { backStackEntry ->
            val showDialog =
                backStackEntry.arguments?.read { getStringOrNull("showDialog") }?.toBoolean() ?: false
            TicketListScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                ticketListViewModel = koinViewModel(),
                showDialogOnStart = showDialog
            )
        })

    // Split Tunneling Configuration Screen
    composable(
        route = "splitTunnel",
        content = { backStackEntry ->
            SplitTunnelScreen(
                onFinish = { navController.popBackStack() },
                coroutineScope = coroutineScope,
                isDarkTheme = isDarkTheme,
                homeViewModel = homeViewModel,
                splitTunnelingViewModel = splitTunnelingViewModel,
                navController = navController
            )
        })
    //订阅购买页
    composable(
        route = "subscriptionPlan",
        enterTransition = {
            slideInVertically(
                initialOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 500,
                    easing = FastOutSlowInEasing
                )
            ) + fadeIn(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        exitTransition = {
            slideOutVertically(
                targetOffsetY = { -it/2 },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        content = { backStackEntry ->
            SubscriptionPlanScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                bottomPadding = paddingValues.calculateBottomPadding()
            )
        })
    //subscription web view
    protectedComposable(
        "paymentWebView",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ){ backStackEntry ->
        PaymentWebViewScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
        )
    }

    // 节点系统主屏幕
    protectedComposable(
        "nodeSystemMainScreen",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,

        content = { backStackEntry ->
            NodeSystemMainScreen(
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                navController = navController,
                bottomPadding = paddingValues.calculateBottomPadding()
            )
        }
    )

    // 账户设置页面
    protectedComposable(
        "accountSettings",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        AccountSettingScreen(
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            onSignOut = onSignOut,
            navController = navController,
            userViewModel = userViewModel,
            isLoggedIn = isLoggedIn,
            verifyOtpViewModel = koinViewModel()
        )
    }

    // 已登录设备管理页面
    protectedComposable(
        "manageDevices",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        ManageDeviceScreen(
            isDarkTheme = isDarkTheme,
            onSignOut = onSignOut,
            navController = navController,
            userViewModel = userViewModel,
            isLoggedIn = isLoggedIn
        )
    }

    // 更改密码页面
    protectedComposable(
        "changePassword",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        ChangePasswordScreen(
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            navController = navController,
            accountSettingsViewModel = koinViewModel()
        )
    }

    // 推荐人 条款与条件 (T&C) 页面
    composable(
        route = "referralTnC",
        content = { backStackEntry ->


            ReferralTermsAndCondition(
                navController = navController,
                isDarkTheme = isDarkTheme
            )
        })
    
    // Invite & Earn 页面
    protectedComposable(
        "inviteAndEarn",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition
    ) { backStackEntry ->

        InviteAndEarnScreen(
            navController = navController, 
            isDarkTheme = isDarkTheme,
            leaderboardSystemViewModel = leaderboardSystemViewModel
        )
    }
    // Define the route pattern with an optional chatId parameter
    val chatRoute = "huoAI?chatId={chatId}"

    // Ensure the chatId argument is defined with type nullable String
    val arguments = listOf(
        navArgument("chatId") {
            type = NavType.StringType
            // Nullable, so "huoAI" without the query still matches and chatId reads as null.
            nullable = true // Explicitly allow null
        }
    )

    // The chat id becomes an Int or -1: "huoAI?chatId=42" gives 42, while "huoAI" or a non-numeric
    // id gives -1. The transitions are wrapped in lambdas that call the shared ones with the same
    // scope.
    protectedComposable(
        route = chatRoute,
        isLoggedIn,
        isSigningOut.value,
        navController,
        arguments = arguments,
        enterTransition = { transitions.enterTransition.invoke(this) },
        exitTransition = { transitions.exitTransition.invoke(this) },
        popEnterTransition = {transitions.popEnterTransition.invoke(this)},
        popExitTransition = {transitions.popExitTransition.invoke(this)},
    ) { backStackEntry ->
        HuoAI(
            navController = navController,
            isDarkTheme = isDarkTheme,
            aiViewModel = aiViewModel,
            isLoggedIn = isLoggedIn,
            bottomPadding = paddingValues.calculateBottomPadding(),
            chatId = backStackEntry.arguments?.read { getStringOrNull("chatId") }?.toIntOrNull() ?: -1
        )
    }

    // 对话列表页面
    protectedComposable(
        route = "manageChats",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry ->
        ManageChatsScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            viewModel = aiViewModel
        )
    }
    // 聊天详情页面
    protectedComposable(
        route = "chatPanel/{ticketId}",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry ->
        ChatPanel(
            ticketId = backStackEntry.arguments?.read { getStringOrNull("ticketId") } ?: "",
            navController = navController,
            chatPanelViewModel = koinViewModel(),
            ticketListViewModel = koinViewModel(),
            isDarkTheme = isDarkTheme,
            alertSystemViewModel = alertSystemViewModel,
            isLoggedIn = isLoggedIn,
        )
    }


    // 由开发者模式动态添加的路由
    DeveloperMode.routeBuilder?.let {
        // A builder set in DeveloperMode adds its own routes to this graph with these arguments.
        // When none is set, nothing is added.
        it(
            this,
            coroutineScope,
            isDarkTheme,
            navController,
            homeViewModel,
            userViewModel,
        )
    }
    // ✅ 公告详情页路由（用于点击具体公告）
    composable(
        route = "announcementList/{announcementId}",
        arguments = listOf(
            navArgument("announcementId") {
                // With the id in the path, this route opens the announcement list at that
                // announcement. The plain "announcementList" route below opens it with no id.
                type = NavType.StringType
                nullable = true
            }
        ),
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry  ->
        AnnouncementList(
            navController = navController,
            isDarkTheme = isDarkTheme,
            initialAnnouncementId = backStackEntry.arguments?.read { getStringOrNull("announcementId") }
        )
    }

    // ✅ 公告列表页路由
    composable(
        route = "announcementList",
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
        ) { backStackEntry  ->
        AnnouncementList(
            navController = navController,
            isDarkTheme = isDarkTheme,
        )
    }

    //海报分享
    protectedComposable(
        route = "posterSystemMainScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        PosterScreen(
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            navController = navController,
            posterViewModel = koinInject()
        )
    }

}

