/*
 * Finishes a login by initializing app state, fetching the user's information with up to three
 * attempts, and then setting the login-success and deregister-dialog flags from the result before
 * calling onResult. Every onResult call here passes false for shouldShowTOS. The failed-attempt
 * reset and token clearing run only when the fetch does not throw.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

/**
 * Completes the login process with device information.
 */
suspend fun AuthenticationViewModel.completeLoginWithDeviceInfo(
    onResult: (shouldShowTOS: Boolean, errorMessage: String?) -> Unit
) {
    // Fetch user info with retry
    var userInfo: UserInfo? = null
    try {
        appStateManager.initializeAfterLogin()
        // Null results and exceptions share one budget: for example null, then an exception, then
        // null uses all three calls and leaves userInfo null.
        var retries = 3 // initial attempt + 2 retries
        while (userInfo == null && retries > 0) {
        try {
        userInfo = apiService.retrieveUserInformation()
        // If null (not exception), retry too
        if (userInfo == null && --retries > 0) {
            Napier.w("User info null, retrying (${retries} left)", tag = "[AuthVM]")
        delay(500)
        }
        } catch (e: Exception) {
            // After the third failure the exception is rethrown to the outer catch.
            retries--
            if (retries > 0) {
                Napier.w("User info fetch failed, retrying (${retries} left)", tag = "[AuthVM]")
                delay(500)
            } else throw e
        }
        }
    } catch (e: Exception) {
        Napier.e("Failed to fetch user info post-login", tag = "[AuthVM]")
        _loginSuccess.value = false
        _showDeregisterDialog.value = false

        // Returning here skips resetAttemptLoginFailed and clearToken at the end.
        onResult(false, "Failed to fetch user info")
        return
    }

    if (userInfo == null) {
        // All retries exhausted — fail open and let user proceed.
        Napier.e("Could not retrieve user info after retries — proceeding with login", tag = "[AuthVM]")
        _loginSuccess.value = true
        _showDeregisterDialog.value = false
        onResult(false, null)
    } else {
        // A null status becomes empty, so it counts as not scheduled for deletion; the check is a
        // substring match.
        val accountStatus = userInfo.accountStatus ?: ""
        val isScheduledDeleted = accountStatus.contains("Scheduled_Deleted")
        if (isScheduledDeleted) {
            Napier.i("Account scheduled for deletion — showing deregister dialog", tag = "[AuthVM]")
            _loginSuccess.value = false
            _showDeregisterDialog.value = true
            onResult(false, null)
        } else {
            Napier.i("Login complete — account status is ${userInfo.accountStatus}", tag = "[AuthVM]")
            _loginSuccess.value = true
            _showDeregisterDialog.value = false
            onResult(false, null)
        }
    }
    resetAttemptLoginFailed()
    clearToken()
}
