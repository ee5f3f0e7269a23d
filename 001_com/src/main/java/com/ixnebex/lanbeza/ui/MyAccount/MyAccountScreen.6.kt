package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.data.SettingsRepository
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.SettingRowSwitch
import com.ixnebex.lanbeza.ui.theme.LocalIsDarkTheme
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.force_close_tun
import lanbeza.composeapp.generated.resources.forground
import lanbeza.composeapp.generated.resources.me_application_mode
import lanbeza.composeapp.generated.resources.me_payment_history
import lanbeza.composeapp.generated.resources.me_usage_history
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun MyAccountScreen(
    onMenuClick: () -> Unit = {},
    onLoginClick: () -> Unit = {},
    onNavigateToAuth: () -> Unit = {},
    onNavigateToHistory: () -> Unit = {},
    onNavigateToPaymentHistory: () -> Unit = {},
    onNavigateToIdentityVerification: () -> Unit = {},
    onNavigateToLegal: () -> Unit = {},
    navController: NavController,
    userViewModel: UserViewModel = koinViewModel(),
    homeViewModel: HomeViewModel = koinViewModel(),
    settingsRepository: SettingsRepository = koinInject()
) {
    // Collected as state so titles and subtitles recompose when the locale changes.
    val currentLocale by com.ixnebex.lanbeza.ui.theme.LocalStrings.currentLocale.collectAsState()
    val isDarkTheme = LocalIsDarkTheme.current
    val coroutineScope = rememberCoroutineScope()
    
    // 观察连接状态（用于判断是否可以清理tun2proxy）
    val connectionState by homeViewModel.connectionState.collectAsState()

    // 获取用户信息和认证状态
    val userInfo by userViewModel.userInfo.collectAsState()
    // Login is inferred only from userInfo being non-null, so until user info arrives every
    // login-gated row routes to "auth".
    val isLoggedIn = userInfo != null

    // 观察应用模式状态
    val androidIsServiceMode by userViewModel.androidIsServiceMode.collectAsState()
    
    val desktopIsTunMode by userViewModel.desktopIsTunMode.collectAsState()
    
    val macIsProxyMode by userViewModel.macIsProxyMode.collectAsState()
    // Shown on Android, and on desktop only when deviceOS is exactly "Windows"; other desktop
    // systems skip this row.
    if (Platform.isAndroid() || (Platform.isDesktop() && deviceInfo.deviceOS == "Windows")) {
        // isLoggedIn is a key because the lambda captures its value; without it, a login made
        // while this screen stays composed would keep sending taps to "auth".
        val applicationModeOnClick = remember(isLoggedIn, navController) {
            {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    // 导航到应用模式管理页面
                    navController.navigate("splitTunnel")
                }
            }
        }
        SettingRow(
            iconRes = Res.drawable.me_application_mode,
            title = Strings.applicationMode(currentLocale),
            subtitle = Strings.applicationModeDesc(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = applicationModeOnClick
        )
    }
    // 平台特定：Android 前台服务模式，桌面 tun2proxy 模式
    // Android: 前台服务模式（SwitchCase模式）- 无论连接状态都可用
    if (Platform.isAndroid()) {
        // The toggle runs in the composition's coroutine scope, so leaving this screen cancels a
        // switch still in progress.
        val serviceModeOnClick = remember(isLoggedIn, navController, coroutineScope, homeViewModel) {
            {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    // Android: 切换前台服务模式
                    coroutineScope.launch {
                        homeViewModel.androidSwitchForegroundService()
                    }
                }
            }
        }
        // isChecked follows androidIsServiceMode from userViewModel rather than the tap itself, so
        // the switch flips only when that flow emits.
        SettingRowSwitch(
            iconRes = Res.drawable.forground,
            title = Strings.serviceMode(currentLocale), // 只显示标题
            subtitle = Strings.serviceModeContent(currentLocale), // 只显示内容
            isDarkTheme = isDarkTheme,
            isChecked = androidIsServiceMode,
            onToggle = serviceModeOnClick
        )
    }
    
    // Desktop: tun2proxy模式
    if (Platform.isDesktop()) {
        val tun2proxyOnClick = remember(isLoggedIn, navController, coroutineScope, homeViewModel) {
            {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    // Desktop: 切换tun2proxy模式
                    coroutineScope.launch {
                        homeViewModel.desktopSwitchTun2Proxy()
                    }
                }
            }
        }
        // Tun2proxy模式开关
        SettingRowSwitch(
            iconRes = Res.drawable.me_application_mode,
            title = Strings.tun2proxyMode(currentLocale),
            isDarkTheme = isDarkTheme,
            isChecked = desktopIsTunMode,
            onToggle = tun2proxyOnClick
        )
        
        // 清理tun2proxy（根据连接状态控制可用性）
        val clearTun2proxyOnClick = remember(coroutineScope, homeViewModel) {
            {
                // Desktop: 清理tun2proxy
                coroutineScope.launch {
                    homeViewModel.clearTun2Proxy()
                }
            }
        }
        // Usable in any connection state other than CONNECTED, and unlike the switches it is not
        // gated on login.
        SettingRow(
            iconRes = Res.drawable.force_close_tun,
            title = Strings.clearTun2proxy(currentLocale),
            subtitle = Strings.clearTun2proxyContent(currentLocale),
            isDarkTheme = isDarkTheme,
            enabled = connectionState != ConnectionState.CONNECTED, // 连接vpn后禁用
            onClick = clearTun2proxyOnClick
        )
        
        // macOS: 系统代理模式开关
        if (deviceInfo.deviceOS == "MacOS") {
            // Nested in the desktop branch, so this row appears only on desktop with deviceOS
            // "MacOS", after the tun2proxy rows.
            val systemProxyOnClick = remember(isLoggedIn, navController, coroutineScope, homeViewModel) {
                {
                    if (!isLoggedIn) {
                        navController.navigate("auth")
                    } else {
                        // macOS: 切换系统代理模式
                        coroutineScope.launch {
                            homeViewModel.macSwitchProxyMode()
                        }
                    }
                }
            }
            // 系统代理模式开关
            SettingRowSwitch(
                iconRes = Res.drawable.me_application_mode, // 应用模式图标
                title = Strings.systemProxyMode(currentLocale),
                isDarkTheme = isDarkTheme,
                isChecked = macIsProxyMode,
                onToggle = systemProxyOnClick
            )
        }
    }

    // 使用记录和支付记录（iOS 平台隐藏）
    if (!Platform.isIOS()) {
        // On iOS both history rows are left out entirely; on other platforms each tap goes to
        // "auth" until logged in.
        val usageHistoryNavigate = remember(isLoggedIn, navController) {
            {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    navController.navigate("history")
                }
            }
        }
        SettingRow(
            iconRes = Res.drawable.me_usage_history,
            title = Strings.usageHistory(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = usageHistoryNavigate
        )

        val paymentHistoryNavigate = remember(isLoggedIn, navController) {
            {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    navController.navigate("paymentHistory")
                }
            }
        }
        SettingRow(
            iconRes = Res.drawable.me_payment_history,
            title = Strings.paymentHistory(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = paymentHistoryNavigate
        )
    }

}
