package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.RecaptchaFlow
import com.ixnebex.lanbeza.ViewModels.RecaptchaStatus
import org.jetbrains.compose.resources.DrawableResource
import kotlinx.coroutines.CoroutineScope

/**
 * Each reader returns the holder's current value. Calling one during composition subscribes the
 * calling scope to later changes of that state.
 */
private fun readCurrentLocale(state: State<String>): String = state.value

private fun readIsShowRecaptcha(state: State<Boolean>): Boolean = state.value

private fun readRegisterRecaptchaStatus(state: State<RecaptchaStatus>): RecaptchaStatus = state.value

private fun readLoginRecaptchaStatus(state: State<RecaptchaStatus>): RecaptchaStatus = state.value

private fun readIsIosTosChecked(state: State<Boolean>): Boolean = state.value

private fun readIsLoading(state: State<Boolean>): Boolean = state.value

private fun readIsVerifying(state: State<Boolean>): Boolean = state.value

private fun readImageBase64(state: State<String>): String = state.value

private fun readCurrentCaptchaFlow(state: State<RecaptchaFlow>): RecaptchaFlow = state.value

private fun readShowDeregistrationDialog(state: State<Boolean>): Boolean = state.value

/**
 * Wraps the authentication content in a full-size Surface and passes along a size class taken from
 * the enclosing box's max width.
 */
@Composable
private fun AuthenticationScreenBoxContent(
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?,
    scale: Float,
    logo: DrawableResource,
    selectedTabIndex: State<Int>,
    authenticationViewModel: AuthenticationViewModel,
    currentCaptchaFlow: State<RecaptchaFlow>,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentLocale: State<String>,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    isShowRecaptcha: State<Boolean>,
    loginRecaptchaStatus: State<RecaptchaStatus>,
    registerRecaptchaStatus: State<RecaptchaStatus>,
    isLoading: State<Boolean>,
    isVerifying: State<Boolean>,
    imageBase64: State<String>,
    isIosTOSChecked: State<Boolean>,
    boxWithConstraintsScope: BoxWithConstraintsScope
) {
    // Layout size class from the available width
    val screenSize = when {
        boxWithConstraintsScope.maxWidth < 600.dp -> "small"
        // Both ends of the range count as medium, so exactly 600dp and exactly 1200dp give
        // "medium" and 1201dp gives "large". Anything under 600dp was already taken by the branch
        // above.
        boxWithConstraintsScope.maxWidth in 600.dp..1200.dp -> "medium"
        else -> "large"
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        // The State holders are handed down rather than their values. This function never reads
        // them, so a change in any of them recomposes the child, not this wrapper.
        AuthenticationScreenContent(
            isDarkTheme = isDarkTheme,
            keyboardController = keyboardController,
            scale = scale,
            screenSize = screenSize,
            logo = logo,
            selectedTabIndex = selectedTabIndex,
            authenticationViewModel = authenticationViewModel,
            currentCaptchaFlow = currentCaptchaFlow,
            scope = scope,
            pagerState = pagerState,
            currentLocale = currentLocale,
            navController = navController,
            preferencesStorage = preferencesStorage,
            isShowRecaptcha = isShowRecaptcha,
            loginRecaptchaStatus = loginRecaptchaStatus,
            registerRecaptchaStatus = registerRecaptchaStatus,
            isLoading = isLoading,
            isVerifying = isVerifying,
            imageBase64 = imageBase64,
            isIosTOSChecked = isIosTOSChecked
        )

    }
}
