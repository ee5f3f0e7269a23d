package com.ixnebex.lanbeza

import java.util.Locale

/**
 * Localization Utilities for App Names
 * Provides language-specific app names
 */
object LocalizationManager {
    
    /**
     * The locale is read once, when the object initialises, so later locale changes are not picked
     * up. Any "en" language, regional or not, gets the English name. All others get the
     * non-English one.
     */
    private val currentLocale: Locale = Locale.getDefault()
    
    /**
     * Gets the localized app name based on current locale and build type
     */
    val localizedAppName: String
        get() = if (currentLocale.language == "en") {
            // English locale
            if (PlatformInfo.isDebugBuild()) {
                "HZVPN Debug"
            } else {
                "HZVPN"
            }
        } else {
            // Any other locale
            if (PlatformInfo.isDebugBuild()) {
                "\u706b\u79cd\u6d4b\u8bd5\u7248"
            } else {
                "\u706b\u79cd"
            }
        }
}
