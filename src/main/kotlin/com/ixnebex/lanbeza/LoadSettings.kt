/*
 * Reads the onboarding flag and theme on the calling thread, then switches to the Main dispatcher
 * to write them into the states. If either read throws, defaults are written instead, so
 * isDataLoaded ends up true on both paths.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ui.Setting.ThemeMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 同步加载数据
 */
internal suspend fun loadSettings(
    preferencesStorage: DesktopPreferencesStorage,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>
) {
    try {
        // 在 IO 线程读取设置
        val onboarding = preferencesStorage.hasSeenOnboarding()
        // Both reads must succeed, and a failure here discards the onboarding value already read.
        val theme = preferencesStorage.getThemeMode()

        // 切回主线程更新 UI
        withContext(Dispatchers.Main) {
            applyLoadedSettings(
                onboarding = onboarding,
                theme = theme,
                hasSeenOnboarding = hasSeenOnboarding,
                themeMode = themeMode,
                isDataLoaded = isDataLoaded
            )
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // 出错时使用默认值
            applyDefaultSettings(hasSeenOnboarding, themeMode, isDataLoaded)
        }
    }
}
