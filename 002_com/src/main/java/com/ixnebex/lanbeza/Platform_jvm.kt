/*
 * Supplies the desktop (JVM) versions of the shared platform functions: dark-theme detection,
 * device identity, message popups, clipboard and image saving, app version and update, restart,
 * and log collection. Most OS-specific choices come from lowercasing the os.name system property
 * and testing substrings, then running an OS command and parsing its output, reading a file, or
 * asking Swing/AWT. Most functions catch exceptions and return a default value or a message string
 * instead of throwing. The functions share no state; only isSystemInDarkTheme keeps Compose state,
 * which it refreshes by polling detectSystemDarkTheme.
 */
package com.ixnebex.lanbeza

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap

import com.ixnebex.lanbeza.Network.DeviceInfo

import io.github.aakira.napier.Napier

import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.StringSelection
import java.awt.image.BufferedImage
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Properties
import java.util.concurrent.TimeUnit

import javax.imageio.ImageIO
import javax.swing.JDialog
import javax.swing.JFileChooser
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import javax.swing.Timer
import javax.swing.filechooser.FileNameExtensionFilter

import kotlin.concurrent.thread
import kotlin.system.exitProcess

import kotlinx.coroutines.delay

/**
 * The first value comes from a synchronous detectSystemDarkTheme call on first composition, and
 * remember keeps the state across recompositions. The Unit-keyed LaunchedEffect starts once when
 * this enters composition and loops until it leaves composition, which cancels the coroutine at
 * delay. Detection runs inside that coroutine, so on macOS and Windows each tick waits for an
 * external process. The state is written only on a real change, so readers recompose only when the
 * theme switches.
 */
@Composable
actual fun isSystemInDarkTheme(): Boolean {
    var systemInDarkTheme = remember { mutableStateOf(detectSystemDarkTheme()) }

    LaunchedEffect(Unit) {
        while (true) {
            delay(500) // Check every 500ms
            val currentSystemTheme = detectSystemDarkTheme()
            if (currentSystemTheme != systemInDarkTheme.value) {
                systemInDarkTheme.value = currentSystemTheme
                Napier.i("Desktop system theme changed to: ${if (currentSystemTheme) "Dark" else "Light"}", null, "DesktopTheme")
            }
        }
    }

    // Reading .value here subscribes the caller to the state, so a change written by the polling
    // loop recomposes it.
    return systemInDarkTheme.value
}

/**
 * Returns true for dark mode and false for light or on any exception. macOS reads the global
 * AppleInterfaceStyle default, Windows reads the AppsUseLightTheme registry value, and every other
 * OS estimates darkness from the Swing panel background colour.
 */
private fun detectSystemDarkTheme(): Boolean {
    return try {
        val os = System.getProperty("os.name").lowercase()

        if (os.contains("mac")) {
            // Use macOS `defaults` command
            val process = Runtime.getRuntime().exec("defaults read -g AppleInterfaceStyle")
            // Waits for the command to exit before its stdout is read in one piece.
            process.waitFor()
            val output = process.inputStream.bufferedReader().readText().trim()

            // Only an exact, case-insensitive "Dark" after trimming counts as dark; any other
            // output, including empty output, gives false.
            output.equals("Dark", ignoreCase = true)
        } else if (System.getProperty("os.name").lowercase().contains("windows")) {
            // Windows: Use registry key
            val process = Runtime.getRuntime().exec(
                "reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize\" /v AppsUseLightTheme"
            )
            process.waitFor()
            val output = process.inputStream.bufferedReader().readText()
            // The reg output ends with the DWORD value, for example 0x0 or 0x1, and this is a
            // substring test over the whole output.
            return output.contains("0x0") // 0x0 means Dark Mode
        } else {
            // Linux or other OS: Use Java Swing as fallback
            val backgroundColor = javax.swing.UIManager.getColor("Panel.background")
            if (backgroundColor != null) {
                // Integer mean of the three 0–255 channels: (60, 63, 65) gives 188 / 3 = 62, below
                // 128, so dark; (238, 238, 238) gives 238, so light.
                val brightness = (backgroundColor.red + backgroundColor.green + backgroundColor.blue) / 3
                return brightness < 128
            }
            // Without a Swing background colour, light is assumed.
            false
        }
    } catch (e: Exception) {
        // Any failure, such as a command that cannot be started, is logged and treated as light.
        Napier.w("Could not detect system theme, defaulting to light", e, "DesktopTheme")
        false
    }
}

