package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.protectedComposable
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.SlideTransitions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * Builds the four transitions from the isLoggedIn value passed in; changing it later has no effect
 * on an already built set. When logged out, new pages rise from the bottom and the page beneath
 * fades. When logged in, pages slide sideways: leftward going forward, rightward going back. Every
 * transition runs 500 ms with EaseInOutCubic so the entering and leaving pages stay in step.
 */
fun createSlideTransitions(isLoggedIn: Boolean): SlideTransitions {
    return SlideTransitions(
        enterTransition = {
            if(!isLoggedIn){
                // An offset of fullHeight starts the page one full screen height below the
                // container, so it rises into view.
                slideInVertically(
                    initialOffsetY = { fullHeight -> fullHeight },
                    animationSpec = tween(durationMillis = 500, easing = EaseInOutCubic)
                )
            } else {
                // 从右侧滑入（正向导航，进入子页面）
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        exitTransition = {
            if(!isLoggedIn){
                // Paired with the vertical enter above: the page underneath fades out in place
                // while the new page rises over it.
                fadeOut(
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 向左滑出（正向导航，当前页面退出）
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        popEnterTransition = {
            if(!isLoggedIn){
                // On back navigation the page beneath fades back in while the top page drops out
                // (see popExitTransition).
                fadeIn(
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 从左侧滑入（返回导航，返回到之前页面）
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }

        },
        popExitTransition = {
            if(!isLoggedIn){
                // Mirrors the logged-out enter: the page slides back down past the bottom edge.
                slideOutVertically(
                    targetOffsetY = { fullHeight -> fullHeight },
                    animationSpec = tween(durationMillis = 500, easing = EaseInOutCubic)
                )
            } else {
                // 向右滑出（返回导航，当前页面退出）
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        }
    )
}

// 根据路由名称获取导航索引 - 根据底部导航栏顺序
fun getNavRouteIndex(route: String?): Int {
    // Indices must follow the bottom bar order from left to right, because slide direction comes
    // from comparing them. For example, going from "home" (3) to "creditSystemMainScreen" (4)
    // gives a larger target index, so the page enters from the right. Matching is by exact string.
    // Any other route, including null, gives -1, which ranks below every listed route.
    return when (route) {
        "huoAI" -> 0        // 货AI - 最左侧
        "posterSystemMainScreen" -> 1  // 海报
        "nodeSystemMainScreen" -> 2
        "home" -> 3          // 主页（中心）
        "creditSystemMainScreen" -> 4
        "myAccount" -> 5     // 账户
        "setting" -> 6       // 设置
        else -> -1
    }
}

// 注册单一导航图中的全部路由
fun NavGraphBuilder.buildSingleNavGraph(
    isLoggedIn: Boolean,
    navController: NavHostController,
    transitions: SlideTransitions,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    userViewModel: UserViewModel,
    preferencesStorage: PreferencesStorage,
    onSignOut: () -> Unit,
    stableModeViewModel: StableModeViewModel,
    paddingValues: PaddingValues,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    appUpdateViewModel: AppUpdateViewModel,
    posterSystemViewModel: PosterSystemViewModel,
    isSigningOut: MutableState<Boolean>,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel,
    alertSystemViewModel: AlertSystemViewModel,
    currentThemeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    aiViewModel: AIViewModel
) {
    // Only the agree path sets isFirstLaunch to true before going to "auth". Back reaches "auth"
    // without setting it. Reject ends the whole process with status 0.
    composable(
        route = "introduce",
        content = { backStackEntry ->
            introduceScreenContent(
                isDarkTheme = isDarkTheme,

                onBackClick = {

                    navController.navigate("auth")
                },
                onAgreeClick = {
                    preferencesStorage.isFirstLaunch = true
                    navController.navigate("auth")
                },
                onRejectClick = {
                    exitProcess(0)
                },
                onPrivacyPolicyClick = { navController.navigate("privacyPolicy") },
                onTermsClick = { navController.navigate("termOfService") }
            )
        }
    )
    // Agree pops instead of navigating, so whichever screen opened this one resumes as it was.
    composable(route = "acceptTOS",
        content = { backStackEntry ->
            AcceptTOSScreen(
                isDarkTheme = isDarkTheme,
                onAgreeClick = {
                    preferencesStorage.isFirstLaunch = true
                    navController.popBackStack()
                },
                onPrivacyPolicyClick = { navController.navigate("privacyPolicy") },
                onTermsClick = { navController.navigate("termOfService") },
                onRejectClick = {
                    exitProcess(0)
                }
            )
        }
    )
    // Only the value "register" selects tab index 1. "login", the default and any other string all
    // give 0.
    composable(
        route = "auth?tab={tab}",
        arguments = listOf(
            navArgument("tab") {
                type = NavType.StringType
                // This default applies when "auth" is opened with no tab query at all.
                defaultValue = "login" // 默认显示登录页
            }
        )
    ) { backStackEntry ->
        val tab = backStackEntry.arguments?.getString("tab") ?: "login"
        AuthScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            initTabIndex = if (tab == "register") 1 else 0,
            preferencesStorage = preferencesStorage,
            onSignOut = onSignOut
        )
    }
    composable(
        route = "forgot_password",
    ) {
        ForgotPasswordScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
        )
    }
    // The screen receives the email with every "*" turned back into ".". Callers must therefore
    // encode dots as "*" in the route. A missing argument becomes an empty string.
    composable(
        route = "verify_email/{email}",
        arguments = listOf(
            navArgument("email") {
                type = NavType.StringType
            }
        )
    ) { backStackEntry ->
        val email = backStackEntry.arguments?.getString("email") ?: ""
        VerifyEmailScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            email = email.replace("*","."),
        )
    }
    composable(
        route = "reset_password/{token}",
        arguments = listOf(
            navArgument("token") {
                type = NavType.StringType
            }
        )
    ) { backStackEntry ->
        val token = backStackEntry.arguments?.getString("token") ?: ""
        ResetPasswordScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            token = token
        )
    }
    // Home drops in from above over 500 ms while fading in over 1000 ms. On exit it moves up by
    // half its height and fades, both over 1000 ms.
    composable(
        route = "home",
        enterTransition = {
            slideInVertically(
                initialOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 500,
                    easing = FastOutSlowInEasing
                )
            ) + fadeIn(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        exitTransition = {
            // 向上滑动退出
            slideOutVertically(
                targetOffsetY = { -it/2 },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
    ) { backStackEntry ->
        HomeScreen(
            navController = navController,
            coroutineScope = coroutineScope,
            stableModeViewModel = stableModeViewModel,
            homeViewModel = homeViewModel,
            isDarkTheme = isDarkTheme,
            isLoggedIn = isLoggedIn,
            userViewModel = userViewModel,
            paddingValues = paddingValues,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel
        )
    }
    //用户协议
    composable(
        route = "termOfService",
        content = { backStackEntry ->

            TermOfServiceScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                preferencesStorage = preferencesStorage,
                onBackClick = {
                    navController.navigate("home")
                    {
                        // Popping up to the start destination, inclusive, removes every entry
                        // before "home" is pushed. "home" becomes the only entry, so back from it
                        // has nothing left in this graph.
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                    }

                },
                // 用于处理从 AcceptTOS 页面跳转过来的情况
                onAgreeClick = {
                    preferencesStorage.isFirstLaunch = true
                    navController.popBackStack() // 返回AcceptTOS页
                    navController.navigate("home") { // 再跳转到主页
                        // Order matters here. The pop first removes this screen, then the navigate
                        // clears everything else and leaves "home" as the only entry.
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                    }
                }
            )
        })

    //服务条款详情页
    composable(
        route = "termOfServiceInner",
        content = { backStackEntry ->

            TermOfServiceInnerScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.popBackStack()
                },
                referralTnCClick = {
                    navController.navigate("referralTnC")
                }
            )
        })

    //隐私策略详情页
    composable(
        route = "privacyPolicy",
        content = { backStackEntry ->

            PrivacyPolicyScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        })
    //跨平台下载
    composable(
        route = "multiPlatformDownloads",
        content = { backStackEntry ->

            MultiPlatformDownloadScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.navigate("home") {
                        // Pops everything above the existing "home" entry but keeps it, saving the
                        // popped screens' state. restoreState brings that state back on a later
                        // visit. launchSingleTop stops a second "home" from being stacked on top.
                        popUpTo("home") {
                            inclusive = false
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            )
        })

    composable(
        route = "about",
        content = { backStackEntry ->
            AboutScreen(
                navController = navController,
                homeViewModel = homeViewModel,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                appUpdateViewModel = appUpdateViewModel,
                posterSystemViewModel = posterSystemViewModel,
                onHelpCentreClick = {
                    it.sethCText("")
                    navController.navigate("helpCentre") {
                        // Pops only if "helpCentre" is already on the back stack; otherwise it
                        // navigates normally. launchSingleTop keeps a single copy either way.
                        popUpTo("helpCentre") {
                            inclusive = false
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        })

    //帮助中心
    composable(
        route = "helpCentre",
        content = { backStackEntry ->

            HelpCentreScreen(
                paddingValues = paddingValues,
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.navigate("about") {
                        // Same pattern as "helpCentre": returns to an existing "about" entry with
                        // its saved state rather than stacking another one.
                        popUpTo("about") {
                            inclusive = false
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            )
        })
    // isSigningOut is read as a plain Boolean when the graph is built. Each protected route
    // receives that snapshot, not the MutableState itself.
    protectedComposable(
        "history",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->

        HistoryScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            isLoggedIn = isLoggedIn,
        )
    }
    protectedComposable(
        "paymentHistory",
        isLoggedIn,
        isSigningOut.value,
        navController){ backStackEntry ->
        PaymentHistoryScreen(
            isDarkTheme = isDarkTheme,
            navController = navController
        )
    }
    // Credit System
    protectedComposable(
        route = "creditSystemMainScreen",
        isLoggedIn,
        isSigningOut.value, navController,
        enterTransition = {
            // 判断导航方向：向索引更大的地方滑动是向左，索引更小的地方滑动是向右
            val currentRoute = fullRoute(initialState.destination.route)
            val targetRoute = fullRoute(targetState.destination.route)
            val currentIndex = getNavRouteIndex(currentRoute)
            val targetIndex = getNavRouteIndex(targetRoute)

            if (targetIndex > currentIndex) {
                // 向左滑动进入
                slideInHorizontally(
                    initialOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else if (targetIndex < currentIndex && currentIndex != -1) {
                // 向右滑动进入
                slideInHorizontally(
                    initialOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 默认从右侧滑入（从其他页面导航过来时）
                slideInHorizontally(
                    initialOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        exitTransition = {
            // 判断导航方向：向索引更大的地方滑动是向左，索引更小的地方滑动是向右
            val currentRoute = fullRoute(initialState.destination.route)
            val targetRoute = fullRoute(targetState.destination.route)
            val currentIndex = getNavRouteIndex(currentRoute)
            val targetIndex = getNavRouteIndex(targetRoute)

            if (targetIndex > currentIndex) {
                // 向左滑动退出
                slideOutHorizontally(
                    targetOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else if (targetIndex < currentIndex && currentIndex != -1) {
                // 向右滑动退出
                slideOutHorizontally(
                    targetOffsetX = { it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            } else {
                // 默认向左滑出（导航到其他页面时）
                slideOutHorizontally(
                    targetOffsetX = { -it },
                    animationSpec = tween(
                        durationMillis = 500,
                        easing = EaseInOutCubic
                    )
                )
            }
        },
        content = { backStackEntry ->
            MainScreen(
                navController = navController,
                userViewModel = userViewModel,
                isDarkTheme = isDarkTheme,
                paddingValues = paddingValues,
                fanClubViewModel=fanClubViewModel
            )
        } 
    )
    // Uses the same fanClubViewModel instance as the credit main screen and "fanClubScreen", so
    // they share one set of state.
    protectedComposable(
        "myCreditScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        MyCreditScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            paddingValues = paddingValues,
            fanClubViewModel = fanClubViewModel
        )
    }
    // Also receives tierViewModel, which no other route in this graph receives.
    protectedComposable(
        "fanClubScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        FanClubScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            paddingValues = paddingValues,
            fanClubViewModel = fanClubViewModel,
            tierViewModel = tierViewModel
        )
    }
    // Protected like the other fan club routes, so it uses the same login and sign-out checks.
    protectedComposable(
        "fanClubTnCScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        FanClubTnCScreen(
            navController = navController,
            isDarkTheme = isDarkTheme
        )
    }
    //我的账户
    composable(
        route = "myAccount",
        content = { backStackEntry ->
        MainContent(
            navController = navController,
            userViewModel = userViewModel,
            isDarkTheme = isDarkTheme,
            homeViewModel = homeViewModel,
            coroutineScope = coroutineScope,
            isLoggedIn = isLoggedIn,
            paddingValues = paddingValues,
            alertSystemViewModel = alertSystemViewModel,
            expiredRoleAlertViewModel = expiredRoleAlertViewModel,
            onBackClick = {
                navController.navigate("home") {
                    // Back clears the whole stack and leaves "home" as the sole entry, whatever
                    // screen led here.
                    popUpTo(navController.graph.startDestinationId) {
                        inclusive = true
                    }
                     
                }
            }

        )

    })
    //我的设置
    composable(
        route = "setting",
        content = { backStackEntry ->
            Setting(
                coroutineScope = coroutineScope,
                navController = navController,
                isDarkTheme = isDarkTheme,
                currentThemeMode = currentThemeMode,
                onThemeModeChange = onThemeModeChange,
                appUpdateViewModel = appUpdateViewModel,
            )
        })





    //客户支持
    composable(
        route = "supportCentre",
        content = { backStackEntry ->
            SupportCentreScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                onBackClick = {
                    navController.navigate("home") {
                        // Same full clear as "myAccount": back always lands on a single "home"
                        // entry.
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                         
                    }
                }

            )

        })

    //销毁账户
    composable(
        route = "accountDeregister",
        content = { backStackEntry ->
            AccountDeregisterScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.navigate("myAccount") {
                        // The deregistration steps go back one step each with the stack cleared.
                        // This step leaves only "myAccount".
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                         
                    }
                }

            )
        })
    //销毁账户->注意事项
    composable(
        route = "readDeregistration",
        content = { backStackEntry ->
            ReadDeregistrationScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.navigate("accountDeregister") {
                        // Back goes to "accountDeregister" as the only entry. Repeated back
                        // presses then walk the chain to "myAccount".
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                         
                    }
                }

            )
        })
    //销毁账户->密码确认
    composable(
        route = "passwordDeregistration",
        content = { backStackEntry ->
            PasswordDeregistrationScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.navigate("readDeregistration") {
                        // Back goes to "readDeregistration" as the only entry. This is the first
                        // link of the chain back to "myAccount".
                        popUpTo(navController.graph.startDestinationId) {
                            inclusive = true
                        }
                         
                    }
                }

            )
        })
    //工单系统
    composable(
        route = "chatBoxList?showDialog={showDialog}",
        arguments = listOf(
            navArgument("showDialog") {
                // Declared as a string and parsed with toBoolean. Only "true", in any letter case,
                // gives true.
                type = NavType.StringType
                // This default makes a plain "chatBoxList?showDialog={showDialog}" open without a
                // value still parse to false.
                defaultValue = "false"
            }
        ),
        popExitTransition = {
            slideOutVertically(
                targetOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        content = { backStackEntry ->
            val showDialog =
                backStackEntry.arguments?.getString("showDialog")?.toBoolean() ?: false
            ChatBoxScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                showDialog = showDialog,
                onBackClick = {
                    navController.navigate("supportCentre") {
                        // Returns to an existing "supportCentre" entry with its saved state
                        // instead of stacking a new one.
                        popUpTo("supportCentre") {
                            inclusive = false
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }

            )
        })

    // Split Tunneling Configuration Screen
    composable(
        route = "splitTunnel",
        content = { backStackEntry ->
            SplitTunnelingScreen(
                checkVpnPermission = {
                    coroutineScope.launch {
                        // checkVpnPermission is launched in the passed-in coroutineScope, so the
                        // callback returns at once and the check runs after it.
                        homeViewModel.checkVpnPermission()
                    }
                },
                isDarkTheme = isDarkTheme,
                viewModel = splitTunnelingViewModel,
                navController = navController,
                onBackClick = {
                    navController.popBackStack()
                     
                    }
                )
        })
    //订阅购买页
    composable(
        route = "subscriptionPlan",
        enterTransition = {
            slideInVertically(
                initialOffsetY = { -it },
                animationSpec = tween(
                    durationMillis = 500,
                    easing = FastOutSlowInEasing
                )
            ) + fadeIn(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        exitTransition = {
            slideOutVertically(
                targetOffsetY = { -it/2 },
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 1000
                )
            )
        },
        content = { backStackEntry ->
            SubscriptionPlanScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                paddingValues = paddingValues
            )
        })
    //subscription web view
    protectedComposable(
        "paymentWebView",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ){ backStackEntry ->
        WebViewScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
        )
    }

    // 节点系统主屏幕
    protectedComposable(
        "nodeSystemMainScreen",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,

        content = { backStackEntry ->
            NodeSystemMainScreen(
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                navController = navController,
                paddingValues = paddingValues
            )
        }
    )

    // 账户设置页面
    protectedComposable(
        "accountSettings",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        AccountSettingsScreen(
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            onSignOut = onSignOut,
            navController = navController,
            userViewModel = userViewModel,
            isLoggedIn = isLoggedIn
        )
    }

    // 已登录设备管理页面
    protectedComposable(
        "manageDevices",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        ManageDevicesScreen(
            isDarkTheme = isDarkTheme,
            onSignOut = onSignOut,
            navController = navController,
            userViewModel = userViewModel,
            isLoggedIn = isLoggedIn
        )
    }

    // 更改密码页面
    protectedComposable(
        "changePassword",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        ChangePasswordScreen(
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            navController = navController,
        )
    }

    // 推荐人 条款与条件 (T&C) 页面
    composable(
        route = "referralTnC",
        content = { backStackEntry ->


            ReferralTermsScreen(
                navController = navController,
                isDarkTheme = isDarkTheme,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        })
    
    // Invite & Earn 页面
    protectedComposable(
        "inviteAndEarn",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition
    ) { backStackEntry ->

        InviteAndEarnScreen(
            navController = navController, 
            isDarkTheme = isDarkTheme,
            leaderboardSystemViewModel = leaderboardSystemViewModel
        )
    }
    // Define the route pattern with an optional chatId parameter
    val chatRoute = "huoAI?chatId={chatId}"

    // Ensure the chatId argument is defined with type nullable String
    val arguments = listOf(
        navArgument("chatId") {
            // Declared nullable with no default, so opening the route without a chatId query
            // delivers null.
            type = NavType.StringType
            // With nullable set and no default, the argument is optional, so "huoAI" with no query
            // still matches this route.
            nullable = true // Explicitly allow null
        }
    )

    // Each transition is wrapped in a lambda that invokes the shared one with this scope, which
    // behaves the same as passing it directly.
    protectedComposable(
        route = chatRoute,
        isLoggedIn,
        isSigningOut.value,
        navController,
        arguments = arguments,
        enterTransition = { transitions.enterTransition.invoke(this) },
        exitTransition = { transitions.exitTransition.invoke(this) },
        popEnterTransition = {transitions.popEnterTransition.invoke(this)},
        popExitTransition = {transitions.popExitTransition.invoke(this)},
    ) { backStackEntry ->
        HuoAIScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            aIViewModel = aiViewModel,
            isLoggedIn = isLoggedIn,
            paddingValues = paddingValues
        )
    }

    // 对话列表页面
    protectedComposable(
        route = "manageChats",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry ->
        ManageChatsScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            viewModel = aiViewModel
        )
    }
    // 聊天详情页面
    protectedComposable(
        route = "chatPanel/{ticketId}",
        isLoggedIn,
        isSigningOut.value,
        navController,
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry ->
        ChatPanelScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
            alertSystemViewModel = alertSystemViewModel,
            isLoggedIn = isLoggedIn,
        )
    }


    // 由开发者模式动态添加的路由
    DeveloperMode.routeBuilder?.let {
        // Runs only when DeveloperMode.routeBuilder is set; when it is null no extra routes are
        // added. It receives this builder, so its routes go into the same graph as all the others.
        it(
            this,
            coroutineScope,
            isDarkTheme,
            navController,
            homeViewModel,
            userViewModel,
        )
    }
    // ✅ 公告详情页路由（用于点击具体公告）
    composable(
        route = "announcementList/{announcementId}",
        arguments = listOf(
            navArgument("announcementId") {
                type = NavType.StringType
                // Marked nullable, so the screen may receive a null announcementId. The bare
                // "announcementList" route, registered separately below, handles the list.
                nullable = true
            }
        ),
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
    ) { backStackEntry  ->
        UserAnnouncementDetailScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            announcementId = backStackEntry.arguments?.getString("announcementId")
        )
    }

    // ✅ 公告列表页路由
    composable(
        route = "announcementList",
        enterTransition = transitions.enterTransition,
        exitTransition = transitions.exitTransition,
        popEnterTransition = transitions.popEnterTransition,
        popExitTransition = transitions.popExitTransition,
        ) { backStackEntry  ->
        UserAnnouncementListScreen(
            navController = navController,
            isDarkTheme = isDarkTheme,
        )
    }

    //海报分享
    protectedComposable(
        route = "posterSystemMainScreen",
        isLoggedIn,
        isSigningOut.value,
        navController
    ) { backStackEntry ->
        PosterSystemMainScreen(
            isDarkTheme = isDarkTheme,
            navController = navController,
            viewModel = posterSystemViewModel
        )
    }

}
