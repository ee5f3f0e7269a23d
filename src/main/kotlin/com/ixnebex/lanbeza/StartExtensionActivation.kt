/*
 * On macOS, requests VPN permission, calls extension activation, then maps the permission status
 * code to either initialization or the tutorial. The raw code is stored in extensionStatus before
 * branching; code 0 sets permissionsReady from the initialization result, while every other code
 * and any non-cancellation failure set showTutorial. Cancellation is rethrown so coroutine
 * cancellation still propagates.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException

suspend fun startExtensionActivation(
    isMacOS: Boolean,
    extensionStatus: MutableState<Int>,
    permissionsReady: MutableState<Boolean>,
    showTutorial: MutableState<Boolean>,
) {
    try {
        // On other platforms nothing is changed, so permissionsReady and showTutorial keep their
        // prior values.
        if (!isMacOS) return

        Napier.i(tag = "DesktopApp", message = "[DesktopApp] Starting extension activation")
        MacosNativeManager.requestVPNPermission()
        MacosNativeManager.activateExtensionOnStartup()

        // Stored before the when so the log and the branch use the same value.
        extensionStatus.value = MacosNativeManager.checkAllPermissions()
        Napier.i(
            tag = "DesktopApp",
            message = "[DesktopApp] Extension status: " +
                "${extensionStatus.value} - ${MacosNativeManager.getStatusMessage(extensionStatus.value)}",
        )

        // Status codes returned by checkAllPermissions()
        when (extensionStatus.value) {
            0 -> {
                Napier.i(
                    tag = "DesktopApp",
                    message = "[DesktopApp] All permissions granted, initializing",
                )
                // Readiness comes from the initialization result, not just the status code.
                permissionsReady.value = MacosNativeManager.initializeAfterExtensionActivated()
            }

            3 -> {
                Napier.i(
                    tag = "DesktopApp",
                    message = "[DesktopApp] VPN not configured, showing tutorial",
                )
                showTutorial.value = true
            }

            4 -> {
                Napier.i(
                    tag = "DesktopApp",
                    message = "[DesktopApp] VPN disabled by user, showing tutorial",
                )
                showTutorial.value = true
            }

            else -> {
                Napier.i(
                    tag = "DesktopApp",
                    message = "[DesktopApp] Permission error: " +
                        "${extensionStatus.value}, showing tutorial",
                )
                showTutorial.value = true
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so the catch below does not swallow coroutine cancellation.
        throw e
    } catch (e: Exception) {
        Napier.e(tag = "DesktopApp", message = "[DesktopApp] Failed in extension activation", throwable = e)
        showTutorial.value = true
    }
}
