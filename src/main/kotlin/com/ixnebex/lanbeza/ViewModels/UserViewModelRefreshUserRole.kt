/*
 * Refreshes the user role by calling getUserRole with no arguments.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 获取用户角色扩展方法
 * 
 * 获取用户的角色信息。
 * 
 * 使用协程构建器中的用户ViewModel对象调用。
 */
suspend fun UserViewModel.refreshUserRole() {
    getUserRole()
}
