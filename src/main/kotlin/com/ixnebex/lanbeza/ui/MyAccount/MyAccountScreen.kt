/*
 * Builds the Compose "My Account" screen: a user header with a role card, a welcome card for
 * guests, quick-action buttons, an invite banner, grouped settings rows and pull-to-refresh, plus
 * a few small text helpers. MyAccountScreen gets its view models from Koin and from its parameters
 * and collects their flows into State objects. It mirrors the user's name, email, role and
 * verified flag into PreferencesStorage and into local mutable state, and starts a data refresh
 * when the screen opens. It then hands these same State instances down through MyAccountContent
 * and MyAccountResponsiveUI into MyAccountScreenBoxContent, adding only the responsive dimensions
 * on the way. MyAccountScreenContent takes the same set of states and reads them through delegates
 * to draw the page. Taps either navigate by route string, sending guests to "auth" for many
 * actions, or launch view-model calls in the caller's coroutine scope.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.ScrollState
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
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.RenewUpgradeButton
import com.ixnebex.lanbeza.ui.convertToDate
import com.ixnebex.lanbeza.ui.identifyUserRoleCard
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import com.ixnebex.lanbeza.ui.SettingRow
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.share
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.SettingRowSwitch
import lanbeza.composeapp.generated.resources.force_close_tun
import lanbeza.composeapp.generated.resources.forground
import lanbeza.composeapp.generated.resources.me_application_mode
import lanbeza.composeapp.generated.resources.me_payment_history
import lanbeza.composeapp.generated.resources.me_usage_history
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.zIndex
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.ReferralSystem.HuoAvatar
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.freeCreditsButton
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.inviteBanner
import lanbeza.composeapp.generated.resources.ios_news
import lanbeza.composeapp.generated.resources.ios_setting
import lanbeza.composeapp.generated.resources.logo3
import lanbeza.composeapp.generated.resources.me_account
import lanbeza.composeapp.generated.resources.me_download
import lanbeza.composeapp.generated.resources.me_fanclub
import lanbeza.composeapp.generated.resources.me_support
import lanbeza.composeapp.generated.resources.myAccUserIcon
import androidx.compose.foundation.layout.BoxWithConstraints
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions

/**
 * Every piece of state that has to survive recomposition is created here: the remembered flags,
 * the drag offset and the stored user fields. Children receive these objects as State or
 * MutableState and read or write the same instances, never copies. isLoggedIn chooses between the
 * user header and the guest card, and it also decides whether the launch effects below do any
 * work.
 */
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
    // These three dependencies are resolved from Koin inside composition instead of arriving as
    // parameters. The locale manager's flow feeds every localized string and font choice on the
    // page.
    val localeManager: LocaleManager = koinInject()  // 获取全局语言管理器
    val accountDeregistrationViewModel: AccountDeregistrationViewModel = koinInject()
    val stableModeViewModel: StableModeViewModel = koinInject()
    // 获取当前语言，用于触发重组
    val currentLocale = localeManager.currentLocale.collectAsState()

    // Used further down as the header's top padding, with 16.dp added, so the user row begins
    // below the status bar height.
    val statusBarHeight = rememberStatusBarHeight()

    // The scale is read once here. It is passed to ResponsiveUIProvider and also as a plain Float
    // down the chain, where most dp and sp sizes are multiplied by it. For example, a scale of 1.5
    // makes the 54.dp quick-action tiles 81.dp.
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
    // This composable never reads the value of this state or of the mode states below. It only
    // forwards them to the settings cards, which read them in their own composition. As a result,
    // an emission recomposes those cards rather than this function.
    val isAdsBlockEnabled = homeViewModel.isAdsBlock().collectAsState()
    // 桌面端TUN/代理模式状态
    val desktopIsTunMode = homeViewModel.desktopIsTunMode.collectAsState()
    // macOS 系统代理模式状态
    val macIsProxyMode = homeViewModel.macSystemProxyMode.collectAsState()
    // Android Service 模式状态
    val androidIsServiceMode = homeViewModel.androidIsServiceMode.collectAsState()
    // 连接状态
    val connectionState = homeViewModel.connectionState.collectAsState()
    // The flag is held with plain remember, not a saveable variant. Closing the invite banner
    // therefore lasts only while this screen stays in composition, and the banner returns when the
    // screen is composed again.
    val closeBanner = remember { mutableStateOf(false) } // 横幅关闭状态
    // 获取稳定模式状态
    val isStableMode = stableModeViewModel.isStableMode.collectAsState()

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
    // This is the number of pixels of vertical mouse drag needed to arm a desktop refresh. The
    // drag offset is clamped to it, and the indicator's progress is the offset divided by it. For
    // example, 50f of drag gives a progress of 0.5.
    val maxDragDistance = 100f

    // 添加收集刷新状态
    val isRefreshingUserData =
        userViewModel.isRefreshing.collectAsState() // 收集是否刷新的状态

    // 添加角色监听器
    val userRole = userViewModel.userRole.collectAsState()

    // 添加用户信息状态监听器，用于存储username相关信息
    val storedUsername =
        remember { mutableStateOf<String?>(null) }
    // Together with storedUsername, these hold the last known user fields. They are filled from
    // PreferencesStorage on login and then overwritten with live userData. The header and role
    // card fall back to them whenever the live data is null.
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
    // The state receives the current refreshing flag on every recomposition, so the touch
    // indicator follows userViewModel.isRefreshing. The same onRefresh lambda is also invoked by
    // the desktop drag handler.
    val pullRefreshState =
        rememberPullRefreshState(isRefreshingUserData.value, onRefresh)  // 用于下拉刷新操作的状态

    // 页面加载时获取用户数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, and it does
        // nothing for guests. userData is read at that moment. If it is still null, the
        // unverified-email step is skipped and only the refresh runs.
        if (isLoggedIn) {
            // 清除未验证的邮箱
            if (userData.value?.email != null && userData.value?.isVerified == false) {
                // This call happens in the same coroutine before refreshData, so the refresh
                // starts only after removeUnverifiedEmail returns.
                userViewModel.removeUnverifiedEmail()
            }
            userViewModel.refreshData()
        }
    }

    // 监听登录状态变化
    LaunchedEffect(isLoggedIn) {
        // This reruns on every change of isLoggedIn. On login it loads the saved fields so the
        // header has values while userData is still null. On logout it blanks them so the previous
        // user's details are not shown.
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
        // The effect is keyed on login plus the four mirrored fields. It restarts when any of
        // those changes, but not when other UserInfo fields change. The value is captured once at
        // the start of the effect.
        val currentUserInfo = userData.value
        // Guests and a still-null userData write nothing. In that case, whatever the login effect
        // loaded from storage stays on screen. For example, with a saved role of "VIP" and no data
        // fetched yet, the role card still shows VIP.
        if (isLoggedIn && currentUserInfo != null) {
            // 存储用户信息
            storage.storeUsername(currentUserInfo.username)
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

    // The scale is provided here, and MyAccountContent wraps its child in a second
    // ResponsiveUIProvider with the same value.
    ResponsiveUIProvider(scale = scale) {

        // All 35 arguments are passed by position. Reordering MyAccountContent's parameters could
        // silently swap values of the same type, such as the several MutableState<String?> and
        // State<Boolean> arguments, without any compile error.
        MyAccountContent(scale, isDarkTheme, userViewModel, navController, verifyOtpViewModel, creditViewModel, userData,showLinkEmailDialog,bottomPadding, pullRefreshState, isRefreshingUserData, coroutineScope, onRefresh, desktopDragOffset, maxDragDistance, scrollState, isLoggedIn, statusBarHeight, expiredRoleAlertViewModel,userRole, storedUsername, currentLocale, storedUserEmail, storedIsVerified, storedUserRole, closeBanner, hasTicketAlerts, homeViewModel, androidIsServiceMode, desktopIsTunMode, connectionState, macIsProxyMode, stableModeViewModel ,isAdsBlockEnabled, isStableMode)
    }

}

/**
 * This layer only wraps MyAccountResponsiveUI in another ResponsiveUIProvider. It forwards every
 * argument by name, so the parameter order here does not affect the call, unlike the positional
 * call that reaches it.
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
    pullRefreshState: PullRefreshState,
    isRefreshingUserData: State<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    scrollState: ScrollState,
    isLoggedIn: Boolean,
    statusBarHeight: Dp,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    userRole: State<String?>,
    storedUsername: MutableState<String?>,
    currentLocale: State<String>,
    storedUserEmail: MutableState<String?>,
    storedIsVerified: MutableState<Boolean>,
    storedUserRole: MutableState<String?>,
    closeBanner: MutableState<Boolean>,
    hasTicketAlerts: Boolean,
    homeViewModel: HomeViewModel,
    androidIsServiceMode: State<Boolean>,
    desktopIsTunMode: State<Boolean>,
    connectionState: State<ConnectionState>,
    macIsProxyMode: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isAdsBlockEnabled: State<Boolean>,
    isStableMode: State<Boolean>
) {


    ResponsiveUIProvider(scale = scale) {

        MyAccountResponsiveUI(
            scale = scale,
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

// Role card: background image with the expiry text and the renew/upgrade button on top.
@Composable
fun RoleCard(
    userRole: String?,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    navController: NavController,
    screenSize: String,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel
) {

    // ===================== 获取语言环境 =====================
    val localeManager: LocaleManager = koinInject()
    // RoleCard collects the locale itself. Its background image, text and font therefore follow a
    // language switch even though the caller passes no locale.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // The user data is read from the view model, not from a parameter. It supplies only
    // membershipExpiry and the non-null check used for the expiry text.
    val userDataState = userViewModel.userData.collectAsState()
    val userData = userDataState.value
    val scaleFactor = LocalScaleFactor.current // 获取当前的 Float 缩放因子

    // This one flag drives three things: the image variant, the text branch and the expired flag
    // passed to the button.
    val hasExpiredBanner by expiredRoleAlertViewModel.hasExpiredRoleBanner.collectAsState()

    Box {
        // ===================== 角色 Card 背景图 =====================
        val roleCardImage = identifyUserRoleCard(
            userRole = userRole,
            currentLocale = currentLocale,
            isDarkTheme = isDarkTheme,
            screenSize = screenSize,
            hasExpiredBanner = hasExpiredBanner
        )

        // ===================== 会员过期时间 =====================
        val membershipExpiry = userData?.membershipExpiry
        // expiresAt is used only in the expiry text for VIP and SVIP users.
        val expiresAt = convertToDate(membershipExpiry)
        // ===================== 最新剩余天数 =====================
        val daysLeft by userViewModel.daysRemaining.collectAsState()

        // 根据屏幕尺寸选择顶部距离
        val verticalPadding = when(screenSize) {
            "small" -> (38.dp * scaleFactor)
            "medium" -> 28.dp
            else -> (42.dp * scaleFactor)
        }

        // The image width is fixed per size class and is not multiplied by scaleFactor: 406,
        // 724.45 or 878 dp. Any screenSize other than "small" or "medium" gets 878. The Row drawn
        // after it is aligned TopStart, so it sits on top of the image.
        Image(
            painter = painterResource(roleCardImage),
            contentDescription = "Role Card",
            modifier = Modifier
                .then(
                    when (screenSize) {
                        "small" -> Modifier.width(406.dp)
                        "medium" -> Modifier.width(724.45.dp)
                        else -> Modifier.width(878.dp)
                    }
                )
        )

        // ===================== 层级 2：角色信息 =====================
        // 使用Box来重叠角色信息，确保它完全显示在图片上
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopStart) // 在图片上层对齐
                .padding(horizontal = 10.dp * scaleFactor, vertical = verticalPadding) // 增加内边距确保文字完全显示
            ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Branches are checked in order. An expired banner wins over the role. A loaded VIP or
            // SVIP user gets the expiry date. Everyone else, including "BASE", gets an empty
            // string, and with SpaceBetween the button still stays at the right end.
            Text(
                text = when {
                    // 判断 VIP 是否过期
                    hasExpiredBanner -> Strings.planExpired(currentLocale)
                    // Role matching is exact and case-sensitive. For example, "vip" falls through
                    // to the empty text.
                    userData != null && (userRole == "VIP" || userRole == "SVIP") -> Strings.expiry(currentLocale, expiresAt)
                    else -> ""
                },
                color = when {
                    hasExpiredBanner -> Color.White
                    userRole == "VIP" || userRole == "SVIP" -> {
                        // A null daysLeft counts as 0 and so gets the highlight colour. Worked
                        // values: 3 days gives 0xFFC22400, while 4 days or -1 gives white.
                        val days = daysLeft ?: 0
                        if (days in 0..3) Color(0xFFC22400) else Color.White
                    }
                    else -> Color.White
                },
                fontSize = (16 * scaleFactor).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale),
            )

            // ===================== 层级 3：Renew / Upgrade 按钮 =====================
            // 使用Box来包装按钮，以便更好地处理点击事件
            val clickHandler = remember(navController) { { navController.navigate("subscriptionPlan") } }

            // The clip comes before clickable, so both the ripple and the tap area are circular
            // around the button. The remembered handler is recreated only when navController
            // changes.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .clip(shape = CircleShape)
                    .clickable(onClick = clickHandler)
            ) {
                // The button receives 4 when daysLeft is null, whereas the text colour above
                // treats a null as 0.
                RenewUpgradeButton(
                    userRole = userRole,
                    screenSize = screenSize,
                    currentLocale = currentLocale,
                    daysLeft = daysLeft ?: 4,
                    hasExpiredVip = hasExpiredBanner
                )
            }

        }

    }
}

val MainColor1 = Color(0xFF708FFF)
val RecordBox = Color(0xFFF2F2F2)
val TextColor3 = Color(0xFF000000)
val CircleC = Color.White

// 定义渐变色
val bluePinkGradient = Brush.horizontalGradient(
    colors = listOf(Color(0xFF5A8BFF), Color(0xFFFF6AA6))
)

/**
 * A null email becomes "-". Text shorter than maxLength is returned unchanged. Anything longer
 * keeps its first maxLength-3 characters and appends "...", so the result is at most maxLength
 * long. With the default of 21, a 20-character email stays as it is, and a 30-character one
 * becomes 18 characters plus "...". A maxLength below 3 makes take receive a negative count, which
 * throws IllegalArgumentException.
 */
fun truncateEmailForDisplay(email: String?, maxLength: Int = 21): String {
    val displayEmail = email ?: "-"
    return if (displayEmail.length < maxLength) {
        displayEmail
    } else {
        // 保留前(maxLength-3)个字符 + "..."
        displayEmail.take(maxLength - 3) + "..."
    }
}

/**
 * This draws a square tile with a radial gradient background and a centred icon, with a label
 * under it, and the whole tile is clickable. The tile is 54.dp*scale, but the corner radius stays
 * at 16.dp. The gradient centre Offset(15f, 10f) and radius 60f are in pixels, so they do not grow
 * with the scale factor.
 */
@Composable
fun RadialButtonWithText(
    painter: Painter,
    text: String,
    isDarkTheme: Boolean,
    onClick: () -> Unit,
) {
    // 获取 LocaleManager 实例（Koin 注入）
    val localeManager = koinInject<LocaleManager>()

    // 收集当前语言状态（自动响应变化）
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scaleFactor = LocalScaleFactor.current
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(54.dp * scaleFactor)
                .clip(RoundedCornerShape(16.dp))
                .background(
                    brush = Brush.radialGradient(
                        0.01f to Color(0xFFFFF8C5),
                        0.68f to Color(0xFFFFE1C7),
                        center = Offset(15f, 10f),
                        radius = 60f
                    )
                )
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            // The icon is 30.dp*scale inside the 54.dp*scale tile, which leaves 12.dp*scale of
            // background on each side.
            Image(
                painter = painter,
                contentDescription = text,
                modifier = Modifier.size(30.dp * scaleFactor)
            )
        }

        Spacer(modifier = Modifier.height(12.dp * scaleFactor))

        // The label size is multiplied by scale in sp. For example, a scale of 1.2 gives 21.6 sp.
        // The font family changes with the collected locale.
        Text(
            text = text,
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 18.sp * scaleFactor,
            fontFamily = getFontForLocale(currentLocale), // 按当前语言选择字体
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * This is the same tile as RadialButtonWithText with a red dot overlaid. It is used for the
 * support button when there are ticket alerts.
 */
@Composable
fun RadialButtonWithRedDotIndicator(
    painter: Painter,
    text: String,
    isDarkTheme: Boolean,
    onClick: () -> Unit
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The outer box only fixes the size. The inner box fills it and carries the background and
        // the click. The dot is declared after it so it draws on top, aligned TopEnd and shifted
        // 1.dp right and 1.dp up times scale, so it overhangs the tile corner slightly.
        Box(
            modifier = Modifier.size(54.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // ✅ Background + Image
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.01f to Color(0xFFFFF8C5),
                            0.68f to Color(0xFFFFE1C7),
                        ),
                        center = Offset(15f, 10f),
                        radius = 60f
                    )
                )

                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painter,
                    contentDescription = text,
                    modifier = Modifier.size(30.dp * scale)
                )
            }

            // ✅ Red Dot Indicator
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 1.dp * scale, y = (-1).dp * scale)
                    .size(10.dp * scale)
                    .clip(CircleShape)
                    .background(Color.Red)
            )
        }

        Spacer(modifier = Modifier.height(12.dp * scale))

        // The font is picked from the collected locale here, so a language change recomposes the
        // label with the matching family.
        val font = getFontForLocale(currentLocale.value)

        Text(
            text = text,
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Normal,
            fontFamily = font,
            textAlign = TextAlign.Center
        )
    }
}

