/*
 * Loads user info on Dispatchers.IO, logs any change in verification status, stores the result in
 * _userData and then saves the role to preference storage.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.loadUserInfo(showLoading: Boolean) {
    if (showLoading) _isLoadingViewModel.value = true
    try {
        val userInfo = withContext(Dispatchers.IO) { fetchUserInfo(apiService) }
        // Remember the verification state held before this refresh
        _previousVerified = _userData.value?.isVerified
        val newVerified = userInfo?.isVerified
        if (_previousVerified != newVerified) {
            Napier.w("[UserVM] Verification status changed: $previousVerified \u2192 $newVerified")
        }
        Napier.i("[UserVM] User info retrieved successfully")
        // A null result is stored too, which clears the previous user data.
        _userData.value = userInfo
        storeUserRoleToPreferenceStorage()
    } catch (e: Exception) {
        Napier.e("[UserVM] Failed to retrieve user info: ${e.message}")
    }
    // This runs after the catch as well, so a failed fetch still clears the loading flag.
    if (showLoading) _isLoadingViewModel.value = false
}
