package com.ixnebex.lanbeza

import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DesktopDeepLinkManager {
    
    /**
     * Compared against URI.scheme only. The registry commands write the key name "vpn-app"
     * literally rather than building it from this constant, so renaming the scheme means editing
     * those strings too.
     */
    private const val VPN_SCHEME = "vpn-app"
    private const val PROMO_HOST = "promo-system"
    /**
     * The promo code is everything after "/apply/", so a path of "/apply" alone or "/applyX" is
     * ignored.
     */
    private const val APPLY_PATH = "/apply/"
    
    /**
     * 处理命令行参数中的deeplink
     */
    fun processCommandLineArgs(args: Array<String>) {
        // Every argument with the prefix is handled, so several links in one launch each start
        // their own processing, and other arguments are ignored. The prefix check is
        // case-sensitive.
        args.forEach { arg ->
            if (arg.startsWith("$VPN_SCHEME://")) {
                processDeepLinkUrl(arg)
            }
        }
    }
    
    /**
     * 处理deeplink URL
     */
    private fun processDeepLinkUrl(url: String) {
        try {
            // URI throws URISyntaxException for malformed input such as unescaped spaces. The
            // catch below only logs it.
            val uri = URI(url)
            
            if (uri.scheme == VPN_SCHEME && uri.host == PROMO_HOST) {
                // rawPath keeps percent-escapes intact, so decoding happens exactly once, two
                // lines below.
                val path = uri.rawPath
                if (path.startsWith(APPLY_PATH)) {
                    val promoCode = path.substring(APPLY_PATH.length)
                    // Plus signs become %2B before decoding, so URLDecoder keeps them as a literal
                    // '+' instead of turning them into spaces. Example: rawPath "/apply/AB%20C+1"
                    // gives "AB%20C+1", then "AB%20C%2B1", which decodes to "AB C+1". A '%' not
                    // followed by two hex digits makes decode throw into the catch. Slashes after
                    // the prefix stay in the code, so "/apply/X/Y" gives "X/Y".
                    val decodedPromoCode = URLDecoder.decode(promoCode.replace("+", "%2B"), StandardCharsets.UTF_8.toString())
                    
                    if (decodedPromoCode.isNotEmpty()) {
                        println("Desktop deeplink: Extracted promo code: $decodedPromoCode")
                        
                        // 使用协程处理
                        CoroutineScope(Dispatchers.IO).launch {
                            // Each link gets a fresh IO-dispatcher scope that is neither kept nor
                            // joined. This function therefore returns before the handler runs, and
                            // failures inside the handler are not caught by the surrounding try.
                            // The handler receives both the original URL and the decoded code.
                            DeepLinkHandler.processDeepLink(url, decodedPromoCode)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            println("Error processing deeplink URL: $url - ${e.message}")
        }
    }
    
    /**
     * 注册URL scheme
     */
    fun registerUrlScheme(appExecutablePath: String) {
        println("Starting URL scheme registration with path: $appExecutablePath")
        
        // Validate executable path
        if (appExecutablePath.isEmpty()) {
            println("Error: Empty executable path provided")
            return
        }
        
        // Quotes are stripped only for this existence check. The original string, quotes included,
        // is what the registry writers receive.
        val executableFile = File(appExecutablePath.replace("\"", ""))
        // A missing file only produces a warning, and registration goes on with the given path.
        if (!executableFile.exists()) {
            println("Warning: Executable file does not exist at: $appExecutablePath")
            println("Registration will continue but may not work correctly")
        }
        
        // First, check current registration state
        println("Checking current registration state...")
        // Diagnostic only; its outcome does not change the steps that follow.
        debugRegistryState()
        
        // Check if already registered
        if (isUrlSchemeRegistered()) {
            // The check looks only for the "URL Protocol" value, so an existing entry that points
            // at a different executable still counts as registered and is left unchanged.
            println("URL scheme already registered")
            return
        }
        
        // Try system-wide registration first
        println("Attempting system-wide registration...")
        // Writing system-wide usually needs administrator rights. A failed command or failed
        // verification returns false, and control falls through to the per-user attempt.
        if (trySystemWideRegistration(appExecutablePath)) {
            println("URL scheme registered system-wide successfully")
            return
        }
        
        println("System-wide registration failed, attempting user-level registration...")
        
        // Fall back to user-level registration
        if (tryUserLevelRegistration(appExecutablePath)) {
            println("URL scheme registered for current user successfully")
            return
        }
        
        // Reached only when both attempts return false. The method signals nothing to its caller
        // beyond these messages.
        println("Failed to register URL scheme. Please run as Administrator or use the provided registration scripts.")
        println("Manual registration instructions:")
        println(getManualRegistrationInstructions())
    }
    
    /**
     * Debug function to check registry state
     */
    private fun debugRegistryState() {
        try {
            // Check system-wide registration
            val systemCheckCmd = arrayOf("cmd", "/c", "reg query \"HKEY_CLASSES_ROOT\\vpn-app\\shell\\open\\command\" /ve")
            // Merging stderr into stdout lets one read collect reg's error text as well. Reading
            // the stream fully before waitFor keeps the process from blocking on a full pipe. /ve
            // queries the default value, which holds the launch command.
            val systemProcess = ProcessBuilder(*systemCheckCmd)
                .redirectErrorStream(true)
                .start()
            val systemOutput = systemProcess.inputStream.bufferedReader().readText()
            val systemExitCode = systemProcess.waitFor()
            
            // reg query exits with 0 when the key and value exist and with a non-zero code
            // otherwise; both checks in this method rely on that.
            if (systemExitCode == 0) {
                println("System-wide registration found:")
                println(systemOutput)
            } else {
                println("No system-wide registration found")
            }
            
            // Check user-level registration
            val userCheckCmd = arrayOf("cmd", "/c", "reg query \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\\shell\\open\\command\" /ve")
            val userProcess = ProcessBuilder(*userCheckCmd)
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
     * Try to register URL scheme system-wide (HKEY_CLASSES_ROOT)
     */
    private fun trySystemWideRegistration(appExecutablePath: String): Boolean {
        return try {
            // Ensure the executable path is properly quoted for Windows
            val quotedPath = if (appExecutablePath.startsWith("\"")) {
                // reg turns \" into a literal quote, so the path survives inside the outer quoted
                // /d argument. A bare C:\App\a.exe becomes \"C:\App\a.exe\", and the stored
                // command reads "C:\App\a.exe" "%1", with %1 replaced by the clicked link at
                // launch. An already quoted path has each of its quotes escaped the same way.
                appExecutablePath.replace("\"", "\\\"")
            } else {
                "\\\"$appExecutablePath\\\""
            }
            
            // The default value names the protocol, and the empty "URL Protocol" value marks the
            // key as a URL scheme for Windows. The shell\open\command default holds the launch
            // line. /f overwrites without prompting.
            val commands = arrayOf(
                "reg add \"HKEY_CLASSES_ROOT\\vpn-app\" /ve /d \"VPN App Protocol\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\vpn-app\" /v \"URL Protocol\" /d \"\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\vpn-app\\shell\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\vpn-app\\shell\\open\" /f",
                "reg add \"HKEY_CLASSES_ROOT\\vpn-app\\shell\\open\\command\" /ve /d \"$quotedPath \\\"%1\\\"\" /f"
            )
            
            println("Executing system-wide registry commands with path: $quotedPath")
            
            // return false inside this inline lambda exits the whole function. The first failing
            // command stops the sequence, and later keys are not written, while keys written
            // earlier stay.
            commands.forEachIndexed { index, command ->
                println("Executing command ${index + 1}/${commands.size}: $command")
                val process = ProcessBuilder("cmd", "/c", command)
                    .redirectErrorStream(true)
                    .start()
                
                // The exit code alone decides success. Output is read only on failure, to print
                // reg's message.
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
            
            // Verify the registration
            if (isSystemWideRegistered()) {
                println("System-wide registration verified successfully")
                // Success needs both all five commands passing and the follow-up query finding the
                // URL Protocol value.
                true
            } else {
                println("System-wide registration commands executed but verification failed")
                false
            }
        } catch (e: Exception) {
            // Exceptions, such as cmd failing to start, are reported and turned into false, so the
            // caller moves on to the next option.
            println("System-wide registration failed: ${e.message}")
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Try to register URL scheme for current user only (HKEY_CURRENT_USER)
     */
    private fun tryUserLevelRegistration(appExecutablePath: String): Boolean {
        // Same five-step sequence as the system-wide writer, but under
        // HKEY_CURRENT_USER\SOFTWARE\Classes, which the current user can usually write without
        // elevation. The result applies only to that user.
        return try {
            // Ensure the executable path is properly quoted for Windows
            val quotedPath = if (appExecutablePath.startsWith("\"")) {
                appExecutablePath.replace("\"", "\\\"")
            } else {
                "\\\"$appExecutablePath\\\""
            }
            
            val commands = arrayOf(
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\" /ve /d \"VPN App Protocol\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\" /v \"URL Protocol\" /d \"\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\\shell\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\\shell\\open\" /f",
                "reg add \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\\shell\\open\\command\" /ve /d \"$quotedPath \\\"%1\\\"\" /f"
            )
            
            println("Executing user-level registry commands with path: $quotedPath")
            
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
            
            // Verify the registration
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
     * Check if URL scheme is already registered (system-wide or user-level)
     */
    private fun isUrlSchemeRegistered(): Boolean {
        // Short-circuits: when the system-wide value is found, the user-level hive is never
        // queried.
        return isSystemWideRegistered() || isUserLevelRegistered()
    }
    
    /**
     * Check if URL scheme is registered system-wide
     */
    private fun isSystemWideRegistered(): Boolean {
        return try {
            // Only the "URL Protocol" value under the scheme key is checked. The command key and
            // its executable path are not inspected.
            val process = ProcessBuilder(
                "cmd", "/c", "reg query \"HKEY_CLASSES_ROOT\\vpn-app\" /v \"URL Protocol\""
            ).redirectErrorStream(true).start()
            
            // Read output for debugging
            val output = process.inputStream.bufferedReader().readText()
            val exitCode = process.waitFor()
            
            println("System-wide check result (exit code: $exitCode): $output")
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
            // Same test, run against the per-user classes key.
            val process = ProcessBuilder(
                "cmd", "/c", "reg query \"HKEY_CURRENT_USER\\SOFTWARE\\Classes\\vpn-app\" /v \"URL Protocol\""
            ).redirectErrorStream(true).start()
            
            // Read output for debugging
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
     * Get manual registration instructions for users
     */
    fun getManualRegistrationInstructions(): String {
        // trimIndent drops the first and last blank lines. The body lines start at column zero, so
        // no other indentation changes. The script and registry file names are only text shown to
        // the user, and nothing here checks that those files exist.
        return """
To manually register the vpn-app:// URL scheme, you have several options:

1. Run as Administrator and retry the application

2. Use the provided batch file:
   - Navigate to the application directory
   - Right-click on 'register-vpn-scheme.bat'
   - Select "Run as administrator"

3. Use the PowerShell script:
   - Open PowerShell as Administrator
   - Navigate to the application directory
   - Run: .\register-vpn-scheme.ps1

4. Use the registry file:
   - Double-click on 'register-url-scheme.reg'
   - Accept the registry modification prompt

After registration, vpn-app:// links will open this application.
        """.trimIndent()
    }
}
