package com.ixnebex.lanbeza

/**
 * Info about the current build.
 * - Debug: detected from JVM property, IDE runtime, env or process name
 * - Package: debug builds get the .debug suffix
 */
object PlatformInfo {
    
    /**
     * Stays null until initialize runs or packageName is first read.
     */
    private var _packageName: String? = null

    /**
     * A given name always wins; detection runs only when it is null.
     */
    fun initialize(packageName: String? = null) {
        // Fall back to runtime detection
        _packageName = packageName ?: detectPackageName()
    }

    /**
     * Detect package name (debug vs release).
     * Checks: JVM property, IDE runtime, env, process name.
     */
    private fun detectPackageName(): String {
        // 1. JVM system property
        val isDebugFromProperty = System.getProperty("app.debug", "false").toBoolean()
        
        // 2. IDE runtime (hint)
        val isFromIDE = System.getProperty("java.class.path")?.contains("idea_rt.jar") == true
        
        // 3. Env var (optional override)
        val isDebugFromEnv = System.getenv("APP_DEBUG")?.toBoolean() ?: false
        
        // 4. Process name when packaged
        val processInfo = ProcessHandle.current().info()
        // With no command, the empty string never matches, so that signal counts as not debug.
        val command = processInfo.command().orElse("")
        val isInstalledAsDebug = command.contains("HZVPN Debug", ignoreCase = true)
        
        // Any single signal makes the build debug; none can force release.
        val isDebug = isDebugFromProperty || isFromIDE || isDebugFromEnv || isInstalledAsDebug
        return if (isDebug) {
            "com.ixnebex.lanbeza.debug"
        } else {
            "com.ixnebex.lanbeza"
        }
    }

    /**
     * Check whether build is debug, based on the package name.
     */
    fun isDebugBuild(): Boolean = packageName.endsWith(".debug")
    
    /**
     * Package name, detected on first access if not initialized.
     */
    val packageName: String
        get() = _packageName ?: detectPackageName().also { _packageName = it }
}
