/*
 * Loads a macOS native library the first time the singleton is used and wraps its JNI entry points
 * for a VPN system extension. These cover activation and status checks, starting and stopping the
 * tunnel, and pushing geo data files. Library lookup walks up from the Java home to an enclosing
 * .app bundle and falls back to a development build path. Start and stop send one native command,
 * then poll the connection status with coroutine delays until a terminal code appears or the
 * attempts run out. Asset upload Base64-encodes classpath files and sends them once, remembered in
 * a flag, usually through initializeAfterExtensionActivated after the permission check returns 0.
 */
package com.ixnebex.lanbeza

import io.github.aakira.napier.Napier
import java.io.File
import java.io.InputStream
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

object MacosNativeManager {
    private const val TAG = "MacosNativeManager"

    /**
     * Set only after the native side accepts the assets; while it is false, every call to
     * initializeAssets reads and sends the files again.
     */
    private var assetsInitialized = false

    /**
     * Runs on the first access to the object, before any external method can be called. A failed
     * load is only logged, so the object still exists and the later native calls are what fail.
     * The second catch is the one that sees loadNativeLibrary's own error, because
     * UnsatisfiedLinkError is an Error, not an Exception.
     */
    init {
        try {
            loadNativeLibrary()
            Napier.i("[$TAG] Successfully loaded native library", tag = TAG)
        } catch (e: Exception) {
            Napier.e("[$TAG] Failed to load native library: ${e.message}", tag = TAG)
        } catch (e: UnsatisfiedLinkError) {
            Napier.e("[$TAG] Failed to load native library: ${e.message}", tag = TAG)
        }
    }

    private fun loadNativeLibrary() {
        println("Locating native library...")

        // Candidates in priority order: the bundled copy, then a build output path relative to the
        // working directory. filterNotNull drops the bundle entry when no .app is found.
        val possiblePaths = listOf(
            // 1. Check Resources folder in the App Bundle using java.home
            findAppBundleResources(),
            // 2. Check relative path in dev environment
            "${System.getProperty("user.dir")}/../macos-Native/build/bin/macosNative/releaseShared/libmacosNative.dylib"
        ).filterNotNull()

        for (pathStr in possiblePaths) {
            try {
                // canonicalFile resolves the '..' in the development path, so the path that is
                // logged and loaded is plain and absolute, which System.load requires.
                val file = File(pathStr).canonicalFile
                Napier.i("[$TAG] Trying: ${file.absolutePath}")

                if (file.exists()) {
                    System.load(file.absolutePath)
                    Napier.i("[$TAG] Successfully loaded native library from: ${file.absolutePath}", tag = TAG)
                    return
                } else {
                    Napier.e("[$TAG] Not found file for dylib", tag = TAG)
                }
            } catch (e: Exception) {
                Napier.e("[$TAG] Failed: ${e.message}", tag = TAG)
            }
        }

        // Reached only when no candidate was loaded; the message lists every searched path.
        throw UnsatisfiedLinkError(
            "Could not find libmacosNative.dylib. " +
                    "Searched paths: ${possiblePaths.joinToString(", ")}"
        )
    }

    /**
     * Walks upward from java.home and returns the Resources path inside the first ancestor whose
     * name ends in .app. For example, /Apps/Foo.app/Contents/runtime/Contents/Home leads to
     * /Apps/Foo.app/Contents/Resources/libmacosNative.dylib. Existence is not checked here;
     * loadNativeLibrary does that.
     */
    private fun findAppBundleResources(): String? {
        try {
            val javaHome = System.getProperty("java.home")
            var current = File(javaHome)

            // Stops below the filesystem root, whose parent is null, so the root itself is never
            // tested as a bundle.
            while (current.parent != null) {
                val parent = current.parentFile ?: break

                if (current.name.endsWith(".app")) {
                    val appBundle = current
                    val resourcesPath = File(appBundle, "Contents/Resources/libmacosNative.dylib").absolutePath
                    Napier.i("[$TAG] Found .app bundle: ${appBundle.absolutePath}", tag = TAG)
                    Napier.i("[$TAG] Resources path: $resourcesPath", tag = TAG)
                    return resourcesPath
                }

                current = parent
            }

            return null
        } catch (e: Exception) {
            Napier.e("[$TAG] Error finding app bundle: ${e.message}", tag = TAG)
            return null
        }
    }

    @JvmStatic
    external fun helloNative()

    @JvmStatic
    private external fun startVPNNative(configJson: String, socksPort: Int): Boolean

    @JvmStatic
    external fun stopVPNNative(): Boolean

    @JvmStatic
    external fun getVPNConnectionStatus(): Int

    @JvmStatic
    external fun requestVPNPermission()

    @JvmStatic
    external fun activateSystemExtension(): Int

