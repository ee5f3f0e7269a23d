/*
 * Prepares and starts the embedded Chromium runtime (KCEF). It picks per-OS install and cache
 * folders, deletes a broken macOS bundle, and reports progress, readiness or failure through
 * KcefState. KCEF.init drives the lifecycle through callbacks. onDownloading publishes a 0–1
 * fraction, onInstall signs the bundle and on macOS adds symlinks, and onInitialized marks it
 * ready. onError, onRestartRequired and any thrown exception all end in the failed state.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ui.Payment.KcefState

import dev.datlag.kcef.KCEF
import dev.datlag.kcef.KCEFBuilder

import io.github.aakira.napier.Napier

import java.io.File
import kotlin.math.max

suspend fun initKcef(kcefRetryKey: State<Int>) {
    // The retry key is zero-based, so the first attempt logs as 1.
    Napier.i("KCEF init attempt ${kcefRetryKey.value + 1}", tag = "DesktopApp")
    KcefState.setInitializing()

    // A set, non-blank environment variable wins; otherwise the path is resolved under the user's
    // home directory, e.g. a missing XDG_CACHE_HOME gives ~/.cache.
    fun envOrHome(env: String, homeRelative: String): File {
        val v = System.getenv(env)
        return if (!v.isNullOrBlank()) File(v) else File(System.getProperty("user.home"), homeRelative)
    }

    try {
        val isMac = System.getProperty("os.name").contains("Mac", ignoreCase = true)
        val isWindows = System.getProperty("os.name").contains("Windows", ignoreCase = true)

        val installDir = when {
            isMac -> File(System.getProperty("user.home"), "Library/Application Support/HZVPN/kcef-bundle")
            isWindows -> File(
                envOrHome("LOCALAPPDATA", "AppData/Local"),
                "HZVPN/kcef-bundle"
            )
            else -> File(
                envOrHome("XDG_DATA_HOME", ".local/share"),
                "HZVPN/kcef-bundle"
            )
        }

        val cacheDir = when {
            isMac -> File(System.getProperty("user.home"), "Library/Application Support/HZVPN/kcef-cache")
            isWindows -> File(
                envOrHome("LOCALAPPDATA", "AppData/Local"),
                "HZVPN/kcef-cache"
            )
            else -> File(
                envOrHome("XDG_CACHE_HOME", ".cache"),
                "HZVPN/kcef-cache"
            )
        }

        if (isMac) {
            val cefServerApp = File(installDir, "Frameworks/cef_server.app")
            val nestedCefFramework = File(installDir, "Frameworks/cef_server.app/Contents/Frameworks/Chromium Embedded Framework.framework/Chromium Embedded Framework")
            // An existing install that lacks cef_server.app is deleted so KCEF downloads a fresh
            // bundle; symlinks are added only when the nested framework file is present.
            if (installDir.exists() && !cefServerApp.exists()) {
                Napier.w("KCEF bundle corrupted (cef_server.app missing), deleting for re-download", tag = "DesktopApp")
                installDir.deleteRecursively()
            } else if (nestedCefFramework.exists()) {
                createKcefSymlinksIfNeeded(installDir)
            }
        }

        KCEF.init(
            builder = {
                installDir(installDir)

                progress {
                    onInstall {
                        try {
                            signKcefBundle(installDir)
                        } catch (e: Exception) {
                            Napier.e("KCEF bundle signing failed, continuing anyway", e, tag = "DesktopApp")
                        }
                        if (isMac) {
                            createKcefSymlinksIfNeeded(installDir)
                        }
                    }
                    onDownloading {
                        // Negative progress is clamped to 0 and the percentage is scaled to a
                        // fraction, e.g. 45 becomes 0.45.
                        KcefState.setDownloading(progress = max(it, 0f) / 100f)
                    }
                    onInitialized {
                        KcefState.setReady()
                        Napier.i("KCEF initialized successfully", tag = "DesktopApp")
                    }
                }

                settings {
                    cachePath = cacheDir.absolutePath
                }

                if (!isMac) {
                    // On platforms other than macOS, GPU compositing and software rasterizing are
                    // turned off through Chromium flags.
                    args(
                        "--disable-gpu",
                        "--disable-gpu-compositing",
                        "--disable-software-rasterizer"
                    )
                }
            },
            onError = { error ->
                Napier.e("KCEF initialization error", error, tag = "DesktopApp")
                KcefState.setFailed()
            },
            onRestartRequired = {
                Napier.w("KCEF restart required, falling back to system browser", tag = "DesktopApp")
                KcefState.setFailed()
            }
        )
    } catch (e: Exception) {
        // Exceptions thrown outside the callbacks, such as from the filesystem checks, also end in
        // the failed state.
        Napier.e("Failed to initialize KCEF", e, tag = "DesktopApp")
        KcefState.setFailed()
    }
}
