/*
 * Chooses which payment dialog to show from the current PaymentState and two flags collected from
 * SubscriptionViewModel, and wires each dialog's buttons back to the view model and the
 * NavController. The initiating dialog is decided separately from the per-state `when`, so it can
 * be composed alongside the pending dialog. Every exit action resets payment state on the view
 * model before navigating, and success exits also refresh the subscription plans afterwards. Plan
 * details go through formatPlanDuration and null-coalescing before display.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ui.Subscription.formatDuration
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * 支付相关对话框（初始化中/进行中/成功/失败）
 */
@Composable
fun PaymentDialogsSection(
    paymentState: PaymentState,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    subscriptionViewModel: SubscriptionViewModel,
    navController: NavController
) {
    // Read as Compose state so that a change in either flag recomposes this section and
    // re-evaluates which dialogs are shown.
    val hasNavigatedToWebView by subscriptionViewModel.hasNavigatedToWebView.collectAsState()
    val showPendingDialog by subscriptionViewModel.showPendingDialog.collectAsState()

    // The initiating dialog covers Initiating, and also Pending until hasNavigatedToWebView turns
    // true, so there is no gap between starting the payment and leaving for the web view.
    if (paymentState is PaymentState.Initiating || (paymentState is PaymentState.Pending && !hasNavigatedToWebView)) {
        PaymentInitiatingDialog(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale
        )
    }

    when (paymentState) {
        is PaymentState.Initiating -> {
            // Handled by the combined logic above
        }
        is PaymentState.Pending -> {
            // Pending alone is not enough to show this dialog; the view model's showPendingDialog
            // flag must also be true.
            if (showPendingDialog) {
                val plan = paymentState.plan
                // With a null plan, the dialog gets an empty name, an empty duration and 0 credits
                // instead of failing.
                val planName = plan?.role ?: ""
                val planDuration = formatPlanDuration(plan?.duration, currentLocale)
                val planCredits = plan?.gainedPoints ?: 0L
                // Both callbacks reset payment state first, so this dialog is no longer selected
                // once navigation to paymentHistory happens.
                PaymentPendingDialog(
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    planRole = planName,
                    planDuration = planDuration,
                    creditPoints = planCredits,
                    onNavigate = {
                        subscriptionViewModel.resetPaymentState()
                        navController.popBackStack()
                        navController.navigate("paymentHistory")
                    },
                    onDismiss = {
                        subscriptionViewModel.resetPaymentState()
                    }
                )
            }
        }
        is PaymentState.Completed -> {
            val plan = paymentState.plan
            val planName = plan?.role ?: ""
            val planDuration = formatPlanDuration(plan?.duration, currentLocale)
            val planCredits = plan?.gainedPoints ?: 0L

            // Both actions pop the current screen before navigating, then pull-to-refresh the
            // plans so the new subscription is reflected.
            PaymentSuccessDialog(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                planRole = planName,
                planDuration = planDuration,
                creditPoints = planCredits,
                onInfoNavigate = {
                    subscriptionViewModel.resetPaymentState()
                    navController.popBackStack()
                    navController.navigate("myAccount")
                    subscriptionViewModel.pullToRefreshSubscriptionPlans()
                },
                onNodeNavigate = {
                    subscriptionViewModel.resetPaymentState()
                    navController.popBackStack()
                    navController.navigate("nodeSystemMainScreen")
                    subscriptionViewModel.pullToRefreshSubscriptionPlans()
                }
            )
        }
        is PaymentState.Failed, is PaymentState.Timeout, is PaymentState.InitiationFailed -> {
            // Failed, Timeout and InitiationFailed share one dialog; retry refreshes and retries,
            // while dismiss also clears the plan selection.
            PaymentFailedDialog(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                onRetry = {
                    subscriptionViewModel.refreshAndRetryPayment()
                },
                onDismiss = {
                    subscriptionViewModel.resetPaymentStateAndClearSelection()
                }
            )
        }
        is PaymentState.Cancelled -> {
            // Keyed on Unit, so the reset runs once when this branch enters composition, not on
            // every recomposition.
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
 * 将 duration 格式化为可读文本
 */
private fun formatPlanDuration(duration: Int?, currentLocale: String): String {
    // A null duration gives an empty string; otherwise the number is formatted with day, month and
    // year words for currentLocale.
    return duration?.let {
        formatDuration(
            duration = it,
            dayText = Strings.day(currentLocale),
            monthText = Strings.subscriptionMonth(currentLocale),
            yearText = Strings.year(currentLocale)
        )
    } ?: ""
}
