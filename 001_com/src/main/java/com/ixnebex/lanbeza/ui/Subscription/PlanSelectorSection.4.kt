package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixnebex.lanbeza.Event.ButtonType
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel

import io.github.aakira.napier.Napier

// Lays out the subscription plan cards in a grid of rows and columns
// inside a BoxWithConstraints.
@Composable
private fun BoxWithConstraintsScope.SubscriptionPlansPagerContent(
    scale: Float,
    plans: List<SubscriptionPlan>,
    isNavigating: Boolean,
    subscriptionViewModel: SubscriptionViewModel,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel
) {
    // Define card width and spacing
    val cardWidth = 114.dp * scale
    // The arrangements below repeat 14.dp * scale, so keep them equal to this value for the column
    // count to match the layout. With scale 1.5, cards are 171dp wide with 21dp gaps.
    val cardSpacing = 14.dp * scale

    // Calculate optimal number of columns based on available width
    val columns = calculateGridColumns(maxWidth, cardWidth, cardSpacing)

    // Create rows by chunking plans into groups
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp * scale),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked throws if columns is not positive; an empty plan list produces no rows.
        plans.chunked(columns).forEach { rowPlans ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp * scale),
                verticalAlignment = Alignment.Top
            ) {
                rowPlans.forEach { plan ->
                    Box(modifier = Modifier.weight(1f)) {
                        // The click lambda is keyed on isNavigating, so it is rebuilt and never
                        // acts on a stale value.
                        SubscriptionCard(
                            title = plan.title ?: "",
                            price = plan.price ?: 0L,
                            inflatedPrice = plan.inflatedPrice ?: 0L,
                            duration = plan.duration ?: 0,
                            role = plan.role ?: "",
                            onClick = remember(plan, isNavigating, subscriptionViewModel) {
                                {
                                    Napier.i("[SubscriptionPlansPager] Plan card tapped: planId=${plan.planId}, role=${plan.role}")
                                    Events.trackButtonEvent("button_subscriptionPlan_${plan.planId}_dialogConfirm", "subscription_plan_screen", ButtonType.NAVIGATION, buttonCategory = "payment_option")
                                    // On iOS every tap selects the plan and starts payment,
                                    // whatever isNavigating is.
                                    if (Platform.isIOS()) {
                                        // iOS: Select plan and set iOS payment method
                                        subscriptionViewModel.setSelectedPlanId(plan.planId)
                                        subscriptionViewModel.setIosPaymentMethod()
                                        // The plan id and payment method must be set before
                                        // payment starts.
                                        subscriptionViewModel.initiatePayment()
                                    } else {
                                        // Android: Prevent multiple clicks during navigation
                                        if (!isNavigating) {
                                            subscriptionViewModel.setSelectedPlanId(plan.planId)
                                            // Auto-select the first available payment option and initiate payment immediately
                                            val success = subscriptionViewModel.selectFirstAvailablePaymentOption()
                                            // If no payment option is available, payment is not
                                            // started, but the selected plan id stays set.
                                            if (success) {
                                                // Initiate payment with the selected option
                                                subscriptionViewModel.initiatePayment()
                                            }
                                        }
                                    }
                                }
                            },
                            isDarkTheme = isDarkTheme,
                            userViewModel = userViewModel
                        )
                    }
                }
                // Fill remaining columns with empty space if needed
                repeat(columns - rowPlans.size) {
                    // Weighted spacers fill the unused columns of a short last row, so its cards
                    // keep the same width as cards in full rows instead of stretching.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
