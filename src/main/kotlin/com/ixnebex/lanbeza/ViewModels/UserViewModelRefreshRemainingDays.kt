/*
 * Refreshes the remaining days by calling retrieveRemainingDays with no arguments.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 获取剩余天数扩展方法
 * 
 * 获取用户账户的剩余使用天数。
 * 
 * 使用协程构建器中的用户ViewModel对象调用。
 */
suspend fun UserViewModel.refreshRemainingDays() {
    retrieveRemainingDays()
}
