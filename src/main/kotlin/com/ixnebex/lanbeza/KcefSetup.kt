/*
 * Starts the embedded Chromium runtime on the IO dispatcher and reports its progress through three
 * Compose states. KCEF.init installs into a relative kcef-bundle directory, writes download
 * progress into downloadingState and sets kcefInitializedState once ready. Its error callback and
 * any thrown exception both set that flag to false, while a restart request sets
 * restartRequiredState.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import dev.datlag.kcef.KCEF

import io.github.aakira.napier.Napier

import java.io.File

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * KCEF (Kotlin Chromium Embedded Framework) Setup
 * KCEF初始化和配置类
 *
 * 关键功能：
 * 1. 设置安装目录和缓存目录
 * 2. 跟踪下载进度
 * 3. 处理初始化错误和重启提示
 *
 * 该方法在后台线程（Dispatchers.IO）执行，避免阻塞UI线程。
 */
class KcefSetup(
    /** 下载进度状态: 不小于0 */
    private val downloadingState: MutableState<Float>,
    /** KCEF初始化状态: true表示初始化成功完成 */
    private val kcefInitializedState: MutableState<Boolean>,
    /** 重启提示状态: true表示需要重启应用 */
    private val restartRequiredState: MutableState<Boolean>,
) {
    /**
     * 初始化KCEF框架
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        Napier.i("Initializing KCEF for WebView support", tag = "DesktopApp")

        try {
            KCEF.init(
                builder = {
                    installDir(File("kcef-bundle"))
                    progress {
                        onDownloading {
                            // Negative progress values are clamped to zero (for example, -1
                            // becomes 0), so the state stays non-negative.
                            downloadingState.value = max(it, 0f)
                        }
                        onInitialized {
                            kcefInitializedState.value = true
                            Napier.i("KCEF initialized successfully", tag = "DesktopApp")
                        }
                    }
                    settings {
                        // Relative paths resolve against the process working directory, and
                        // absolutePath fixes the cache location at the moment the settings are
                        // built.
                        cachePath = File("kcef-cache").absolutePath
                    }
                },
                onError = {
                    Napier.e("KCEF initialization error", tag = "DesktopApp")
                    kcefInitializedState.value = false
                },
                onRestartRequired = {
                    restartRequiredState.value = true
                    Napier.w("KCEF restart required", tag = "DesktopApp")
                }
            )
        } catch (e: Exception) {
            Napier.e("Failed to initialize KCEF", e, tag = "DesktopApp")
            kcefInitializedState.value = false
        }
    }
}
