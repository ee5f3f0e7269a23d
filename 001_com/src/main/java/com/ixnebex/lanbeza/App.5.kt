/*
 * Builds the app's single navigation graph inside a Scaffold and gates it behind a splash screen
 * and onboarding. SingleNavHost gets view models from Koin, collects their flows as Compose state,
 * and picks one of three outcomes: the splash screen, an empty body, or the NavHost. The splash
 * finish callback starts the auth, update and onboarding checks, and their results come back
 * through the collected states to trigger recomposition. Routes are registered either inline or
 * through private NavGraphBuilder extensions that receive the shared view models and derived
 * values such as isLoggedIn. The two fade helpers give several routes a 300 ms alpha transition.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.CreditSystem.CreditSystemMainScreen
import com.ixnebex.lanbeza.ui.CreditSystem.MyCreditScreen
import com.ixnebex.lanbeza.ui.HelpCentre.HelpCentreScreen
import com.ixnebex.lanbeza.ui.PaymentHistory.PaymentHistoryScreen
import com.ixnebex.lanbeza.ui.Setting.AboutApp
import com.ixnebex.lanbeza.ui.Setting.MultiPlatformDownloads
import com.ixnebex.lanbeza.ui.Setting.PrivacyPolicy
import com.ixnebex.lanbeza.ui.Setting.TermOfServiceInner
import com.ixnebex.lanbeza.ui.VPNHistory.HistoryScreen
import org.koin.compose.viewmodel.koinViewModel

/**
 * Root composable for the app's content. It forwards the theme, OAuth and sign-out callbacks, the
 * OAuth loading flag and the platform to the destinations that need them. The start destination is
 * chosen by the caller and is only consulted to decide on the splash screen and to seed the
 * NavHost.
 */
