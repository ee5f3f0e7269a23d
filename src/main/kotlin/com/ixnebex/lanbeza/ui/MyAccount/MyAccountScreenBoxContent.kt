/*
 * Builds the rows and layout of the My Account screen. Two composables emit setting rows, each
 * gated by platform checks and often by login state, and their clicks either navigate to a named
 * route or launch a view-model call on the coroutine scope passed in. MyAccountScreenBoxContent
 * runs inside a BoxWithConstraints scope. It sorts the available width into a size bucket, turns
 * that bucket into a card width multiplied by scale, shows the add-email popup while its flag is
 * true, and passes everything on to MyAccountScreenContent inside a full-size Surface. The small
 * read and write helpers only get or set the value of a State holder, so the read happens in
 * whichever composition calls them.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.setMacosExtension
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.SettingRowSwitch
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.me_about_app
import lanbeza.composeapp.generated.resources.me_adblock
import lanbeza.composeapp.generated.resources.me_announcements
import lanbeza.composeapp.generated.resources.me_help_centre
import lanbeza.composeapp.generated.resources.me_manage_devices
import lanbeza.composeapp.generated.resources.me_other_settings
import lanbeza.composeapp.generated.resources.me_stablemode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.TicketAlertsState
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

// Composables of the My Account screen: the account rows
// (ad block, stable mode, devices, announcements, help) and the settings rows
// (other settings, macOS extension, about).
@Composable
internal fun FeatureSettingsItems(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    stableModeViewModel: StableModeViewModel,
    currentLocale: State<String>,
    isAdsBlockEnabled: State<Boolean>,
    isStableMode: State<Boolean>
) {
    // The ad block switch is left out entirely on iOS, so iOS never reaches toggleAdsBlock from
    // this screen.
    if (!Platform.isIOS()) {
        // The initial checked value is read from the State during this composition, so a change to
        // isAdsBlockEnabled recomposes this function with the new value.
        SettingRowSwitch(
            icon = Res.drawable.me_adblock,
            title = Strings.adBlock(currentLocale.value),
            description = Strings.adBlockDesc(currentLocale.value),
            isDarkTheme = isDarkTheme,
            initialChecked = isAdsBlockEnabled.value,
            onCheckChange = {
                if (!isLoggedIn) {
                    // A logged-out user who flips the switch is sent to the auth route, and no
                    // toggle call is made.
                    navController.navigate("auth")
                } else {
                    // Toggle ad blocking
                    coroutineScope.launch {
                        // The toggle runs in the caller's scope, so the click handler returns at
                        // once and the switch learns the result only through isAdsBlockEnabled.
                        homeViewModel.toggleAdsBlock()
                    }
                }
            }
        )
    }
    // The stable mode switch has no platform check, so every platform shows it.
    SettingRowSwitch(
        icon = Res.drawable.me_stablemode,
        title = Strings.stableMode(currentLocale.value),
        description = Strings.stableModeDesc(currentLocale.value),
        isDarkTheme = isDarkTheme,
        initialChecked = isStableMode.value,
        onCheckChange = {
            // Stable mode can be toggled without being logged in.
            coroutineScope.launch {
                // Unlike the ad block switch, this runs whatever isLoggedIn is.
                stableModeViewModel.switchStableMode()
            }
        }
    )

    // Device management requires login, and the click chooses between two routes.
    SettingRow(
        icon = Res.drawable.me_manage_devices,
        title = Strings.manageDevices(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            if (!isLoggedIn) {
                // Logged-out users go to the auth route instead of the device list.
                navController.navigate("auth")
            } else {
                // This route is reached only when isLoggedIn was true at the time this composition
                // captured the lambda.
                navController.navigate("manageDevices")
            }
        }
    )

    // Announcements are hidden on iOS, as ad block is.
    if (!Platform.isIOS()) {
        SettingRow(
            icon = Res.drawable.me_announcements,
            title = Strings.announcements(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                if (!isLoggedIn) {
                    // Announcements need a logged-in user, so a logged-out tap goes to the auth
                    // route.
                    navController.navigate("auth")
                } else {
                    // The announcement list route is reached only when logged in.
                    navController.navigate("announcementList")
                }
            }
        )
    }

    // The help centre is shown on every platform and opens without a login check.
    SettingRow(
        icon = Res.drawable.me_help_centre,
        title = Strings.helpCentre(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = { navController.navigate("helpCentre") }
    )
}

/**
 * Emits the settings and about rows, with no login gating on any of them.
 */