/**
 * Does nothing on this platform, so onBack is never invoked here.
 */
@Composable
actual fun backHandler(enabled: Boolean, onBack: () -> Unit) {
}

@Composable
actual fun disableBackButton() {
}

/**
 * Fixed feature switches for desktop: payment history is shown and the other function is hidden.
 */
actual fun shouldShowPaymentHistory(): Boolean = true

actual fun shouldShowFunction(): Boolean = false

/**
 * Always null on this platform.
 */
@Composable
actual fun getDynamicColorScheme(darkTheme: Boolean): ColorScheme? = null

/**
 * Assembles DeviceInfo from JVM system properties, the host name, an OS machine identifier and the
 * bundled app version. The same os.name value is read twice: lowercased for the platform label,
 * and raw with ignoreCase tests for choosing how to read the ID.
 */
actual fun getDeviceInfo(): DeviceInfo {
    val os = System.getProperty("os.name").lowercase()

    val osName = System.getProperty("os.name") ?: "Unknown"
    val osVersion = System.getProperty("os.version") ?: "Unknown"
    val architecture = System.getProperty("os.arch") ?: "Unknown"

    val deviceName: String = try {
        // The host name comes from the local host lookup; on an exception, the COMPUTERNAME
        // environment variable is used, else "Desktop-Unknown".
        val host = InetAddress.getLocalHost()
        host.hostName
    } catch (e: Exception) {
        System.getenv("COMPUTERNAME") ?: "Desktop-Unknown"
    }

    // Windows, macOS and Linux read the machine's own ID. Only the failure fallbacks and other
    // systems embed the current time, so each such call returns a different ID.
    val deviceId: String = if (osName.contains("Windows", ignoreCase = true)) {
        try {
            val process = Runtime.getRuntime().exec(
                "reg query HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\SQMClient /v MachineId"
            )
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            // All lines are read before waitFor, so stdout is drained before the wait.
            val output = reader.readLines()
            reader.close()
            process.waitFor()
            // A matching line such as "MachineId    REG_SZ    {AB-12}" splits on REG_SZ; the last
            // piece, trimmed and stripped of braces, becomes "AB-12". With no matching line the
            // constant "Unknown-Registry-ID" is used, with no timestamp.
            output.find { it.contains("MachineId") }
                ?.split("REG_SZ")?.last()
                ?.trim()?.removeSurrounding("{", "}") ?: "Unknown-Registry-ID"
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown-Windows-ID-${System.currentTimeMillis()}"
        }
    } else if (osName.contains("mac", ignoreCase = true)) {
        try {
            val process = Runtime.getRuntime().exec(arrayOf("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"))
            val output = process.inputStream.bufferedReader().use { it.readText() }
            // Output has already been read to the end; the wait is capped at 2 seconds and its
            // result is ignored.
            process.waitFor(2, TimeUnit.SECONDS)
            // A line such as  "IOPlatformUUID" = "ABC"  splits on quotes with the value at index 3.
            output.lines().find { it.contains("IOPlatformUUID") }
                ?.split("\"")?.getOrNull(3)?.takeIf { it.isNotBlank() } ?: "Unknown-MacOS-UUID"
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown-MacOS-UUID-${System.currentTimeMillis()}"
        }
    } else if (osName.contains("Linux", ignoreCase = true)) {
        try {
            // Uses the first of the two paths that exists and is readable; trim drops the trailing
            // newline. If neither path qualifies, the constant "Unknown-Linux-ID" is used.
            listOf("/etc/machine-id", "/var/lib/dbus/machine-id").map { File(it) }
                .firstOrNull { it.exists() && it.canRead() }?.readText()?.trim() ?: "Unknown-Linux-ID"
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown-Linux-ID-${System.currentTimeMillis()}"
        }
    } else {
        "Unknown-ID-${System.currentTimeMillis()}"
    }

    // The first matching branch wins: "windows 11" gives Windows, "mac os x" gives Mac, "linux"
    // gives Linux.
    val platform: String = when {
        os.contains("win") -> "Windows"
        os.contains("mac") -> "Mac"
        os.contains("linux") || os.contains("ubuntu") || os.contains("debian") -> "Linux"
        else -> "Unknown"
    }

    val appVersion = getCurrentAppVersion()

    // Manufacturer and model are fixed to "PC" on desktop.
    return DeviceInfo(
        deviceId = deviceId,
        osVersion = osVersion,
        deviceName = deviceName,
        manufacturer = "PC",
        model = "PC",
        platform = platform,
        appVersion = appVersion,
    )
}

