package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationCancelPopUp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.logoCN
import lanbeza.composeapp.generated.resources.logoEN
import org.koin.compose.koinInject

/**
 * Collects the view model's flows into state here and hands the current values down, so the
 * content below reads plain values. The logo falls back to the Chinese one for any locale other
 * than "en".
 */
@Composable
fun AuthenticationScreen(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    initialTab: Int = 0,
    onSignOut: () -> Unit
) {
    val localeManager = koinInject<LocaleManager>()
    val scaleFactor = LocalScaleFactor.current
    val currentLocale by localeManager.currentLocale.collectAsState()

    val isShowRecaptcha by authenticationViewModel.isShowCaptchaDialog.collectAsState()

    val scope = rememberCoroutineScope()
    // The page count comes from AuthenticationTab, so initialTab should be a valid tab index.
    // initialTab is only read when the pager state is first created, so later changes to it do not
    // move the pager.
    val pagerState = rememberPagerState(initialPage = initialTab) { AuthenticationTab.entries.size }
    // 选中的标签页跟随 pagerState.currentPage
    val selectedTabIndex = remember { derivedStateOf { pagerState.currentPage } }

    val registerStatus by authenticationViewModel.recaptchaStatusRegister.collectAsState()
    val loginStatus by authenticationViewModel.recaptchaStatusLogin.collectAsState()
    // 监听iOS TOS状态
    val isIosTOSChecked by authenticationViewModel.isIosTOSChecked.collectAsState()
    // 添加加载状态收集
    val isLoading by authenticationViewModel.isLoading.collectAsState()
    val isVerifying by authenticationViewModel.isVerifying.collectAsState()
    val imageBase64 by authenticationViewModel.recaptchaBase64Image.collectAsState()
    val getCurrentCaptchaFlow by authenticationViewModel.currentCaptchaFlow.collectAsState()

    // 添加键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current
    // 默认使用中文 LOGO
    val logoResId = when (currentLocale) {
        "en" -> Res.drawable.logoEN
        "cn" -> Res.drawable.logoCN
        else -> Res.drawable.logoCN
    }

    // 注销账户对话框
    val showDeregisterDialog by authenticationViewModel.showDeregisterDialog.collectAsState()
    // The dialog is drawn on top of the page body, not instead of it. Dismissing goes through the
    // view model so the flag is cleared.
    if (showDeregisterDialog) {
        AccountDeregistrationCancelPopUp(
            onDismissRequest = {
                authenticationViewModel.onDeregisterDialogDismiss()
            },
            isDarkTheme = isDarkTheme,
            navController = navController,
            onSignOut = onSignOut
        )
    }

    // 页面主体
    BoxWithConstraints {
        authenticationContent(
            isDarkTheme = isDarkTheme,
            keyboardController = keyboardController,
            scaleFactor = scaleFactor,
            logoResId = logoResId,
            selectedTabIndex = selectedTabIndex,
            authenticationViewModel = authenticationViewModel,
            getCurrentCaptchaFlow = getCurrentCaptchaFlow,
            scope = scope,
            pagerState = pagerState,
            currentLocale = currentLocale,
            navController = navController,
            preferencesStorage = preferencesStorage,
            isShowRecaptcha = isShowRecaptcha,
            loginStatus = loginStatus,
            registerStatus = registerStatus,
            isLoading = isLoading,
            isVerifying = isVerifying,
            imageBase64 = imageBase64,
            isIosTOSChecked = isIosTOSChecked,
        )
    }
}
