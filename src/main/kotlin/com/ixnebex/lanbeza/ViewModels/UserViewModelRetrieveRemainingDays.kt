package com.ixnebex.lanbeza.ViewModels

/**
 * 查询试用剩余天数（接口返回值）。
 */
internal suspend fun UserViewModel.fetchTrialDays(): Int? =
    apiService.getTrialStatus()