/**
 * Does nothing on this platform; getQR below always returns 0.
 */
actual fun shareQR(imageResId: Int){
}

actual fun getQR(): Int {
    return 0
}

/**
 * Posts all Swing work to the event dispatch thread with invokeLater, so it can be called from any
 * thread and returns at once. It shows a non-modal message dialog that closes itself.
 */
actual fun showToastMessage(message: String) {
    SwingUtilities.invokeLater {
        val optionPane = JOptionPane(message, JOptionPane.INFORMATION_MESSAGE)
        val dialog = JDialog().apply {
            title = "Message"
            contentPane.add(optionPane)
            isModal = false // Non-blocking
            pack()
            setLocationRelativeTo(null) // Center on screen
            isVisible = true
        }

        // Auto-dismiss after 3 seconds
        val timer = Timer(3000) { dialog.dispose() }
        timer.isRepeats = false
        timer.start()

        // Detect if the user manually closes it
        optionPane.addPropertyChangeListener { evt ->
            if (evt.propertyName == JOptionPane.VALUE_PROPERTY) {
                dialog.dispose()
            }
        }
    }
}

/**
 * On desktop, sharing text means copying it to the system clipboard with a null owner, so no
 * lost-ownership callback is registered. Any failure is logged, not thrown.
 */
actual fun shareText(text: String) {
    try {
        val clipboard: Clipboard = Toolkit.getDefaultToolkit().systemClipboard
        val stringSelection = StringSelection(text)
        clipboard.setContents(stringSelection, null)
        Napier.i("Text copied to clipboard: $text")
    } catch (e: Exception) {
        Napier.e("Failed to copy to clipboard: ${e.message}")
    }
}

/**
 * Decodes encoded image bytes with whichever ImageIO reader recognises the format, then converts
 * the result to a Compose bitmap.
 */
actual fun ByteArray.toImageBitmap(): ImageBitmap {
    val inputStream = ByteArrayInputStream(this)
    val bufferedImage: BufferedImage = ImageIO.read(inputStream)

    return bufferedImage.toComposeImageBitmap()
}

/**
 * Loads the "version" key from /version.properties at the classpath root; the leading slash makes
 * the path absolute. When the resource is missing, the stream is null, the properties stay empty
 * and "Unknown" is returned.
 */
actual fun getCurrentAppVersion(): String {
    return try {
        // Try to read from properties file
        val properties = Properties()
        val inputStream = object {}.javaClass.getResourceAsStream("/version.properties")
        inputStream?.use {
            properties.load(it)
        }
        properties.getProperty("version", "Unknown")
    } catch (e: Exception) {
        "Unknown"
    }
}

