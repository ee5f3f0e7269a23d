/*
 * Suspending wrapper that hands back the Boolean from sendDeviceInfoAfterLogin unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

suspend fun AuthenticationViewModel.deviceInfoSent(): Boolean {
    return sendDeviceInfoAfterLogin()
}
