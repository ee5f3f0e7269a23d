/*
 * Runs the whole login sequence as an extension on AuthenticationViewModel inside viewModelScope,
 * and reports every outcome through the onResult callback instead of a return value. After
 * checking the input it calls onResult(true, null) at once, then checks connectivity, may refresh
 * proxy settings through AppInitializer and the shared UrlManager state, and finally calls
 * authService.authenticate. The proxy step tries Layer 1 first and tests Layer 2 only for a
 * service that got no Layer 1 proxy. After a successful login it waits, tries to send device info
 * under a timeout, and then reports onResult(false, null) and sets _loginSuccess.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.InitializationResult
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 完整登录流程：onResult(true, null) → 检查网络 → 刷新代理配置 → 登录请求 → 发送设备信息
 */
fun AuthenticationViewModel.performCompleteLoginWithDeviceInfo(
    username: String,
    password: String,
    onResult: (Boolean, String?) -> Unit,
    locale: String,
    changeURLViewModel: ChangeURLViewModel,
    appInitializer: AppInitializer
) {
    viewModelScope.launch {
        // Blank input is rejected before any network work, and onResult(true, null) is never
        // reached in that case. For example, a username of "  " is blank and gets the
        // enterUsernameAndPassword message.
        if (username.isBlank() || password.isBlank()) {
            onResult(false, Strings.enterUsernameAndPassword(locale))
            return@launch
        }
        onResult(true, null)

        Napier.i("[AuthenticationViewModel] Starting complete login for user: $username")

        try {
            // This reads the current value of the StateFlow once, as a snapshot, and does not wait
            // for the connection state to change.
            val isConnectedValue: Boolean =
                connectivityManager.isConnected()
                    .value   // StateFlow -> Boolean


            if (!isConnectedValue) {
                Napier.w("[AuthenticationViewModel] No internet connection detected")
                // The localized messages follow one pattern: "en" gives English, and "zh" or any
                // other locale, such as "fr", falls back to the Chinese text.
                onResult(
                    false,
                    if (locale == "zh") "无网络连接，请检查您的网络设置后重试"
                    else if (locale == "en") "No internet connection, please check your network settings and try again"
                    else "无网络连接，请检查您的网络设置后重试"
                )
                return@launch
            }

            // Development mode 1 skips the whole proxy refresh, so the login uses whatever URLs
            // UrlManager already holds.
            if (AppInitializer.DEVELOPMENT_MODE == 1) {
                Napier.i("[AuthenticationViewModel] Skipping proxy refresh - development mode")
            } else {
                // The refresh is skipped only when developer mode is enabled and custom URLs are
                // in use; custom URLs alone do not skip it.
                val shouldSkipProxyResolution = changeURLViewModel.isDeveloperModeEnabled && changeURLViewModel.isUsingCustomUrls
                if (shouldSkipProxyResolution) {
                    Napier.i("[AuthenticationViewModel] Skipping proxy refresh - using custom URLs")
                } else {
                    Napier.i("[AuthenticationViewModel] Starting proxy configuration refresh")

                    when (val result = appInitializer.initializeApp()) {
                        is InitializationResult.Success -> {
                            // These flags start as Layer 1 results, and the Layer 2 branch also
                            // sets them to true, so by the final check they mean that the service
                            // has some proxy on either layer.
                            var keycloakLayer1Success = false
                            var backendLayer1Success = false

                            // Each service is applied on its own: a Keycloak proxy is passed as
                            // the second argument with null in the first, and a backend proxy the
                            // other way round.
                            result.config.keycloakProxy?.let { keycloakProxy ->
                                UrlManager.setUrlsProgrammatically(null, keycloakProxy)
                                keycloakLayer1Success = true
                                Napier.i("[AuthenticationViewModel] Keycloak Layer 1 applied: $keycloakProxy")
                            }

                            result.config.backendProxy?.let { backendProxy ->
                                UrlManager.setUrlsProgrammatically(backendProxy, null)
                                backendLayer1Success = true
                                Napier.i("[AuthenticationViewModel] Backend Layer 1 applied: $backendProxy")
                            }

                            // Layer 2 is tested only if at least one service got no Layer 1 proxy.
                            if (keycloakLayer1Success && backendLayer1Success) {
                                // Both services successful on Layer 1 - ensure clean Layer 1 state
                                UrlManager.resetToLayer1()
                                UrlManager.setLayerInfo(1, "Both services: Layer 1")
                                Napier.i("[AuthenticationViewModel] Both services running on Layer 1")
                            } else {
                                Napier.i("[AuthenticationViewModel] Testing Layer 2 fallback for failed services")

                                try {
                                    // This tests Layer 2 only for the services that still lack a
                                    // proxy. A service with a Layer 1 proxy keeps it even if Layer
                                    // 2 also returns one.
                                    val layer2Result = appInitializer.testLayer2Individually()

                                    // For a service that failed Layer 1, it sets the URL, marks
                                    // that service as Layer 2 in UrlManager, and activates Layer 2
                                    // in AppInitializer, in that order.
                                    if (!keycloakLayer1Success && layer2Result.keycloakProxy != null) {
                                        UrlManager.setUrlsProgrammatically(null, layer2Result.keycloakProxy)
                                        UrlManager.setKeycloakLayer2Active(true)
                                        // Activate Layer 2
                                        appInitializer.activateKeycloakLayer2()
                                        keycloakLayer1Success = true
                                        Napier.i("[AuthenticationViewModel] Keycloak Layer 2 fallback: ${layer2Result.keycloakProxy}")
                                    }

                                    if (!backendLayer1Success && layer2Result.backendProxy != null) {
                                        UrlManager.setUrlsProgrammatically(layer2Result.backendProxy, null)
                                        UrlManager.setBackendLayer2Active(true)
                                        // Activate Layer 2
                                        appInitializer.activateBackendLayer2()
                                        backendLayer1Success = true
                                        Napier.i("[AuthenticationViewModel] Backend Layer 2 fallback: ${layer2Result.backendProxy}")
                                    }

                                    // Determine final layer status
                                    val hasLayer2Service = UrlManager.isKeycloakLayer2Active || UrlManager.isBackendLayer2Active

                                    // The summary reads the flags stored in UrlManager rather than
                                    // the local booleans. Example: Keycloak found on Layer 1 and
                                    // backend only on Layer 2 gives "Mixed - Keycloak: Layer 1,
                                    // Backend: Layer 2" with layer 2.
                                    if (hasLayer2Service) {
                                        val layerInfo = buildString {
                                            append(if (UrlManager.isKeycloakLayer2Active) "Keycloak: Layer 2" else "Keycloak: Layer 1")
                                            append(", ")
                                            append(if (UrlManager.isBackendLayer2Active) "Backend: Layer 2" else "Backend: Layer 1")
                                        }
                                        when {
                                            UrlManager.isKeycloakLayer2Active && UrlManager.isBackendLayer2Active -> {
                                                UrlManager.setLayerInfo(2, "Both services: Layer 2")
                                            }
                                            else -> {
                                                UrlManager.setLayerInfo(2, "Mixed - $layerInfo")
                                            }
                                        }
                                    } else {
                                        // All services running on Layer 1
                                        UrlManager.setLayerInfo(1, "Both services: Layer 1")
                                    }

                                } catch (e: Exception) {
                                    // An exception while testing Layer 2 is only logged, so the
                                    // flags keep their Layer 1 values and the check below decides
                                    // whether to go on.
                                    Napier.e("[AuthenticationViewModel] Layer 2 fallback testing failed: ${e.message}")
                                }
                            }

                            // The login stops only when neither service has any proxy. If one
                            // service is resolved, for example Keycloak on Layer 1 while the
                            // backend has none, the API is still marked ready and authentication
                            // goes ahead.
                            if (!keycloakLayer1Success && !backendLayer1Success) {
                                Napier.e("[AuthenticationViewModel] All proxy resolution failed")
                                onResult(false, if (locale == "zh") "服务器连接失败，请稍后重试或联系客服" else if (locale == "en") "Server connection failed, please try again later or contact support" else "服务器连接失败，请稍后重试或联系客服")
                                return@launch
                            }
                            APIReadinessManager.markApiReady()
                            Napier.i("[AuthenticationViewModel] Proxy configuration completed successfully")

                            Napier.i("[AuthenticationViewModel] Proxy configuration complete, proceeding with authentication")
                        }

                        // These two cases come from initializeApp itself, before any layer logic
                        // runs. Each one ends the flow with its own message.
                        InitializationResult.NoInternetConnection -> {
                            Napier.w("[AuthenticationViewModel] Internet lost during proxy refresh")
                            onResult(false, if (locale == "zh") "网络连接已断开，请检查您的网络设置" else if (locale == "en") "Internet connection lost, please check your network settings" else "网络连接已断开，请检查您的网络设置")
                            return@launch
                        }

                        InitializationResult.ProxyResolutionFailed -> {
                            Napier.e("[AuthenticationViewModel] Proxy resolution failed during login")
                            onResult(false, if (locale == "zh") "服务器连接失败，请稍后重试或联系客服" else if (locale == "en") "Server connection failed, please try again later or contact support" else "服务器连接失败，请稍后重试或联系客服")
                            return@launch
                        }
                    }
                }
            }

            // Connectivity is checked a second time because the proxy refresh may take long enough
            // for the network to drop before the credentials are sent.
            val hasInternetAfterSetup = connectivityManager.isConnected().value
            if (!hasInternetAfterSetup) {
                Napier.w("[AuthenticationViewModel] Connection lost during setup")
                onResult(false, if (locale == "zh") "网络连接已断开，请检查您的网络设置后重试" else if (locale == "en") "Internet connection lost, please check your network settings and try again" else "网络连接已断开，请检查您的网络设置后重试")
                return@launch
            }

            Napier.i("[AuthenticationViewModel] Starting authentication request")

            // Each LoginResult case either completes the login or reports a message. Only
            // InvalidCredentials increments the failed-attempt counter, and only Success resets
            // it.
            when (val loginResult = authService.authenticate(username, password)) {
                is AuthenticationService.LoginResult.Success -> {
                    Napier.i("[AuthenticationViewModel] Authentication successful")

                    resetAttemptLoginFailed()
                    clearToken()

                    try {
                        Napier.i("[AuthenticationViewModel] Waiting for token to stabilize...")

                        // This fixed two-second pause runs before currentToken is read. Device
                        // info is sent only if a non-blank token is present after the wait;
                        // otherwise that step is skipped and the login still completes.
                        delay(2000)

                        if (currentToken.isNullOrBlank()) {
                            Napier.w("[AuthenticationViewModel] Access token not available, skipping device info")
                        } else {
                            Napier.i("[AuthenticationViewModel] Sending device info with 15s timeout")
                            // withTimeout signals a timeout with TimeoutCancellationException, a
                            // subtype of CancellationException. A device info call that runs past
                            // 15000 ms is therefore caught just below, and the success path still
                            // continues.
                            val deviceInfoSuccess = withTimeout(15000) {
                                deviceInfoSent()
                            }

                            if (deviceInfoSuccess) {
                                Napier.i("[AuthenticationViewModel] Device info sent successfully")
                            } else {
                                Napier.w("[AuthenticationViewModel] Device info failed, continuing with login")
                            }
                        }

                    } catch (e: kotlinx.coroutines.CancellationException) {
                        // Any failure to send device info is logged and swallowed. Device info
                        // never stops the login from being reported as successful.
                        Napier.w("[AuthenticationViewModel] Device info sending cancelled")
                    } catch (e: Exception) {
                        Napier.e("[AuthenticationViewModel] Device info exception: ${e.message}")
                    }

                    // On success the callback gets false with a null message, and then the
                    // _loginSuccess flow is set to true. Callers therefore need both signals to
                    // tell success apart from failure, because both paths pass false.
                    onResult(false, null)
                    _loginSuccess.value = true
                }

                is AuthenticationService.LoginResult.InvalidCredentials -> {
                    Napier.w("[AuthenticationViewModel] Authentication failed: invalid credentials")
                    attemptLoginFailedIncrement()
                    onResult(false, Strings.invalidCredentials(locale))
                }

                is AuthenticationService.LoginResult.NetworkError -> {
                    Napier.e("[AuthenticationViewModel] Authentication network error")
                    // A network error is reported as a lost connection if the device is offline at
                    // this moment; otherwise it gets the generic login network error text.
                    val hasInternet = connectivityManager.isConnected().value
                    if (!hasInternet) {
                        onResult(false, if (locale == "zh") "网络连接已断开，请检查您的网络设置" else if (locale == "en") "Internet connection lost, please check your network settings" else "网络连接已断开，请检查您的网络设置")
                    } else {
                        onResult(false, Strings.loginNetworkError(locale))
                    }
                }

                is AuthenticationService.LoginResult.Error -> {
                    Napier.e("[AuthenticationViewModel] Authentication error: ${loginResult.message}")
                    val hasInternet = connectivityManager.isConnected().value
                    if (!hasInternet) {
                        onResult(false, if (locale == "zh") "网络连接已断开，请检查您的网络设置" else if (locale == "en") "Internet connection lost, please check your network settings" else "网络连接已断开，请检查您的网络设置")
                    } else {
                        // The server's message is only logged. The user sees a fixed "Server
                        // error" text, or its Chinese form, wrapped by Strings.loginError.
                        onResult(false, Strings.loginError(locale, if (locale == "en") "Server error" else if (locale == "zh") "服务器错误" else "服务器错误"))
                    }
                }
            }

        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so that the launched coroutine ends as cancelled and does
            // not report a login error.
            Napier.i("[AuthenticationViewModel] Login operation cancelled")
            throw e
        } catch (e: Exception) {
            Napier.e("[AuthenticationViewModel] Login process exception: ${e.message}")
            // The connectivity check is wrapped in its own try so that a failure while checking
            // cannot escape this catch. If it fails, the code treats the device as offline and
            // shows the lost-connection message.
            val hasInternet = try {
                connectivityManager.isConnected().value
            } catch (connectivityException: Exception) {
                Napier.e("[AuthenticationViewModel] Connectivity check failed: ${connectivityException.message}")
                false
            }
            if (!hasInternet) {
                onResult(false, if (locale == "zh") "网络连接已断开，请检查您的网络设置后重试" else if (locale == "en") "Internet connection lost, please check your network settings and try again" else "网络连接已断开，请检查您的网络设置后重试")
            } else {
                // When the device is online, the exception message is inserted directly into the
                // text. A null message would show as "null" inside the sentence.
                onResult(false,
                    if (locale == "zh") "登录过程中出现错误：${e.message}，请稍后重试"
                    else if (locale == "en") "Error during login process: ${e.message}, please try again later"
                    else "登录过程中出现错误：${e.message}，请稍后重试"
                )
            }
        }
    }
}
