package com.ixnebex.lanbeza

/**
 * Fixed flags for the desktop build; only name varies at runtime.
 */
object Platform {
    val isDesktop: Boolean = true
    val isAndroid: Boolean = false
    val isIOS: Boolean = false
    /**
     * Carries the running JVM version, e.g. "Desktop 17.0.2".
     */
    val name: String = "Desktop ${System.getProperty("java.version")}"
}