/**
 * The JVM exits with status 0 only after browse returns without an exception; if opening the URL
 * fails, the app keeps running and the failure is only logged.
 */
actual fun promptUpdate(updateUrl: String) {
    try {
        Napier.i("Desktop finished")

        Desktop.getDesktop().browse(URI(updateUrl))

        exitProcess(0)
    } catch (e: Exception) {
        Napier.i("Failed to open URL: $updateUrl")
    }
}

/**
 * On desktop, sharing a poster means saving it to a file the user picks. showSaveDialog with a
 * null parent blocks until the dialog closes. The chosen extension decides the encoder: JPEG with
 * alpha flattened onto white, otherwise PNG.
 */
actual fun sharePoster(imageBitmap: ImageBitmap) {
    // Create a file chooser dialog
    val fileChooser = JFileChooser()
    fileChooser.dialogTitle = "Select Location to Save Image"

    // Add file filters
    val jpgFilter = FileNameExtensionFilter("Image Files", "jpg", "png")
    fileChooser.fileFilter = jpgFilter

    // Set default file name
    fileChooser.selectedFile = java.io.File("Poster.png")

    // Show save dialog
    val result = fileChooser.showSaveDialog(null)

    if (result == JFileChooser.APPROVE_OPTION) {
        var selectedFile = fileChooser.selectedFile

        // Ensure the file has .png extension if no .jpg or .png extension is provided
        if (!selectedFile.name.endsWith(".jpg", ignoreCase = true) &&
            !selectedFile.name.endsWith(".png", ignoreCase = true)) {
            // Examples: "MyPoster" becomes "MyPoster.png", and "a.jpeg" becomes "a.jpeg.png"
            // because only .jpg and .png are checked.
            selectedFile = java.io.File("${selectedFile.absolutePath}.png")
        }

        try {
            // Convert ImageBitmap to BufferedImage
            val bufferedImage = imageBitmap.toAwtImage()

            // Debug: Print image info
            Napier.i("BufferedImage created successfully: ${bufferedImage.width}x${bufferedImage.height}")

            // Try writing as JPG first
            var success = false
            // The text after the last dot, lowercased, selects the encoder below.
            val fileExtension = selectedFile.extension.lowercase()

            if (fileExtension == "jpg" || fileExtension == "jpeg") {
                // ImageIO.write returns false instead of throwing when no JPEG writer accepts the
                // image, so any alpha channel is first flattened onto white.
                val rgbImage = BufferedImage(bufferedImage.width, bufferedImage.height, BufferedImage.TYPE_INT_RGB)
                val graphics = rgbImage.createGraphics()
                graphics.drawImage(bufferedImage, 0, 0, java.awt.Color.WHITE, null)
                graphics.dispose()
                success = ImageIO.write(rgbImage, "jpg", selectedFile)
            }

            // If JPG failed or format is different, try PNG
            if (!success) {
                Napier.i("JPG failed or PNG selected, trying PNG instead...")
                success = ImageIO.write(bufferedImage, "png", selectedFile)
                if (success) {
                    Napier.i("Image saved successfully as PNG: ${selectedFile.absolutePath}")
                }
            } else {
                Napier.i("Image saved successfully as JPG: ${selectedFile.absolutePath}")
            }

            if (!success) {
                Napier.i("ERROR: Image was not saved properly.")
            }
        } catch (e: Exception) {
            Napier.i("Exception while saving image: ${e.message}")
            e.printStackTrace()
        }
    } else {
        // Reached when the dialog returns anything but approve, such as cancel or an error.
        Napier.i("User cancelled file selection.")
    }
}

/**
 * Relaunches the app as a new JVM with java -jar on the same jar, then exits at once without
 * waiting for the child. The java binary comes from the running JVM's java.home. When the code
 * source is not a .jar, for example a classes directory, it returns without restarting. No JVM
 * options or program arguments are passed to the new process.
 */