@Composable
fun SingleNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: AppDestinations,
    isDarkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onGoogleSignIn: () -> Unit = {},
    onFacebookSignIn: () -> Unit = {},
    isOAuthLoading: Boolean = false,
    onHomeScreenChange: (Int) -> Unit = {},
    onGoogleSignOut: () -> Unit = {},
    onFacebookSignOut: () -> Unit = {},
    autoLogin: () -> Unit = {}, // auto-login callback for Android
    platform: PlatformName,
) {



    //ViewModel declaration
    val updateViewModel: AppUpdateViewModel = koinViewModel()
    // These view models are requested outside any destination, so they come from the host's view
    // model store owner. One instance of each is therefore passed into several routes, and those
    // screens share its state.
    val userViewModel: UserViewModel = koinViewModel<UserViewModel>()
    val homeviewmodel: HomeViewModel = koinViewModel()
    val authViewModel: AuthViewModel = koinViewModel<AuthViewModel>()
    val fanClubViewModel: FanClubViewModel = koinViewModel<FanClubViewModel>()
    val posterSystemViewModel: PosterSystemViewModel = koinViewModel<PosterSystemViewModel>()
    val onBoardViewModel = koinViewModel<OnboardingViewModel>()


    //states for the app
    var isSplashFinished by rememberSaveable { mutableStateOf(false) }
    // Kept as a State object rather than delegated, because the code reads it both to derive
    // isLoggedIn and to pass the current AuthState value into the profile routes.
    val authState = authViewModel.loggedInState.collectAsState()
    val posterStatsState = homeviewmodel.getAllPostStats.collectAsState()

    // remember keeps the flow returned by isFanClubEnable() from being recreated on every
    // recomposition. Until that flow emits, the value is true.
    val isFanClubEnable by remember { homeviewmodel.isFanClubEnable() }
        .collectAsState(initial = true)


    // Plain remember, not rememberSaveable. If this composable leaves composition or the host is
    // recreated, the flag resets to false and the user info is fetched again.
    var posterViewModelInit by remember { mutableStateOf(false) }

    // The comparison below is against true, so a false or null value here keeps the NavHost from
    // being shown.
    val onboardingCompleted by onBoardViewModel.isOnboardingCompleted.collectAsState()


    val isFirstLaunch by updateViewModel.isFirstLaunch.collectAsState()
    // Recomputed on every recomposition from the latest auth state. Only AuthState.Loggedin counts
    // as logged in.
    val isLoggedIn = if (authState.value is AuthState.Loggedin) true else false


    // All three conditions must hold. For example, a start destination of HomePage skips the
    // splash even on first launch. isSplashFinished is saveable, so the splash does not replay
    // after a configuration change.
    val shouldShowSplash = (
            startDestination is AppDestinations.Onboarding &&
                    isFirstLaunch &&
                    !isSplashFinished
            )

    // Because there are no bars and the content insets are zero, the paddingValues handed to
    // screens carry no system bar insets.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->



       if (shouldShowSplash) {

                // The callback first flips isSplashFinished, which hides the splash on the next
                // recomposition, and then starts the three checks. If the onboarding check has not
                // yet reported true, the Scaffold body stays empty until it does.
                AppSplashScreen(
                    onSplashFinished = {
                        isSplashFinished = true
                        authViewModel.checkAuthStatus()
                        updateViewModel.checkForUpdate()
                        onBoardViewModel.checkOnboardingStatus()


                    }
                )
            }
            else if(onboardingCompleted == true){
           // This side effect runs directly in composition. The flag makes the fetch happen only
           // once per remembered lifetime instead of on every recomposition of this branch.
           if (!posterViewModelInit){
               userViewModel.fetchUserCurrentInfo()
                posterViewModelInit = true
           }



           // Transitions default to None for every route. Only routes that pass their own enter
           // and exit lambdas animate.
           NavHost(
               navController = navController,
               startDestination = startDestination,
               modifier = Modifier.fillMaxSize(),
               enterTransition = { EnterTransition.None },
               exitTransition = { ExitTransition.None },
               popEnterTransition = { EnterTransition.None },
               popExitTransition = { ExitTransition.None })
           {
               // The home route shares homeviewmodel, the collected post stats and
               // posterSystemViewModel with the search and about routes.
               homePageDestination(
                   navController = navController,
                   homeViewModel = homeviewmodel,
                   isDarkTheme = isDarkTheme,
                   isLoggedIn = isLoggedIn,
                   posterStatsState = posterStatsState,
                   posterSystemViewModel = posterSystemViewModel
               )

               protectedComposable(route = AppDestinations.History) {
                   // HistoryViewModel is requested inside the destination, so it is scoped to that
                   // back stack entry rather than shared like the host-level view models.
                   HistoryScreen(
                       navController = navController,
                       isDarkTheme = isDarkTheme,
                       viewModel = koinViewModel<HistoryViewModel>(),
                       isAuthenticated = isLoggedIn
                   )
               }


               // Back from the premium screen simply pops the current entry off the back stack.
               premiumDestination(
                   navController = navController,
                   viewModel = userViewModel,
                   isDarkTheme = isDarkTheme,
                   onBack = { navController.popBackStack() }
               )


               // Member Center Screen
               memberCenterDestination(
                   navController = navController,
                   isDarkTheme = isDarkTheme,
                   userViewModel = userViewModel,
                   authViewModel = authViewModel,
                   isFanClubEnable = isFanClubEnable,
                   fanClubViewModel = fanClubViewModel
               )


               protectedComposable(route = AppDestinations.PaymentHistory) {
                   // Resolved within the destination lambda, so each PaymentHistory back stack
                   // entry gets its own view model instance.
                   val viewModel: PaymentHistoryViewModel = koinViewModel()
                   PaymentHistoryScreen(
                       onNavigateBack = { },
                       navController = navController,
                       isDarkTheme = isDarkTheme,
                       viewModel = viewModel
                   )
               }


               // Terms of Service Inner Screen
               composable(AppDestinations.TermsofService) {
                   // Like the privacy policy view model below, this one is scoped to its own back
                   // stack entry.
                   val viewModel = koinViewModel<TermsOfServiceViewModel>()
                   TermOfServiceInner(navController, isDarkTheme, viewModel)
               }

               // Privacy Policy Screen
               composable(AppDestinations.PrivacyPolicy) {
                   val viewModel = koinViewModel<PrivacyPolicyViewModel>()
                   PrivacyPolicy(navController, isDarkTheme, viewModel)
               }



               // About the App Screen
               composable(AppDestinations.AboutApp) {
                   // Arguments are positional. The about screen reuses the shared home, update and
                   // poster view models, so it sees the same state as the home route.
                   AboutApp(
                       navController,
                       homeviewmodel,
                       isDarkTheme,
                       isLoggedIn,
                       updateViewModel,
                       posterSystemViewModel
                   )
               }

               // Multi-Platform Download Screen
               composable(AppDestinations.MultiPlatformDownload) {
                   MultiPlatformDownloads(navController, isDarkTheme)
               }


                           // Help Centre Screen
                           composable(AppDestinations.HelpCentre) {
                               // Bottom padding comes from the Scaffold's paddingValues, the same
                               // source the credit screens use.
                               HelpCentreScreen(
                                   navController = navController,
                                   isDarkTheme = isDarkTheme,
                                   bottomPadding = paddingValues.calculateBottomPadding()
                               )
                           }

                           // Login Page
                           composable(route = AppDestinations.LoginPage) {
                               LoginPage(
                                   navController = navController,
                                   userViewModel = userViewModel,
                                   authViewModel = authViewModel,
                                   isDarkTheme = isDarkTheme,
                                   platform = platform
                               )
                           }
                           // Receives authState.value, the AuthState current during this
                           // composition, rather than the State object that posterStatsState is
                           // passed as.
                           profileDestination(
                               paddingValues = paddingValues,
                               navController = navController,
                               authState = authState.value,
                               isDarkTheme = isDarkTheme,
                               onThemeToggle = onThemeToggle,
                               userViewModel = userViewModel,
                               onSignOut = onGoogleSignOut,
                               onFacebookSignOut = onFacebookSignOut,

                               )
                           // Mixes positional and named arguments. The OAuth callbacks and the
                           // loading flag reach the search route unchanged from SingleNavHost's
                           // parameters.
                           searchDestination(
                               navController,
                               homeViewModel = homeviewmodel,
                               posterStatsState,
                               isLoggedIn,
                               isDarkTheme,
                               posterSystemViewModel,
                               onGoogleSignIn = onGoogleSignIn,
                               onFacebookSignIn = onFacebookSignIn,
                               isOAuthLoading = isOAuthLoading
                           )

                           // Mobile Signing Screen
                           mobileSigningDestination(
                               paddingValues = paddingValues,
                               navController = navController,
                               authViewModel = authViewModel,
                               isDarkTheme = isDarkTheme,
                               isOAuthLoading = isOAuthLoading
                           )

                           // Profile Email Screen
                           profileEmailDestination(
                               paddingValues = paddingValues,
                               navController = navController,
                               authViewModel=authViewModel,
                               userViewModel = userViewModel,
                               authState = authState.value,
                               isDarkTheme = isDarkTheme
                           )

                           // Banned user Screen
                           composable(
                               route = AppDestinations.BannedUserScreen
                           ){
                               BannedUserScreen(onBackClick = {})
                           }

                           // Payment Screen destination in the main App scaffold
                           composable(
                               route = AppDestinations.PaymentScreen,
                               enterTransition = { fadeInTransition() },
                               exitTransition = { fadeOutTransition() },
                           ){
                               // Uses the shared userViewModel with the top bar shown, and fades
                               // in and out over 300 ms through the helpers below.
                               PaymentScreenInsideAppScaffold(
                                   userViewModel, navController = navController,
                                   hideTopBar = false, isDarkTheme = isDarkTheme
                               )
                           }




                           // Credit System Main Screen
                           protectedComposable(
                               route = AppDestinations.Credit_system,
                               enterTransition = { fadeIn(animationSpec = tween(300)) },
                               exitTransition = { fadeOut(animationSpec = tween(300)) }
                           ) {
                               // fanClubViewModel is the same instance given to myCredit and the
                               // member center, so credit data is shared across these routes.
                               CreditSystemMainScreen(
                                   isDarkTheme = isDarkTheme,
                                   navController = navController,
                                   userViewModel = userViewModel,
                                   bottomPadding = paddingValues.calculateBottomPadding(),
                                   fanClubViewModel = fanClubViewModel
                               )
                           }
                           // Registered without transition lambdas, so it falls back to the
                           // NavHost's None transitions.
                           protectedComposable(route = AppDestinations.myCredit) {
                               MyCreditScreen(
                                   isDarkTheme = isDarkTheme,
                                   navController = navController,
                                   bottomPadding = paddingValues.calculateBottomPadding(),
                                   fanClubViewModel = fanClubViewModel
                               )
                           }

                           // Referral System Screen
                           composable(AppDestinations.MyReferralScreen) {
                               // Receives only navigation and theme, with no view model passed
                               // from the host.
                               ReferralSystemMainScreen(
                                   navController = navController,
                                   isDarkTheme = isDarkTheme
                               )
                           }

            }
        }
        }
}