@Composable
internal fun AboutSettingsItems(
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // The general settings row is omitted on iOS.
    if (!Platform.isIOS()) {
        SettingRow(
            icon = Res.drawable.me_other_settings,
            title = Strings.otherSettings(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                navController.navigate("setting")
            }
        )
    }
    // The string match is exact and case-sensitive, so only a deviceOS of exactly MacOS shows the
    // extension row, which reuses the other-settings icon.
    if (deviceInfo.deviceOS == "MacOS") {
        // Clicking calls setMacosExtension directly instead of navigating to a route.
        SettingRow(
            icon = Res.drawable.me_other_settings,
            title = Strings.setMacosExtension(currentLocale.value),
            description = Strings.setExtensionSubtitle(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                setMacosExtension()
            }
        )
    }
    // The about row is emitted on every platform.
    SettingRow(
        icon = Res.drawable.me_about_app,
        title = Strings.aboutApp(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            navController.navigate("about")
        }
    )
}

/**
 * 响应式函数：获取当前语言
 */
private fun readCurrentLocale(
    currentLocale: State<String>
): String = currentLocale.value

/**
 * 响应式函数：读取showLinkEmailDialog状态
 */
private fun readShowLinkEmailDialog(
    showLinkEmailDialog: MutableState<Boolean>
): Boolean = showLinkEmailDialog.value

/**
 * 响应式函数：写入showLinkEmailDialog状态
 */
private fun writeShowLinkEmailDialog(
    showLinkEmailDialog: MutableState<Boolean>,
    value: Boolean
) {
    // Writing false here is what closes the add-email popup, because MyAccountScreenBoxContent
    // shows it only while this value reads true.
    showLinkEmailDialog.value = value
}

/**
 * 响应式函数：读取userData
 */
private fun readUserData(
    userData: State<com.ixnebex.lanbeza.Network.UserInfo?>
): com.ixnebex.lanbeza.Network.UserInfo? = userData.value

/**
 * 响应式函数：读取isAdsBlockEnabled
 */
private fun readIsAdsBlockEnabled(
    isAdsBlockEnabled: State<Boolean>
): Boolean = isAdsBlockEnabled.value

/**
 * 响应式函数：读取desktopIsTunMode
 */
private fun readDesktopIsTunMode(
    desktopIsTunMode: State<Boolean>
): Boolean = desktopIsTunMode.value

/**
 * 响应式函数：读取macIsProxyMode
 */
private fun readMacIsProxyMode(
    macIsProxyMode: State<Boolean>
): Boolean = macIsProxyMode.value

/**
 * 响应式函数：读取androidIsServiceMode
 */
private fun readAndroidIsServiceMode(
    androidIsServiceMode: State<Boolean>
): Boolean = androidIsServiceMode.value

/**
 * 响应式函数：读取connectionState
 */
private fun readConnectionState(
    connectionState: State<com.ixnebex.lanbeza.ui.Home.ConnectionState>
): com.ixnebex.lanbeza.ui.Home.ConnectionState = connectionState.value

/**
 * 响应式函数：读取isStableMode
 */
private fun readIsStableMode(
    isStableMode: State<Boolean>
): Boolean = isStableMode.value

/**
 * 响应式函数：读取ticketAlertsStatus
 */
private fun readTicketAlertsStatus(
    ticketAlertsStatus: State<TicketAlertsState>
): TicketAlertsState = ticketAlertsStatus.value