    @JvmStatic
    private external fun updateAssetsNative(geoipBase64: String?, geositeBase64: String?): Boolean

    @JvmStatic
    external fun checkAllPermissions(): Int

    @JvmStatic
    external fun openSystemExtensionSettings(): Boolean

    @JvmStatic
    external fun getSystemExtensionStatus(): Int

    /**
     * Volatile so a status written by activateExtensionOnStartup on one thread is seen by
     * getLastActivationStatus on another. It is -1 until the first activation, which matches the
     * 'not started' text.
     */
    @Volatile
    private var lastActivationStatus: Int = -1

    fun activateExtensionOnStartup(): Int {
        Napier.i("[MacosNativeManager] Activating extension on startup", tag = TAG)

        // An exception becomes -1, the code getStatusMessage reports as not started.
        val status = try {
            activateSystemExtension()
        } catch (e: Exception) {
            Napier.e("[MacosNativeManager] Error activating extension: ${e.message}", tag = TAG)
            -1
        }

        lastActivationStatus = status
        Napier.i("[MacosNativeManager] Initial activation status: $status", tag = TAG)
        return status
    }

    fun getLastActivationStatus(): Int {
        return lastActivationStatus
    }

    fun checkCurrentExtensionStatus(): Int {
        Napier.i("[MacosNativeManager] Checking current extension status", tag = TAG)

        val status = try {
            getSystemExtensionStatus()
        } catch (e: Exception) {
            Napier.e("[MacosNativeManager] Error getting extension status: ${e.message}", tag = TAG)
            -1
        }

        Napier.i("[MacosNativeManager] Current extension status: $status", tag = TAG)
        return status
    }

    /**
     * Returns true only when checkAllPermissions gives 0. The result does not show whether
     * initializeAssets got its data accepted, because that method logs its failures instead of
     * throwing.
     */
    suspend fun initializeAfterExtensionActivated(): Boolean {
        Napier.i("[MacosNativeManager] Initializing after extension activated", tag = TAG)

        return try {
            val permissionsStatus = checkAllPermissions()
            if (permissionsStatus == 0) {
                Napier.i("[MacosNativeManager] All permissions ready, initializing assets", tag = TAG)

                // Initialize assets
                initializeAssets()

                true
            } else {
                Napier.w("[MacosNativeManager] Permissions not ready. Status: $permissionsStatus", tag = TAG)
                false
            }
        } catch (e: Exception) {
            Napier.e("[MacosNativeManager] Error during initialization: ${e.message}", tag = TAG)
            false
        }
    }

    /**
     * Maps the extension status codes, plus the -1 these wrappers use for exceptions, to text.
     */
    fun getStatusMessage(status: Int): String {
        return when (status) {
            -1 -> "Extension not started"
            0 -> "Extension activated successfully"
            1 -> "Extension needs user approval"
            2 -> "Extension activation failed or denied"
            3 -> "Reboot required to complete activation"
            else -> "Unknown status: $status"
        }
    }

    suspend fun startVPN(configJson: String, socksPort: String): Boolean {
        Napier.i("[$TAG] Starting VPN...", tag = TAG)

        try {
            // A port that does not parse falls back to 1088: "1080" gives 1080, while "" or "abc"
            // gives 1088.
            val socksPortInt = socksPort.toIntOrNull() ?: 1088

            val commandSent = startVPNNative(configJson, socksPortInt)

            if (!commandSent) {
                Napier.e("[$TAG] Failed to send start command", tag = TAG)
                return false
            }

            Napier.i("[$TAG] Command sent, polling for connection...", tag = TAG)
            // The first poll comes only after this second plus the loop's own delay. The earliest
            // check is therefore about 2 seconds in, and the timeout lands near 11 seconds.
            delay(1000)

            var maxAttempts = 10
            var attempt = 0

            while (attempt < maxAttempts) {
                delay(1000)

                val status = getVPNConnectionStatus()
                when (status) {
                    2 -> {
                        Napier.i("[$TAG] VPN Connected!", tag = TAG)
                        return true
                    }
                    3 -> {
                        Napier.i("[$TAG] VPN Failed!", tag = TAG)
                        return false
                    }
                    0 -> {
                        // A 0 is tolerated on the first three polls (attempts 0 to 2), while the
                        // tunnel may not yet have left the disconnected state. From the fourth
                        // poll on, a 0 counts as a failed start.
                        if (attempt > 2) {
                            Napier.e("[$TAG] VPN Disconnected", tag = TAG)
                            return false
                        }
                    }
                    else -> {
                        Napier.i("[$TAG] 🔄 Connecting... ($attempt/20) status=$status", tag = TAG)
                    }
                }
                attempt++
            }

            Napier.e("[$TAG] Timeout", tag = TAG)
            return false
        } catch (e: Exception) {
            Napier.e("[$TAG] Error: ${e.message}", tag = TAG)
            return false
        }
    }