// Draws the content, then a half-transparent curve bending down from the top-left to the top-right corner.
private fun Modifier.drawCurveStroke(isDarkTheme: Boolean) = drawWithContent {
    // Content is drawn first, so the curve is stroked over it rather than hidden behind it.
    drawContent()
    val strokeColor = if (isDarkTheme) Color(0xFF453A34).copy(alpha = 0.5f) else Color(0xFFD2D2D2).copy(alpha = 0.5f)
    val path = Path().apply {
        moveTo(0f, 0f)
        // A quadratic curve from (0,0) to (width,0) with its control point at (width/2, 40)
        // reaches y = 20 px at its midpoint, because (0 + 2·40 + 0)/4 = 20. The dip is therefore a
        // fixed pixel depth whatever the width.
        quadraticTo(size.width / 2f, 40f, size.width, 0f)
    }
    drawPath(path, color = strokeColor, style = Stroke(width = 2f))
}

// Share row: guests are sent to the login screen, logged-in users to the poster system.
@Composable
private fun ReferralSettingsItems(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    currentLocale: State<String>,
) {
    // Unlike the rows in ConnectionSettingsItems, this click lambda is not remembered. It is
    // rebuilt on every recomposition and reads isLoggedIn directly.
    SettingRow(
        icon = Res.drawable.share,
        title = Strings.shareToFriend(currentLocale.value),
        description = Strings.shareToFriendDesc(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            if (!isLoggedIn) navController.navigate("auth")
            else navController.navigate("posterSystemMainScreen")
        },
    )
}