/**
 * Registers the home route, which shows the banner carousel and SearchPage in the same
 * destination, all with the 300 ms fade in every direction.
 */
private fun NavGraphBuilder.homePageDestination(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    posterStatsState: State<PostStatsState>,
    posterSystemViewModel: PosterSystemViewModel
) {
    composable(
        route = AppDestinations.HomePage,
        enterTransition = { fadeInTransition() },
        exitTransition = { fadeOutTransition() },
        popEnterTransition = { fadeInTransition() },
        popExitTransition = { fadeOutTransition() }
    ) {
            // collectAsStateWithLifecycle only collects banners while the entry's lifecycle is at
            // least STARTED.
            val banners by posterSystemViewModel.banners.collectAsStateWithLifecycle()

                BannerCarousel(
                    banners = banners,
                    onNavigate = {destination, arg ->
                        arg?.let {
                            // A non-null arg is appended as a path segment, so destination "promo"
                            // with arg "42" navigates to "promo/42". Because navigate returns
                            // Unit, the let yields a non-null value, and the elvis branch runs
                            // only when arg is null, navigating to "promo".
                            navController.navigate("$destination/$it")
                        } ?: navController.navigate(destination)
                    }
                )

            SearchPage(
                navController = navController,
                viewModel = homeViewModel,
                postStatsState = posterStatsState,
                isLoggedIn = isLoggedIn,
                isDarkTheme = isDarkTheme,
                posterSystemViewModel = posterSystemViewModel,
            )
        }
}