/**
 * 响应式函数：读取desktopDragOffset
 */
internal fun readDesktopDragOffset(desktopDragOffset: MutableState<Float>): Float = desktopDragOffset.value

/**
 * 响应式函数：写入desktopDragOffset
 */
internal fun writeDesktopDragOffset(desktopDragOffset: MutableState<Float>, value: Float) {
    // Setting the value schedules recomposition of any scope that read desktopDragOffset through
    // readDesktopDragOffset.
    desktopDragOffset.value = value
}

/**
 * 响应式函数：读取isRefreshingUserData
 */
internal fun readIsRefreshingUserData(isRefreshingUserData: State<Boolean>): Boolean = isRefreshingUserData.value

/**
 * 响应式函数：读取userRole
 */
private fun readUserRole(userRole: State<String>): String = userRole.value

/**
 * 响应式函数：读取storedUsername
 */
private fun readStoredUsername(storedUsername: MutableState<String>): String = storedUsername.value

/**
 * 响应式函数：写入storedUsername
 */
private fun writeStoredUsername(storedUsername: MutableState<String>, value: String) {
    // Replaces the held username, and readers of this state recompose.
    storedUsername.value = value
}

/**
 * 响应式函数：读取storedUserEmail
 */
private fun readStoredUserEmail(storedUserEmail: MutableState<String>): String = storedUserEmail.value

/**
 * 响应式函数：写入storedUserEmail
 */
private fun writeStoredUserEmail(storedUserEmail: MutableState<String>, value: String) {
    // Replaces the held email, and readers of this state recompose.
    storedUserEmail.value = value
}

/**
 * 响应式函数：读取storedUserRole
 */
private fun readStoredUserRole(storedUserRole: MutableState<String>): String = storedUserRole.value

/**
 * 响应式函数：写入storedUserRole
 */
private fun writeStoredUserRole(storedUserRole: MutableState<String>, value: String) {
    // Replaces the held role string, and readers of this state recompose.
    storedUserRole.value = value
}

/**
 * 响应式函数：读取storedIsVerified
 */
private fun readStoredIsVerified(storedIsVerified: MutableState<Boolean>): Boolean = storedIsVerified.value

/**
 * 响应式函数：写入storedIsVerified
 */
private fun writeStoredIsVerified(storedIsVerified: MutableState<Boolean>, value: Boolean) {
    // Replaces the held verified flag, and readers of this state recompose.
    storedIsVerified.value = value
}

/**
 * 响应式函数：读取shouldSignOut
 */
private fun readShouldSignOut(shouldSignOut: State<Boolean>): Boolean = shouldSignOut.value

/**
 * 按可用宽度确定屏幕尺寸和卡片宽度，显示添加邮箱弹窗，并绘制页面内容
 */