fun restartApp() {
    val javaBin = System.getProperty("java.home") + "/bin/java"

    val currentJar = File(Platform::class.java.protectionDomain.codeSource.location.toURI())

    if (!currentJar.name.endsWith(".jar")) {
        Napier.i("Not a runnable JAR. Restart skipped.")
        return
    }

    val command = listOf(
        javaBin,
        "-jar",
        currentJar.absolutePath,
    )

    ProcessBuilder(command).start()

    exitProcess(0)
}

/**
 * Dispatches by OS name; each helper catches its own errors, and this outer catch covers the rest.
 * The result is display text and is never thrown.
 */
actual fun getLogcatOutput(): String {
    return try {
        val os = System.getProperty("os.name").lowercase()
        when {
            os.contains("windows") -> getWindowsLogs()
            os.contains("mac") -> getMacLogs()
            os.contains("linux") -> getLinuxLogs()
            else -> "Unsupported desktop OS: $os"
        }
    } catch (e: Exception) {
        Napier.e("Failed to retrieve desktop logs: ${e.message}", e, "LogRetrieval")
        "Failed to retrieve desktop logs: ${e.message}"
    }
}

private fun getWindowsLogs(): String {
    return try {
        // Try to read Napier log files from user home directory
        val userHome = System.getProperty("user.home")
        val logFile = File(userHome, ".lanbeza/logs/app.log")

        if (logFile.exists()) {
            val logLines = logFile.readLines()
            val recentLines = logLines.takeLast(1000) // Get last 1000 lines

            StringBuilder().apply {
                appendLine("HuoZhong VPN Application Logs (Napier):")
                appendLine("=".repeat(50))
                appendLine("Log file: ${logFile.absolutePath}")
                appendLine("File size: ${String.format("%.2f", logFile.length() / 1024.0)}KB")
                appendLine("Last modified: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(logFile.lastModified())}")
                appendLine("Total lines: ${logLines.size}")
                appendLine("Showing last ${recentLines.size} lines")
                appendLine("=".repeat(50))
                recentLines.forEach { appendLine(it) }

                if (logLines.size > 1000) {
                    append("\n... (${logLines.size - 1000} earlier lines truncated)")
                }
            }.toString()
        } else {
            // If no log file exists, provide comprehensive status information
            StringBuilder().apply {
                appendLine("HuoZhong VPN Application Logs:")
                appendLine("=".repeat(50))
                appendLine("Platform: Desktop (Windows)")
                appendLine("Log file not found at: ${logFile.absolutePath}")
                appendLine("")
                appendLine("Note: Napier is configured with DebugAntilog (console only)")
                appendLine("To enable file logging, add a FileAntilog to Napier configuration.")
                appendLine("Current logs are available in your IDE console.")
                appendLine("=".repeat(50))
                appendLine("System Information:")
                appendLine("OS: ${System.getProperty("os.name")}")
                appendLine("Version: ${System.getProperty("os.version")}")
                appendLine("Architecture: ${System.getProperty("os.arch")}")
                appendLine("Java Version: ${System.getProperty("java.version")}")
                appendLine("Working Directory: ${System.getProperty("user.dir")}")
                appendLine("Available Processors: ${Runtime.getRuntime().availableProcessors()}")
                appendLine("Max Memory: ${Runtime.getRuntime().maxMemory() / 1024 / 1024} MB")
            }.toString()
        }
    } catch (e: Exception) {
        Napier.e("Failed to read application logs: ${e.message}", e, "LogRetrieval")
        "Failed to read application logs: ${e.message}\nStack trace: ${e.stackTraceToString()}"
    }
}

/**
 * Reads stdout line by line until the log command closes it, so the capped wait only applies after
 * output ends; stderr is not read. If the command prints nothing, only the header is returned.
 */
