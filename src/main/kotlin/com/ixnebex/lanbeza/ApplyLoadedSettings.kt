/*
 * Copies settings already read from storage into the Compose states, setting isDataLoaded last,
 * after both values are in place.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ui.Setting.ThemeMode

/** 应用已加载的设置 */
internal fun applyLoadedSettings(
    onboarding: Boolean,
    theme: ThemeMode,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>
) {
    hasSeenOnboarding.value = onboarding
    themeMode.value = theme
    isDataLoaded.value = true
}
