package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Platform
import kotlinx.datetime.Clock

/**
 * Extension function to convert AppInfo to CachedAppInfo
 */
fun AppInfo.toCachedAppInfo(): CachedAppInfo {
    // iconBytesSize is 0 when there is no icon, and lastUpdated is set to the current time on
    // every conversion.
    return CachedAppInfo(
        id = id,
        appName = appName,
        iconBytes = iconBytes,
        iconSize = iconBytes?.size?.toLong() ?: 0L,
        hasInternetPermission = detectInternetPermission(this),
        isSystemApp = detectSystemApp(this),
        hasLauncherActivity = detectLauncherActivity(this),
        cachedTime = Clock.System.now().toEpochMilliseconds()
    )
}

/**
 * Platform-specific detection functions
 */
private fun detectInternetPermission(appInfo: AppInfo): Boolean {
    // Every branch returns true, so this flag never depends on the app.
    return when {
        Platform.isAndroid -> {
            // On Android, assume true
            true
        }
        Platform.isDesktop -> {
            // On desktop platforms, assume true
            true
        }
        else -> {
            // Default to true for other platforms
            true
        }
    }
}

/**
 * Matching is by id prefix; on desktop the id is compared case-insensitively as a path, so
 * "C:\windows\notepad.exe" counts as a system app.
 */
private fun detectSystemApp(appInfo: AppInfo): Boolean {
    return when {
        Platform.isAndroid -> {
            // Check if app ID starts with common Android system package prefixes
            appInfo.id.startsWith("android.") ||
            appInfo.id.startsWith("com.android.") ||
            appInfo.id.startsWith("com.google.android.")
        }
        Platform.isDesktop -> {
            // On desktop, check if it's in system directories
            getDesktopSystemPaths().any { systemPath ->
                appInfo.id.startsWith(systemPath, ignoreCase = true)
            }
        }
        else -> false
    }
}

/**
 * On desktop an app with a blank name is never treated as launchable; elsewhere the result is
 * always true.
 */
private fun detectLauncherActivity(appInfo: AppInfo): Boolean {
    return when {
        Platform.isAndroid -> {
            // On Android, assume true for installed apps
            true
        }
        Platform.isDesktop -> {
            // On desktop, true when the app has a non-blank name
            appInfo.appName.isNotBlank()
        }
        else -> true
    }
}

/**
 * The first matching platform name wins; an unrecognised name gives an empty list, so no desktop
 * app is treated as system.
 */
private fun getDesktopSystemPaths(): List<String> {
    return when {
        Platform.name.contains("Windows", ignoreCase = true) -> {
            listOf("C:\\Windows", "C:\\Program Files\\Windows")
        }
        Platform.name.contains("Mac", ignoreCase = true) -> {
            listOf("/System/", "/Library/")
        }
        Platform.name.contains("Linux", ignoreCase = true) -> {
            listOf("/usr/bin", "/bin", "/sbin", "/usr/sbin")
        }
        else -> emptyList()
    }
}

/**
 * Extension function to convert CachedAppInfo to AppInfo
 */
fun CachedAppInfo.toAppInfo(): AppInfo {
    // Only name, id and icon carry over; the derived flags and lastUpdated are dropped, so
    // converting back recomputes them.
    return AppInfo(
        appName = appName,
        id = id,
        iconBytes = iconBytes
    )
}
