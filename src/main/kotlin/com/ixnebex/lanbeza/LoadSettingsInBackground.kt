/*
 * Runs loadSettings on the IO dispatcher so the storage reads stay off the UI thread, while
 * loadSettings itself switches to Main only to write the states.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步加载数据，不阻塞界面显示
 */
internal suspend fun loadSettingsInBackground(
    preferencesStorage: DesktopPreferencesStorage,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<com.ixnebex.lanbeza.ui.Setting.ThemeMode>,
    isDataLoaded: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) {
        // 所有同步操作都在 IO 线程
        loadSettings(preferencesStorage, hasSeenOnboarding, themeMode, isDataLoaded)
    }
}
