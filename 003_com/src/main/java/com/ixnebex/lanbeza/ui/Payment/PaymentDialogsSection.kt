/*
 * Chooses which payment dialog to show for the current PaymentState and wires each dialog's
 * buttons to ViewModel resets and navigation. Two ViewModel flags, hasNavigatedToWebView and
 * showPendingDialog, and the platform check further gate the Initiating, Pending and Completed
 * dialogs. Most callbacks reset the payment state before navigating, so the dialogs leave the
 * composition once the state changes.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ui.Subscription.formatDuration
import com.ixnebex.lanbeza.ui.theme.Strings

@Composable
fun PaymentDialogsSection(
    paymentState: PaymentState,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    subscriptionViewModel: SubscriptionViewModel,
    navController: NavController
) {
    // ✅ 观察 ViewModel 的内部状态
    val hasNavigatedToWebView by subscriptionViewModel.hasNavigatedToWebView.collectAsState()
    // Read only in the Pending branch, and only on non-iOS platforms, since iOS always shows the
    // pending dialog.
    val showPendingDialog by subscriptionViewModel.showPendingDialog.collectAsState()
    
    // ✅ 对于 Initiating 状态，立即显示弹窗（提供即时反馈）
    // ✅ 对于 Pending 状态，只有在未跳转到 WebView 时才显示
    if (paymentState is PaymentState.Initiating || 
        (paymentState is PaymentState.Pending && !hasNavigatedToWebView)) {
        // While Pending and not yet sent to the WebView, this dialog stays up. If the Pending
        // branch below also shows its dialog, both are composed together.
        PaymentInitiatingDialog(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale
        )
    }

    when (paymentState) {
        is PaymentState.Initiating -> {
            // Already shown above
        }
        is PaymentState.Pending -> {
            // ✅ 如果是 iOS 平台，或者 showPendingDialog 为 true，才显示 Pending 弹窗
            if (Platform.isIOS() || showPendingDialog) {
                // A null plan yields an empty role, an empty duration and zero points rather than
                // skipping the dialog.
                PaymentPendingDialog(
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    planRole = paymentState.plan?.role ?: "",
                    planDuration = formatPlanDuration(paymentState.plan?.duration, currentLocale),
                    pointEarned = paymentState.plan?.gainedPoints ?: 0L,
                    onViewHistory = remember(subscriptionViewModel, navController) {{
                        // Reset first so the dialog closes, then pop the current screen so that
                        // payment history replaces it rather than stacking on top of it.
                        subscriptionViewModel.resetPaymentState()
                        navController.popBackStack()
                        navController.navigate("paymentHistory")
                    }},
                    onDismiss = remember(subscriptionViewModel) {{
                        subscriptionViewModel.resetPaymentState()
                    }}
                )
            }
        }
        is PaymentState.Completed -> {
            // Completed is shown only on iOS; on other platforms this branch composes nothing.
            if (Platform.isIOS()){
                PaymentSuccessDialog(
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    planRole = paymentState.plan?.role ?: "",
                    planDuration = formatPlanDuration(paymentState.plan?.duration, currentLocale),
                    pointEarned = paymentState.plan?.gainedPoints?.toLong() ?: 0L,
                    onBackToLogin = remember(subscriptionViewModel, navController, currentLocale) {{
                        subscriptionViewModel.resetPaymentState()
                        navController.popBackStack()
                        navController.navigate("myAccount")
                        // ✅ 由 ViewModel 统一管理刷新逻辑
                        subscriptionViewModel.pullToRefreshSubscriptionPlans(currentLocale.uppercase())
                    }},
                    onBackToHome = remember(subscriptionViewModel, navController, currentLocale) {{
                        subscriptionViewModel.resetPaymentState()
                        navController.popBackStack()
                        navController.navigate("nodeSystemMainScreen")
                        // ✅ 由 ViewModel 统一管理刷新逻辑
                        subscriptionViewModel.pullToRefreshSubscriptionPlans(currentLocale.uppercase())
                    }}
                )
            }
        }
        is PaymentState.Failed,
        is PaymentState.Timeout,
        is PaymentState.InitiationFailed -> {
            PaymentFailedDialog(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                onRetry = remember(subscriptionViewModel, paymentState) {{
                    // ✅ 重新进入支付流程前，先关闭支付状态弹窗
                    subscriptionViewModel.dismissPaymentDialog()
                    // Only an initiation failure starts a new payment; Failed and Timeout just
                    // close the dialog.
                    if (paymentState is PaymentState.InitiationFailed) {
                        subscriptionViewModel.initiatePayment(true)
                    }
                }},
                onDismiss = remember(subscriptionViewModel) {{
                    // Unlike resetPaymentState, this also clears the selection, so dismissing a
                    // failure drops the chosen plan.
                    subscriptionViewModel.resetPaymentStateAndClearSelection()
                }}
            )
        }
        is PaymentState.Cancelled -> {
            // Keyed on Unit, so it runs once each time the Cancelled branch enters the
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                subscriptionViewModel.resetPaymentState()
            }
        }
        is PaymentState.Idle -> {
            // Do nothing
        }
    }
}

/**
 * A null duration gives an empty string; otherwise formatDuration gets the localized day, month
 * and year words for currentLocale.
 */
private fun formatPlanDuration(duration: Int?, currentLocale: String): String =
    duration?.let {
        formatDuration(
            it,
            Strings.day(currentLocale),
            Strings.subscriptionMonth(currentLocale),
            Strings.year(currentLocale)
        )
    } ?: ""