private fun getMacLogs(): String {
    return try {
        // Use the macOS `log` command, waiting at most 30 seconds
        val process = ProcessBuilder(
            "log", "show", "--predicate", "subsystem CONTAINS 'java' OR category CONTAINS 'java'",
            "--info", "--debug", "--last", "10m"
        ).start()

        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val output = StringBuilder()
        output.appendLine("macOS System Log (Last 10 minutes):")

        var line: String?
        while (reader.readLine().also { line = it } != null) {
            output.appendLine(line)
        }

        process.waitFor(30, TimeUnit.SECONDS)
        reader.close()

        output.toString()
    } catch (e: Exception) {
        Napier.e("Failed to retrieve macOS logs: ${e.message}", e, "LogRetrieval")
        "Failed to retrieve macOS logs: ${e.message}"
    }
}

/**
 * Asks journalctl for at most 200 lines from the last 10 minutes. The syslog fallback runs only
 * when an exception is thrown, for example when the process cannot start; a journalctl that runs
 * but prints nothing returns just the header.
 */
private fun getLinuxLogs(): String {
    return try {
        // Try journalctl first (systemd)
        val process = ProcessBuilder(
            "journalctl", "--since", "10 minutes ago", "--lines", "200", "--no-pager"
        ).start()

        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val output = StringBuilder()
        output.appendLine("Linux System Journal (Last 10 minutes):")

        var line: String?
        while (reader.readLine().also { line = it } != null) {
            output.appendLine(line)
        }

        process.waitFor(30, TimeUnit.SECONDS)
        reader.close()

        output.toString()
    } catch (e: Exception) {
        Napier.e("Failed to retrieve Linux logs with journalctl: ${e.message}", e, "LogRetrieval")
        // Fallback to traditional syslog if journalctl is not available
        try {
            val syslogProcess = ProcessBuilder(
                "tail", "-n", "200", "/var/log/syslog"
            ).start()

            val syslogReader = BufferedReader(InputStreamReader(syslogProcess.inputStream))
            val syslogOutput = StringBuilder()
            syslogOutput.appendLine("Linux Syslog (Last 200 lines):")

            var line: String?
            while (syslogReader.readLine().also { line = it } != null) {
                syslogOutput.appendLine(line)
            }

            syslogProcess.waitFor(30, TimeUnit.SECONDS)
            syslogReader.close()

            syslogOutput.toString()
        } catch (syslogException: Exception) {
            Napier.e("Failed to retrieve Linux syslog: ${syslogException.message}", syslogException, "LogRetrieval")
            "Failed to retrieve Linux logs: journalctl error: ${e.message}, syslog error: ${syslogException.message}"
        }
    }
}

/**
 * Memory figures are whole MiB by integer division, so 536870912 bytes gives 512. Max is the heap
 * limit, total is the heap currently reserved, and free is the unused part of total. trimIndent
 * strips the shared indentation and the blank first and last lines.
 */
actual fun getLogcatDeviceInfo(): String {
    return try {
        val runtime = Runtime.getRuntime()
        val os = System.getProperty("os.name")
        val arch = System.getProperty("os.arch")
        val version = System.getProperty("os.version")
        val javaVersion = System.getProperty("java.version")
        val javaVendor = System.getProperty("java.vendor")
        """
        Platform: Desktop ($os)
        Architecture: $arch
        OS Version: $version
        Java Version: $javaVersion ($javaVendor)
        Available Processors: ${runtime.availableProcessors()}
        Max Memory: ${runtime.maxMemory() / 1024 / 1024} MB
        Total Memory: ${runtime.totalMemory() / 1024 / 1024} MB
        Free Memory: ${runtime.freeMemory() / 1024 / 1024} MB
        """.trimIndent()
    } catch (e: Exception) {
        Napier.e("Failed to retrieve desktop device info: ${e.message}", e, "DeviceInfo")
        "Failed to retrieve desktop device info: ${e.message}"
    }
}
