/*
 * Holds the selected language code in a StateFlow, seeded from stored settings or a default, and
 * persists every change so it survives restarts.
 */
package com.ixnebex.lanbeza.ui.theme

import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LocaleManager(private val settings: Settings) {
    companion object {
        private const val KEY_LOCALE = "selected_locale"
        private const val DEFAULT_LOCALE = "zh"
    }
    private val _currentLocale = MutableStateFlow(settings.getString(KEY_LOCALE, DEFAULT_LOCALE))
    val currentLocale: StateFlow<String> = _currentLocale
    /**
     * Any string is accepted; setting an equal value emits nothing, since StateFlow skips
     * duplicates.
     */
    fun setLocale(languageCode: String) {
        _currentLocale.value = languageCode
        settings.putString(KEY_LOCALE, languageCode)
    }
}
