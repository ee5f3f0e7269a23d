/*
 * Adapts a navigation destination to MainAppScreen. The class implements the composable lambda
 * type, so it can be passed where a destination's content is expected, and it wraps the screen in
 * ResponsiveProvider. Theme, token, login and dialog state are read from their holders during
 * composition, so changes to them recompose the screen. Each auth action becomes a callback that
 * launches authenticate, signOut or retryLogin on the supplied coroutine scope.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.ResponsiveProvider
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * State holders are stored rather than their values so that each invocation reads the current
 * value, while isDarkTheme stays fixed at the value given when the entry was built.
 */
private class AppNavigationEntry(
    private val isDarkTheme: Boolean,
    private val handleThemeChange: (ThemeMode) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val authService: AuthenticationService,
    private val preferencesStorage: PreferencesStorage,
    private val navController: NavHostController,
    private val currentThemeMode: MutableState<ThemeMode>,
    private val accessToken: State<String>,
    private val isLoggedIn: State<Boolean>,
    private val showInitFailedDialog: MutableState<Boolean>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Neither parameter is used; the output depends only on the constructor arguments.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ResponsiveProvider {
            // The callbacks are wrapped in remember and keyed on the scope and the service, so the
            // same lambda instances survive recomposition until one of those changes. The dismiss
            // callback has no keys and lives as long as the composition.
            MainAppScreen(
                isDarkTheme = isDarkTheme,
                currentThemeMode = currentThemeMode.value,
                onThemeChange = handleThemeChange,
                onCheckAuth = remember(coroutineScope, authService) {
                    { onComplete ->
                        coroutineScope.launch {
                            // onComplete is forwarded to authenticate unchanged; this coroutine
                            // never calls it itself.
                            authenticate(authService, onComplete)
                        }
                    }
                },
                accessToken = accessToken.value,
                onLogout = remember(coroutineScope, authService) {
                    { coroutineScope.launch { signOut(authService) } }
                },
                isLoggedIn = isLoggedIn.value,
                onRetry = remember(coroutineScope, authService) {
                    {
                        // Each retry launches its own coroutine on the shared scope, and nothing
                        // here cancels earlier ones.
                        coroutineScope.launch {
                            retryLogin(authService)
                        }
                    }
                },
                preferencesStorage = preferencesStorage,
                navController = navController,
                showInitFailedDialog = showInitFailedDialog.value,
                onDismissInitFailedDialog = remember {
                    { showInitFailedDialog.value = false }
                },
                authService = authService
            )
        }
    }
}
