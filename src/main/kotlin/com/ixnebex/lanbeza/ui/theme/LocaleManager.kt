/*
 * Holds the app language as a StateFlow restricted to "cn" or "en", starting at "cn". On
 * construction it loads the stored language in the background. If none is stored and onboarding is
 * unseen, it uses the system language instead. setLocale changes the flow at once and saves in the
 * background, and a shared lock and flag let that choice win over a load that finishes later.
 */
package com.ixnebex.lanbeza.ui.theme

import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.getSystemLanguage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 语言管理器
 * 负责管理和同步 app 内语言设置
 */
class LocaleManager(
    private val preferencesStorage: PreferencesStorage,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {
    companion object {
        /**
         * Any value other than "cn" or one starting with "zh" maps to "en". For example, "zh-TW"
         * gives "cn", while "fr" and "" give "en".
         */
        fun normalizeLocale(locale: String): String = when {
            locale == "cn" || locale.startsWith("zh") -> "cn"
            else -> "en"
        }
    }

    // 当前语言：cn 或 en
    private val _currentLocale = MutableStateFlow("cn")
    private val localeLock = Any()
    private var localeChosen = false
    val currentLocale: StateFlow<String> = _currentLocale

    @JvmName("currentLocaleFlow")
    fun getCurrentLocale(): StateFlow<String> = currentLocale

    init {
        // 初始化时加载保存的语言设置
        scope.launch {
            val savedLocale = preferencesStorage.getLocale()
            if (!savedLocale.isNullOrBlank()) {
                // This is skipped once setLocale has run, so a slow read cannot overwrite a
                // language the user has already picked.
                synchronized(localeLock) { if (!localeChosen) _currentLocale.value = normalizeLocale(savedLocale) }
            } else if (!preferencesStorage.hasSeenOnboarding()) {
                val systemLocale = normalizeLocale(getSystemLanguage())
                synchronized(localeLock) { if (!localeChosen) _currentLocale.value = systemLocale }
            }
        }
    }

    /**
     * 设置语言
     * @param languageCode 语言代码：cn 或 en
     */
    fun setLocale(languageCode: String) {
        val normalizedLocale = normalizeLocale(languageCode)
        synchronized(localeLock) {
            localeChosen = true
            _currentLocale.value = normalizedLocale
        }
        // 保存到偏好设置
        scope.launch {
            // The save runs after the flow has changed, so observers update before the value is
            // stored.
            preferencesStorage.setLocale(normalizedLocale)
        }
    }
}
