package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.ViewModels.SubscriptionUiState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector for pager page changes
 */
class PagerPageCollector<T>(
    private val validRoles: List<String>,
    private val subscriptionViewModel: SubscriptionViewModel,
    private val uiState: State<SubscriptionUiState>
) : FlowCollector<Pair<Int, Float>> {
    /**
     * Receives (page, offset) pairs. Offset 0 means the pager has settled on that page.
     */
    override suspend fun emit(pair: Pair<Int, Float>) {
        val (page, offset) = pair
        // Track tab switches
        if (page in validRoles.indices && offset == 0f && page != uiState.value.selectedRoleIndex) {
            // The index check keeps validRoles from being read out of range. Tracking runs only
            // once the pager settles on a different page.
            Events.trackPagerTab(validRoles[page], "subscription_plan_screen")
        }
        // When scrolling stops on new page, update selection
        if (offset == 0f && page != uiState.value.selectedRoleIndex) {
            // Update the state when page is settled
            subscriptionViewModel.selectRoleIndex(page)
        }
    }
}
