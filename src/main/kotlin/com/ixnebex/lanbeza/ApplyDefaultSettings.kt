/*
 * Fills the shared state with first-run values and marks loading done, the same flag a successful
 * load sets.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ui.Setting.ThemeMode

/** 应用默认设置 */
internal fun applyDefaultSettings(
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>
) {
    hasSeenOnboarding.value = false
    themeMode.value = ThemeMode.SYSTEM   // ← 跟随系统
    isDataLoaded.value = true
}
