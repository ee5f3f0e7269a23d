package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import kotlinx.coroutines.CoroutineScope

/**
 * Reading .value during composition subscribes the caller, so it recomposes whenever this state
 * changes; null means no user data is held.
 */
private fun readUserData(userData: State<UserInfo?>): UserInfo? = userData.value

private fun readCurrentLocale(currentLocale: State<String>): String = currentLocale.value

private fun readDevices(devices: State<List<UserDeviceInfoResponse>>): List<UserDeviceInfoResponse> = devices.value

private fun readIsSigningOut(isSigningOut: State<Boolean>): Boolean = isSigningOut.value

private fun readShowLinkEmailDialog(showLinkEmailDialog: MutableState<Boolean>): Boolean = showLinkEmailDialog.value

/**
 * Writing .value schedules recomposition of every scope that read this state, so a dialog shown or
 * hidden here updates on the next frame.
 */
private fun writeShowLinkEmailDialog(showLinkEmailDialog: MutableState<Boolean>, value: Boolean) {
    showLinkEmailDialog.value = value
}

private fun readShowDialog(showDialog: MutableState<Boolean>): Boolean = showDialog.value

private fun writeShowDialog(showDialog: MutableState<Boolean>, value: Boolean) {
    showDialog.value = value
}

private fun readStoredUserEmail(storedUserEmail: MutableState<String>): String = storedUserEmail.value

private fun writeStoredUserEmail(storedUserEmail: MutableState<String>, email: String) {
    storedUserEmail.value = email
}

private fun readStoredIsVerified(storedIsVerified: MutableState<Boolean>): Boolean = storedIsVerified.value

private fun writeStoredIsVerified(storedIsVerified: MutableState<Boolean>, value: Boolean) {
    storedIsVerified.value = value
}

@Composable
private fun AccountSettingScreenContent(
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    scrollState: ScrollState,
    scale: Float,
    deviceViewModel: DeviceViewModel,
    onSignOut: () -> Unit,
    currentUserData: UserInfo?,
    coroutineScope: CoroutineScope,
    authService: AuthenticationService,
    isLoggedIn: Boolean,
    storedIsVerified: MutableState<Boolean>,
    showLinkEmailDialog: MutableState<Boolean>,
    showDialog: MutableState<Boolean>,
    storedUserEmail: MutableState<String>,
    devices: State<List<UserDeviceInfoResponse>>,
    isSigningOut: State<Boolean>,
) {
    // A CompositionLocal can only be read during composition, so it is resolved here and handed
    // down as a plain argument.
    val responsivePadding = LocalResponsiveDimensions.current

    // Surface fills the whole screen and applies the theme's background and content colours behind
    // everything below it.
    Surface(
        modifier = Modifier.Companion.fillMaxSize()
    ) {
        // The state holders are passed whole rather than as their current values, so the child can
        // both read and write them, and only the scopes that read them recompose.
        AccountSettingScreenSurfaceContent(
            isDarkTheme = isDarkTheme,
            navController = navController,
            responsivePadding = responsivePadding,
            currentLocale = currentLocale,
            scrollState = scrollState,
            scale = scale,
            deviceViewModel = deviceViewModel,
            onSignOut = onSignOut,
            currentUserData = currentUserData,
            coroutineScope = coroutineScope,
            authService = authService,
            isLoggedIn = isLoggedIn,
            storedIsVerified = storedIsVerified,
            showLinkEmailDialog = showLinkEmailDialog,
            showDialog = showDialog,
            storedUserEmail = storedUserEmail,
            devices = devices,
            isSigningOut = isSigningOut,
        )
    }
}

// Re-runs the screen with the same arguments when its scope recomposes.
@Composable
private fun AccountSettingScreenRecompose(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    verifyOtpViewModel: VerifyOtpViewModel
) {
    // These arguments are positional, so their order must match the parameter order of
    // AccountSettingScreen.
    AccountSettingScreen(
        coroutineScope,
        isDarkTheme,
        onSignOut,
        navController,
        userViewModel,
        isLoggedIn,
        verifyOtpViewModel
    )
}
