package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.EarningsHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.InvitationHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ui.theme.Strings

// Fills the history list for the selected tab according to its load state
private fun historyListContent(
    isShowingInvitation: Boolean,
    invitationHistoryState: InvitationHistoryRecordsState,
    earningsHistoryState: EarningsHistoryRecordsState,
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    lazyListScope: LazyListScope
) {
    if (isShowingInvitation) {

        when (invitationHistoryState) {
            is InvitationHistoryRecordsState.Idle -> {
                lazyListScope.item {
                    InvitationHistoryIdleItem(this)
                }
            }

            is InvitationHistoryRecordsState.Loading -> {
                lazyListScope.item {
                    InvitationHistoryLoadingItem(this)
                }
            }

            is InvitationHistoryRecordsState.Success -> {

                // A successful load with no records still emits one item, the empty view, so the
                // list never renders blank.
                if (invitationHistoryState.data.isEmpty()) {
                    lazyListScope.item {
                        InvitationHistoryEmptyItem(
                            scale,
                            isDarkTheme,
                            navController,
                            currentLocale,
                            this
                        )
                    }
                } else {

                    // With key = null, rows are identified by position. contentType is computed
                    // from the same data list as count.
                    lazyListScope.items(
                        count = invitationHistoryState.data.size,
                        key = null,
                        contentType = invitationItemsContentType(invitationHistoryState.data),
                        itemContent = invitationItemsContent(
                            invitationHistoryState.data,
                            isDarkTheme,
                            scale,
                            invitationHistoryState,
                            currentLocale,
                        )
                    )
                }
            }

            is InvitationHistoryRecordsState.LoadingMoreInvitationHistoryRecords -> {

                // While the next page loads, the rows already fetched stay on screen from
                // currentData, and a single footer item follows them.
                lazyListScope.items(
                    count = invitationHistoryState.currentData.size,
                    key = null,
                    contentType = loadingMoreInvitationContentType(invitationHistoryState.currentData),
                    itemContent = loadingMoreInvitationContent(
                        invitationHistoryState.currentData,
                        isDarkTheme,
                        scale,
                        currentLocale,
                    )
                )


                // This footer is added after the rows, so it always sits at the bottom of the
                // list.
                lazyListScope.item {
                    InvitationHistoryLoadingMoreItem(scale, this)
                }
            }

            is InvitationHistoryRecordsState.Error -> {
                lazyListScope.item {
                    InvitationHistoryErrorItem(
                        scale,
                        isDarkTheme,
                        navController,
                        currentLocale,
                        this
                    )
                }

            }
        }
    } else {

        when (earningsHistoryState) {
            is EarningsHistoryRecordsState.Idle -> {
                lazyListScope.item {
                    EarningsHistoryIdleItem(this)
                }
            }

            is EarningsHistoryRecordsState.Loading -> {
                lazyListScope.item {
                    EarningsHistoryLoadingItem(this)
                }
            }

            is EarningsHistoryRecordsState.Success -> {

                if (earningsHistoryState.data.isEmpty()) {

                    lazyListScope.item {
                        EarningsHistoryEmptyItem(
                            scale,
                            isDarkTheme,
                            navController,
                            currentLocale,
                            this
                        )
                    }
                } else {

                    // Earnings rows also take selectedTier, unlike invitation rows.
                    lazyListScope.items(
                        count = earningsHistoryState.data.size,
                        key = null,
                        contentType = earningItemsContentType(earningsHistoryState.data),
                        itemContent = earningItemsContent(
                            earningsHistoryState.data,
                            isDarkTheme,
                            scale,
                            earningsHistoryState,
                            selectedTier,
                            currentLocale,
                        )
                    )

                }
            }

            is EarningsHistoryRecordsState.LoadingMoreEarningsHistoryRecords -> {

                lazyListScope.items(
                    count = earningsHistoryState.currentData.size,
                    key = null,
                    contentType = loadingMoreEarningContentType(earningsHistoryState.currentData),
                    itemContent = loadingMoreEarningContent(
                        earningsHistoryState.currentData,
                        isDarkTheme,
                        scale,
                        selectedTier,
                        currentLocale,
                    )
                )

                lazyListScope.item {
                    EarningsHistoryLoadingMoreItem(scale, this)
                }
            }

            is EarningsHistoryRecordsState.Error -> {
                lazyListScope.item {
                    EarningsHistoryErrorItem(
                        scale,
                        isDarkTheme,
                        navController,
                        currentLocale,
                        this
                    )


                }
            }
        }
    }
}






/**
 * Handles a pick in the history-type menu. It stores the choice, closes the menu and reloads the
 * matching history.
 */
