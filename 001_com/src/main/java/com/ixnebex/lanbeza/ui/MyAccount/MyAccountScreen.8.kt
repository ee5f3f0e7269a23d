package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import kotlinx.coroutines.CoroutineScope

// Main content of the account screen: lays out the body inside a constrained box
// and passes the responsive dimensions down to it.
@Composable
private fun MyAccountScreenContent(
    navController: NavController,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    verifyOtpViewModel: VerifyOtpViewModel,
    creditViewModel: CreditViewModel,
    scale: Float,
    userData: State<UserInfo>,
    showLinkEmailDialog: MutableState<Boolean>,
    storedUsername: MutableState<String>,
    storedUserEmail: MutableState<String>,
    storedUserRole: MutableState<String>,
    storedIsVerified: MutableState<Boolean>,
    currentLocale: State<String>,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    closeBanner: MutableState<Boolean>,
    userRole: State<String>,
    isRefreshingUserData: State<Boolean>,
    onRefresh: () -> Unit,
    pullRefreshState: PullRefreshState,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    bottomPadding: Float,
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    isLoggedIn: Boolean,
    hasTicketAlerts: Boolean,
    statusBarHeight: Float,
    homeViewModel: HomeViewModel,
    desktopIsTunMode: State<Boolean>,
    androidIsServiceMode: State<Boolean>,
    macIsProxyMode: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isStableMode: State<Boolean>,
    isAdsBlockEnabled: State<Boolean>,
    connectionState: State<CoreState>
) {
    // 動態尺寸：使用 CompositionLocal
    val dimensions = LocalResponsiveDimensions.current

    // The body is placed in BoxWithConstraints, so its content runs with the incoming size
    // constraints in scope.
    BoxWithConstraints {
        // The responsive dimensions taken from the CompositionLocal are handed down under the
        // parameter name padding.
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
            padding = dimensions,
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
 * These accessors only unwrap State.value. Called during composition, the read is still recorded
 * as a snapshot read, so the caller recomposes when the value changes.
 */
private fun currentLocale_RoleCard(currentLocale: State<String>): String = currentLocale.value

// currentLocale 已是 String 類型，不需要轉換

private fun userData_RoleCard(userData: State<UserInfo?>): UserInfo? = userData.value

/**
 * Reads the current flag once per call; the value is not cached between calls.
 */
private fun hasExpiredBanner_RoleCard(hasExpiredBanner: State<Boolean>): Boolean = hasExpiredBanner.value

/**
 * Null is passed through untouched; no default day count is substituted here.
 */
private fun daysLeft_RoleCard(daysLeft: State<Int?>): Int? = daysLeft.value

private fun currentLocale_RadialButtonWithText(currentLocale: State<String>): String = currentLocale.value

private fun currentLocale_RadialButtonWithRedDotIndicator(currentLocale: State<String>): String = currentLocale.value

// Function to parse transactionType to string
private fun parseTransactionType(transactionType: String): String {
    // Unlisted codes are returned as the raw string, so a new code shows as its number instead of
    // failing. The labels are fixed English, whatever the locale.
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
    // As with the transaction type, any unmatched status code falls through unchanged as the raw
    // string.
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
    // Unknown recharge codes are shown as-is, the same as the other two parsers.
    return when (rechargeType) {
        "0" -> "Stars"
        "1" -> "Pix"
        "2" -> "Ad"
        else -> rechargeType
    }
}
