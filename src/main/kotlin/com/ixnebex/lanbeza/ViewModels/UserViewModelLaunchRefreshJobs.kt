/*
 * Starts five coroutines in the given scope, and each one checks the signing-out flag when it
 * begins; only the device-list job is returned, so joining it does not wait for the others.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 并行启动各项刷新任务，正在退出登录时各任务跳过刷新。
 */
fun UserViewModel.launchRefreshJobs(scope: CoroutineScope): Job {
    scope.launch { if (!_isSigningOut.value) refreshUserInfo() }
    scope.launch { if (!_isSigningOut.value) refreshUserRole() }
    scope.launch { if (!_isSigningOut.value) refreshRemainingDays() }
    scope.launch { if (!_isSigningOut.value) refreshCreditPointBalance() }
    return scope.launch { if (!_isSigningOut.value) retrieveDeviceList(false) }
}
