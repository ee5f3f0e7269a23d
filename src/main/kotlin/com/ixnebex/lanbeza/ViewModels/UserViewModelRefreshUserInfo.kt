/*
 * Refreshes user information by calling getUserInfo with showLoading false.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 获取用户信息扩展方法
 * 
 * 获取用户的详细信息。
 * 
 * 使用协程构建器中的用户ViewModel对象调用。
 */
suspend fun UserViewModel.refreshUserInfo() {
    getUserInfo(showLoading = false)
}