// Connection rows of the My Account screen: application mode, service/tun2proxy/system proxy
// switches, clearing tun2proxy, and the usage and payment history rows.
@Composable
private fun ConnectionSettingsItems(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    currentLocaleState: State<String>,
    androidIsServiceModeState: State<Boolean>,
    desktopIsTunModeState: State<Boolean>,
    connectionStateState: State<*>,
    macIsProxyModeState: State<Boolean>
) {
    // Reading these states through delegates inside this composable subscribes it to them. A mode
    // or connection change then recomposes this card's rows.
    val currentLocale by currentLocaleState
    
    // 观察连接状态（用于判断是否可以清理tun2proxy）
    val connectionState by connectionStateState

    // 观察应用模式状态
    val androidIsServiceMode by androidIsServiceModeState
    
    val desktopIsTunMode by desktopIsTunModeState
    
    val macIsProxyMode by macIsProxyModeState
    // The application-mode row appears on Android and on desktop only when deviceInfo.deviceOS is
    // exactly "Windows". Other desktop systems and iOS skip it.
    if (Platform.isAndroid() || (Platform.isDesktop() && deviceInfo.deviceOS == "Windows")) {
        // isLoggedIn is a remember key. After login the lambda is rebuilt and routes to
        // "splitTunnel" instead of "auth". If the key were dropped, the lambda would keep the
        // login state it first captured.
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
            icon = Res.drawable.me_application_mode,
            title = Strings.applicationMode(currentLocale),
            description = Strings.applicationModeDesc(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = { applicationModeOnClick() }
        )
    }
    // 平台特定：Android 前台服务模式，桌面 tun2proxy 模式
    // Android: 前台服务模式（SwitchCase模式）- 无论连接状态都可用
    if (Platform.isAndroid()) {
        // Guests are sent to "auth". Logged-in users toggle the foreground service in a new
        // coroutine. The switch position then comes from androidIsServiceMode, which HomeViewModel
        // updates.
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
        // The switch receives the current Boolean, not the State object. A change in the view
        // model reaches it through recomposition of this card.
        SettingRowSwitch(
            icon = Res.drawable.forground,
            title = Strings.serviceMode(currentLocale), // 只显示标题
            description = Strings.serviceModeContent(currentLocale), // 只显示内容
            isDarkTheme = isDarkTheme,
            initialChecked = androidIsServiceMode,
            onCheckChange = { serviceModeOnClick() }
        )
    }
    
    // Desktop: tun2proxy模式
    if (Platform.isDesktop()) {
        // The desktop tun2proxy toggle uses the same login gate and launch pattern as the Android
        // service switch.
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
            icon = Res.drawable.me_application_mode,
            title = Strings.tun2proxyMode(currentLocale),
            isDarkTheme = isDarkTheme,
            initialChecked = desktopIsTunMode,
            onCheckChange = { tun2proxyOnClick() }
        )
        
        // 清理tun2proxy（根据连接状态控制可用性）
        val clearTun2proxyOnClick = remember(coroutineScope, homeViewModel) {
            {
                // Desktop: 清理tun2proxy
                coroutineScope.launch {
                    // Clearing is not login-gated, so this lambda is keyed only on the scope and
                    // view model.
                    homeViewModel.clearTun2Proxy()
                }
            }
        }
        // connectionState is typed State<*>, so this compares by equality against
        // ConnectionState.CONNECTED. Any other value enables the row, and the row is greyed out
        // only while the state equals CONNECTED.
        SettingRow(
            icon = Res.drawable.force_close_tun,
            title = Strings.clearTun2proxy(currentLocale),
            description = Strings.clearTun2proxyContent(currentLocale),
            isDarkTheme = isDarkTheme,
            enabled = connectionState != ConnectionState.CONNECTED, // 连接vpn后禁用
            onClick = { clearTun2proxyOnClick() }
        )
        
        // macOS: 系统代理模式开关
        if (deviceInfo.deviceOS == "MacOS") {
            // This switch exists only on desktop when deviceOS is exactly "MacOS". It sits below
            // the tun2proxy rows and follows the same login gate.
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
                icon = Res.drawable.me_application_mode, // 应用模式图标
                title = Strings.systemProxyMode(currentLocale),
                isDarkTheme = isDarkTheme,
                initialChecked = macIsProxyMode,
                onCheckChange = { systemProxyOnClick() }
            )
        }
    }

    // 使用记录和支付记录（iOS 平台隐藏）
    if (!Platform.isIOS()) {
        // Both history rows are hidden on iOS. On every other platform, guests tapping them go to
        // "auth".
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
            icon = Res.drawable.me_usage_history,
            title = Strings.usageHistory(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = { usageHistoryNavigate() }
        )

        // This is the same login gate as usage history, routing to "paymentHistory".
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
            icon = Res.drawable.me_payment_history,
            title = Strings.paymentHistory(currentLocale),
            isDarkTheme = isDarkTheme,
            onClick = { paymentHistoryNavigate() }
        )
    }

}

