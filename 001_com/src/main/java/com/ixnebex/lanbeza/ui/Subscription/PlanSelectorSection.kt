package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.SubscriptionUiState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel

/**
 * Wraps the role selector in a card whose border is drawn by the modifier with the same 14dp
 * shape, so it follows the rounded corners; the card's own border is null so no second outline
 * appears.
 */
@Composable
fun RoleSelectorCard(
    validRoles: List<String>,
    pagerState: PagerState,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onRoleSelected: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = getThemedBorderColor(isDarkTheme),
                shape = RoundedCornerShape((14.dp))

            )
        ,
        shape = RoundedCornerShape((14.dp)),
        colors = CardDefaults.cardColors(
            containerColor = getThemedCardBackground(isDarkTheme)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = (0.dp * scale)
        ),
        border = null
    ){
        RoleSelectorCard(
            validRoles = validRoles,
            pagerState = pagerState,
            currentLocale = currentLocale,
            scale = scale,
            onRoleSelected = onRoleSelected,
            isDarkTheme = isDarkTheme


        )
    }
}
@Composable
fun SubscriptionPlansPager(
    pagerState: PagerState,
    validRoles: List<String>,
    uiState: SubscriptionUiState,
    isDarkTheme: Boolean,
    scale: Float,
    userViewModel: UserViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    isNavigating:Boolean
){
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth()
    ) { page ->
        val role = validRoles.getOrNull(page) ?: validRoles.firstOrNull() ?: return@HorizontalPager
        // Any role other than "PRO" or "MAX", including an unknown one, is shown as the "Max"
        // plan.
        val planValue = when (role) {
            "PRO" -> "Pro"
            "MAX" -> "Max"
            else -> "Max"
        }
        // With no matching product, the first subscription is shown instead.
        val currentPlanData =
            uiState.subscriptionsHome.subscription.find { it.productIds == planValue }
                ?: uiState.subscriptionsHome.subscription.firstOrNull()
        // An empty subscription list leaves the page blank.
        val safePlan = currentPlanData ?: return@HorizontalPager
        // currentAvailablePlan is null when no available plan matches, since it has no fallback.
        SubscriptionPlansPager(
            currentPlanData = safePlan,
            currentAvailablePlan = uiState.availablePlans.find { it.subscriptionPlan == planValue },
            isDarkTheme = isDarkTheme,
            scale = scale,
            userViewModel = userViewModel,
            subscriptionViewModel = subscriptionViewModel,
            isNavigating = isNavigating
        )
    }
}
