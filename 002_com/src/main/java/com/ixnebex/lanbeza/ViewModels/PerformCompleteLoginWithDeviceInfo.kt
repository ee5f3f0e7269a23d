/*
 * Extends AuthenticationViewModel with a suspend login flow that checks the input and
 * connectivity, authenticates, and on success clears the old token, waits, and sends device info
 * before reporting success. The caller's onResult is first called with (true, null) as a loading
 * signal and then once more with false, where a null message means success and a non-null one is
 * the error text. On success, _loginSuccess is also set to true. Error messages are localized by
 * locale, and connectivity is checked again after failures so a lost connection gets its own
 * message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.Strings

import io.github.aakira.napier.Napier

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * 执行完整的登录流程包括设备信息发送
 */
suspend fun AuthenticationViewModel.performCompleteLoginWithDeviceInfo(username: String, password: String, onResult: (Boolean, String?) -> Unit, locale: String) {
    // Blank input is rejected before the loading callback, so in this case the caller gets only
    // one onResult call and never sees a loading state.
    if (username.isBlank() || password.isBlank()) {
        onResult(false, Strings.enterUsernameAndPassword(locale))
        return
    }

    // 通知调用方登录开始（加载中）
    onResult(true, null)

    Napier.i("[AuthenticationViewModel] Starting complete login for user: $username")

    @Suppress("TooGenericExceptionCaught")
    try {
        // 1. 检查网络连接
        if (!connectivityManager.isConnected.value) {
            Napier.w("[AuthenticationViewModel] No internet connection detected")

            // Only "en" selects English; "zh" and every other locale, such as "fr", fall back to
            // the Chinese text.
            val noInternetMessage = when (locale) {
                "zh" -> "无网络连接，请检查您的网络设置后重试"
                "en" -> "No internet connection, please check your network settings and try again"
                else -> "无网络连接，请检查您的网络设置后重试"
            }
            onResult(false, noInternetMessage)
            return
        }

        // 2. 执行认证
        Napier.i("[AuthenticationViewModel] Starting authentication request")

        // The when below handles four LoginResult cases: Success, InvalidCredentials, NetworkError
        // and Error.
        val authResult = authService.authenticate(username, password)

        when (authResult) {
            is AuthenticationService.LoginResult.Success -> {
                Napier.i("[AuthenticationViewModel] Authentication successful")
                // Resets the failed-attempt counter that the InvalidCredentials branch increments.
                resetAttemptLoginFailed()

                // 3. 认证成功，先清除旧token
                clearToken()

                // 4. 尝试发送设备信息
                try {
                    Napier.i("[AuthenticationViewModel] Waiting for token to stabilize...")
                    // The 2000 ms pause runs after clearToken and before getCurrentToken is read.
                    // If no token is present by then, device info is skipped, but login still
                    // succeeds.
                    delay(2000)

                    val accessToken = getCurrentToken()
                    if (accessToken.isNullOrBlank()) {
                        Napier.w("[AuthenticationViewModel] Access token not available, skipping device info")
                    } else {
                        Napier.i("[AuthenticationViewModel] Sending device info with 15s timeout")

                        // If sendDeviceInfo runs past 15000 ms, a TimeoutCancellationException is
                        // thrown and handled by the catch below.
                        val deviceInfoSent = withTimeout(15000) {
                            sendDeviceInfo()
                        }

                        if (deviceInfoSent) {
                            Napier.i("[AuthenticationViewModel] Device info sent successfully")
                        } else {
                            Napier.w("[AuthenticationViewModel] Device info failed, continuing with login")
                        }
                    }
                } catch (e: CancellationException) {
                    Napier.w("[AuthenticationViewModel] Device info sending cancelled")
                    // A timeout is swallowed so login continues, but any other cancellation is
                    // rethrown so the coroutine still stops. This catch must come before the
                    // generic Exception catch, or cancellations would be swallowed too.
                    if (e !is TimeoutCancellationException) throw e
                } catch (e: Exception) {
                    Napier.e("[AuthenticationViewModel] Device info exception: ${e.message}")
                }

                // 5. 无论设备信息是否失败，都继续登录流程
                onResult(false, null)
                // The loading state is ended with a null message before the success flag is
                // raised. Device info failures never block this step.
                _loginSuccess.value = true
            }

            is AuthenticationService.LoginResult.InvalidCredentials -> {
                Napier.w("[AuthenticationViewModel] Authentication failed: invalid credentials")
                // Counts this failure toward the attempt counter that a successful login resets.
                attemptLoginFailedIncrement()
                onResult(false, Strings.invalidCredentials(locale))
            }

            is AuthenticationService.LoginResult.NetworkError -> {
                Napier.e("[AuthenticationViewModel] Authentication network error")

                // 检查是否是因为无网络连接导致的
                if (!connectivityManager.isConnected.value) {
                    val noInternetMessage = when (locale) {
                        "zh" -> "网络连接已断开，请检查您的网络设置"
                        "en" -> "Internet connection lost, please check your network settings"
                        else -> "网络连接已断开，请检查您的网络设置"
                    }
                    onResult(false, noInternetMessage)
                } else {
                    onResult(false, Strings.loginNetworkError(locale))
                }
            }

            is AuthenticationService.LoginResult.Error -> {
                Napier.e("[AuthenticationViewModel] Authentication error: ${authResult.message}")

                // 检查是否是因为无网络连接导致的
                if (!connectivityManager.isConnected.value) {
                    val noInternetMessage = when (locale) {
                        "zh" -> "网络连接已断开，请检查您的网络设置"
                        "en" -> "Internet connection lost, please check your network settings"
                        else -> "网络连接已断开，请检查您的网络设置"
                    }
                    onResult(false, noInternetMessage)
                } else {
                    val errorDetails = when (locale) {
                        "en" -> "Server error"
                        "zh" -> "服务器错误"
                        else -> "服务器错误"
                    }
                    // The server's message from authResult is only logged; the user sees a fixed
                    // "server error" detail.
                    onResult(false, Strings.loginError(locale, errorDetails))
                }
            }
        }

    } catch (e: CancellationException) {
        // 协程被取消时的处理
        Napier.i("[AuthenticationViewModel] Login operation cancelled")
        // Rethrowing keeps structured cancellation working; any cancellation that reaches here,
        // including a timeout thrown by authenticate, ends the flow without calling onResult.
        throw e // 重新抛出取消异常
    } catch (e: Exception) {
        // 其他异常
        Napier.e("[AuthenticationViewModel] Login process exception: ${e.message}")

        // 检查网络状态
        val hasInternet = try {
            connectivityManager.isConnected.value
        } catch (e: Exception) {
            Napier.e("[AuthenticationViewModel] Connectivity check failed: ${e.message}")
            false
        }

        if (!hasInternet) {
            val noInternetMessage = when (locale) {
                "zh" -> "网络连接已断开，请检查您的网络设置后重试"
                "en" -> "Internet connection lost, please check your network settings and try again"
                else -> "网络连接已断开，请检查您的网络设置后重试"
            }
            onResult(false, noInternetMessage)
        } else {
            val unexpectedMessage = when (locale) {
                "zh" -> "登录过程中出现错误：${e.message}，请稍后重试"
                "en" -> "Error during login process: ${e.message}, please try again later"
                else -> "登录过程中出现错误：${e.message}，请稍后重试"
            }
            onResult(false, unexpectedMessage)
        }
    }
}
