/*
 * Refreshes the user role by delegating straight to getUserRole.
 */
package com.ixnebex.lanbeza.ViewModels

fun UserViewModel.refreshUserRole() = getUserRole()