// ============================================================================
// MAIN UI
// ============================================================================
@Composable
internal fun MyAccountScreenContent(
    isDarkTheme: Boolean,
    bottomPadding: Dp,
    pullRefreshState: PullRefreshState,
    userViewModel: UserViewModel,
    isRefreshingUserDataState: State<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    desktopDragOffsetState: MutableState<Float>,
    maxDragDistance: Float,
    scrollState: ScrollState,
    scale: Float,
    isLoggedIn: Boolean,
    statusBarHeight: Dp,
    fixedCardWidth: Dp,
    cardWidth: Dp,
    currentUserData: UserInfo?,
    navController: NavController,
    screenSize: String,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    userRoleState: State<String?>,
    userDataState: State<UserInfo?>,
    storedUsernameState: MutableState<String?>,
    currentLocaleState: State<String>,
    storedUserEmailState: MutableState<String?>,
    storedIsVerifiedState: MutableState<Boolean>,
    showLinkEmailDialogState: MutableState<Boolean>,
    storedUserRoleState: MutableState<String?>,
    responsivePadding: ResponsiveDimensions,
    closeBanner: MutableState<Boolean>,
    hasTicketAlerts: Boolean,
    homeViewModel: HomeViewModel,
    androidIsServiceModeState: State<Boolean>,
    desktopIsTunModeState: State<Boolean>,
    connectionStateState: State<*>,
    macIsProxyModeState: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isAdsBlockEnabledState: State<Boolean>,
    isStableModeState: State<Boolean>
) {
    // Each by-delegate reads State.value at the point of use. The composition and the handlers
    // created here therefore always see current values, not the values from the first call.
    val isRefreshingUserData by isRefreshingUserDataState
    // Writes through this var go straight into the MutableState created in MyAccountScreen, so the
    // drag offset survives recompositions of this function.
    var desktopDragOffset by desktopDragOffsetState
    val userRole by userRoleState
    val userData by userDataState
    val storedUsername by storedUsernameState
    val currentLocale by currentLocaleState
    val storedUserEmail by storedUserEmailState
    val storedIsVerified by storedIsVerifiedState
    // Setting this to true writes the shared MutableState created in MyAccountScreen. That is the
    // only effect of tapping the free-credits image.
    var showLinkEmailDialog by showLinkEmailDialogState
    val storedUserRole by storedUserRoleState

    // The outer box paints the theme background over the full size. Its bottom padding of
    // bottomPadding is applied after the background, so the background still fills the padded
    // area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDarkTheme) Color(0xFF2A2421)
                else Color(0xFFF9F9F9)
            )
            .padding(bottom = bottomPadding)
    ) {
        // pullRefresh is attached on every platform. Desktop additionally gets a drag detector,
        // because it hides the touch indicator further down.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
                .then(
                    // Desktop has no touch pull gesture, so dragging the mouse drives the refresh
                    if (Platform.isDesktop) {
                        // Keyed on Unit, the detector is installed once. It keeps the
                        // coroutineScope, onRefresh and maxDragDistance it first captured, while
                        // the offset and refreshing flag are read through delegates and stay
                        // current. Upward drags reduce the offset, and it never goes below 0.
                        Modifier.pointerInput(Unit) {
                            detectVerticalDragGestures(
                                onDragEnd = {
                                    if (desktopDragOffset >= maxDragDistance && !isRefreshingUserData) {
                                        // Because the offset is clamped to maxDragDistance, the >=
                                        // check passes only when the drag reached the limit. For
                                        // example, 60f plus 50f clamps to 100f, and releasing then
                                        // refreshes. The offset is reset on every release, whether
                                        // or not a refresh starts.
                                        coroutineScope.launch { onRefresh() }
                                    }
                                    desktopDragOffset = 0f
                                },
                                onVerticalDrag = { _, dragAmount ->
                                    desktopDragOffset = (desktopDragOffset + dragAmount).coerceIn(0f, maxDragDistance)
                                }
                            )
                        }
                    } else {
                        Modifier
                    }
                )
        ) {
            // The whole page scrolls as one column. The refresh indicators are siblings declared
            // after it in the Box, so they stay pinned at the top and draw over the content.
            Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top section with user info/login
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(0f)
                    .wrapContentHeight()
                    .background(
                        brush = if (isDarkTheme) {
                            // In the dark theme, the gradient runs from 0.3 alpha at the very top
                            // down to fully transparent at the bottom of the header.
                            Brush.verticalGradient(
                                0.0f to Color(0xFFB67F00).copy(alpha = 0.3f),
                                1.0f to Color(0xFF24201B).copy(alpha = 0f)
                            )
                        } else {
                            // In the light theme, the first stop is at 0.43. The top 43% of the
                            // header height is therefore a solid 0.3-alpha colour before the fade
                            // begins.
                            Brush.verticalGradient(
                                0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
                                1.0f to Color(0xFFFFFFFF).copy(alpha = 0f)
                            )
                        }
                    )
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Content layer
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = statusBarHeight + 16.dp), // Dynamic responsive top spacing
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Fixed width content container
                        Column(
                            modifier = Modifier
                                .wrapContentHeight()
                                .width(fixedCardWidth)
                                .align(Alignment.CenterHorizontally),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // logged in
                            if (isLoggedIn) {

                                // The user row is cardWidth wide and centred inside the
                                // fixedCardWidth column. The role card below uses its own widths.
                                Row(
                                    modifier = Modifier
                                        .width(cardWidth)
                                        .align(Alignment.CenterHorizontally),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Icon left-aligned with responsive sizing
                                    if (userRole == "BASE") {
                                        // The avatar uses the role from userRoleState. The role
                                        // card further down uses currentUserData's role instead,
                                        // so the two can differ while the data loads. A non-"BASE"
                                        // role with no user id also falls back to the plain icon.
                                        Icon(
                                            painter = painterResource(Res.drawable.myAccUserIcon),
                                            contentDescription = "User Avatar",
                                            modifier = Modifier
                                                .padding(8.dp * scale)
                                                .size(48.dp * scale),
                                            tint = Color.Unspecified // Use the image's original colors
                                        )
                                    } else {
                                        // Check user role and show appropriate avatar
                                        userData?.id?.let { userId ->
                                            HuoAvatar(
                                                userId,
                                                48.dp,
                                                8.dp
                                            )
                                        } ?: run {
                                            Icon(
                                                painter = painterResource(Res.drawable.myAccUserIcon),
                                                contentDescription = "User Avatar",
                                                modifier = Modifier
                                                    .padding(8.dp * scale)
                                                    .size(48.dp * scale),
                                                tint = Color.Unspecified
                                            )
                                        }
                                    }

                                    Spacer(modifier = Modifier.width(10.dp))

                                    // Center - User info with responsive widths
                                    Column(
                                        modifier = Modifier
                                            .weight(1f),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // The username comes from the live currentUserData if
                                        // present, otherwise from the stored username, otherwise
                                        // from the localized default user label.
                                        Text(
                                            text = (currentUserData?.username ?: storedUsername) ?: (Strings.drawerUser(currentLocale)),
                                            style = TextStyle(
                                                color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 24.sp * scale,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocale)
                                            ),
                                        )

                                        // Check for user email: use currentUserData if available, otherwise stored email
                                        val email = when {
                                            // The email follows the same chain as the username,
                                            // and on "small" screens it is cut to 21 characters.
                                            // When neither the live nor the stored email exists,
                                            // "-" is shown.
                                            currentUserData?.email != null -> {
                                                if (screenSize == "small") truncateEmailForDisplay(currentUserData.email) else currentUserData.email
                                            }
                                            storedUserEmail != null -> {
                                                if (screenSize == "small") truncateEmailForDisplay(storedUserEmail) else storedUserEmail
                                            }
                                            else -> "-"
                                        }

                                        email?.let {
                                            Text(
                                                text = it,
                                                style = TextStyle(
                                                    color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF555453),
                                                    fontSize = 18.sp * scale,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale)
                                                )
                                            )

                                        }

                                    }

                                    Spacer(modifier = Modifier.width(18.dp * scale))

                                    // Right side - Free Credits Button with responsive sizing
                                    // Shown unless the user is known to be verified, it opens the link-email dialog
                                    if (userData?.isVerified == false || !storedIsVerified) {
                                        // The free-credits image is shown if the live data reports
                                        // false or the stored flag is false. Worked cases: no data
                                        // and stored false means shown; live true and stored true
                                        // means hidden; live true but stored still false means
                                        // shown until the sync effect writes true.
                                        Image(
                                            painter = painterResource(freeCreditsButton(currentLocale)),
                                            contentDescription = "Free Credits",
                                            modifier = Modifier
                                                .width(72.73.dp * scale)
                                                .clickable {
                                                    showLinkEmailDialog = true
                                                },
                                            alignment = Alignment.CenterEnd
                                        )
                                    }
                                }


                                // The role card gets the live role, then the stored role, then
                                // "BASE". For example, live "VIP" gives VIP, no live data with
                                // stored "SVIP" gives SVIP, and neither gives "BASE".
                                RoleCard(
                                    // Use currentUserData role if available, otherwise fallback to stored role or BASE
                                    userRole = currentUserData?.role ?: (if (currentUserData?.role == null && storedUserRole != null) storedUserRole else "BASE"),
                                    isDarkTheme = isDarkTheme,
                                    userViewModel = userViewModel,
                                    navController = navController,
                                    screenSize = screenSize,
                                    expiredRoleAlertViewModel = expiredRoleAlertViewModel,
                                )


                            } else {
                                // For guests, the header contains only this spacer, giving room
                                // for the welcome card that overlaps it.
                                Spacer(modifier = Modifier.height(60f.dp * scale))
                            }
                        }
                    }
                }
            }

            // Welcome card with login and sign-up buttons for guests
            if (!isLoggedIn) {
                // The negative offset pulls the card 14.dp*scale up over the header gradient.
                // zIndex 10 keeps it above the header and above the settings panel that follows.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .zIndex(10f)
                        .offset(y = (-14).dp * scale)

                ) {
                    // The card uses the same fixedCardWidth as the logged-in header, so both
                    // states line up at the same width.
                    Column(
                        modifier = Modifier
                            .width(fixedCardWidth)
                            .background(
                                if (isDarkTheme) Color(0xFF3F342B) else Color.White,
                                RoundedCornerShape(20.dp)
                            )
                            .border(
                                1.dp,
                                if (isDarkTheme) Color(0xFF564444) else Color(0xFFEDEDED),
                                RoundedCornerShape(20.dp)
                            )
                            .padding(16.dp * scale)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(32.dp * scale)
                                    .background(Color(0xFFFF8C00), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = painterResource(Res.drawable.logo3),
                                    contentDescription = "Logo",
                                    tint = Color.White
                                )
                            }

                            Spacer(modifier = Modifier.width(12.dp * scale))

                            Text(
                                text = Strings.welcomeTitle(currentLocale),
                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp * scale))

                        Text(
                            text = Strings.welcomeDesc(currentLocale),
                            color = Color(0xFFA1A0A0),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )

                        Spacer(modifier = Modifier.height(18.dp * scale))

                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Both buttons take weight 1f with a 10.dp*scale spacer between them,
                            // so they split the remaining width equally.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .angledGradient(
                                        listOf(
                                            0.0f to Color(0xFFFF8C00).copy(alpha = 1f),
                                            1.0f to Color(0xFFFFAE00).copy(alpha = 1f)
                                        ),
                                        0f,
                                        cornerRadius = 10.dp
                                    )
                                    .clickable {
                                        // tab=0 opens the auth screen on the login tab, matching
                                        // this button. The sign-up button below uses tab=register.
                                        navController.navigate("auth?tab=0")
                                    }
                                    .padding(vertical = 8.dp * scale),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.login(currentLocale),
                                    color = if (isDarkTheme) Color(0xFF1A1A1A) else Color.White,
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }

                            Spacer(modifier = Modifier.width(10.dp * scale))

                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .gradientBorder(
                                        listOf(
                                            0.0f to Color(0xFFFF8C00).copy(alpha = 1f),
                                            1.0f to Color(0xFFFFAE00).copy(alpha = 1f)
                                        ),
                                        0f,
                                        1f,
                                        10.dp
                                    )
                                    .clickable {
                                        // Sign-up opens the same "auth" route with the register
                                        // tab in the query.
                                        navController.navigate("auth?tab=register")
                                    }
                                    .padding(vertical = 8.dp * scale),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.signUp(currentLocale),
                                    color = Color(0xFFFF8C00),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                        }
                    }
                }
            }

            // Settings section with responsive positioning - flows naturally with content
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(1f)
                    .offset(y = (-40).dp * scale)
                    .background(
                        if(isDarkTheme) {
                            Color(0xFF2A2421)
                        } else {
                            Color(0xFFF9F9F9)
                        },
                        shape = InnerRadiusShape(40f)
                    )
                    .drawWithContent {
                        drawContent()

                        // Top border for dark mode - full width
                        if(isDarkTheme) {
                            val strokeWidth = 1.dp.toPx()
                            // In the dark theme, only the top, left and right edges get a 1.dp
                            // line, drawn after the content. The bottom edge has none, and the
                            // light theme draws no border at all.
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(0f, 0f), // Start from absolute left edge
                                end = Offset(size.width, 0f), // End at absolute right edge
                                strokeWidth = strokeWidth
                            )
                            // Left border for dark mode only
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(0f, 0f), // Start from absolute top
                                end = Offset(0f, size.height), // End at absolute bottom
                                strokeWidth = strokeWidth
                            )
                            // Right border for dark mode only
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(size.width, 0f), // Start from absolute top
                                end = Offset(size.width, size.height), // End at absolute bottom
                                strokeWidth = strokeWidth
                            )
                        }

                    }
                    .padding(top = 16.dp)
            ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                    // Guests on "large" screens get 4.dp*scale of extra space above the quick
                    // actions. Other sizes get a zero-height spacer.
                    if (!isLoggedIn){
                        if (screenSize == "large") {
                            Spacer(modifier = Modifier.height(4.dp * scale))
                        } else {
                            Spacer(modifier = Modifier.height(0.dp))
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = responsivePadding.horizontalPadding)
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Quick action buttons aligned with responsive spacing
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {

                                // Support button (first) - always visible, left aligned
                                if (!isLoggedIn) {
                                    // Every platform shows exactly four tiles spread with
                                    // SpaceBetween: support, two platform-specific tiles, and
                                    // account. Guest taps on support go to "auth".
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_support),
                                        Strings.support(currentLocale),
                                        isDarkTheme
                                    ) {
                                        navController.navigate("auth")
                                    }
                                } else {
                                    if (hasTicketAlerts) {
                                        // The red-dot variant is used only when the ticket-alert
                                        // state is Success with alerts. Both support variants
                                        // route to "supportCentre".
                                        RadialButtonWithRedDotIndicator(
                                            painterResource(Res.drawable.me_support),
                                            Strings.support(currentLocale),
                                            isDarkTheme
                                        ) {
                                            navController.navigate("supportCentre")
                                        }
                                    } else {
                                        RadialButtonWithText(
                                            painterResource(Res.drawable.me_support),
                                            Strings.support(currentLocale),
                                            isDarkTheme
                                        ) {
                                            navController.navigate("supportCentre")
                                        }
                                    }
                                }

                                // iOS replaces fan club and download with announcements and
                                // settings. The settings tile is the only quick action that is not
                                // login-gated.
                                if (Platform.isIOS) {
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.ios_news),
                                        Strings.announcement2(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("announcementList")
                                        }
                                    }
                                    // This settings tile navigates for guests too.
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.ios_setting),
                                        Strings.otherSettings2(currentLocale),
                                        isDarkTheme
                                    ) {
                                        navController.navigate("setting")
                                    }
                                } else {
                                    // Both non-iOS tiles are login-gated like the rest.
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_fanclub),
                                        Strings.fanClub(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("fanClubScreen")
                                        }
                                    }
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_download),
                                        Strings.download(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("MultiPlatformDownloads")
                                        }
                                    }
                                }

                                // The account tile is always last, so the row keeps its four
                                // slots.
                                RadialButtonWithText(
                                    painterResource(Res.drawable.me_account),
                                    Strings.account(currentLocale),
                                    isDarkTheme
                                ) {
                                    if (!isLoggedIn) {
                                        navController.navigate("auth")
                                    } else {
                                        navController.navigate("accountSettings")
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.height(24.dp * scale))

                            if (!Platform.isIOS) {
                                // The invite banner is shown until its close button is tapped. Its
                                // image depends on screen size and locale, and tapping the image
                                // is login-gated.
                                if (!closeBanner.value) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                    ) {
                                        Image(
                                            painter = painterResource(inviteBanner(screenSize, currentLocale)),
                                            contentDescription = "Invite Banner",
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    if (!isLoggedIn) {
                                                        navController.navigate("auth")
                                                    } else {
                                                        navController.navigate("InviteAndEarn")
                                                    }
                                                }
                                        )

                                        // The close button is declared after the image, so it sits
                                        // on top of the banner's top-right corner and takes the
                                        // tap before the image does.
                                        IconButton(
                                            onClick = { closeBanner.value = true },
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .padding(14.dp * scale)
                                                .size(22.dp * scale)
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.Close,
                                                contentDescription = "Close",
                                                tint = Color.White
                                            )
                                        }
                                    }
                                } else {
                                    Spacer(modifier = Modifier.height(0.dp))
                                }

                                Spacer(modifier = Modifier.height(18.dp * scale))

                                // The referral card and the 18.dp*scale spacer after it exist only
                                // off iOS. On iOS, the connection card follows the quick actions
                                // and banner area directly.
                                SettingsCard(isDarkTheme) {
                                    ReferralSettingsItems(
                                        isDarkTheme,
                                        isLoggedIn,
                                        navController,
                                        currentLocaleState
                                    )
                                }

                                Spacer(modifier = Modifier.height(18.dp * scale))
                            }

                            // The connection, feature and about cards appear on all platforms.
                            // Each receives State objects rather than values, so each card
                            // recomposes on its own.
                            SettingsCard(isDarkTheme) {
                                ConnectionSettingsItems(
                                    isDarkTheme,
                                    isLoggedIn,
                                    navController,
                                    coroutineScope,
                                    homeViewModel,
                                    currentLocaleState,
                                    androidIsServiceModeState,
                                    desktopIsTunModeState,
                                    connectionStateState,
                                    macIsProxyModeState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))

                            SettingsCard(isDarkTheme) {
                                FeatureSettingsItems(
                                    isDarkTheme,
                                    isLoggedIn,
                                    navController,
                                    coroutineScope,
                                    homeViewModel,
                                    stableModeViewModel,
                                    currentLocaleState,
                                    isAdsBlockEnabledState,
                                    isStableModeState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))

                            SettingsCard(isDarkTheme) {
                                AboutSettingsItems(
                                    isDarkTheme,
                                    navController,
                                    currentLocaleState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))
                        }
                    }
                }
            }
            }

            // Desktop refresh indicator follows the mouse drag distance
            if (Platform.isDesktop && (desktopDragOffset > 0f || isRefreshingUserData)) {
                // Progress is the drag as a fraction of the maximum. For example, 50f gives 0.5
                // and the box moves down 15.dp, because 50 × 0.3 = 15. While a refresh runs after
                // release, the offset is back at 0, so the indicator shows at the top with 0
                // progress.
                val progress = (desktopDragOffset / maxDragDistance).coerceIn(0f, 1f)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .offset(y = (desktopDragOffset * 0.3f).dp)
                        .padding(top = 16.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    // Arguments are passed by position. Their order must match
                    // DesktopRefreshIndicator's parameters: refreshing flag, progress, modifier,
                    // size and two colours.
                    DesktopRefreshIndicator(
                        isRefreshingUserData,
                        progress,
                        Modifier,
                        40.dp * scale,
                        Color(0xFFFF6F00),
                        Color.White
                    )
                }
            }

            // The touch indicator is shown only off desktop. Its position and spin come from
            // pullRefreshState.
            if (!Platform.isDesktop) {
                PullRefreshIndicator(
                    isRefreshingUserData,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    contentColor = Color(0xFFFF6F00)
                )
            }
        }


    }
}

