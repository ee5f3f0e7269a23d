/*
 * Fetches user information through the given APIService, passing a null result straight through.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.UserInfo

internal suspend fun fetchUserInfo(apiService: APIService): UserInfo? =
    apiService.retrieveUserInformation()
