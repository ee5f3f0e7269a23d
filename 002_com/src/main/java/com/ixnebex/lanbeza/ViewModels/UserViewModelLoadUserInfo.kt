/*
 * Fetches user information from the API service into the view model's user data, logs any change
 * in verification status, and can raise the loading flag around the request.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
 * 加载用户信息
 * 
 * 获取并更新用户信息。此方法由 getUserInfo() 方法调用。
 * 
 * @param showLoading 是否显示加载指示器
 */
internal suspend fun UserViewModel.loadUserInfo(showLoading: Boolean) {
    if (showLoading) _isLoadingViewModel.value = true
    
    try {
        val userInfo = apiService.retrieveUserInformation()

        // A missing old or new user object counts as null in this comparison.
        val oldVerified = _userData.value?.isVerified()
        val newVerified = userInfo?.isVerified()
        if (oldVerified != newVerified) {
            Napier.w("[UserViewModel] isVerified changed from $oldVerified to $newVerified")
        }

        Napier.i("[UserViewModel] User info response: $userInfo")
        _userData.value = userInfo
    } catch (e: Exception) {
        Napier.e("[UserViewModel] Failed to get user info: ${e.message}")
    }
    
    // This is reached after the catch, so a failed request keeps the old user data but still
    // clears the flag.
    if (showLoading) _isLoadingViewModel.value = false
}
