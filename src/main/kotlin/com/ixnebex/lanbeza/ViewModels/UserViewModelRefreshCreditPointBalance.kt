/*
 * Refreshes the credit point balance by calling retrieveCreditPointBalance with showLoading false.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 获取积分余额扩展方法
 * 
 * 获取用户账户的积分余额。
 * 
 * 使用协程构建器中的用户ViewModel对象调用。
 */
suspend fun UserViewModel.refreshCreditPointBalance() {
    retrieveCreditPointBalance(showLoading = false)
}
