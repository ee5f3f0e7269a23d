package com.ixnebex.lanbeza

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceBlockingViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.ISPViewModel
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.BlockingSystem.IPRegionBlockDialog
import com.ixnebex.lanbeza.ui.BlockingSystem.UserDeviceBlockDialog
import com.ixnebex.lanbeza.ui.Home.BatteryOptimizationDialog
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.Subscription.PlanExpiredDialog
import com.ixnebex.lanbeza.ui.horizontalSlideTransitions

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

// Root navigation host: injects shared view models, runs app-wide effects and dialogs,
// and hosts all routes.
@Composable
private fun SingleNavHost(
    navController: NavHostController,
    startDestination: String,
    isLoggedIn: Boolean,
    isDarkTheme: Boolean,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    preferencesStorage: PreferencesStorage,
    authService: AuthenticationService,
    paddingValues: PaddingValues,
    coroutineScope: CoroutineScope,
    currentRoute: String,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel
) {
    // Horizontal slide transitions for forward/back navigation
    val transitions = horizontalSlideTransitions()
    
    // Get ViewModels from DI
    val apiService = koinInject<APIService>()
    // Instances from koinInject come straight from the Koin container, while those from
    // koinViewModel are tied to the nearest ViewModelStoreOwner. Changing which call a view model
    // uses can change whether screens share one instance.
    val stableModeViewModel = koinInject<StableModeViewModel>()
    val homeViewModel = koinInject<HomeViewModel>()
    val userViewModel = koinInject<UserViewModel>()
    val subscriptionViewModel = koinInject<SubscriptionViewModel>()
    val referralViewModel = koinInject<ReferralViewModel>()
    val splitTunnelingViewModel: SplitTunnelingViewModel = koinViewModel()
    val creditViewModel = koinInject<CreditViewModel>()
    val vpnManager = koinInject<VPNManager>()
    val ispViewModel = koinInject<ISPViewModel>()
    val nodeViewModel = koinInject<NodeViewModel>()
    val tierViewModel = koinInject<TierViewModel>()
    val posterSystemViewModel = koinInject<PosterSystemViewModel>()
    val authenticationViewModel: AuthenticationViewModel = koinViewModel()
    val deviceBlockingViewModel = koinInject<DeviceBlockingViewModel>()
    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()
    val deviceViewModel: DeviceViewModel = koinViewModel()
    val ticketNotificationViewModel = koinInject<TicketNotificationViewModel>()
    val leaderboardSystemViewModel = koinInject<LeaderboardSystemViewModel>()
    val aiViewModel: AIViewModel = koinViewModel()

    // Both dialog flags live in one state object, so every update must copy from the current
    // value. Otherwise the other flag would be reset.
    val dialogStates = remember {
        mutableStateOf(
            DialogStates(
                showBatteryOptimization = false, showPlanExpiredDialog = false
            )
        )
    }
    
    // This is shared with the sign-out helper and the nav graph, so both see the same in-progress
    // flag.
    val isSigningOut = remember { mutableStateOf(false) }
    // While on these routes the battery dialog is held back, but its flag stays set. The dialog
    // appears once the user leaves them.
    val hideDialogsRoutes = listOf("introduce", "acceptTOS")

    // This is kept as a State rather than delegated because the deeplink job receives the State
    // itself and reads it later.
    val deeplinkPromoCode = PromoSystem.promoCode.collectAsState()
    val versionInfo by appUpdateViewModel.versionInfo.collectAsState()
    val updateAvailable by appUpdateViewModel.updateAvailable.collectAsState()
    val forceUpdateNeeded by appUpdateViewModel.forceUpdateNeeded.collectAsState()
    val apiState by referralViewModel.apiState.collectAsState()
    val currentRedeemContext by referralViewModel.currentRedeemContext.collectAsState()
    val promoCodeState by referralViewModel.promoCodeState.collectAsState()
    // Passed as a State to the back-stack collector, which reads the current value when it needs
    // it.
    val isUrlsReady = AppInitializationState.isUrlsReady.collectAsState()
    val showPlanExpiredDialog by userViewModel.showPlanExpiredDialog.collectAsState()
    val deviceInfo = getDeviceInfo()
    val userData = userViewModel.userData.collectAsState()
    val showUserBlockDialog by authenticationViewModel.showUserBlockDialog.collectAsState()
    val isDeviceBlocked by deviceBlockingViewModel.isDeviceBlocked.collectAsState()
    val isRegionOrIPBlocked by deviceBlockingViewModel.isRegionOrIPBlocked.collectAsState()


    if (showUserBlockDialog) {
        UserDeviceBlockDialog(isDarkTheme = isDarkTheme)
    }

    // Helper function for centralized sign-out/logout logic
    val onSignOut: () -> Unit = {
        singleNavHostSignOut(
            coroutineScope = coroutineScope,
            isSigningOut = isSigningOut,
            homeViewModel = homeViewModel,
            authService = authService,
            referralViewModel = referralViewModel,
            alertSystemViewModel = alertSystemViewModel,
            posterSystemViewModel = posterSystemViewModel,
            authenticationViewModel = authenticationViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            ticketNotificationViewModel = ticketNotificationViewModel,
            navController = navController
        )
    }

    // Keyed on the route, so polling is started again on every screen change while logged in.
    // Logging out starts nothing here.
    LaunchedEffect(currentRoute, isLoggedIn) {
        if (isLoggedIn) {
            Napier.i("[TicketNotification] Screen changed to: $currentRoute, starting polling")
            ticketNotificationViewModel.startPolling()
        }
    }

    // Collect authentication events for as long as this host is composed
    LaunchedEffect(Unit) {
        authService.authEvents.collect(singleNavHostAuthEventCollector(onSignOut, deviceBlockingViewModel, deviceViewModel))
    }

    // Observe back stack changes
    LaunchedEffect(navController, isUrlsReady.value) {
        // The collector captures isLoggedIn when the effect starts. It is rebuilt only when
        // navController or isUrlsReady changes, not on login changes.
        navController.currentBackStackEntryFlow.collect(singleNavHostBackStackCollector(isLoggedIn, referralViewModel, isUrlsReadyState = isUrlsReady))
    }

    // Trigger TOS dialog check when navigating to Home (iOS only)
    LaunchedEffect(currentRoute) {
        if (currentRoute == "home") {
            homeViewModel.checkAndShowIosTosDialog()
        }
    }

    // Restarts whenever any of the three values changes. Only DEEPLINK and OTHER redemptions get
    // their dialogs here.
    LaunchedEffect(apiState, promoCodeState, currentRedeemContext) {
        when (currentRedeemContext) {
            ReferralRedeemContext.PROMOTION_SCREEN, ReferralRedeemContext.SIGN_UP -> {
                // Let the screen handle these contexts
                Napier.i("API state change from ${currentRedeemContext} - screen will handle dialog")
            }

            ReferralRedeemContext.DEEPLINK, ReferralRedeemContext.OTHER -> {
                when (apiState) {
                    is ApiState.Success -> {
                        Napier.i("[Deeplink] - Redeem success detected")
                        // A delegated property cannot be smart-cast, so the non-null context in
                        // this branch still needs a fallback to compile.
                        referralViewModel.showSuccessDialog(currentRedeemContext ?: ReferralRedeemContext.OTHER)
                        // On success, both the in-memory promo and the stored promo are cleared.
                        // This stops the deeplink effect from redeeming the same code again.
                        PromoSystem.clearPromoCode()
                        authService.refreshAccessToken()

                        // Clear the stored promo code after successful redemption
                        val promoCode = preferencesStorage.retrievePromoFromDeepLink()
                        preferencesStorage.clearPromoFromDeepLink()
                        Napier.i("[Deeplink] - Clearing promo code storage (was: '${promoCode}')")
                    }

                    is ApiState.Error -> {
                        // Error dialogs always use the OTHER context, even when the redemption
                        // came from a deeplink.
                        when (promoCodeState) {
                            PromoCodeStatus.USED -> {
                                Napier.i("[Deeplink] - Used code detected")
                                referralViewModel.showUsedDialog(ReferralRedeemContext.OTHER)
                            }

                            PromoCodeStatus.SELF -> {
                                Napier.i("[Deeplink] - Own code detected")
                                referralViewModel.showSelfDialog(ReferralRedeemContext.OTHER)
                            }

                            PromoCodeStatus.ERROR -> {
                                Napier.i("[Deeplink] - Invalid code detected")
                                referralViewModel.showErrorDialog(ReferralRedeemContext.OTHER)
                            }

                            else -> {
                                // An explicit cast is needed because apiState is delegated and is
                                // not smart-cast by the enclosing is-check.
                                Napier.e("[Deeplink] Redeem Error - ${(apiState as ApiState.Error).message}")
                                referralViewModel.showErrorDialog(ReferralRedeemContext.OTHER)
                            }
                        }

                    }

                    ApiState.Loading -> {
                        Napier.i("[Deeplink] - Redeem in progress..")
                    }

                    ApiState.Idle -> {}
                }
            }

            null -> {}
        }
    }

    // Handle universal/deeplink promo
    LaunchedEffect(deeplinkPromoCode.value) {
        // The in-memory code wins when it is non-empty. Otherwise the stored code is used if it is
        // not blank. For example, an in-memory "" with a stored "ABC" yields "ABC", and both empty
        // yields null, so nothing runs.
        val effectivePromo =
            deeplinkPromoCode.value?.takeIf { it.isNotEmpty() } ?: preferencesStorage.retrievePromoFromDeepLink().takeIf { it.isNotBlank() }
        effectivePromo?.let { promoCode ->
            launch(Dispatchers.IO) {
                singleNavHostDeeplinkJob(isLoggedIn = isLoggedIn, promoCode = promoCode, preferencesStorage = preferencesStorage, referralViewModel = referralViewModel, coroutineScope = coroutineScope, deeplinkPromoCode = deeplinkPromoCode, navController = navController)
            }
        }
    }

    // Runs once while this host stays composed. A stored deeplink code is redeemed with the
    // DEEPLINK context, so its outcome is shown by the redeem effect above.
    LaunchedEffect(Unit) {
        // Redeem a promo code stored from a deeplink
        val promoCode = preferencesStorage.retrievePromoFromDeepLink()
        promoCode.takeIf { it.isNotBlank() }?.let { code ->
            referralViewModel.redeemReferralCode(code, ReferralRedeemContext.DEEPLINK)
        }
        launch(Dispatchers.IO) {
            singleNavHostVpnJob(vpnManager = vpnManager, dialogStates = dialogStates)
        }
    }

    // Update - Show the update dialog when logged in and an optional update is available
    LaunchedEffect(isLoggedIn, versionInfo, updateAvailable, forceUpdateNeeded) {
        // dialogShownThisSession is read directly, not used as a key. Marking it right after the
        // check limits the optional-update prompt to once per session. A forced update skips this
        // path.
        if (isLoggedIn && versionInfo != null && updateAvailable && !forceUpdateNeeded && !appUpdateViewModel.dialogShownThisSession.value) {
            val lastShownVersion = preferencesStorage.getLastShownUpdateVersion()
            Napier.i("[MainApp] Checking update dialog - Latest: ${versionInfo?.latestVersion}, Last shown: $lastShownVersion")
            appUpdateViewModel.checkIfShouldShowUpdateDialog(lastShownVersion)
            appUpdateViewModel.markUpdateDialogAsShown()
        }
    }

    // Event - User Events Record
    LaunchedEffect(isLoggedIn, userData.value) {
        // Cleaning up first means each change of user data or login replaces the previous session
        // rather than adding to it. After logout the events stay cleaned up.
        Events.cleanUp()
        if (isLoggedIn) {
            Events.initialize(
                user = userData.value,
                deviceInfo = deviceInfo,
                appVersion = getCurrentAppVersion(),
                preferencesStorage = preferencesStorage,
                apiService = apiService
            )
            Napier.i("[Events] User Events Record Initialize")
        }
    }

    // Monitor subscription status for logged-in users
    LaunchedEffect(
        isLoggedIn,
        showPlanExpiredDialog
    ) {
        // currentRoute is read but is not a key. If the plan expires while the user is away from
        // home, the dialog is not raised by returning to home alone; it waits for a key to change.
        if (isLoggedIn) {
            // Check if plan just expired while user is on home screen
            if (showPlanExpiredDialog && currentRoute == "home") {
                // Only ever sets the flag. The dialog's onDismiss is what clears it.
                dialogStates.value = dialogStates.value.copy(showPlanExpiredDialog = true)
            }
        }
    }

    LaunchedEffect(isDeviceBlocked, isLoggedIn) {
        // If authenticated user's device becomes blocked, sign out immediately
        if (isDeviceBlocked?.blocked == true && isLoggedIn) {
            Napier.i("Authenticated user's device blocked - signing out")
            onSignOut()
        }
    }

    // These block dialogs are drawn above the NavHost whatever the login state, so they cover
    // every route.
    if (isRegionOrIPBlocked) {
        IPRegionBlockDialog(isDarkTheme = isDarkTheme)
    }

    if (isDeviceBlocked?.blocked == true) {
        UserDeviceBlockDialog(isDarkTheme = isDarkTheme)
    }

    // Battery optimization dialog
    if (dialogStates.value.showBatteryOptimization && !hideDialogsRoutes.contains(currentRoute)) {
        BatteryOptimizationDialog(
            onDismiss = {
                dialogStates.value = dialogStates.value.copy(showBatteryOptimization = false)
            },
            isDarkTheme = isDarkTheme,
            onConnectAnyway = {
                singleNavHostBatteryConnectAnyway(coroutineScope = coroutineScope, dialogStates = dialogStates, vpnManager = vpnManager)
            }
        )
    }

    // Plan expired dialog
    if (dialogStates.value.showPlanExpiredDialog) {
        PlanExpiredDialog(
            onDismiss = {
                dialogStates.value = dialogStates.value.copy(showPlanExpiredDialog = false)
            },
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController
        )
    }

    // Single NavHost containing all routes
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.fillMaxSize(),
        builder = {
            singleNavHostNavGraph(isLoggedIn = isLoggedIn, navController = navController, transitions = transitions, coroutineScope = coroutineScope, isDarkTheme = isDarkTheme, homeViewModel = homeViewModel, userViewModel = userViewModel, preferencesStorage = preferencesStorage, onSignOut = onSignOut, stableModeViewModel = stableModeViewModel, paddingValues = paddingValues, expiredRoleAlertViewModel = expiredRoleAlertViewModel, appUpdateViewModel = appUpdateViewModel, posterSystemViewModel = posterSystemViewModel, isSigningOut = isSigningOut, fanClubViewModel = fanClubViewModel, tierViewModel = tierViewModel, alertSystemViewModel = alertSystemViewModel, currentThemeMode = currentThemeMode, onThemeModeChange = onThemeModeChange, splitTunnelingViewModel = splitTunnelingViewModel, leaderboardSystemViewModel = leaderboardSystemViewModel, aiViewModel = aiViewModel, navGraphBuilder = this)
        }
    )
}

/**
 * Local dialog visibility for the host. It is replaced as a whole through copy on each change.
 */
private data class DialogStates(
    val showBatteryOptimization: Boolean,
    val showPlanExpiredDialog: Boolean
)
