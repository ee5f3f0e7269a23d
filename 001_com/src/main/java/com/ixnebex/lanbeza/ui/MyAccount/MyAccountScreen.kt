package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketAlertsState
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject

@Composable
fun MyAccountScreen(
    navController: NavController,
    userViewModel: UserViewModel,
    isDarkTheme: Boolean,
    verifyOtpViewModel: VerifyOtpViewModel,
    homeViewModel: HomeViewModel,
    coroutineScope: CoroutineScope,
    isLoggedIn: Boolean,
    bottomPadding: Dp,  // 添加 bottomPadding 参数
    alertSystemViewModel: AlertSystemViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,  // 添加ExpiredRoleAlertViewModel参数
) {
    // Resolved from Koin. Its currentLocale is collected below so a language change recomposes
    // this screen.
    val localeManager: LocaleManager = koinInject()  // 获取全局语言管理器
    val accountDeregistrationViewModel: AccountDeregistrationViewModel = koinInject()
    val stableModeViewModel: StableModeViewModel = koinInject()
    // 获取当前语言，用于触发重组
    val currentLocale = localeManager.currentLocale.collectAsState()

    val statusBarHeight = rememberStatusBarHeight()

    val scale = LocalScaleFactor.current
    // 控制邮箱绑定弹框显示的状态
    val showLinkEmailDialog =
        remember { mutableStateOf(false) }
    // 创建实例 来获取用户的信息
    val userData = userViewModel.userData.collectAsState()
    // 充值订单需要
    val creditViewModel: CreditViewModel = koinInject()
    // 存储管理的实例
    val storage: PreferencesStorage = koinInject()
    val isAdsBlockEnabled = homeViewModel.isAdsBlock().collectAsState()
    // 桌面端TUN/代理模式状态
    val desktopIsTunMode = homeViewModel.desktopIsTunMode.collectAsState()
    // macOS 系统代理模式状态
    val macIsProxyMode = homeViewModel.macSystemProxyMode.collectAsState()
    // Android Service 模式状态
    val androidIsServiceMode = homeViewModel.androidIsServiceMode.collectAsState()
    // 连接状态
    val connectionState = homeViewModel.connectionState.collectAsState()
    // Held with remember only, so a closed banner shows again once this screen leaves composition
    // and returns.
    val closeBanner = remember { mutableStateOf(false) } // 横幅关闭状态
    // 获取稳定模式状态
    val isStableMode = stableModeViewModel.isStableMode().collectAsState()

    // 添加垂直滚动状态
    val scrollState = rememberScrollState()

    // 收集工单提醒状态
    val ticketAlertsStatus by alertSystemViewModel.ticketMessageAlertsStatus.collectAsState()

    // 计算是否有工单提醒
    val hasTicketAlerts = when (val state = ticketAlertsStatus) {
        is TicketAlertsState.Success -> state.hasAlerts
        else -> false
    }

    // 添加桌面端拖拽状态
    val desktopDragOffset =
        remember { mutableStateOf(0f) }
    // Fixed limit handed down with desktopDragOffset, which starts at 0.
    val maxDragDistance = 100f

    // 添加收集刷新状态
    val isRefreshingUserData =
        userViewModel.isRefreshing().collectAsState() // 收集是否刷新的状态

    // 添加角色监听器
    val userRole = userViewModel.userRole.collectAsState()

    // 添加用户信息状态监听器，用于存储username相关信息
    val storedUsername =
        remember { mutableStateOf<String?>(null) }
    val storedUserEmail =
        remember { mutableStateOf<String?>(null) }
    val storedUserRole =
        remember { mutableStateOf<String?>(null) }
    // 添加邮箱验证状态
    val storedIsVerified = remember { mutableStateOf(false) }

    // 收集注销后是否需要退出登录的状态
    accountDeregistrationViewModel.shouldSignOut.collectAsState()

    // 下拉刷新回调
    val onRefresh: () -> Unit = {
        Napier.i("[Me Screen] OnRefresh triggered")
        userViewModel.refreshData()  // 调用 ViewModel 刷新数据
    }
    // Receives the current refreshing flag on each recomposition, which keeps the indicator in
    // step with the ViewModel.
    val pullRefreshState =
        rememberPullRefreshState(isRefreshingUserData.value, onRefresh)  // 用于下拉刷新操作的状态

    // 页面加载时获取用户数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition and sees
        // isLoggedIn only as it was then. A later login does not rerun it; the effects below
        // handle that.
        if (isLoggedIn) {
            // 清除未验证的邮箱
            if (userData.value?.email != null && userData.value?.isVerified == false) {
                // Runs before refreshData so the refresh reports the state after removal. It fires
                // only when an email is set and isVerified is exactly false; a null userData skips
                // it.
                userViewModel.removeUnverifiedEmail()
            }
            userViewModel.refreshData()
        }
    }

    // 监听登录状态变化
    LaunchedEffect(isLoggedIn) {
        // Reruns whenever isLoggedIn changes. On login it shows the values cached in storage until
        // live user data arrives, and the effect below replaces them.
        if (isLoggedIn) {
            // 从存储中读取用户信息
            storedUsername.value = storage.getUsername()
            storedUserEmail.value = storage.getUserEmail()
            storedUserRole.value = storage.getUserRole()
            storedIsVerified.value = storage.getIsVerified()
        } else {
            // 未登录时清空数据
            storedUsername.value = null
            storedUserEmail.value = null
            storedUserRole.value = null
            // When logged out, the cached values in storage stay as they are; only what this
            // screen shows is cleared.
            storedIsVerified.value = false
        }
    }

    // 监听用户数据变化，自动存储到storage
    LaunchedEffect(
        isLoggedIn,
        userData.value?.username,
        userData.value?.email,
        userData.value?.role,
        userData.value?.isVerified
    ) {
        // The keys are single fields, not the whole UserInfo, so other field changes do not
        // rewrite storage. The value is read again here because it may have changed since the
        // effect was launched.
        val currentUserInfo = userData.value
        // With no user data yet, nothing is written, so the cached values loaded above stay on
        // screen.
        if (isLoggedIn && currentUserInfo != null) {
            // 存储用户信息
            storage.storeUsername(currentUserInfo.username)
            // Storage is written before the shown values are updated, so the next login reads the
            // same values this screen shows.
            storage.storeUserRole(currentUserInfo.role)
            storage.storeUserEmail(currentUserInfo.email)
            storage.storeIsVerified(currentUserInfo.isVerified)

            // 更新UI显示
            storedUsername.value = currentUserInfo.username
            storedUserEmail.value = currentUserInfo.email
            storedUserRole.value = currentUserInfo.role
            storedIsVerified.value = currentUserInfo.isVerified
        }
    }

    ResponsiveUIProvider(scale = scale) {

        // These arguments are positional and must follow MyAccountContent's parameter order.
        // Several neighbours share the type State<Any?> or MutableState<String?>, so a swap still
        // compiles but sends the wrong value.
        MyAccountContent(scale, isDarkTheme, userViewModel, navController, verifyOtpViewModel, creditViewModel, userData,showLinkEmailDialog,bottomPadding, pullRefreshState, isRefreshingUserData, coroutineScope, onRefresh, desktopDragOffset, maxDragDistance, scrollState, isLoggedIn, statusBarHeight, expiredRoleAlertViewModel,userRole, storedUsername, currentLocale, storedUserEmail, storedIsVerified, storedUserRole, closeBanner, hasTicketAlerts, homeViewModel, androidIsServiceMode, desktopIsTunMode, connectionState, macIsProxyMode, stableModeViewModel ,isAdsBlockEnabled, isStableMode)
    }

}

