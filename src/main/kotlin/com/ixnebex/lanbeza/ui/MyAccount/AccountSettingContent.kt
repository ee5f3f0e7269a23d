/*
 * Builds pieces of the account-settings screen: a dismiss handler for the link-email dialog that
 * also signs the user out, the header row of the linked-devices card, small readers and writers
 * for Compose state holders, and a wrapper that places the screen layout inside a full-size
 * Surface. The state holders are created by the caller and only read or written here, so the
 * caller's composables see any change on their next recomposition. AccountSettingContent adds only
 * the responsive dimensions from the composition local and passes everything else unchanged to
 * AccountSettingScreenLayout.MainContent.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.Dark1A1A1A
import com.ixnebex.lanbeza.ui.theme.DarkAEAEAE
import com.ixnebex.lanbeza.ui.theme.Light858585
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions

/**
 * Not a composable, so it can be called from plain click callbacks, as long as a CoroutineScope is
 * supplied to run the sign-out.
 */
internal fun onLinkEmailDialogDismiss(
    coroutineScope: CoroutineScope,
    showLinkEmailDialogState: MutableState<Boolean>,
    authService: AuthenticationService,
    userViewModel: UserViewModel,
) {
    // The flag is cleared at once, outside the coroutine, so the dialog closes on the next
    // recomposition without waiting for the launched sign-out work.
    showLinkEmailDialogState.value = false
    coroutineScope.launch {
        authService.signOut()
        // Runs in the same coroutine right after signOut returns, so the current user is cleared
        // only after sign-out finishes; if signOut throws, this line is skipped.
        userViewModel.setCurrentUser(null)
    }
}

/**
 * An extension on ColumnScope, so it can only be placed inside a Column. Every size is multiplied
 * by scale; at scale 1.5 the padding is 33dp and the title is 30sp.
 */
@Composable
internal fun ColumnScope.LinkedDevicesCardContent(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocaleState: State<String>,
    devicesState: State<List<UserDeviceInfoResponse>>
) {
    // SpaceBetween pushes the title to the start and the count-and-arrow group to the end of the
    // full-width row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp * scale),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = Strings.linkedDevices(currentLocaleState.value),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Dark1A1A1A,
                fontSize = 20.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocaleState.value)
            )
        )
        // Its own CenterVertically alignment overrides the outer row's Top alignment for this
        // group only.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {

            Text(
                text = buildAnnotatedString {
                    // The count comes from the list size, so 3 devices give "3 ". The following
                    // word depends only on the locale, not on the count.
                    append("${devicesState.value.size} ")
                    append(Strings.device(currentLocaleState.value))
                },
                style = TextStyle(
                    color = if (isDarkTheme) DarkAEAEAE else Light858585,
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocaleState.value)
                )
            )
            // Builds the Dp directly from the scaled number, which matches 6.dp * scale.
            Spacer(modifier = Modifier.width(
                androidx.compose.ui.unit.Dp(6 * scale)))
            Icon(
                painter = painterResource(Res.drawable.myAccArrow),
                contentDescription = "Arrow",
                modifier = Modifier.size(12.dp * scale),
                tint = Color(0xFFB4B4B4)
            )
        }
    }
}

/**
 * This and the helpers below only read or assign .value. A read made during composition subscribes
 * that composable to the state, so it recomposes when the value changes.
 */
internal fun getUserData(userData: State<UserInfo?>): UserInfo? = userData.value

internal fun currentLocaleText(currentLocale: State<String>): String = currentLocale.value

private fun readDevices(devices: State<List<UserDeviceInfoResponse>>): List<UserDeviceInfoResponse> = devices.value

internal fun isSigningOutValue(isSigningOut: State<Boolean>): Boolean = isSigningOut.value

internal fun isLinkEmailDialogShown(showLinkEmailDialog: MutableState<Boolean>): Boolean = showLinkEmailDialog.value

/**
 * Assigning the same value again does not cause a recomposition, because MutableState ignores
 * writes that are equal to the current value.
 */
private fun writeShowLinkEmailDialog(showLinkEmailDialog: MutableState<Boolean>, value: Boolean) {
    showLinkEmailDialog.value = value
}

private fun readShowDialog(showDialog: MutableState<Boolean>): Boolean = showDialog.value

private fun writeShowDialog(showDialog: MutableState<Boolean>, value: Boolean) {
    showDialog.value = value
}

internal fun storedUserEmailValue(storedUserEmail: MutableState<String?>): String? = storedUserEmail.value

internal fun setStoredUserEmail(storedUserEmail: MutableState<String?>, email: String?) {
    storedUserEmail.value = email
}

internal fun storedIsVerifiedValue(storedIsVerified: MutableState<Boolean>): Boolean = storedIsVerified.value

internal fun setStoredIsVerified(storedIsVerified: MutableState<Boolean>, value: Boolean) {
    storedIsVerified.value = value
}

/**
 * A thin wrapper whose only job is to supply the Surface and the responsive dimensions; all state
 * and callbacks are passed through unchanged.
 */
@Composable
internal fun AccountSettingContent(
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
    storedUserEmail: MutableState<String?>,
    devices: State<List<UserDeviceInfoResponse>>,
    isSigningOut: State<Boolean>,
) {
    // Composition locals can only be read during composition, so the value is read here and then
    // passed down as an ordinary argument.
    val responsivePadding = LocalResponsiveDimensions.current

    // fillMaxSize makes the Surface fill the space it is given, and the Surface draws the theme's
    // background behind the layout.
    Surface(
        modifier = Modifier.Companion.fillMaxSize()
    ) {
        AccountSettingScreenLayout.MainContent(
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
    // The arguments are passed by position, so their order must match the parameter order of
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
