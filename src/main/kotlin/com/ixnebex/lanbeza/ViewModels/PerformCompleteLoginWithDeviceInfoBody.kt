package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException

suspend fun performCompleteLoginWithDeviceInfoBody(
    viewModel: AuthenticationViewModel,
    username: String,
    password: String,
    onResult: (Boolean, String?) -> Unit,
    locale: String
) {
    // Whitespace-only input counts as empty, and no authentication is attempted.
    val isEmpty = username.isBlank() || password.isBlank()
    if (isEmpty) {
        onResult(false, Strings.enterUsernameAndPassword(locale))
        return
    }

    // onResult is the callers' onLoadingChange: (true, null) turns loading on before authentication
    // runs, and every later exit turns it off with false, with an error text or null on success.
    onResult(true, null)

    try {
        viewModel.executeAuthentication(
            username,
            password,
            locale,
            { onLoginSuccess(viewModel, onResult) },
            { onLoginInvalidCredentials(viewModel, onResult, locale) },
            { onLoginUserBlocked(viewModel) },
            {
                onResult(false, Strings.loginNetworkError(locale))
                // Network failures also refresh the proxy before a later retry.
                viewModel.refreshProxy()
            },
            { errorMessage ->
                // The server's message is not shown; a generic localized one is used instead
                val errorDescription = when (locale) {
                    "en" -> "Server error"
                    "cn" -> "服务器错误"
                    else -> "服务器错误"
                }
                onResult(false, Strings.loginError(locale, errorDescription))
                viewModel.refreshProxy()
            }
        )
    } catch (e: CancellationException) {
        Napier.i("Login operation cancelled", tag = "[AuthVM]")
        onResult(false, null)
    } catch (e: Exception) {
        Napier.e("Unexpected exception during login", tag = "[AuthVM]")
        val errorMsg = when (locale) {
            "cn" -> "登录过程中出现错误，请稍后重试"
            "en" -> "Error during login process, please try again later"
            else -> "登录过程中出现错误，请稍后重试"
        }
        onResult(false, errorMsg)
    }
}

// Authenticated: fetch the user info and finish the login (deregistration check included).
private suspend fun onLoginSuccess(
    viewModel: AuthenticationViewModel,
    onResult: (Boolean, String?) -> Unit
) {
    viewModel.completeLoginWithDeviceInfo(onResult)
}

// Wrong username or password: count the attempt and show the error.
private suspend fun onLoginInvalidCredentials(
    viewModel: AuthenticationViewModel,
    onResult: (Boolean, String?) -> Unit,
    locale: String
) {
    viewModel.attemptLoginFailed(locale, onResult)
}

// Blocked account: show the block dialog.
private suspend fun onLoginUserBlocked(viewModel: AuthenticationViewModel) {
    viewModel.showUserBlockDialog()
}
