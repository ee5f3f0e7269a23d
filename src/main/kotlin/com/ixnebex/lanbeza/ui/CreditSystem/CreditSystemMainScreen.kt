/*
 * Builds the credit tab from state flows of CreditViewModel, which comes from Koin, and
 * FanClubViewModel, which the caller passes in. The first composition asks both view models to
 * reload, and pull to refresh asks again. The balance and plan states are reduced to a nullable
 * balance and a sorted plan list. These feed the balance card, the plan header and one
 * CreditPlanItems per plan. A tap on a plan goes through CreditPlanClick with the selectedPlan
 * holder, and the confirmation dialog needs both that holder and the view model's flag. A second
 * effect raises the limit dialog once earned points reach the user's point limit.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.ViewModels.CreditPlanState
import com.ixnebex.lanbeza.ViewModels.CreditPointBalanceState
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.PointAlertsState
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.Credit.CreditPointItemContent
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Credit tab: the point balance (and the refundable amount of paid plans), the ways into the
 * credit history, the fan club and the invite screen, and the plans that can be redeemed with
 * points. Redeeming goes through the confirmation dialog and CreditViewModel.
 */
@Composable
fun CreditSystemMainScreen(
    navController: NavController,
    userViewModel: UserViewModel,
    isDarkTheme: Boolean,
    bottomPadding: Dp,
    fanClubViewModel: FanClubViewModel
) {
    val creditViewModel = koinInject<CreditViewModel>()
    val globalDialogViewModel = koinInject<GlobalDialogViewModel>()
    val networkStateCoordinator = koinInject<NetworkStateCoordinator>()
    // This stays a State object instead of being unwrapped with by, so CreditPlanClick receives
    // the holder itself rather than the value at the time of composition.
    val isNetworkConnected = networkStateCoordinator.isConnected.collectAsState()
    val localeManager = koinInject<LocaleManager>()
    // The locale is read through .value everywhere in this screen. Each read during composition
    // subscribes to locale changes, so strings and fonts update together.
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val responsivePadding = LocalResponsiveDimensions.current
    val fontFamily = getFontForLocale(currentLocale.value)
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    val creditState by creditViewModel.creditState.collectAsState()
    val creditPlanState by creditViewModel.creditPlanState.collectAsState()
    val refundAmount by creditViewModel.refundAmount.collectAsState()
    val showConfirmationDialog by creditViewModel.showConfirmationDialog.collectAsState()
    val showLimitDialog by creditViewModel.showLimitDialog.collectAsState()
    val isRefreshing by creditViewModel.isRefreshing.collectAsState()
    val totalPointsEarned by fanClubViewModel.totalPointsEarned.collectAsState()
    val creditLimitValue by fanClubViewModel.creditLimitValue.collectAsState()
    val pointAlertStatus by fanClubViewModel.pointAlertStatus.collectAsState()
    // Both holders live in remember and reset when the tab leaves composition. limitShown is what
    // keeps the limit dialog from reappearing while the tab stays open.
    val selectedPlan = remember { mutableStateOf<CreditPlans?>(null) }
    val limitShown = remember { mutableStateOf(false) }

    // Fresh balance, plans and fan club figures each time the tab opens.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition, not on
        // recomposition. Point alerts are fetched only here and not on pull to refresh.
        creditViewModel.refreshData()
        fanClubViewModel.refreshAllData()
        fanClubViewModel.fetchPointAlerts()
    }

    // Earned points at the account's limit: tell the user once per visit.
    LaunchedEffect(totalPointsEarned, creditLimitValue) {
        val earned = totalPointsEarned?.totalEarnedPoints
        val limit = creditLimitValue?.userPointLimit
        // The effect reruns whenever either flow emits. With 1000 earned and a limit of 1000, the
        // dialog opens. A null limit or a limit of 0 never triggers it, so an account with no
        // limit set gets no dialog.
        if (!limitShown.value && earned != null && limit != null && limit > 0 && earned >= limit) {
            limitShown.value = true
            creditViewModel.showLimitDialog()
        }
    }

    // Cached values stand in while a fetch runs or after it failed.
    val balance: Long? = when (val state = creditState) {
        is CreditPointBalanceState.Success -> state.creditPointBalance.currentBalance
        is CreditPointBalanceState.Loading -> state.cachedCreditPointBalance
        is CreditPointBalanceState.Error -> state.cachedCreditPointBalance
        // Idle maps to null. The card then shows a pulsing placeholder, and every plan below
        // counts as unaffordable.
        CreditPointBalanceState.Idle -> null
    }
    // Loading or Error without a cached list give an empty list. Sorting happens after the state
    // is chosen, so cached and fresh lists are ordered the same way. sortedBy is stable, so plans
    // with equal redemptionOrder keep their incoming order.
    val plans: List<CreditPlans> = when (val state = creditPlanState) {
        is CreditPlanState.Success -> state.data
        is CreditPlanState.Loading -> state.cachedCreditPlans ?: emptyList()
        is CreditPlanState.Error -> state.cachedCreditPlans ?: emptyList()
        CreditPlanState.Idle -> emptyList()
    }.sortedBy { it.redemptionOrder }
    // plans is rebuilt as a new list on every recomposition. rememberUpdatedState gives
    // CreditPointItemContent one State object whose value is always the latest sorted list.
    val plansState = rememberUpdatedState(plans)

    val infiniteTransition = rememberInfiniteTransition()
    // One transition moves alpha from 0.3 to 0.7 and back, taking 1000 ms each way. The balance
    // placeholder reads it, and the same State is passed to CreditPointItemContent.
    val placeholderAlpha = infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // The refresh spinner follows the view model's isRefreshing, not this lambda. The lambda only
    // starts reloads of the credit data and the fan club data.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            creditViewModel.refreshData()
            fanClubViewModel.refreshAllData()
        }
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF3F2F2))
            .pullRefresh(pullRefreshState)
    ) {
        // The bottom content padding adds an unscaled 16 dp to the caller's bottomPadding, so the
        // last plan card clears the space the caller reserves.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = responsivePadding.horizontalPadding),
            contentPadding = PaddingValues(top = 20.dp * scale, bottom = bottomPadding + 16.dp)
        ) {
            item {
                Text(
                    text = Strings.myCredit(currentLocale.value),
                    style = TextStyle(color = textColor, fontSize = 26.sp * scale, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
                )
                Spacer(modifier = Modifier.height(16.dp * scale))
            }

            // Balance card
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                        .padding(16.dp * scale)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = Strings.balance(currentLocale.value),
                            style = TextStyle(color = textColor, fontSize = 18.sp * scale, fontFamily = fontFamily)
                        )
                        // A null balance shows a gray box whose alpha pulses with the shared
                        // transition, in place of the number.
                        if (balance == null) {
                            Box(
                                modifier = Modifier
                                    .width(80.dp * scale)
                                    .height(24.dp * scale)
                                    .background(Color.Gray.copy(alpha = placeholderAlpha.value), RoundedCornerShape(4.dp))
                            )
                        } else {
                            Text(
                                text = "$balance ${Strings.points(currentLocale.value)}",
                                style = TextStyle(
                                    color = Color(0xFFFF6F00),
                                    fontSize = 24.sp * scale,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = fontFamily
                                )
                            )
                        }
                    }
                    // A missing refund or a value of zero hides the line. The amount is printed
                    // with Double's toString, so 3.0 appears as "3.0".
                    val refund = refundAmount?.totalAmount ?: 0.0
                    if (refund > 0.0) {
                        Spacer(modifier = Modifier.height(8.dp * scale))
                        Text(
                            text = "${Strings.svipRefundBenefit(currentLocale.value)}: $refund",
                            style = TextStyle(color = Color(0xFF989898), fontSize = 14.sp * scale, fontFamily = fontFamily)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp * scale))
            }

            // Ways into the credit history, the fan club and the invite screen
            item {
                // The dot appears only when alerts loaded successfully and report hasAlerts.
                // Loading and error states show no dot.
                val hasHistoryAlerts = (pointAlertStatus as? PointAlertsState.Success)?.hasAlerts == true
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp * scale)
                ) {
                    // Each tile takes weight(1f), so the three share the row equally. The route
                    // strings must match destinations registered with the navController's graph.
                    CreditSystemEntry(Strings.myCredit(currentLocale.value), hasHistoryAlerts, isDarkTheme, scale, fontFamily, Modifier.weight(1f)) {
                        navController.navigate("myCreditScreen")
                    }
                    CreditSystemEntry(Strings.fanClub(currentLocale.value), false, isDarkTheme, scale, fontFamily, Modifier.weight(1f)) {
                        navController.navigate("fanClubScreen")
                    }
                    CreditSystemEntry(Strings.inviteToEarnMembership(currentLocale.value), false, isDarkTheme, scale, fontFamily, Modifier.weight(1f)) {
                        navController.navigate("inviteAndEarn")
                    }
                }
                Spacer(modifier = Modifier.height(16.dp * scale))
            }

            // Plans header (placeholder until plans are known)
            item {
                // CreditPointItemContent returns a function that is called at once with this item
                // scope as its argument.
                CreditPointItemContent(scale, isDarkTheme, plansState, placeholderAlpha, currentLocale)(this)
                Spacer(modifier = Modifier.height(8.dp * scale))
            }

            // Keying on redemptionId ties each row's state to its plan when the order changes.
            // LazyColumn requires every key to be unique.
            items(plans, key = { it.redemptionId }) { plan ->
                CreditPlanItems(
                    creditPlan = plan,
                    isDarkTheme = isDarkTheme,
                    selectedLocale = currentLocale.value,
                    scale = scale,
                    canAfford = (balance ?: 0L) >= plan.pointsRequired,
                    onPlanClick = CreditPlanClick(globalDialogViewModel, plan, creditViewModel, isNetworkConnected, selectedPlan)
                )
            }
        }

        // The indicator is placed after the list in the same Box, so it draws on top, pinned to
        // the top center.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00)
        )
    }

    val plan = selectedPlan.value
    // The flag alone shows nothing until a plan has been stored in selectedPlan. The name follows
    // the same exact "en" rule as CreditPlanItems.
    if (showConfirmationDialog && plan != null) {
        ConfirmRedeemCreditPlanDialog(
            onDismissRequest = { creditViewModel.hideConfirmationDialog() },
            isDarkTheme = isDarkTheme,
            planRequiredPoints = plan.pointsRequired,
            planName = if (currentLocale.value == "en") plan.title else plan.chineseTitle,
            redemptionId = plan.redemptionId,
            creditViewModel = creditViewModel,
            navController = navController,
            userViewModel = userViewModel
        )
    }

    // Only the view model flag drives this dialog, and the limit effect above sets it. Dismissing
    // calls hideLimitDialog.
    if (showLimitDialog) {
        CreditLimitReachedDialog(
            onDismissRequest = { creditViewModel.hideLimitDialog() },
            isDarkTheme = isDarkTheme,
            navController = navController
        )
    }
}

// One tile of the entry row; a dot marks unseen history entries.
@Composable
private fun CreditSystemEntry(
    label: String,
    showDot: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    fontFamily: androidx.compose.ui.text.font.FontFamily,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // clip comes before clickable so the ripple stays inside the rounded corners. Padding comes
    // after clickable so the whole tile reacts to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp * scale, horizontal = 8.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily
            ),
            maxLines = 2
        )
        // The dot aligns to the top end of the Box's padded content area, so it sits inside the
        // tile's padding rather than on its edge.
        if (showDot) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(8.dp * scale)
                    .clip(CircleShape)
                    .background(Color(0xFFFF3B30))
            )
        }
    }
}