private fun onTierOptionSelected(
    tierViewModel: TierViewModel,
    selectedTierOption: MutableState<String>,
    tierDropdownExpanded: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    selectedRange: State<Int>,
    option: String
){


    var updatedIsShowingInvitation:Boolean
    selectedTierOption.value = option
    tierDropdownExpanded.value = false


    // The tab is chosen by comparing the option to the localized invitation label for the current
    // locale. Any other label, including one rendered under a different locale, selects earnings
    // history.
    updatedIsShowingInvitation = if (option == Strings.invitationHistory(currentLocale.value)) {
            true
        } else {
            false
        }


    // The reload uses the tier and range already selected; only the tab can change here.
    loadDataForFanClub(
        isShowingInvitation = updatedIsShowingInvitation,
        tierViewModel = tierViewModel,
        tierNumber = selectedTier.value,
        rangeValue = selectedRange.value  // 使用状态变量
    )
}


// 处理区间选择
private fun onRangeOptionSelected(
    filterStateManager: FilterStateManager,
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    rangeDropdownExpanded: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    rangeOption: String
){

    rangeDropdownExpanded.value = false

    //根据rangeOption选择filterDays的取值
    val filterDays = when (rangeOption) {
        // Range labels map to a day count, and 0 means no day limit. For example, "last 7 days"
        // gives 7. A label that matches none also falls back to 0.
        Strings.paymentAll(currentLocale.value) -> 0
        Strings.lastSevenDays(currentLocale.value)-> 7
        Strings.lastThirtyDays(currentLocale.value) ->30
        else -> 0//全部
    }

    // The stored range is updated before loading. The load gets filterDays directly rather than
    // reading it back from state.
    filterStateManager.updateSelectedRange(filterDays)

    loadDataForFanClub(
        isShowingInvitation = isShowingInvitation,
        tierViewModel = tierViewModel,
        tierNumber = selectedTier.value,
        rangeValue = filterDays  // 使用更新后的值
    )
}

@Composable
private fun FanClubContent(
    fanClubViewModel: FanClubViewModel,
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float,
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    selectedRange: State<Int>,
    selectedRangeOption: String,
    hasNavigatedBack: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    updatedIsEmptyList: MutableState<Boolean>,
    tierDropdownExpanded: MutableState<Boolean>,
    rangeDropdownExpanded: MutableState<Boolean>,
    selectedTierOption: MutableState<String>
) {


    val onBack = remember(navController) {
        {
            // Once hasNavigatedBack is true, back does nothing, so a repeated back cannot pop a
            // second screen.
            if (!hasNavigatedBack.value) {
                navController.popBackStack()
            }
        }
    }

    // A tier change always updates selectedTier, but it reloads only on the invitation tab. On the
    // earnings tab the new tier reaches earnings rows only through selectedTier. The range is read
    // when the tier changes, not when the callback is built.
    val onTierChanged = remember(isShowingInvitation, tierViewModel, selectedRange) {
        { tier: Int ->
            selectedTier.value = tier
            if (isShowingInvitation) {
                loadDataForFanClub(
                    isShowingInvitation = true,
                    tierViewModel = tierViewModel,
                    tierNumber = tier ,
                    rangeValue = selectedRange.value
                )
            }
        }
    }
    //状态
    val isEmptyList = updatedIsEmptyList.value
    // The values are read here, during composition, so opening or closing a menu recomposes the
    // top bar.
    val isTierDropdownExpanded = tierDropdownExpanded.value
    val isRangeDropdownExpanded = rangeDropdownExpanded.value

    // The two dropdowns are mutually exclusive: opening the tier menu closes the range menu. This
    // lambda is remembered without keys, so it keeps acting on the state holders passed at first
    // composition.
    val toggleTier = remember {
        {
            tierDropdownExpanded.value = !tierDropdownExpanded.value
            if (tierDropdownExpanded.value) {
                rangeDropdownExpanded.value = false
            }
        }
    }

    // Opening the range menu closes the tier menu. It is remembered without keys, like toggleTier.
    val toggleRange = remember {
        {
            rangeDropdownExpanded.value = !rangeDropdownExpanded.value
            if (rangeDropdownExpanded.value) {
                tierDropdownExpanded.value = false
            }
        }
    }


    FanClubScreenTopBar(
        fanClubViewModel,
        navController,
        onBack,
        isDarkTheme,
        currentLocale.value,
        scale,
        Strings.fanClub(currentLocale.value),
        selectedTier.value,
        onTierChanged,
        isEmptyList,
        isTierDropdownExpanded,
        isRangeDropdownExpanded,
        toggleTier,
        toggleRange,
        selectedTierOption.value,
        selectedRangeOption
    )





}