@Composable
internal fun BoxWithConstraintsScope.MyAccountScreenBoxContent(
    isDarkTheme: Boolean,
    bottomPadding: Dp,
    pullRefreshState: PullRefreshState,
    userViewModel: UserViewModel,
    isRefreshingUserData: State<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    scrollState: ScrollState,
    scale: Float,
    isLoggedIn: Boolean,
    statusBarHeight: Dp,
    navController: NavController,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    userRole: State<String?>,
    userData: State<com.ixnebex.lanbeza.Network.UserInfo?>,
    storedUsername: MutableState<String?>,
    currentLocale: State<String>,
    storedUserEmail: MutableState<String?>,
    storedIsVerified: MutableState<Boolean>,
    showLinkEmailDialog: MutableState<Boolean>,
    storedUserRole: MutableState<String?>,
    responsivePadding: ResponsiveDimensions,
    verifyOtpViewModel: VerifyOtpViewModel,
    creditViewModel: CreditViewModel,
    closeBanner: MutableState<Boolean>,
    hasTicketAlerts: Boolean,
    homeViewModel: HomeViewModel,
    androidIsServiceMode: State<Boolean>,
    desktopIsTunMode: State<Boolean>,
    connectionState: State<com.ixnebex.lanbeza.ui.Home.ConnectionState>,
    macIsProxyMode: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isAdsBlockEnabled: State<Boolean>,
    isStableMode: State<Boolean>
) {
    // 根据可用宽度划分屏幕尺寸：<600dp 为 small，600dp~1200dp 为 medium，其余为 large
    val screenSize = when {
        // Width decides the bucket. For example, a maxWidth of 599dp is small, while exactly 600dp
        // falls through to the next branch.
        maxWidth < 600.dp -> "small"
        // The range includes both ends, so 1200dp is medium and 1201dp is large. With a scale of
        // 1.5, medium gives 724.5 × 1.5 = 1086.75dp for the card width below.
        maxWidth in 600.dp..1200.dp -> "medium"
        else -> "large"
    }

    // 根据screenSize确定固定卡片宽度
    val fixedCardWidth = when (screenSize) {
        "small" -> 406.dp * scale
        "medium" -> 724.5.dp * scale
        else -> 878.dp * scale
    }

    // The user data is read once per composition and passed as a snapshot, while the State itself
    // is also passed on as userDataState for callers that need to observe it.
    val currentUserData = readUserData(userData)

    // The popup is emitted before the Surface, so it is composed ahead of the page content, and
    // only while the flag is true.
    if (readShowLinkEmailDialog(showLinkEmailDialog)) {
        // remember with no keys keeps one dismiss lambda across recompositions. That lambda holds
        // the showLinkEmailDialog instance from the first composition and sets it to false.
        AddEmailAddressPopUp(
            remember { { writeShowLinkEmailDialog(showLinkEmailDialog, false) } },
            isDarkTheme,
            userViewModel,
            navController,
            verifyOtpViewModel,
            creditViewModel
        )
    }

    // The Surface takes the full size of the BoxWithConstraints, so the content gets the same
    // space that was measured to pick screenSize.
    Surface(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // fixedCardWidth and cardWidth receive the same computed value, and most State holders are
        // passed through unread so the content reads them where it needs them.
        MyAccountScreenContent(
                isDarkTheme = isDarkTheme,
                bottomPadding = bottomPadding,
                pullRefreshState = pullRefreshState,
                userViewModel = userViewModel,
                isRefreshingUserDataState = isRefreshingUserData,
                coroutineScope = coroutineScope,
                onRefresh = onRefresh,
                desktopDragOffsetState = desktopDragOffset,
                maxDragDistance = maxDragDistance,
                scrollState = scrollState,
                scale = scale,
                isLoggedIn = isLoggedIn,
                statusBarHeight = statusBarHeight,
                    fixedCardWidth = fixedCardWidth,
                    cardWidth = fixedCardWidth,
                    currentUserData = currentUserData,
                    navController = navController,
                    screenSize = screenSize,
                    expiredRoleAlertViewModel = expiredRoleAlertViewModel,
                    userRoleState = userRole,
                    userDataState = userData,
                    storedUsernameState = storedUsername,
                    currentLocaleState = currentLocale,
                    storedUserEmailState = storedUserEmail,
                    storedIsVerifiedState = storedIsVerified,
                    showLinkEmailDialogState = showLinkEmailDialog,
                    storedUserRoleState = storedUserRole,
                    responsivePadding = responsivePadding,
                    closeBanner = closeBanner,
                    hasTicketAlerts = hasTicketAlerts,
                    homeViewModel = homeViewModel,
                    androidIsServiceModeState = androidIsServiceMode,
                    desktopIsTunModeState = desktopIsTunMode,
                    connectionStateState = connectionState,
                    macIsProxyModeState = macIsProxyMode,
                    stableModeViewModel = stableModeViewModel,
                    isAdsBlockEnabledState = isAdsBlockEnabled,
                    isStableModeState = isStableMode
                )
    }
}