/**
 * Only forwards its state to MyAccountResponsiveUI inside a ResponsiveUIProvider; it holds no
 * state of its own.
 */
@Composable
fun MyAccountContent(
    scale: Float,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    navController: NavController,
    verifyOtpViewModel: VerifyOtpViewModel,
    creditViewModel: CreditViewModel,
    userData: State<UserInfo?>,
    showLinkEmailDialog: MutableState<Boolean>,
    bottomPadding: Dp,
    pullRefreshState: Any,
    isRefreshingUserData: State<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    scrollState: Any,
    isLoggedIn: Boolean,
    statusBarHeight: Float,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    userRole: State<String?>,
    storedUsername: MutableState<String?>,
    currentLocale: State<Any?>,
    storedUserEmail: MutableState<String?>,
    storedIsVerified: MutableState<Boolean>,
    storedUserRole: MutableState<String?>,
    closeBanner: MutableState<Boolean>,
    hasTicketAlerts: Boolean,
    homeViewModel: HomeViewModel,
    androidIsServiceMode: State<Any?>,
    desktopIsTunMode: State<Any?>,
    connectionState: State<Any?>,
    macIsProxyMode: State<Any?>,
    stableModeViewModel: StableModeViewModel,
    isAdsBlockEnabled: State<Any?>,
    isStableMode: State<Any?>
) {


    ResponsiveUIProvider(scale = scale) {

        // Named arguments here, so a change in parameter order cannot mix up same-typed values.
        MyAccountResponsiveUI(
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel,
            userData = userData,
            isAdsBlockEnabled = isAdsBlockEnabled,
            homeViewModel = homeViewModel,
            showLinkEmailDialog = showLinkEmailDialog,
            closeBanner = closeBanner,
            hasTicketAlerts = hasTicketAlerts,
            isStableMode = isStableMode,
            androidIsServiceMode = androidIsServiceMode,
            desktopIsTunMode = desktopIsTunMode,
            macIsProxyMode = macIsProxyMode,
            connectionState = connectionState,
            stableModeViewModel = stableModeViewModel,
            bottomPadding = bottomPadding,
            desktopDragOffset = desktopDragOffset,
            maxDragDistance = maxDragDistance,
            scrollState = scrollState,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            pullRefreshState = pullRefreshState,
            isLoggedIn = isLoggedIn,
            userRole = userRole,
            storedUsername = storedUsername,
            currentLocale = currentLocale,
            storedUserEmail = storedUserEmail,
            storedIsVerified = storedIsVerified,
            storedUserRole = storedUserRole,
            isRefreshingUserData = isRefreshingUserData,
            coroutineScope = coroutineScope,
            onRefresh = onRefresh,
            statusBarHeight = statusBarHeight
        )
    }
}
