package com.ixnebex.lanbeza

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

@Composable
fun AppNavigation(
    preferencesStorage: PreferencesStorage,
    initialHasSeenOnboarding: Boolean,  // 初始 onboarding 状态
    initialThemeMode: ThemeMode, // 初始主题模式
    onThemeModeChange: ((ThemeMode) -> Unit)? = null // 主题切换回调
) {
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    
    // 主题模式状态
    var currentThemeMode by remember { mutableStateOf(initialThemeMode) }

    // 使用传入的初始状态
    val hasSeenOnboarding = remember { initialHasSeenOnboarding }

    val authService = koinInject<com.ixnebex.lanbeza.auth.AuthenticationService>()
    val appInitializer = koinInject<com.ixnebex.lanbeza.Core.AppInitializer>()
    val appStateManager = koinInject<com.ixnebex.lanbeza.Core.AppStateManager>() // 应用状态管理器
    val databaseRepository = koinInject<com.ixnebex.lanbeza.Database.DatabaseRepository>() // 统一数据仓库
    val isAppReady = com.ixnebex.lanbeza.Core.AppInitializationState.isAppReady().collectAsState() // 监听应用就绪状态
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
    val notificationsState = ticketNotificationViewModel.notifications.collectAsState()
    
    // 应用更新 ViewModel，用于版本检查和更新提示
    val appUpdateViewModel = koinViewModel<AppUpdateViewModel>()
    
    // 根据主题模式计算是否使用深色主题
    val isDarkTheme = when (currentThemeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        // This is read during composition, so SYSTEM mode follows a system theme change on the
        // next recomposition.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // 读取全局端口状态
    PortManager.ports

    // 定义主题切换处理函数，确保读取最新参数
    val handleThemeChange: (ThemeMode) -> Unit = remember(coroutineScope, preferencesStorage, onThemeModeChange) {
        { newTheme ->
            coroutineScope.launch {
                // The in-memory theme changes first, so the UI switches even if saving fails.
                currentThemeMode = newTheme
                
                // 保存到偏好设置
                try {
                    // Save errors are swallowed so a storage failure cannot crash the launched
                    // coroutine.
                    preferencesStorage.saveThemeMode(newTheme.name)
                } catch (_: Exception) {
                    // 忽略保存错误
                }
                
                // 通知外部主题已更改
                try {
                    // The callback runs after the save attempt, and its exceptions are swallowed
                    // for the same reason.
                    onThemeModeChange?.invoke(newTheme)
                } catch (_: Exception) {
                    // 忽略回调错误
                }
            }
        }
    }
    
    // ✅ 地图数据缓存定期清理（每5分钟检查一次）
    LaunchedEffect(Unit) {
        // The first cleanup runs after 5 minutes (5 * 60 * 1000 = 300,000 ms), not at start. The
        // loop ends only when the effect is cancelled during the delay.
        while (true) {
            delay(5 * 60 * 1000) // 5分钟
            MapDataCache.cleanupIfStale()
        }
    }

    // ✅ 票数通知轮询：监听登录状态，只在已登录时启动轮询
    LaunchedEffect(isLoggedIn.value) {
        if (isLoggedIn.value) {
            Napier.i("[TicketNotification] User logged in, checking polling state")
            ticketNotificationViewModel.refreshPollingState()
        } else {
            Napier.i("[TicketNotification] User logged out, stopping polling")
            ticketNotificationViewModel.stopPolling()
            ticketNotificationViewModel.clearAllNotifications()
        }
    }

    // 离开时停止票数通知轮询
    DisposableEffect(Unit) {
        // Polling also stops when this composable leaves composition, whatever the login state is.
        onDispose {
            ticketNotificationViewModel.stopPolling()
        }
    }
    
    val deviceOS: DeviceInfo = getDeviceInfo()

    // Keyed on the DeviceInfo value, so the check reruns only when getDeviceInfo() returns an
    // unequal value, not on every recomposition. The dialog is shown only when
    // compareWindowsVersion(deviceVersion, "6.1") returns true.
    LaunchedEffect(deviceOS) {
        if (deviceOS.deviceOS == "Windows" && 
            compareWindowsVersion(deviceOS.deviceVersion, "6.1")) {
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
    AppTheme(darkMode = isDarkTheme) {
        // isLoggedIn and notificationsState are passed as State objects, so children read the
        // latest value themselves.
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
