package com.ixnebex.lanbeza

import java.awt.Desktop
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Desktop deep link manager for handling VPN application deep links
 * Supports Windows, macOS, and Linux platforms with platform-specific handling
 * Handles both debug and release build schemes
 */
object DesktopDeepLinkManager {

    /**
     * Debug builds use their own scheme, so every registry key, argument prefix and URI check
     * below follows the build type.
     */
    private val VPN_SCHEME = if (PlatformInfo.isDebugBuild()) "vpn-app-debug" else "vpn-app"
    private const val PROMO_HOST = "promo-system"
    private const val APPLY_PATH = "/apply/"

    /**
     * Initialize deep link handling for the desktop application
     * This should be called once during application startup
     */
    fun initialize() {
        println("Initializing DesktopDeepLinkManager...")

        // Set up platform-specific URL handling on macOS and Linux
        if (System.getProperty("os.name").startsWith("Mac")) {
            setupMacOSUrlHandler()
        }

        // On Windows nothing is set up here; the registered command passes each link as an
        // argument, which processCommandLineArgs handles.
        if (System.getProperty("os.name").startsWith("Linux")) {
            setupLinuxUrlHandler()
        }


    }

    /**
     * Set up URL scheme handler for Linux (already handled by AppRun)
     * This method logs the status for debugging purposes
     */
    private fun setupLinuxUrlHandler() {
        // On Linux, the AppRun script already registers the URL scheme handler
        // We just need to log that it's available for debugging
        println("[DesktopDeepLinkManager] Linux URL handler already registered by AppRun script.")
    }