// Main content of the account screen: lays out the body inside a constrained box
// and passes the responsive dimensions down to it.
@Composable
private fun MyAccountResponsiveUI(
    navController: NavController,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    verifyOtpViewModel: VerifyOtpViewModel,
    creditViewModel: CreditViewModel,
    scale: Float,
    userData: State<UserInfo?>,
    showLinkEmailDialog: MutableState<Boolean>,
    storedUsername: MutableState<String?>,
    storedUserEmail: MutableState<String?>,
    storedUserRole: MutableState<String?>,
    storedIsVerified: MutableState<Boolean>,
    currentLocale: State<String>,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    closeBanner: MutableState<Boolean>,
    userRole: State<String?>,
    isRefreshingUserData: State<Boolean>,
    onRefresh: () -> Unit,
    pullRefreshState: PullRefreshState,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    bottomPadding: Dp,
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    isLoggedIn: Boolean,
    hasTicketAlerts: Boolean,
    statusBarHeight: Dp,
    homeViewModel: HomeViewModel,
    desktopIsTunMode: State<Boolean>,
    androidIsServiceMode: State<Boolean>,
    macIsProxyMode: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isStableMode: State<Boolean>,
    isAdsBlockEnabled: State<Boolean>,
    connectionState: State<ConnectionState>
) {
    // 動態尺寸：使用 CompositionLocal
    val dimensions = LocalResponsiveDimensions.current

    // The constraints scope is opened here, and the LocalResponsiveDimensions value read above is
    // passed down as responsivePadding. That value later supplies the settings panel's horizontal
    // padding.
    BoxWithConstraints {
        MyAccountScreenBoxContent(
            navController = navController,
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel,
            scale = scale,
            userData = userData,
            showLinkEmailDialog = showLinkEmailDialog,
            storedUsername = storedUsername,
            storedUserEmail = storedUserEmail,
            storedUserRole = storedUserRole,
            storedIsVerified = storedIsVerified,
            currentLocale = currentLocale,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            closeBanner = closeBanner,
            userRole = userRole,
            isRefreshingUserData = isRefreshingUserData,
            onRefresh = onRefresh,
            pullRefreshState = pullRefreshState,
            desktopDragOffset = desktopDragOffset,
            maxDragDistance = maxDragDistance,
            bottomPadding = bottomPadding,
            scrollState = scrollState,
            coroutineScope = coroutineScope,
            isLoggedIn = isLoggedIn,
            hasTicketAlerts = hasTicketAlerts,
            statusBarHeight = statusBarHeight,
            responsivePadding = dimensions,
            homeViewModel = homeViewModel,
            desktopIsTunMode = desktopIsTunMode,
            androidIsServiceMode = androidIsServiceMode,
            macIsProxyMode = macIsProxyMode,
            stableModeViewModel = stableModeViewModel,
            isStableMode = isStableMode,
            isAdsBlockEnabled = isAdsBlockEnabled,
            connectionState = connectionState
        )
    }
}