/**
 * Registers the premium route on the shared UserViewModel, with the 300 ms fade on push and on
 * pop.
 */
private fun NavGraphBuilder.premiumDestination(
    navController: NavHostController,
    viewModel: UserViewModel,
    isDarkTheme: Boolean,
    onBack: () -> Unit = {}
) {
    composable(
        route = AppDestinations.Premium,
        enterTransition = { fadeInTransition() },
        exitTransition = { fadeOutTransition() },
        popEnterTransition = { fadeInTransition() },
        popExitTransition = { fadeOutTransition() }
    ) {
        PremiumScreen(
            navController = navController,
            viewModel = viewModel,
            isDarkTheme = isDarkTheme,
            onBack = onBack
        )
    }
}

/**
 * Registers the member center route. isFanClubEnable is the Boolean value passed in when the graph
 * is built, not the flow itself.
 */
private fun NavGraphBuilder.memberCenterDestination(
    navController: NavHostController,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    authViewModel: AuthViewModel,
    isFanClubEnable: Boolean,
    fanClubViewModel: FanClubViewModel
) {
    composable(
        route = AppDestinations.MemberCenterScreen,
        enterTransition = { fadeInTransition() },
        exitTransition = { fadeOutTransition() },
        popEnterTransition = { fadeInTransition() },
        popExitTransition = { fadeOutTransition() }
    ) {
        // Scoped to this back stack entry, unlike the user, auth and fan club view models, which
        // come from the host.
        val viewModel: MemberCenterViewModel = koinViewModel()
        MemberCenterScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            onNavigateBack = { navController.popBackStack() },
            viewModel = viewModel,
            userViewModel = userViewModel,
            authViewModel = authViewModel,
            isFanClubEnabled = isFanClubEnable,
            fanClubViewModel = fanClubViewModel
        )
    }
}

/**
 * Declared on the navigation transition scope so that it can be called inside NavHost transition
 * lambdas. It fades from alpha 0 over a 300 ms tween.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.fadeInTransition(): EnterTransition {
    return fadeIn(
        animationSpec = tween(300),
        initialAlpha = 0f
    )
}

/**
 * Counterpart of fadeInTransition: it fades to alpha 0 over the same 300 ms tween, so pushes and
 * pops stay symmetric.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.fadeOutTransition(): ExitTransition {
    return fadeOut(
        animationSpec = tween(300),
        targetAlpha = 0f
    )
}
