/*
 * Refreshes user info by calling getUserInfo, always passing false.
 */
package com.ixnebex.lanbeza.ViewModels

fun UserViewModel.refreshUserInfo() = getUserInfo(false)
