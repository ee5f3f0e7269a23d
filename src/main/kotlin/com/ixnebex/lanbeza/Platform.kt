package com.ixnebex.lanbeza

/**
 * Fixed flags for the desktop build; only name varies at runtime.
 */
object Platform {
    @get:JvmName("isDesktopValue")
    val isDesktop: Boolean = true
    @get:JvmName("isAndroidValue")
    val isAndroid: Boolean = false
    @get:JvmName("isIOSValue")
    val isIOS: Boolean = false

    // Call forms used by many readers; same values as the properties above
    fun isDesktop(): Boolean = isDesktop
    fun isAndroid(): Boolean = isAndroid
    fun isIOS(): Boolean = isIOS
    /**
     * Carries the running JVM version, e.g. "Desktop 17.0.2".
     */
    val name: String = "Desktop ${System.getProperty("java.version")}"
}
