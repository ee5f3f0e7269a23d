/*
 * Renders the subscription plan screen. It takes the locale manager and two view models from the
 * Koin scope, collects their state flows and picks the EN or CN plan data for the current locale.
 * It then lays out a fixed header over a scrolling column that holds the current-plan card, the
 * role selector, the plans pager, the benefits section and the extra-credits card.
 * getValidRolesFromData sizes the pager, and the pager and view model keep each other's selected
 * role index in sync. Entry, payment, scroll and dispose effects drive analytics and the web-view
 * payment hand-off, and mobile pull or desktop drag both feed one refresh callback.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.AI.GradientBackground
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.Payment.PaymentDialogsSection
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.formatTimestamp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import kotlin.time.Clock

@Composable
fun SubscriptionPlanScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    bottomPadding: Dp
) {
    val scope = currentKoinScope()
    // The locale manager and both view models are resolved inside remember keyed on the Koin
    // scope, so recompositions reuse the same instances instead of resolving them again.
    val localeManager: LocaleManager = remember(scope) { scope.get<LocaleManager>() }
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current

    val subscriptionViewModel: SubscriptionViewModel = remember(scope) { scope.get<SubscriptionViewModel>() }
    val userViewModel: UserViewModel = remember(scope) { scope.get<UserViewModel>() }

    val uiState by subscriptionViewModel.uiState.collectAsState()
    val userData by userViewModel.userData.collectAsState()

    val subscriptionDataEN by subscriptionViewModel.subscriptionDataEN.collectAsState()
    val subscriptionDataCN by subscriptionViewModel.subscriptionDataCN.collectAsState()
    val paymentState by subscriptionViewModel.paymentState.collectAsState()
    val hasNavigatedToWebView by subscriptionViewModel.hasNavigatedToWebView.collectAsState()

    // Only "EN" (matched case-insensitively, so "en" also works) selects the English data. "CN"
    // and every other locale, for example "FR", fall back to the CN data.
    val currentSubscriptionData = remember(currentLocale, subscriptionDataEN, subscriptionDataCN) {
        when (currentLocale.uppercase()) {
            "EN" -> subscriptionDataEN
            "CN" -> subscriptionDataCN
            else -> subscriptionDataCN
        }
    }

    // Only the plan map and role list are replaced with the locale-picked data. Every other field,
    // including selectedRoleIndex, comes unchanged from the view model's uiState. This merged
    // state goes only to SubscriptionPlansPager.
    val displayUiState = remember(uiState, currentSubscriptionData) {
        uiState.copy(
            plansPerRole = currentSubscriptionData.plansPerRole,
            availableRoles = currentSubscriptionData.availableRoles
        )
    }

    val isRefreshingSubscriptionPlan by subscriptionViewModel.isRefreshingSubscriptionPlans.collectAsState()
    val isNavigating by subscriptionViewModel.isNavigating.collectAsState()
    val isLoadingPlans by subscriptionViewModel.isLoadingViewModel.collectAsState()
    val userRole by userViewModel.userRole.collectAsState()

    // Becomes an empty string when there is no user data or no membership expiry, so the card
    // always receives a non-null value.
    val expiryDate = userData?.membershipExpiry?.let { formatTimestamp(it, currentLocale) } ?: ""
    val scrollState = rememberScrollState()
    // This is kept as a MutableState object rather than a delegate. BenefitsSection's onPositioned
    // writes into it, and the scroll-to-benefits lambda reads the latest value at tap time.
    val benefitsSectionOffset = remember { mutableStateOf(0f) }

    // Downward drag distance on desktop, kept within 0..maxDragDistance by onVerticalDrag. It
    // decides whether a drag triggers a refresh and also sets the indicator's offset and progress.
    var desktopDragOffset by remember { mutableStateOf(0f) }
    val maxDragDistance = 100f
    val coroutineScope = rememberCoroutineScope()

    // This is recomputed on each recomposition. Example: with availableRoles ["VIP","SVIP"], both
    // having plans, an "SVIP" user gets ["SVIP"] and any other role, or null, gets ["VIP","SVIP"].
    val validRoles = getValidRolesFromData(
        currentSubscriptionData.plansPerRole,
        currentSubscriptionData.availableRoles,
        userRole
    )

    // The stored index is clamped into the role list. With an empty list, the upper bound is
    // raised to 0 so coerceIn(0, 0) does not throw. Example: an index of 3 with two roles becomes
    // 1. The page count is read through a lambda, so the pager follows the current validRoles
    // size.
    val initialPage = uiState.selectedRoleIndex.coerceIn(0, (validRoles.size - 1).coerceAtLeast(0))
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { validRoles.size })
    val lazyListState = rememberLazyListState()

    // The entry timestamp is captured once, on first composition. The dispose effect subtracts it
    // to get the time spent on the screen.
    val enterTime = remember { Clock.System.now().toEpochMilliseconds() }
    var hasScrolled by remember { mutableStateOf(false) }
    // This is the deepest scroll reached, as a whole percentage. The scroll effect only ever
    // raises it, so scrolling back up does not lower the reported value.
    var maxScrollPercentage by remember { mutableStateOf(0) }
    // The dispose callback and the long-lived snapshotFlow collector need the latest values. The
    // plain captured variables would keep the values from the first composition.
    val hasNavigatedToWebViewRef = rememberUpdatedState(hasNavigatedToWebView)
    val validRolesRef = rememberUpdatedState(validRoles)

    // Keyed on the locale, so this runs on first composition and again after every language
    // change.
    LaunchedEffect(currentLocale) {
        subscriptionViewModel.switchToLanguage(currentLocale)
    }

    // The Unit key makes this run once each time the screen enters composition, not on
    // recompositions. Payment and plan state are reset first, then user data is refreshed, then
    // the page view is logged.
    LaunchedEffect(Unit) {
        Napier.i("[SubscriptionPlanScreen] Screen entered")
        subscriptionViewModel.resetForSubscriptionPlanScreen()
        userViewModel.refreshData()
        Events.trackPageView("subscription_plan_screen")
    }

    // Emits on every page or offset change, but only the settled page is pushed to the view model,
    // and only when it differs from the stored index, to avoid redundant updates. The role list is
    // read through validRolesRef, so plans that load after the screen opens are seen, and the index
    // from the view model itself, since the collected uiState can lag behind the language switch's
    // reset.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage to pagerState.currentPageOffsetFraction }
            .collect { (currentPage, _) ->
                if (validRolesRef.value.isNotEmpty() && currentPage != subscriptionViewModel.uiState.value.selectedRoleIndex) {
                    subscriptionViewModel.updateSelectedRoleIndex(currentPage)
                }
            }
    }

    LaunchedEffect(pagerState.currentPage) {
        if (validRoles.isNotEmpty()) lazyListState.animateScrollToItem(
            pagerState.currentPage,
            scrollOffset = -200
        )
    }

    // Does nothing on iOS. Elsewhere, a Pending state with a non-blank session URL waits one
    // second, as long as the web view has not been opened yet. The flags are set before
    // navigating, so the dispose effect sees hasNavigatedToWebView as true and keeps the payment
    // state. If paymentState changes during the delay, the effect is cancelled and no navigation
    // happens.
    LaunchedEffect(paymentState) {
        if (Platform.isIOS()) return@LaunchedEffect
        // Copied into a local val because a delegated property cannot be smart-cast to
        // PaymentState.Pending.
        val state = paymentState
        if (state is PaymentState.Pending) {
            val sessionUrl = state.sessionUrl
            if (!sessionUrl.isNullOrBlank() && !hasNavigatedToWebView) {
                delay(1000L)
                subscriptionViewModel.setHasNavigatedToWebView(true)
                subscriptionViewModel.setNavigating(true)
                subscriptionViewModel.setPaymentWebViewUrl(state.sessionUrl)
                navController.navigate("paymentWebView")
            }
        }
    }

    // Keyed on the scroll position, so this reruns on every scroll step. Example: a value of 300
    // with a maxValue of 1200 records 25. When maxValue is 0 (the content fits), the percentage is
    // skipped to avoid dividing by zero.
    LaunchedEffect(scrollState.value) {
        if (scrollState.value > 0) hasScrolled = true

        val maxScroll = scrollState.maxValue
        if (maxScroll > 0) {
            val percentage = ((scrollState.value.toFloat() / maxScroll) * 100).toInt().coerceIn(0, 100)
            if (percentage > maxScrollPercentage) maxScrollPercentage = percentage
        }
    }

    // Runs when the screen leaves composition. It reports time spent and the deepest scroll, and
    // (as PageExitDisposable does) clears the navigating flag; payment state survives only when the
    // page was left for the web view, any other exit resets it.
    DisposableEffect(Unit) {
        onDispose {
            // The duration is in milliseconds, taken from the enterTime captured on first
            // composition.
            val duration = Clock.System.now().toEpochMilliseconds() - enterTime
            Events.trackPageExit("subscription_plan_screen", duration, hasScrolled, maxScrollPercentage)
            subscriptionViewModel.setNavigating(false)
            if (!hasNavigatedToWebViewRef.value) subscriptionViewModel.resetPaymentState()
        }
    }

    // The handler is only enabled while not navigating, and the check is repeated inside it. The
    // navigating flag is set before popBackStack, so a second back press or a card navigation
    // during the transition is ignored.
    backHandler(!isNavigating) {
        if (!isNavigating) {
            subscriptionViewModel.setNavigating(true)
            navController.popBackStack()
        }
    }

    // The same callback serves the mobile pull, the desktop drag and the retry text. It refreshes
    // both the plans and the user data, not just the plans.
    val onRefresh: () -> Unit = {
        Napier.i("[SubscriptionPlanScreen] OnRefresh triggered")
        subscriptionViewModel.pullToRefreshSubscriptionPlans()
        userViewModel.refreshData()
    }

    // refreshing comes from the view model's flag, so the indicator keeps spinning until the view
    // model clears it.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshingSubscriptionPlan,
        onRefresh = onRefresh
    )

    ResponsiveUIProvider(scale) {
        val responsivePadding = LocalResponsiveDimensions.current

        // The bottom padding is applied before pullRefresh, so the pull-detecting area sits inside
        // the padded region. The desktop drag modifier is chained after it and applies only on
        // desktop.
        val backgroundModifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF2A2421) else Color(0xFFF5F5F5))
            .padding(bottom = bottomPadding)
            .pullRefresh(pullRefreshState)
            .then(
                if (Platform.isDesktop()) {
                    // Desktop has no pull gesture: dragging down past maxDragDistance triggers a refresh
                    Modifier.pointerInput(Unit) {
                        // pointerInput(Unit) never restarts, yet the handlers still see current
                        // values, because desktopDragOffset and isRefreshingSubscriptionPlan are
                        // read through their state delegates. Example: dragging 150 clamps to 100
                        // and triggers a refresh on release. Dragging 60 only springs back.
                        detectVerticalDragGestures(
                            onDragEnd = {
                                if (desktopDragOffset >= maxDragDistance && !isRefreshingSubscriptionPlan) {
                                    onRefresh()
                                }
                                coroutineScope.launch {
                                    // After every drag end the offset is animated back to 0,
                                    // whether or not a refresh started. The desktop indicator then
                                    // hides once the offset reaches 0 and no refresh is running.
                                    animate(desktopDragOffset, 0f) { value, _ -> desktopDragOffset = value }
                                }
                            },
                            onVerticalDrag = { change, dragAmount ->
                                change.consume()
                                desktopDragOffset = (desktopDragOffset + dragAmount).coerceIn(0f, maxDragDistance)
                            }
                        )
                    }
                } else {
                    Modifier
                }
            )

        Box(
            modifier = backgroundModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first in the Box, so the gradient lies beneath all the later content.
            GradientBackground(isDarkTheme)

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = responsivePadding.horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header sits outside the verticalScroll column, so it stays fixed while the
                // rest of the content scrolls.
                SubscriptionHeader(isDarkTheme, currentLocale, scale)

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 20.dp * scale),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // While plans load, the skeleton replaces the current-plan card, the
                        // heading, the role selector and the pager. The benefits and extra-credits
                        // sections below still render.
                        if (isLoadingPlans) {
                            SubscriptionPlanScreenSkeleton(isDarkTheme, scale)
                        } else {
                            CurrentSubscriptionCard(
                                userRole,
                                expiryDate,
                                isDarkTheme,
                                currentLocale,
                                scale,
                                // Scroll down to the benefits section
                                { coroutineScope.launch { scrollState.animateScrollTo(benefitsSectionOffset.value.toInt()) } },
                                { route ->
                                    if (!isNavigating) {
                                        subscriptionViewModel.setNavigating(true)
                                        navController.navigate(route)
                                    }
                                }
                            )

                            Spacer(modifier = Modifier.height(8.dp * scale))

                            Text(
                                text = Strings.paidNotUpgraded(currentLocale),
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                style = TextStyle(
                                    color = Color(0xFF989898),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                                textAlign = TextAlign.Center
                            )

                            // The upgrade heading needs both a known user role and at least one
                            // offerable role.
                            if (userRole != null && validRoles.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(30.dp * scale))

                                Text(
                                    text = Strings.upgradeYourPlan(currentLocale),
                                    style = TextStyle(
                                        color = getThemedTextColor(isDarkTheme),
                                        fontSize = 22.sp * scale,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    textAlign = TextAlign.Center
                                )
                            }

                            // For SVIP users validRoles holds only "SVIP", so there is nothing to
                            // choose and the selector is hidden. The pager still shows. A tap
                            // writes the index to the view model and then animates the pager to
                            // that page.
                            if (userRole != "SVIP" && validRoles.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(18.dp * scale))

                                RoleSelectorCard(
                                    validRoles = validRoles,
                                    pagerState = pagerState,
                                    isDarkTheme = isDarkTheme,
                                    currentLocale = currentLocale,
                                    scale = scale,
                                    onRoleSelected = { index ->
                                        subscriptionViewModel.updateSelectedRoleIndex(index)
                                        coroutineScope.launch { pagerState.animateScrollToPage(index) }
                                    }
                                )
                            }

                            // An empty role list, from missing data or roles without plans, shows
                            // a tappable retry text in place of the pager. The retry calls the
                            // same onRefresh.
                            if (validRoles.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(18.dp * scale))

                                SubscriptionPlansPager(
                                    pagerState = pagerState,
                                    validRoles = validRoles,
                                    uiState = displayUiState,
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    userViewModel = userViewModel,
                                    subscriptionViewModel = subscriptionViewModel,
                                    isNavigating = isNavigating
                                )
                            } else {
                                Spacer(modifier = Modifier.height(48.dp * scale))

                                Text(
                                    text = Strings.retry(currentLocale),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onRefresh() }
                                        .padding(vertical = 12.dp * scale),
                                    style = TextStyle(
                                        color = Color(0xFF989898),
                                        fontSize = 14.sp * scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(40.dp * scale))

                        BenefitsSection(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            scale = scale,
                            onPositioned = { offset -> benefitsSectionOffset.value = offset }
                        )

                        // Hidden on iOS, matching the payment effect, which also does nothing on
                        // that platform.
                        if (!Platform.isIOS()) {
                            ExtraCreditsRewardCard(
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale,
                                scale = scale
                            )
                        }
                    }
                }
            }

            // Visible on desktop while dragging or refreshing. The box moves 0.3 dp per drag unit,
            // so a full 100 drag moves it 30 dp. Progress is the offset divided by 100, so a drag
            // of 50 shows 0.5.
            if (Platform.isDesktop() && (desktopDragOffset > 0f || isRefreshingSubscriptionPlan)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .offset(y = (desktopDragOffset * 0.3f).dp)
                        .padding(top = 16.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    DesktopRefreshIndicator(
                        isRefreshing = isRefreshingSubscriptionPlan,
                        progress = (desktopDragOffset / maxDragDistance).coerceIn(0f, 1f),
                        modifier = Modifier,
                        size = 40.dp * scale,
                        color = Color(0xFFFF6F00),
                        backgroundColor = Color.White
                    )
                }
            }

            // Only non-desktop platforms show this indicator, which follows pullRefreshState.
            // Desktop uses the drag-based indicator above instead.
            if (!Platform.isDesktop()) {
                PullRefreshIndicator(
                    refreshing = isRefreshingSubscriptionPlan,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = Color(0xFFFF6F00)
                )
            }

            // Placed last in the Box, so payment dialogs draw above all the other content. What
            // they show depends on paymentState.
            PaymentDialogsSection(
                paymentState = paymentState,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                subscriptionViewModel = subscriptionViewModel,
                navController = navController
            )
        }
    }
}

/**
 * Keeps the order of availableRoles and drops any role that is missing from plansPerRole or has an
 * empty plan list. A null userRole is treated as non-SVIP. Example: availableRoles
 * ["SVIP","VIP","TRIAL"] with plans for all three gives ["SVIP","VIP"] for a VIP user, because
 * TRIAL is not allowed.
 */
private fun getValidRolesFromData(
    plansPerRole: Map<String, List<SubscriptionPlan>>,
    availableRoles: List<String>,
    userRole: String?
): List<String> {
    // 根据用户当前等级，返回可选的会员类型
    val allowedRoles = when (userRole) {
        "SVIP" -> listOf("SVIP")
        else -> listOf("VIP", "SVIP")
    }

    // 返回在 availableRoles 中、又在 allowedRoles 中、且有套餐的类型
    return availableRoles.filter { role ->
        role in allowedRoles && plansPerRole[role].isNullOrEmpty().not()
    }
}

/**
 * Screen title row: the localized "subscription plan" heading under the status bar.
 */
@Composable
fun SubscriptionHeader(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // statusBarsPadding comes before the top padding, so the scaled 20 dp gap is added below the
    // status bar inset, not overlapping it.
    Text(
        text = Strings.subscriptionPlan(currentLocale),
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(top = 20.dp * scale),
        style = TextStyle(
            color = getThemedTextColor(isDarkTheme),
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.SemiBold,
            fontFamily = getFontForLocale(currentLocale)
        )
    )
}