    /**
     * Set up URL scheme handler for macOS
     * Uses AWT Desktop API to handle URL events from the system
     */
    private fun setupMacOSUrlHandler() {
        try {
            // Check if Desktop API is supported
            if (!Desktop.isDesktopSupported()) {
                println("Desktop API not supported")
                return
            }

            val desktop = Desktop.getDesktop()

            // Check if APP_OPEN_URI action is supported (macOS-specific)
            if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
                desktop.setOpenURIHandler { event ->
                    val uri = event.uri
                    println("macOS: Received URL event: $uri")
                    processDeepLinkUrl(uri.toString())
                }

                println("macOS URL handler registered successfully")
            } else {
                println("APP_OPEN_URI not supported on this platform")
            }
        } catch (e: Exception) {
            // Failures such as a headless environment are only logged; startup goes on without
            // macOS link handling.
            println("Failed to set up macOS URL handler: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Process command line arguments to extract deep links
     * This handles cases where deep links are passed as command line arguments
     */
    fun processCommandLineArgs(args: Array<String>) {
        for (arg in args) {
            // Arguments not starting with the scheme are skipped; every matching one is processed,
            // in order.
            if (arg.startsWith("$VPN_SCHEME://")) {
                processDeepLinkUrl(arg)
            }
        }
    }

    /**
     * Process a deep link URL and extract promo code
     * Expected format: vpn-app://promo-system/apply/{encoded_promo_code}
     */
    internal fun processDeepLinkUrl(url: String) {
        try {
            val uri = URI(url)

            // Validate URI components
            if (uri.scheme != VPN_SCHEME || uri.host != PROMO_HOST) {
                return
            }

            // Extract promo code from path
            val path = uri.rawPath
            // A link whose path is not under /apply/ is silently ignored.
            if (path.startsWith(APPLY_PATH)) {
                val encodedPromoCode = path.substring(APPLY_PATH.length)

                // Decode URL-encoded promo code
                val promoCode = URLDecoder.decode(encodedPromoCode, StandardCharsets.UTF_8.toString())

                // An empty code, as with /apply/ alone, is ignored.
                if (promoCode.isNotEmpty()) {
                    println("Desktop deeplink: Extracted promo code: $promoCode")

                    // Process the deeplink through the existing handler with original URL
                    CoroutineScope(Dispatchers.IO).launch {
                        DeepLinkHandler.processDeepLink(url, promoCode)
                    }
                }
            }
        } catch (e: Exception) {
            println("Error processing deeplink URL: $url - ${e.message}")
        }
    }

    /**
     * Register URL scheme in the Windows registry
     * Tries system-wide registration first and falls back to user-level registration
     */
    fun registerUrlScheme(appExecutablePath: String) {
        // These steps run reg through cmd, so off Windows each process start throws, every check
        // and attempt returns false, and the manual instructions are printed.
        println("Starting URL scheme registration with path: $appExecutablePath")

        if (appExecutablePath.isEmpty()) {
            println("Error: Empty executable path provided")
            return
        }

        // Verify the executable path exists
        val executableFile = File(appExecutablePath.replace("\"", ""))
        // A missing file only warns; registration still proceeds.
        if (!executableFile.exists()) {
            println("Warning: Executable file does not exist at: $appExecutablePath")
            println("Registration will continue but may not work correctly")
        }

        // Check if URL scheme is already registered (try both system-wide and user-level)
        println("Checking current registration state...")
        debugRegistryState()

        // Only the URL Protocol value is queried, so an existing registration is kept even if its
        // command points to another executable.
        if (isUrlSchemeRegistered()) {
            println("URL scheme already registered")
            return
        }

        // Try system-wide registration first (requires admin)
        println("Attempting system-wide registration...")
        // Writing under HKEY_CLASSES_ROOT needs admin rights; when it fails the per-user key under
        // HKEY_CURRENT_USER is tried instead.
        if (trySystemWideRegistration(appExecutablePath)) {
            println("URL scheme registered system-wide successfully")
            return
        }

        // If system-wide fails, try user-level registration (no admin required)
        println("System-wide registration failed, attempting user-level registration...")
        if (tryUserLevelRegistration(appExecutablePath)) {
            println("URL scheme registered for current user successfully")
            return
        }

        println("Failed to register URL scheme. Please run as Administrator or use the provided registration scripts.")
        println("Manual registration instructions:")
        println(getManualRegistrationInstructions())
    }

    /**
     * Debug method to check current registry state
     */
    private fun debugRegistryState() {
        try {
            // Check system-wide registration
            val systemCommand = arrayOf(
                "cmd", "/c",
                "reg query \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\\shell\\open\\command\" /ve"
            )

            val systemProcess = ProcessBuilder(*systemCommand)
                .redirectErrorStream(true)
                .start()

            // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
            val systemOutput = systemProcess.inputStream.bufferedReader().readText()
            val systemExitCode = systemProcess.waitFor()

            // reg query exits 0 when the key and value are found, nonzero otherwise.
            if (systemExitCode == 0) {
                println("System-wide registration found:")
                println(systemOutput)
            } else {
                println("No system-wide registration found")
            }

            // Check user-level registration
            val userCommand = arrayOf(
                "cmd", "/c",
                "reg query \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\\shell\\open\\command\" /ve"
            )

            val userProcess = ProcessBuilder(*userCommand)
                .redirectErrorStream(true)
                .start()

            val userOutput = userProcess.inputStream.bufferedReader().readText()
            val userExitCode = userProcess.waitFor()

            if (userExitCode == 0) {
                println("User-level registration found:")
                println(userOutput)
            } else {
                println("No user-level registration found")
            }

        } catch (e: Exception) {
            println("Error checking registry state: ${e.message}")
        }
    }

    /**
     * Try to register URL scheme system-wide (requires admin privileges)
     */
    private fun trySystemWideRegistration(appExecutablePath: String): Boolean {
        return try {
            // Quotes keep paths with spaces intact. For C:\Program Files\App\app.exe the command
            // value becomes "C:\Program Files\App\app.exe" "%1", and the shell puts the link in
            // place of %1.
            val quotedPath = if (appExecutablePath.startsWith("\"")) {
                appExecutablePath
            } else {
                "\"$appExecutablePath\""
            }

            // Registry commands for system-wide registration (HKEY_CLASSES_ROOT)
            val commands = arrayOf(
                "reg add \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\" /ve /d \"URL:VPN App Protocol\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\" /v \"URL Protocol\" /d \"\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\\shell\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\\shell\\open\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\\shell\\open\\command\" /ve /d \"${quotedPath.replace("\"", "\\\"")} \\\"%1\\\"\" /f"
            )

            println("Executing system-wide registry commands with path: $quotedPath")

            // Commands run in order; the return false below exits trySystemWideRegistration
            // itself, and keys written by earlier commands are left in place.
            commands.forEachIndexed { index, command ->
                println("Executing command ${index + 1}/${commands.size}: $command")

                val process = ProcessBuilder("cmd", "/c", command)
                    .redirectErrorStream(true)
                    .start()

                val exitCode = process.waitFor()

                if (exitCode != 0) {
                    val errorOutput = process.inputStream.bufferedReader().readText()
                    println("Command failed with exit code $exitCode: $command")
                    println("Error output: $errorOutput")
                    return false
                } else {
                    println("Command succeeded: $command")
                }
            }

            // Verify registration was successful
            if (isSystemWideRegistered()) {
                println("System-wide registration verified successfully")
                true
            } else {
                println("System-wide registration commands executed but verification failed")
                false
            }

        } catch (e: Exception) {
            println("System-wide registration failed: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    /**
     * Try to register URL scheme for current user (no admin privileges required)
     */
    private fun tryUserLevelRegistration(appExecutablePath: String): Boolean {
        return try {
            val quotedPath = if (appExecutablePath.startsWith("\"")) {
                appExecutablePath
            } else {
                "\"$appExecutablePath\""
            }

            // Registry commands for user-level registration (HKEY_CURRENT_USER)
            val commands = arrayOf(
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\" /ve /d \"URL:VPN App Protocol\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\" /v \"URL Protocol\" /d \"\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\\shell\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\\shell\\open\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\\shell\\open\\command\" /ve /d \"${quotedPath.replace("\"", "\\\"")} \\\"%1\\\"\" /f"
            )

            println("Executing user-level registry commands with path: $quotedPath")

            // As with system-wide registration, a failing command ends tryUserLevelRegistration
            // and keys written by earlier commands stay in place.
            commands.forEachIndexed { index, command ->
                println("Executing command ${index + 1}/${commands.size}: $command")

                val process = ProcessBuilder("cmd", "/c", command)
                    .redirectErrorStream(true)
                    .start()

                val exitCode = process.waitFor()

                if (exitCode != 0) {
                    val errorOutput = process.inputStream.bufferedReader().readText()
                    println("User-level command failed with exit code $exitCode: $command")
                    println("Error output: $errorOutput")
                    return false
                } else {
                    println("Command succeeded: $command")
                }
            }

            // Verify registration was successful
            if (isUserLevelRegistered()) {
                println("User-level registration verified successfully")
                true
            } else {
                println("User-level registration commands executed but verification failed")
                false
            }

        } catch (e: Exception) {
            println("User-level registration failed: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    /**
     * Check if URL scheme is registered (system-wide or user-level)
     */
    private fun isUrlSchemeRegistered(): Boolean {
        // The user-level key is queried only when no system-wide registration is found.
        return isSystemWideRegistered() || isUserLevelRegistered()
    }

    /**
     * Check if URL scheme is registered system-wide
     */
    private fun isSystemWideRegistered(): Boolean {
        return try {
            val process = ProcessBuilder(
                "cmd", "/c",
                "reg query \"HKEY_CLASSES_ROOT\\$VPN_SCHEME\" /v \"URL Protocol\""
            ).redirectErrorStream(true).start()

            val output = process.inputStream.bufferedReader().readText()
            val exitCode = process.waitFor()

            println("System-wide check result (exit code: $exitCode): $output")
            // Only the exit code decides; the output is read just for logging.
            exitCode == 0
        } catch (e: Exception) {
            println("System-wide registration check failed: ${e.message}")
            false
        }
    }

    /**
     * Check if URL scheme is registered for current user
     */
    private fun isUserLevelRegistered(): Boolean {
        return try {
            val process = ProcessBuilder(
                "cmd", "/c",
                "reg query \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\$VPN_SCHEME\" /v \"URL Protocol\""
            ).redirectErrorStream(true).start()

            val output = process.inputStream.bufferedReader().readText()
            val exitCode = process.waitFor()

            println("User-level check result (exit code: $exitCode): $output")
            exitCode == 0
        } catch (e: Exception) {
            println("User-level registration check failed: ${e.message}")
            false
        }
    }

    /**
     * Provides manual registration instructions for the user
     */
    fun getManualRegistrationInstructions(): String {
        // trimMargin drops everything up to and including each leading |.
        return """
        |To manually register the $VPN_SCHEME:// URL scheme, you have several options:
        |
        |1. Run as Administrator and retry the application
        |
        |2. Use the provided batch file:
        |   - Navigate to the application directory
        |   - Right-click on 'register-vpn-scheme.bat'
        |   - Select "Run as administrator"
        |
        |3. Use the PowerShell script:
        |   - Open PowerShell as Administrator
        |   - Navigate to the application directory
        |   - Run: .\register-vpn-scheme.ps1
        |
        |4. Use the registry file:
        |   - Double-click on 'register-url-scheme.reg'
        |   - Accept the registry modification prompt
        |
        |After registration, $VPN_SCHEME:// links will open this application.
        """.trimMargin()
    }
}