    /**
     * Returns false only when the native side rejects the stop command. Otherwise it returns true,
     * even when 10 polls at 500 ms (about 5 seconds) end without status 0. Errors from the native
     * calls are not caught here and reach the caller.
     */
    suspend fun stopVPN(): Boolean {
        Napier.i("[$TAG] Stopping VPN...", tag = TAG)

        val commandSent = stopVPNNative()

        if (!commandSent) {
            Napier.e("[$TAG] Failed to send stop command", tag = TAG)
            return false
        }

        Napier.i("[$TAG] Stop command sent, polling for disconnection...", tag = TAG)

        var maxAttempts = 10
        var attempt = 0

        while (attempt < maxAttempts) {
            delay(500)

            val status = getVPNConnectionStatus()
            if (status == 0) {
                Napier.i("[$TAG] ✅ VPN Disconnected!", tag = TAG)
                return true
            }

            Napier.i("[$TAG] 🔄 Disconnecting... ($attempt/$maxAttempts)", tag = TAG)
            attempt++
        }

        Napier.i("[$TAG] Timeout, but stop command was sent", tag = TAG)
        return true
    }

    /**
     * True when the current macOS user is in the admin group, which installing the system
     * extension needs.
     */
    fun isMacAdministratorPermission(): Boolean {
        return try {
            // Merging stderr puts any error text from id into the token list, where it matches
            // only if it contains the bare word admin.
            val process = ProcessBuilder("id", "-Gn").redirectErrorStream(true).start()
            val groups = process.inputStream.bufferedReader().use { it.readText() }
            // The output has already been read to its end, so this wait only bounds the process
            // exit at 2 seconds; its result is not checked.
            process.waitFor(2, TimeUnit.SECONDS)
            // Exact token match: the group list 'staff admin' passes, while '_admin' or 'admins'
            // does not.
            groups.split(Regex("\\s+")).contains("admin")
        } catch (e: Exception) {
            Napier.e("[$TAG] Admin group check failed: ${e.message}", tag = TAG)
            false
        }
    }

    fun initializeAssets() {
        if (assetsInitialized) {
            Napier.i("[$TAG] Assets already initialized, skipping", tag = TAG)
            return
        }

        Napier.i("[$TAG] Starting asset initialization...", tag = TAG)

        // Each file is looked up at the classpath root. A missing or unreadable file is logged and
        // skipped without stopping the others.
        val geoFiles = listOf("geoip.dat", "geosite.dat", "dlc.dat")

        try {
            val assetData = mutableMapOf<String, String>()

            geoFiles.forEach { assetFileName ->
                try {
                    val inputStream: InputStream? = this::class.java.getResourceAsStream("/$assetFileName")

                    if (inputStream == null) {
                        Napier.e("[$TAG] $assetFileName not found in resources", tag = TAG)
                        return@forEach
                    }

                    val content = inputStream.use { it.readBytes() }
                    // Base64 grows the data by a third, so 3,000 bytes become 4,000 characters, as
                    // the log line below reports.
                    val base64Content = Base64.getEncoder().encodeToString(content)

                    // Keys drop the .dat suffix; only geoip and geosite are read back for the
                    // native call.
                    val key = when (assetFileName) {
                        "geoip.dat" -> "geoip"
                        "geosite.dat" -> "geosite"
                        "dlc.dat" -> "dlc"
                        else -> return@forEach
                    }
                    assetData[key] = base64Content

                    Napier.i("[$TAG] Encoded $assetFileName (${content.size} bytes → ${base64Content.length} base64 chars)", tag = TAG)

                } catch (e: Exception) {
                    Napier.e("[$TAG] Failed to process $assetFileName: ${e.message}", tag = TAG)
                    e.printStackTrace()
                }
            }

            // Sends as soon as at least one file was encoded; a missing geoip or geosite reaches
            // the native call as null.
            if (assetData.isNotEmpty()) {
                // Send geoip and geosite data to the extension in one call
                val success = updateAssetsNative(assetData["geoip"], assetData["geosite"])

                if (success) {
                    // Only a true from the native side marks the work done. On false the flag
                    // stays unset, so a later call tries again.
                    assetsInitialized = true

                    Napier.i("[$TAG] Assets initialization complete", tag = TAG)
                } else {
                    Napier.e("[$TAG] Failed to send assets to extension", tag = TAG)
                }
            } else {
                Napier.e("[$TAG] No assets found to initialize", tag = TAG)
            }

        } catch (e: Exception) {
            Napier.e("[$TAG] Asset initialization failed: ${e.message}", tag = TAG)
        }
    }
}
