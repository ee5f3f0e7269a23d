/*
 * Shows a fan club screen with tier tabs, registration, a points section and a paged history list
 * that shows either invitations or earnings for the chosen tier. It collects the locale, the
 * shared date-range filter and six per-tier history flows from TierViewModel, then picks the
 * invitation and earnings states that match the selected tier. The selected tier and the option
 * text are MutableState objects handed to child composables, so a child that writes them switches
 * what this screen shows. Three effects track whether the list is empty, scroll to the top on a
 * switch and request the next page near the end of the list. Pull-to-refresh reloads both view
 * models, and the same children are laid out in a fixed desktop card or a full-screen mobile card.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.EarningsHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.InvitationHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.SoupsLightAndDarkBrush
import com.ixnebex.lanbeza.ui.isDesktopPlatform
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.rdp
import com.ixnebex.lanbeza.ui.rsp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import org.koin.compose.koinInject

// Fan club screen: tier tabs, registration and the invitation / earnings history list with pull-to-refresh.
@Composable
fun FanClubScreen(
    isDarkTheme: Boolean,
    navController: NavController,
    bottomPadding: Dp,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel
) {
    // Koin supplies the locale manager; collecting its locale as State means a language change
    // recomposes the screen and re-runs every Strings lookup below.
    val localeManager: LocaleManager = koinInject()
    // Kept as a State rather than delegated, so the remember initializers below read .value only
    // once, at first composition.
    val currentLocale = localeManager.currentLocale.collectAsState()
    // The scale factor comes from a composition local and goes to ResponsiveUIProvider and to the
    // header and list components.
    val scale = localScaleFactor.current

    // 选中的等级
    val selectedTier = remember { mutableStateOf(1) }
    // Koin supplies the filter manager; this screen only reads its selectedRange to build the
    // range label.
    val filterStateManager: FilterStateManager = koinInject()
    val hasNavigatedBack = remember { mutableStateOf(false) }

    // Dropdown and option state
    val tierDropdownExpanded = remember { mutableStateOf(false) }
    // Both dropdown flags are only ever set to true in this function; their values are passed to
    // the sticky header.
    val rangeDropdownExpanded = remember { mutableStateOf(false) }
    // Holds the visible label text itself, not an index, and starts as the invitation label in the
    // locale seen at first composition. Which history is shown is decided by comparing this text
    // with Strings output, so any writer must store exactly one of those strings.
    val selectedTierOption = remember {
        mutableStateOf(
            Strings.invitationHistory(currentLocale.value)
        )
    }
    // Locale in which the option text was last checked; on a language change an invitation
    // selection is carried over to the new locale's invitation label.
    val selectedTierOptionLocale = remember { mutableStateOf(currentLocale.value) }
    // Runs during composition on the first recomposition after a language change. Example:
    // invitation selected in locale A, then the user switches to B; the text equals
    // invitationHistory(A), so it becomes invitationHistory(B) and invitations stay shown. An
    // earnings label keeps its old text, which still differs from the invitation label, so
    // earnings stay shown.
    if (selectedTierOptionLocale.value != currentLocale.value) {
        if (selectedTierOption.value == Strings.invitationHistory(selectedTierOptionLocale.value)) {
            selectedTierOption.value = Strings.invitationHistory(currentLocale.value)
        }
        // Storing the new locale makes the relabelling above happen once per change rather than on
        // every recomposition.
        selectedTierOptionLocale.value = currentLocale.value
    }
    // One list state is shared by the list component, the scroll-to-top effect and the pagination
    // effect.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Per-tier history states
    val tierOneInvitationHistoryState by tierViewModel.tierOneInvitationHistoryRecordsState.collectAsState()
    // All six flows are collected regardless of the selected tier, so an update to any tier
    // recomposes the screen.
    val tierTwoInvitationHistoryState by tierViewModel.tierTwoInvitationHistoryRecordsState.collectAsState()
    val tierThreeInvitationHistoryState by tierViewModel.tierThreeInvitationHistoryRecordsState.collectAsState()
    val tierOneEarningsHistoryState by tierViewModel.tierOneEarningsHistoryRecordsState.collectAsState()
    val tierTwoEarningsHistoryState by tierViewModel.tierTwoEarningsHistoryRecordsState.collectAsState()
    val tierThreeEarningsHistoryState by tierViewModel.tierThreeEarningsHistoryRecordsState.collectAsState()

    // Selected date range filter
    val selectedRange by filterStateManager.selectedRange.collectAsState()
    // Label of the selected range in the current locale
    val selectedRangeOption = when (selectedRange) {
        // Maps a day count to its label: 0 gives all, 7 and 30 give their own labels, and any
        // other value, such as 14, falls back to the all label.
        0 -> Strings.paymentAll(currentLocale.value)
        7 -> Strings.lastSevenDays(currentLocale.value)
        30 -> Strings.lastThirtyDays(currentLocale.value)
        else -> Strings.paymentAll(currentLocale.value)
    }

    // History states of the selected tier
    val invitationHistoryState: InvitationHistoryRecordsState =
        when (selectedTier.value) {
            // Tiers are numbered from 1; 1 and 2 map to their own states and every other value, 3
            // included, maps to tier three.
            1 -> tierOneInvitationHistoryState
            2 -> tierTwoInvitationHistoryState
            else -> tierThreeInvitationHistoryState
        }

    // Uses the same tier mapping as the invitation state, so both lists always come from the same
    // tier.
    val earningsHistoryState: EarningsHistoryRecordsState =
        when (selectedTier.value) {
            1 -> tierOneEarningsHistoryState
            2 -> tierTwoEarningsHistoryState
            else -> tierThreeEarningsHistoryState
        }

    // check it is invitatino records or income records
    val isShowingInvitation = selectedTierOption.value == Strings.invitationHistory(currentLocale.value)

    // Whether the shown list loaded successfully with no entries
    val updatedIsEmptyList = remember { mutableStateOf(false) }

    // Keyed on the two selected states and the mode, so switching tier or mode, or a new state
    // emission, restarts it. Only a Success state writes the flag; a Loading or other state leaves
    // the previous value in place.
    LaunchedEffect(invitationHistoryState, earningsHistoryState, isShowingInvitation) {
        if (isShowingInvitation) {
            // The check and the cast below use the same state as the key, so the value written
            // belongs to the list being shown.
            if (invitationHistoryState is InvitationHistoryRecordsState.Success) {
                updatedIsEmptyList.value = (invitationHistoryState as InvitationHistoryRecordsState.Success).data.isEmpty()
            }
        } else {
            if (earningsHistoryState is EarningsHistoryRecordsState.Success) {
                updatedIsEmptyList.value = (earningsHistoryState as EarningsHistoryRecordsState.Success).data.isEmpty()
            }
        }
    }

    // 当等级或选项变化时滚动列表到顶部
    LaunchedEffect(selectedTier.value, selectedTierOption.value) {
        // Keyed on the tier and the option text, so a tier switch, a mode switch and the locale
        // relabelling of the option text all jump the list back to its first item without
        // animation.
        listState.scrollToItem(0)
    }

    // Load the next page when the list is scrolled down
    LaunchedEffect(listState, selectedTier.value, isShowingInvitation) {
        // snapshotFlow re-reads the layout info on each snapshot change and emits only when the
        // last visible index differs; an empty layout yields null and is ignored. Changing the
        // tier or the mode restarts the effect and cancels the old collector.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastVisibleItemIndex ->
                lastVisibleItemIndex?.let { index ->

                    if (index > 5) { // Only start checking after the list is scrolled away from the top
                        // These are the view model's general states, read with .value at each
                        // emission rather than the per-tier states; a Loading in either one blocks
                        // paging in both modes.
                        val invitationHistoryRecordsState = tierViewModel.invitationHistoryRecordsState.value
                        val earningsHistoryRecordsState = tierViewModel.earningsHistoryRecordsState.value
                        // Example: invitations shown with the earnings state still Loading, so no
                        // invitation page is requested until that state leaves Loading.
                        val isLoading = invitationHistoryRecordsState is InvitationHistoryRecordsState.Loading || earningsHistoryRecordsState is EarningsHistoryRecordsState.Loading

                        // Past this gate, a page is requested only when the selected tier's state
                        // is Success and reports more pages; for instance, last visible index 6
                        // passes the index check while index 5 does not.
                        if (!isLoading) {
                            if (isShowingInvitation) {
                                // Load more invitation history
                                when (selectedTier.value) {
                                    // This when has branches only for 1 to 3 and no else, so any
                                    // other tier value requests nothing here, although the state
                                    // selection above maps it to tier three.
                                    1 -> {
                                        val hasMorePages =
                                            (tierOneInvitationHistoryState as? InvitationHistoryRecordsState.Success)?.hasMorePages == true
                                        // The delegated property reads the collected State at each
                                        // check, so the current value is used; a non-Success state
                                        // casts to null, and comparing null with true gives false,
                                        // so no request is made while loading or after a failure.
                                        if (hasMorePages) tierViewModel.loadNextTierOneInvitationHistoryPage()
                                    }

                                    2 -> {
                                        val hasMorePages =
                                            (tierTwoInvitationHistoryState as? InvitationHistoryRecordsState.Success)?.hasMorePages == true
                                        if (hasMorePages) tierViewModel.loadNextTierTwoInvitationHistoryPage()
                                    }

                                    3 -> {
                                        val hasMorePages =
                                            (tierThreeInvitationHistoryState as? InvitationHistoryRecordsState.Success)?.hasMorePages == true
                                        if (hasMorePages) tierViewModel.loadNextTierThreeInvitationHistoryPage()
                                    }
                                }
                            } else {
                                // Load more earnings history
                                when (selectedTier.value) {
                                    // Earnings paging mirrors the invitation branch: the same tier
                                    // numbers, the same safe cast and the same hasMorePages check
                                    // against the matching earnings state.
                                    1 -> {
                                        val hasMorePages =
                                            (tierOneEarningsHistoryState as? EarningsHistoryRecordsState.Success)?.hasMorePages == true
                                        if (hasMorePages) tierViewModel.loadNextTierOneEarningsHistoryPage()
                                    }

                                    2 -> {
                                        val hasMorePages =
                                            (tierTwoEarningsHistoryState as? EarningsHistoryRecordsState.Success)?.hasMorePages == true
                                        if (hasMorePages) tierViewModel.loadNextTierTwoEarningsHistoryPage()
                                    }

                                    3 -> {
                                        val hasMorePages =
                                            (tierThreeEarningsHistoryState as? EarningsHistoryRecordsState.Success)?.hasMorePages == true
                                        if (hasMorePages) tierViewModel.loadNextTierThreeEarningsHistoryPage()
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    // Drag state for refresh
    val dragTriggered = remember { mutableStateOf(false) }
    val desktopDragOffset = remember { mutableStateOf(0f) }
    val maxDragDistance = 100f

    // Refreshing while either view model refreshes
    val isRefreshing by fanClubViewModel.isRefreshing.collectAsState()
    // The refresh flag is the OR of both view models, so the indicator keeps spinning until both
    // have finished.
    val isRefreshingTier by tierViewModel.isRefreshing.collectAsState()
    val combinedIsRefreshing = isRefreshing || isRefreshingTier

    // Refresh both view models
    val onRefresh: () -> Unit = remember(fanClubViewModel, tierViewModel) {
        {
            // Both refreshes are started from the same callback, the fan club one first;
            // remembering the lambda keyed on the two view models keeps one instance across
            // recompositions.
            fanClubViewModel.refreshAllData()
            tierViewModel.refreshAllData()
        }
    }

    // The same state object goes to the pullRefresh modifier and to PullRefreshIndicator, so the
    // gesture and the indicator share one drag and refresh position.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = combinedIsRefreshing,
        onRefresh = onRefresh
    )

    // Apply responsive design system
    ResponsiveUIProvider(scaleFactor = scale) {
        // Both branches build the same sequence of children; only the container size, the
        // background and the paddings differ.
        if (isDesktopPlatform()) {
            // On desktop the window is filled with gray, and the content sits in a centred box
            // fixed at 360 by 692 dp.
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(Color.Gray)
            ) {
                // Desktop constrains content size, but keeps background fill
                Box(
                    modifier = Modifier.align(Alignment.Center)
                        .size(360.dp, 692.dp)
                ) {
                    // The Card content is a column, which lets the main content box take the
                    // remaining height below the tabs, registration and points through weight(1f);
                    // that box also reserves 65 dp at its bottom.
                    Card(
                        modifier = Modifier
                            .fillMaxSize()
                            .defaultMinSize(minWidth = 360.dp, minHeight = 500.dp)
                            .background(
                                SoupsLightAndDarkBrush(isDarkTheme, 16.dp)
                            )
                            .background(
                                brush = SoupsLightAndDarkBrush(isDarkTheme, 36.dp)
                            )
                            .wrapContentHeight()
                            // top, right, bottom, left: 10, 0, 20, 0
                            .padding(
                                top = 10.dp,
                                end = 0.dp,
                                bottom = 20.dp,
                                start = 0.dp
                            ),
                    ) {
                        // The tabs receive the selectedTier state itself; a write there recomposes
                        // this screen, swaps the selected history states and restarts the scroll
                        // and pagination effects.
                        FanClubTierTabs(
                            isDarkTheme,
                            fanClubViewModel,
                            selectedTier,
                            tierViewModel,
                            modifier = Modifier
                                .padding(
                                    top = 20.dp,
                                    end = 0.dp,
                                    bottom = 0.dp,
                                    start = 0.dp
                                )
                                .rsp()
                        )
                        // Registration gets the navigation controller and the same selected tier
                        // state as the tabs.
                        FanClubRegistration(
                            isDarkTheme,
                            fanClubViewModel,
                            tierViewModel,
                            selectedTier,
                            navController,
                            modifier = Modifier.rsp()
                        )

                        // This section receives selectedTierOption, so writing an invitation or
                        // earnings label there switches the mode of the list below.
                        InvitationHistoryPoints(
                            isDarkTheme,
                            fanClubViewModel,
                            selectedTier,
                            selectedTierOption,
                            tierViewModel
                        )

                        // This is the main content block
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f)
                                .padding(bottom = 65.dp)
                                .pullRefresh(pullRefreshState) // Apply the pull refresh state here
                        ) {
                            // The header sits above the list inside the pull-refresh box, so
                            // pulling on either one drives the same refresh. selectedTabIndex
                            // receives the same 1-based tier number as selectedTier.
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                modifier = Modifier
                                    .fillMaxSize()
                            ) {
                                // Sticky Header Component
                                FanClubStickyHeaderComponent(
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    tierDropdownExpanded = tierDropdownExpanded.value,
                                    selectedTierOptionText = selectedTierOption.value,
                                    onTierDropdownClick = { tierDropdownExpanded.value = true },
                                    hasMenu = true, // 都显示tooltip
                                    menuItems = listOf(
                                        Strings.fanClubInvitationTooltip(currentLocale.value)
                                    ),
                                    rangeDropdownExpanded = rangeDropdownExpanded.value,
                                    selectedRangeOptionText = selectedRangeOption,
                                    onRangeDropdownClick = { rangeDropdownExpanded.value = true },
                                    showRangeMenu = true,
                                    rangeMenuItems = listOf(
                                        Strings.paymentAll(currentLocale.value),
                                        Strings.lastSevenDays(currentLocale.value),
                                        Strings.lastThirtyDays(currentLocale.value)
                                    )
                                )

                                // List Content Component
                                FanClubListContentComponent(
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    selectedTierOptionText = selectedTierOption.value,
                                    selectedTier = selectedTier.value,
                                    selectedTabIndex = selectedTier.value,
                                    invitationHistoryState = invitationHistoryState,
                                    earningsHistoryState = earningsHistoryState,
                                    listState = listState,
                                    bottomPadding = bottomPadding
                                )
                            }
                            // Pull-to-refresh indicator
                            PullRefreshIndicator(
                                refreshing = combinedIsRefreshing,
                                state = pullRefreshState,
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .padding(top = 16.dp)
                            )
                        }
                    }
                }
            }
        } else {
            // Mobile: Full screen layout
            Card(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        SoupsLightAndDarkBrush(isDarkTheme, 36.dp)
                    )
                    .wrapContentHeight()
                    .padding(
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp,
                        start = 0.dp
                    )
                    .imePadding()
            ) {
                // The mobile branch fills the screen with no outer padding, and imePadding on the
                // card makes room for the on-screen keyboard; the tabs get the same state and top
                // padding as on desktop.
                FanClubTierTabs(
                    isDarkTheme,
                    fanClubViewModel,
                    selectedTier,
                    tierViewModel,
                    modifier = Modifier
                        .padding(
                            top = 20.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                            start = 0.dp
                        )
                        .rsp()
                )
                // As on desktop, registration shares the tier state and the navigation controller
                // with the rest of the screen.
                FanClubRegistration(
                    isDarkTheme,
                    fanClubViewModel,
                    tierViewModel,
                    selectedTier,
                    navController,
                    modifier = Modifier.rsp()
                )

                // As on desktop, this section can switch between the invitation and earnings lists
                // by writing the shared option text.
                InvitationHistoryPoints(
                    isDarkTheme,
                    fanClubViewModel,
                    selectedTier,
                    selectedTierOption,
                    tierViewModel
                )

                // This is the main content block
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .padding(
                            start = 6.rdp,
                            end = 16.rdp,
                        )
                        .pullRefresh(pullRefreshState) // Apply the pull refresh state here
                ) {
                    // The header and list repeat the desktop setup; only the enclosing box
                    // differs, with 6 rdp start and 16 rdp end padding and no bottom inset.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // Sticky Header Component
                        FanClubStickyHeaderComponent(
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            tierDropdownExpanded = tierDropdownExpanded.value,
                            selectedTierOptionText = selectedTierOption.value,
                            onTierDropdownClick = { tierDropdownExpanded.value = true },
                            hasMenu = true, // 都显示tooltip
                            menuItems = listOf(
                                Strings.fanClubInvitationTooltip(currentLocale.value)
                            ),
                            rangeDropdownExpanded = rangeDropdownExpanded.value,
                            selectedRangeOptionText = selectedRangeOption,
                            onRangeDropdownClick = { rangeDropdownExpanded.value = true },
                            showRangeMenu = true,
                            rangeMenuItems = listOf(
                                Strings.paymentAll(currentLocale.value),
                                Strings.lastSevenDays(currentLocale.value),
                                Strings.lastThirtyDays(currentLocale.value)
                            )
                        )

                        // List Content Component
                        FanClubListContentComponent(
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            selectedTierOptionText = selectedTierOption.value,
                            selectedTier = selectedTier.value,
                            selectedTabIndex = selectedTier.value,
                            invitationHistoryState = invitationHistoryState,
                            earningsHistoryState = earningsHistoryState,
                            listState = listState,
                            bottomPadding = bottomPadding
                        )
                    }
                    // Pull-to-refresh indicator
                    PullRefreshIndicator(
                        refreshing = combinedIsRefreshing,
                        state = pullRefreshState,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 16.dp)
                    )
                }
            }
        }
    }
}
