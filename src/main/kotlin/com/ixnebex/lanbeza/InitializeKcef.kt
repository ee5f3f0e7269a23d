/*
 * Sets up KCEF, an embedded Chromium used for WebView support, and reports its state through three
 * Compose MutableState holders the caller observes: download progress, whether initialization
 * finished, and whether a restart is needed. It picks per-OS install and cache folders and passes
 * them to KCEF.init with callbacks. Any exception thrown during setup is caught and logged, and it
 * leaves kcefInitialized false.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import dev.datlag.kcef.KCEF
import dev.datlag.kcef.KCEFBuilder
import io.github.aakira.napier.Napier
import java.io.File
import kotlin.math.max

suspend fun initializeKcef(
    downloading: MutableState<Float>,
    kcefInitialized: MutableState<Boolean>,
    restartRequired: MutableState<Boolean>
) {
    Napier.i("Initializing KCEF for WebView support", tag = "DesktopApp")
    try {
        val os = System.getProperty("os.name")
        // On macOS the bundle and cache go under the user's Application Support folder; elsewhere
        // they are relative paths resolved against the process working directory.
        val isMac = os.contains("Mac", ignoreCase = true)

        val bundleDir =
            if (isMac) File(
                System.getProperty("user.home"),
                "Library/Application Support/HZVPN/kcef-bundle"
            )
            else File("kcef-bundle")
        val cacheDir =
            if (isMac) File(
                System.getProperty("user.home"),
                "Library/Application Support/HZVPN/kcef-cache"
            )
            else File("kcef-cache")

        KCEF.init(
            builder = {
                installDir(bundleDir)

                progress {
                    onDownloading {
                        // Clamps negative progress to zero, so -1f becomes 0f and the UI never
                        // sees a value below zero.
                        downloading.value = max(it, 0f)
                    }
                    onInitialized { kcefInitialized.value = true
                        Napier.i("KCEF initialized successfully", tag = "DesktopApp")
                    }
                }

                settings {
                    cachePath = cacheDir.absolutePath
                }
            },
            onError = {
                Napier.e("KCEF initialization error", tag = "DesktopApp")
                kcefInitialized.value = false
            },
            onRestartRequired = {
                restartRequired.value = true
                Napier.w("KCEF restart required", tag = "DesktopApp")
            }
        )
    } catch (exception: Exception) {
        Napier.e("Failed to initialize KCEF", exception, tag = "DesktopApp")
        kcefInitialized.value = false
    }
}
