/*
 * Shows the payment option screen, reading the current locale from an injected LocaleManager and
 * the option list, selected option and button-enabled flag from the view model. It then picks a
 * tablet or phone layout from the available width. The screen owns the flag for the payment
 * loading dialog and passes it, with a setter, to whichever layout is shown, so either layout can
 * open the dialog. The dialog is drawn over that layout: on success it closes and calls
 * onPaymentSuccess, and on failure it closes and asks the view model to reset its payment state.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

/**
 * 支付选项界面
 */
@Composable
fun PaymentOptionScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    viewModel: SubscriptionViewModel,
    onPaymentSuccess: () -> Unit  // 支付成功回调
) {
    // ✅ 使用 koinInject 获取 LocaleManager，监听语言变化
    val localeManager: LocaleManager = koinInject()
    // Collecting the locale as state makes the screen recompose with new text whenever the
    // language changes.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Because these values are read through delegates, any change in the options, the selection or
    // the button's enabled state recomposes the screen and the layout below.
    val paymentOptions by viewModel.paymentOptions.collectAsState()
    val selectedPaymentOption by viewModel.selectedPaymentOption
    val isButtonEnabled by viewModel.isPaymentButtonEnabled()
    
    // 缩放比例
    val scale = LocalScaleFactor.current

    // 获取状态栏高度
    rememberStatusBarHeight()

    // 支付加载弹窗状态
    var showPaymentLoadingDialog by remember { mutableStateOf(false) }

    // ✅ 简单的屏幕尺寸判断，使用 BoxWithConstraints
    BoxWithConstraints {
        // 根据屏幕宽度判断是否为宽屏（>900dp）
        val isWideScreen = maxWidth > 900.dp

        // On iOS no navigation-bar padding is added. On other platforms the content is kept clear
        // of the system navigation bar.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .then(
                    // iOS 去掉底部导航栏边距
                    if (Platform.isIOS) Modifier else Modifier.navigationBarsPadding()
                )
        ) {
            // ✅ 根据 isWideScreen 选择宽屏或手机布局
            if (isWideScreen) {
                // Only widths above 900 dp take this layout, for example 1000 dp. A width of
                // exactly 900 dp uses the phone layout.
                PaymentOptionTabletContent(
                    scale = scale,
                    navController = navController,
                    currentLocale = currentLocale,
                    isDarkTheme = isDarkTheme,
                    paymentOptions = paymentOptions,
                    viewModel = viewModel,
                    selectedPaymentOption = selectedPaymentOption,
                    isButtonEnabled = isButtonEnabled,
                    showPaymentLoadingDialog = showPaymentLoadingDialog,
                    onPaymentLoadingDialogVisibilityChange = { showPaymentLoadingDialog = it }
                )
            } else {
                // Narrower screens, for example 411 dp wide, land here and get the same state and
                // dialog setter as the tablet layout.
                PaymentOptionMobileContent(
                    scale = scale,
                    navController = navController,
                    currentLocale = currentLocale,
                    isDarkTheme = isDarkTheme,
                    paymentOptions = paymentOptions,
                    viewModel = viewModel,
                    selectedPaymentOption = selectedPaymentOption,
                    isButtonEnabled = isButtonEnabled,
                    showPaymentLoadingDialog = showPaymentLoadingDialog,
                    onPaymentLoadingDialogVisibilityChange = { showPaymentLoadingDialog = it }
                )
            }
        }

        // 支付加载弹窗
        if (showPaymentLoadingDialog) {
            // This call comes after the Surface in the same box, so the dialog draws on top of
            // whichever layout is active. Both callbacks clear the flag first, so the dialog
            // leaves the composition before the outer callback runs or the payment state is reset.
            PaymentLoadingDialog(
                isDarkTheme = isDarkTheme,
                viewModel = viewModel,
                onPaymentSuccess = {
                    showPaymentLoadingDialog = false
                    onPaymentSuccess()
                },
                onPaymentFailed = {
                    showPaymentLoadingDialog = false
                    viewModel.resetPaymentState()
                },
                navController = navController
            )
        }
    }
}