/**
 * This and the following one-line helpers each return the current value of the State they receive.
 * When called during composition, they subscribe the caller to that state.
 */
private fun roleCardLocale(currentLocale: State<String>): String = currentLocale.value

// currentLocale 已是 String 類型，不需要轉換

private fun roleCardUserData(userData: State<UserInfo?>): UserInfo? = userData.value

private fun roleCardHasExpiredBanner(hasExpiredBanner: State<Boolean>): Boolean = hasExpiredBanner.value

private fun roleCardDaysLeft(daysLeft: State<Int?>): Int? = daysLeft.value

private fun radialButtonWithTextLocale(currentLocale: State<String>): String = currentLocale.value

private fun radialButtonWithRedDotIndicatorLocale(currentLocale: State<String>): String = currentLocale.value

// Function to parse transactionType to string
private fun parseTransactionType(transactionType: String): String {
    // Codes are matched as exact strings. "0" to "5", "7" and "8" map to names. Anything else,
    // including "6", " 1" or "01", is returned unchanged. For example, "7" gives "AutoRenew" and
    // "6" gives "6".
    return when (transactionType) {
        "0" -> "Day"
        "1" -> "Week"
        "2" -> "Month"
        "3" -> "Quarter"
        "4" -> "Year"
        "5" -> "Migration"
        "7" -> "AutoRenew"
        "8" -> "AdSettlement"
        else -> transactionType
    }
}

// Function to parse transactionStatus to string
private fun parseTransactionStatus(transactionStatus: String): String {
    // Codes "0" to "8" each map to a status name. Any other string is returned as it is, so
    // unknown codes still display.
    return when (transactionStatus) {
        "0" -> "Preparing"
        "1" -> "Paying"
        "2" -> "Verifying"
        "3" -> "Success"
        "4" -> "Failed"
        "5" -> "Canceled"
        "6" -> "Refund"
        "7" -> "Reviewing"
        "8" -> "ReviewFailed"
        else -> transactionStatus
    }
}

// Function to parse rechargeType to string
private fun parseRechargeType(rechargeType: String): String {
    // Only "0", "1" and "2" have names. Every other code passes through unchanged.
    return when (rechargeType) {
        "0" -> "Stars"
        "1" -> "Pix"
        "2" -> "Ad"
        else -> rechargeType
    }
}
