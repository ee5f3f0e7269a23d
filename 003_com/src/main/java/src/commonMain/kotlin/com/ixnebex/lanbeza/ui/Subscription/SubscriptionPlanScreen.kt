/*
 * Builds the subscription plan screen: it reads plan data from SubscriptionViewModel and user data
 * from UserViewModel, picks the EN or CN plan set by locale, and narrows it to the roles offered
 * for upgrade with getValidRolesFromData. Those roles drive a pager whose page is written back to
 * the view model as the selected role index, and the role selector scrolls the pager. A pending
 * payment with a session URL opens the payment web view once. One isNavigating flag from the view
 * model gates the back handler and every navigation started here. Refresh comes from
 * pull-to-refresh on mobile and a hand-built drag gesture on desktop, and scroll depth and time on
 * screen are sent as analytics.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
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
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.AI.GradientBackground
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.Payment.PaymentDialogsSection
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.formatTimestamp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

/**
 * The opt-in is needed because kotlin.time.Clock is used for the entry timestamp and for the
 * duration sent when the screen is disposed.
 */
@OptIn(ExperimentalTime::class)
@Composable

fun SubscriptionPlanScreen(navController: NavController, isDarkTheme: Boolean, bottomPadding: Dp) {

    // Get Koin instances

    val localeManager = koinInject<LocaleManager>()

    // The locale is compared in upper case below, so "en" and "EN" both choose the English plan
    // data.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Every dp and sp size on this screen is multiplied by this factor, and the same value is
    // passed to child composables.
    val scale = LocalScaleFactor.current

    val subscriptionViewModel = koinInject<SubscriptionViewModel>()

    val userViewModel = koinInject<UserViewModel>()



    // Collect flows from ViewModels

    val uiState by subscriptionViewModel.uiState.collectAsState()

    // Only membershipExpiry is read from this, to build the expiry date text. With no user data or
    // no expiry, the text is an empty string.
    val userData by userViewModel.userData.collectAsState()

    val subscriptionDataEN by subscriptionViewModel.subscriptionDataEN.collectAsState()

    val subscriptionDataCN by subscriptionViewModel.subscriptionDataCN.collectAsState()

    // The payment state drives the web view effect below and is also passed to
    // PaymentDialogsSection.
    val paymentState by subscriptionViewModel.paymentState.collectAsState()

    // This flag lives in the view model, not in local state. Once it is set, the payment effect
    // will not open the web view again while it stays true.
    val hasNavigatedToWebView by subscriptionViewModel.hasNavigatedToWebView.collectAsState()



    // Determine which subscription data to use based on current locale

    val currentSubscriptionData =
        remember(currentLocale, subscriptionDataEN, subscriptionDataCN) {
            // For example, locale "en" gives "EN" and the English data, and "cn" gives the CN
            // data. Any other locale, such as "fr", also gets the CN data.
            when {
                currentLocale.uppercase() == "EN" -> subscriptionDataEN
                currentLocale.uppercase() == "CN" -> subscriptionDataCN
                else -> subscriptionDataCN // Fallback to CN
            }
        }



    // This one flag feeds pullRefreshState, the desktop indicator and the desktop drag handlers.
    // While it is true, desktop drags neither build up offset nor start a new refresh.
    val isRefreshingSubscriptionPlan by
        subscriptionViewModel.isRefreshingSubscriptionPlans().collectAsState()

    // This flag is the single guard against double navigation: the back handler, the current card
    // callback and the pager all receive or check it.
    val isNavigating by subscriptionViewModel.isNavigating().collectAsState()

    // While plans load, a skeleton replaces the current card, the upgrade heading, the role
    // selector and the pager.
    val isLoadingPlans by subscriptionViewModel.isLoadingViewModel().collectAsState()

    // A null role hides the upgrade heading. "SVIP" hides the role selector and limits the valid
    // roles to SVIP alone.
    val userRole by userViewModel.userRole.collectAsState()


    // Date formatter

    val expiryDate =
        userData?.membershipExpiry?.let { timestamp -> formatTimestamp(timestamp, currentLocale) }
            ?: ""



    // Scroll state

    val scrollState = rememberScrollState()

    // This holds the y position that BenefitsSection reports through onPositioned and is the
    // scroll target for the current card's first callback. It stays 0 until the section reports,
    // and 0 scrolls to the top.
    val benefitsSectionOffset = remember { mutableStateOf(0f) }

    // This sums the downward drag in pixels on desktop. It sets both the indicator's vertical
    // offset and its progress, and each new drag resets it to 0.
    var desktopDragOffset by remember { mutableStateOf(0f) }

    // A drag longer than half this value, 50 px, starts a refresh. Progress is the offset divided
    // by 100, so 30 px gives 0.3.
    val maxDragDistance = 100f

    // Callbacks and gesture handlers are not suspending, so scroll animations, pager animations
    // and the drag-back animation are launched in this scope.
    val coroutineScope = rememberCoroutineScope()

    // This is recomputed on each recomposition from the data for the current locale, so a locale
    // switch or a refresh changes the pages and the selector at once.
    val validRoles =
        getValidRolesFromData(
            plansPerRole = currentSubscriptionData.plansPerRole,
            availableRoles = currentSubscriptionData.availableRoles,
            userRole = userRole
        )



    // The saved index is clamped into the valid page range. With 2 roles, index 3 becomes 1. With
    // no roles, coerceAtLeast turns the upper bound -1 into 0, because coerceIn(0, -1) would
    // throw. The pageCount lambda is read again each time, so the count follows validRoles.
    val pagerState =
        rememberPagerState(
            initialPage = uiState.selectedRoleIndex.coerceIn(0, (validRoles.size - 1).coerceAtLeast(0)),
            pageCount = { validRoles.size }
        )

    val lazyListState = rememberLazyListState()



    // ANALYTICS: Track page entry and scroll behavior

    val enterTime = remember { Clock.System.now().toEpochMilliseconds() }

    // This flips to true at the first positive scroll and never goes back, so it records whether
    // the user scrolled at all during the visit.
    var hasScrolled by remember { mutableStateOf(false) }

    // This keeps the highest share of the scroll range reached, from 0 to 100. It is a percentage
    // even though it is later passed as maxScrollPx.
    var maxScrollPercentage by remember { mutableStateOf(0) }



    // Update ViewModel when locale changes

    LaunchedEffect(currentLocale) { subscriptionViewModel.switchToLanguage(currentLocale) }



    // Initialize screen when entering

    LaunchedEffect(Unit) {

        // LaunchedEffect(Unit) runs this once each time the screen enters composition, so every
        // visit starts from the reset view model state before user data is refreshed.
        subscriptionViewModel.resetForSubscriptionPlanScreen()

        userViewModel.refreshData()



        // ANALYTICS: Track screen view

        Events.trackPageView("subscription_plan_screen")

    }



    // Sync pager state with ViewModel

    LaunchedEffect(pagerState) {

        // This emits whenever the page or the swipe fraction changes, so during a swipe it can
        // report the same page many times. Only the page is forwarded. The collector restarts only
        // if the pagerState instance changes.
        snapshotFlow { pagerState.currentPage to pagerState.currentPageOffsetFraction }
            .collect { (currentPage, _) ->

                subscriptionViewModel.updateSelectedRoleIndex(currentPage)

            }

    }



    // Sync LazyRow with pager page changes

    LaunchedEffect(pagerState.currentPage) {

        if (validRoles.isNotEmpty()) {

            lazyListState.animateScrollToItem(
                index = pagerState.currentPage,
                scrollOffset = -200
            )

        }

    }



    // Open the payment web view once a pending payment has a session URL

    LaunchedEffect(paymentState) {

        // On iOS this effect does nothing, so the web view is never opened from here on that
        // platform.
        if (Platform.isIOS()) return@LaunchedEffect

        // When payment state changes to Pending, prepare to navigate
        if (paymentState is PaymentState.Pending) {

            // paymentState is a delegated property, so Kotlin cannot smart-cast it after the is
            // check and an explicit cast is needed.
            val sessionUrl = (paymentState as PaymentState.Pending).sessionUrl

            // Only proceed if URL is not blank
            if (sessionUrl.isNullOrBlank()) {
                // A null or blank URL leaves the state as it is. The effect runs again only when
                // paymentState changes.
                return@LaunchedEffect

            }



            // Only proceed if we haven't navigated yet
            if (!hasNavigatedToWebView) {

                // If paymentState changes during this 1000 ms wait, the effect is relaunched and
                // this coroutine is cancelled, so no navigation happens for the old state.
                delay(1000)

                // The flag is set before navigating, so a later run of the effect with the same
                // Pending state skips navigation.
                subscriptionViewModel.setHasNavigatedToWebView(true)

                // Marking navigation as in progress turns off the back handler and blocks the
                // other navigation callbacks on this screen.
                subscriptionViewModel.setNavigating(true)



                // Set URL and navigate
                subscriptionViewModel.setPaymentWebViewUrl(sessionUrl)

                // The session URL is stored in the view model before this navigate call.
                navController.navigate("paymentWebView")

            }

        }

    }



    // ANALYTICS: Track scroll behavior

    LaunchedEffect(scrollState.value) {

        // The effect is keyed on the scroll position, so it runs again on every scroll change.
        if (scrollState.value > 0) {

            hasScrolled = true

        }



        // Track maximum scroll percentage

        val maxScroll = scrollState.maxValue

        // maxValue is 0 when the content fits on screen. This guard skips the percentage so it
        // never divides by zero.
        if (maxScroll > 0) {

            // For example, a scroll of 300 px out of a 1200 px range gives 25. The result is
            // clamped to the range 0 to 100.
            val currentPercentage =
                ((scrollState.value.toFloat() / maxScroll) * 100)
                    .toInt()

                    .coerceIn(0, 100)

            // The value only ever goes up, so scrolling back up does not lower the recorded
            // maximum.
            if (currentPercentage > maxScrollPercentage) {

                maxScrollPercentage = currentPercentage

            }

        }

    }



    // ANALYTICS: Track time on screen when leaving

    DisposableEffect(Unit) {

        // This runs when the screen leaves composition. An entry time of 10000 ms and a disposal
        // at 25500 ms give a duration of 15500 ms.
        onDispose {

            val timeOnScreen = Clock.System.now().toEpochMilliseconds() - enterTime

            Events.trackPageDuration(
                pageName = "subscription_plan_screen",
                durationMs = timeOnScreen,
                scrolledPage = hasScrolled,
                maxScrollPx = maxScrollPercentage
            )

        }

    }



    // Handle device back button unless already navigating
    backHandler(!isNavigating) {
        // The inner check repeats the enabled condition, so a second back press while navigation
        // is in progress does not pop the stack twice.
        if (!isNavigating) {
            subscriptionViewModel.setNavigating(true)
            navController.popBackStack()
        }
    }



    // This is shared by pull-to-refresh and the desktop drag. The locale is passed in upper case,
    // so "cn" becomes "CN", and user data is refreshed as well.
    val onRefresh: () -> Unit = {

        Napier.i(message = "[SubscriptionPlanScreen] OnRefresh triggered")

        subscriptionViewModel.pullToRefreshSubscriptionPlans(
            currentLocale.uppercase()
        )

        userViewModel.refreshData()

    }



    val pullRefreshState =
        rememberPullRefreshState(
            refreshing = isRefreshingSubscriptionPlan,
            onRefresh = onRefresh
        )



    // The responsive provider wraps the whole screen so that LocalResponsiveDimensions, used for
    // the horizontal padding below, is available inside it.
    ResponsiveUIProvider(scale) {

        // background comes before padding in the chain, so the colour also fills the bottom
        // padding strip. pullRefresh is applied to the padded area.
        Box(
            modifier =
                Modifier.fillMaxSize()

                    .background(if (isDarkTheme) Color(0xFF2A2421) else Color(0xFFF5F5F5))

                    .padding(bottom = bottomPadding)

                    // Pull-to-refresh gesture handling
                    .pullRefresh(pullRefreshState)

                    .then(
                        if (Platform.isDesktop()) {
                            // On desktop, a custom drag detector sits alongside pullRefresh and
                            // drives desktopDragOffset. Other platforms get an empty Modifier
                            // here.
                            Modifier.pointerInput(Unit) {
                                detectDragGestures(
                                    onDragStart = { desktopDragOffset = 0f },
                                    onDrag = { _, dragAmount ->
                                        if (!isRefreshingSubscriptionPlan && dragAmount.y > 0) {
                                            // Only downward movement is added, and upward movement
                                            // never lowers the total. Drags of +20, +40 and -10
                                            // leave the offset at 60.
                                            desktopDragOffset += dragAmount.y
                                        }
                                    },
                                    onDragEnd = {
                                        if (desktopDragOffset > maxDragDistance / 2 && !isRefreshingSubscriptionPlan) {
                                            // With the 60 px example, the offset is past the 50 px
                                            // threshold, so onRefresh runs. The offset is not
                                            // animated back on this path.
                                            coroutineScope.launch {
                                                onRefresh()
                                            }
                                        } else if (!isRefreshingSubscriptionPlan) {
                                            // A drag that is too short, while no refresh is
                                            // running, slides the offset back to 0 over 300 ms.
                                            coroutineScope.launch {
                                                // Animate back if not refreshing or not dragged far enough
                                                val animator = Animatable(desktopDragOffset)
                                                // Each animation frame writes its value back into
                                                // desktopDragOffset, so the indicator moves up with
                                                // it.
                                                animator.animateTo(0f, tween(300)) {
                                                    desktopDragOffset = value
                                                }
                                            }
                                        }
                                    },
                                    onDragCancel = {
                                        if (!isRefreshingSubscriptionPlan) {
                                            // A cancelled drag is handled like a short one: the
                                            // offset animates back to 0 unless a refresh is
                                            // running.
                                            coroutineScope.launch {
                                                val animator = Animatable(desktopDragOffset)
                                                animator.animateTo(0f, tween(300)) {
                                                    desktopDragOffset = value
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        } else Modifier
                    ),

            contentAlignment = Alignment.TopStart
        ) {

            // Background gradient

            GradientBackground(isDarkTheme)



            // Main content column
            Column(
                modifier =
                    Modifier.fillMaxSize()
                        .padding(
                            horizontal =
                                LocalResponsiveDimensions.current
                                    .horizontalPadding
                        ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Header
                SubscriptionHeader(isDarkTheme, currentLocale, scale = scale)



                // Scrollable content area
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(scrollState),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Main content area
                    Column(
                        modifier = Modifier.fillMaxSize().padding(top = 20.dp * scale),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Plans, or a skeleton while loading
                        if (isLoadingPlans) {
                        // While plans load, the skeleton takes the place of all plan content. The
                        // benefits section and the rewards card below still render.
                        SubscriptionPlanScreenSkeleton(isDarkTheme, scale)
                    } else {
                        // The first callback scrolls down to the benefits section. The second
                        // navigates to the destination it is given, but only if no navigation is
                        // in progress.
                        CurrentSubscriptionCard(
                            userRole,
                            expiryDate,
                            isDarkTheme,
                            currentLocale,
                            scale,
                            {
                                coroutineScope.launch {
                                    // The float offset is truncated to whole pixels, so 812.7
                                    // becomes 812.
                                    scrollState.animateScrollTo(benefitsSectionOffset.value.toInt())
                                }
                            },
                            { destination ->
                                if (!isNavigating) {
                                    subscriptionViewModel.setNavigating(true)
                                    // isNavigating is set before navigate, so a second tap during
                                    // the transition is ignored.
                                    navController.navigate(destination)
                                }
                            }
                        )

                        Spacer(modifier = Modifier.height(8.dp * scale))

                        Text(
                            text = Strings.paidNotUpgraded(currentLocale),
                            style =
                                TextStyle(
                                    color = Color(0xFF989898),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        )

                        // Upgrade section
                            if (userRole != null && validRoles.isNotEmpty()) {

                            // The upgrade heading needs both a known role and at least one role
                            // with plans.
                            Spacer(modifier = Modifier.height(30.dp * scale))

                            Text(
                                text = Strings.upgradeYourPlan(currentLocale),
                                style =
                                    TextStyle(
                                        color = getThemedTextColor(isDarkTheme),
                                        fontSize = 22.sp * scale,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                textAlign = TextAlign.Center
                            )
                        }

                        // Role selector
                            if (userRole != "SVIP" && validRoles.isNotEmpty()) {

                            // SVIP users get only SVIP as a valid role, so the selector is hidden
                            // for them.
                            Spacer(modifier = Modifier.height(18.dp * scale))

                            RoleSelectorCard(
                                roles = validRoles,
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

                            // The pager shows whenever at least one role has plans, including for
                            // SVIP users who see no selector.
                            if (validRoles.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(18.dp * scale))

                            // The copy replaces the plan maps in uiState with the data for the
                            // current locale, so the pager shows the same language as the role
                            // list.
                            SubscriptionPlansPager(
                                pagerState = pagerState,
                                roles = validRoles,
                                uiState =
                                    uiState.copy(
                                        plansPerRole = currentSubscriptionData.plansPerRole,
                                        availableRoles = currentSubscriptionData.availableRoles
                                    ),
                                isDarkTheme = isDarkTheme,
                                    scale = scale,
                                viewModel = userViewModel,
                                subscriptionViewModel = subscriptionViewModel,
                                navController = navController,
                                    isNavigating = isNavigating
                                )
                            }
                        }

                        // Vertical spacing before benefits section
                        Spacer(modifier = Modifier.height(40.dp * scale))

                        // Benefits section
                        BenefitsSection(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                                scale = scale,
                            onPositioned = { offset -> benefitsSectionOffset.value = offset }
                        )

                        // Extra Credits Reward Card at the end of the page, not shown on iOS
                        if (!Platform.isIOS()) {
                            // The extra credits reward card is left out on iOS.
                            ExtraCreditsRewardCard(isDarkTheme, currentLocale, scale)
                        }

                    }

                }

            }

            // Desktop-specific refresh indicator
            if (Platform.isDesktop() && (desktopDragOffset > 0 || isRefreshingSubscriptionPlan)) {

                // The indicator moves down at 30% of the drag, so a 60 px drag shifts it 18 dp
                // before the top padding is added.
                Box(
                    modifier =
                        Modifier.fillMaxWidth()
                            .align(Alignment.TopCenter)

                            .offset(y = (desktopDragOffset * 0.3f).dp)
                            .padding(top = 16.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
        // Progress is the drag divided by 100, clamped to the range 0 to 1. A 60 px drag gives
        // 0.6, and 150 px gives 1.
        DesktopRefreshIndicator(
            isRefreshing = isRefreshingSubscriptionPlan,
            progress = (desktopDragOffset / maxDragDistance).coerceIn(0f, 1f),

            modifier = Modifier,

            size = 40.dp * scale,

            color = Color(0xFFFF6F00),
            arrowColor = Color.White
        )

                }

            }



            // Mobile pull refresh indicator (only for mobile)
            if (!Platform.isDesktop()) {

                // On non-desktop platforms, the standard pull indicator is drawn at the top, and
                // pullRefreshState supplies its pull progress.
                PullRefreshIndicator(
                    refreshing = isRefreshingSubscriptionPlan,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = Color(0xFFFF6F00)
                )

            }

            // Payment dialogs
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



// Roles offered for upgrade that have at least one plan
private fun getValidRolesFromData(
    plansPerRole: Map<String, List<SubscriptionPlan>>,
    availableRoles: List<String>,
    userRole : String?
): List<String> {
    // An SVIP user is offered only SVIP. Any other user, including one with a null role, is
    // offered VIP and SVIP.
    val roleOrder = if(userRole == "SVIP") listOf("SVIP") else listOf("VIP", "SVIP")

    // The result keeps the order of availableRoles, not roleOrder. A role missing from
    // plansPerRole counts as having no plans. For example, ["SVIP", "VIP", "FREE"] with plans only
    // for VIP gives ["VIP"].
    return availableRoles.filter { role ->
        role in roleOrder && plansPerRole[role].orEmpty().isNotEmpty()
    }

}
