/*
 * Supplies the desktop JVM side of functions that shared app code calls per platform: device
 * identity and OS detection, Swing toast and file dialogs, clipboard sharing, image saving, log
 * and hardware reports, dark-theme polling, and stubs for features with no desktop counterpart.
 * Several functions detect the OS themselves from the os.name property. shouldShowFunction and
 * getDefaultNetworkInterface instead compare against the exact labels Windows, MacOS and Linux
 * that getDeviceInfo writes into deviceOS. getDeviceInfo runs external commands or reads files on
 * every call, while the lazy deviceInfo property caches one result; its JvmName keeps the getter
 * from clashing with the getDeviceInfo function on the JVM. Dialog functions post their work to
 * the Swing event thread and return before the user acts.
 */
package com.ixnebex.lanbeza

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.VPN.GetNetworkInterface
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.StringSelection
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.util.Optional
import java.util.Properties
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import javax.swing.JDialog
import javax.swing.JFileChooser
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import javax.swing.Timer
import javax.swing.UIManager
import javax.swing.filechooser.FileNameExtensionFilter
import kotlin.concurrent.thread
import oshi.SystemInfo

/**
 * Always returns true, so payment history is shown on every desktop OS.
 */
fun shouldShowPaymentHistory(): Boolean {
    return true
}

fun shouldShowFunction(): Boolean {
    // Builds a fresh DeviceInfo on each call, including the identifier lookup, and returns true
    // only for the Windows label.
    val deviceInfo = getDeviceInfo()
    return deviceInfo.deviceOS == "Windows"
}

/**
 * Always null on desktop, so no dynamic color scheme is ever supplied from here.
 */
@Composable
fun getDynamicColorScheme(darkTheme: Boolean): ColorScheme? = null

// For Desktop
// Device details, read once
@get:JvmName("deviceInfoValue")
val deviceInfo: DeviceInfo by lazy { getDeviceInfo() }

fun getDeviceInfo(): DeviceInfo {
    // This lowercased copy is used only for the deviceOS label at the end. osName below keeps the
    // original casing for the identifier branch.
    val os = System.getProperty("os.name").lowercase()
    val osName: String = System.getProperty("os.name") ?: "Unknown"
    val osVersion: String = System.getProperty("os.version") ?: "Unknown"
    val architecture: String = System.getProperty("os.arch") ?: "Unknown"
    // Uses the local host name. If resolving it throws, the COMPUTERNAME environment variable is
    // used, and failing that a fixed placeholder.
    val deviceName: String = try {
        InetAddress.getLocalHost().hostName
    } catch (e: Exception) {
        System.getenv("COMPUTERNAME") ?: "Desktop-Unknown"
    }

    val appVersion = getCurrentAppVersion()
    // Branches are tried in the order Windows, mac, Linux, each by case-insensitive match on
    // os.name. Every failure path yields a placeholder string, and the exception paths append the
    // current time in milliseconds, so those IDs differ from call to call.
    val deviceId: String = when {
        osName.contains("Windows", ignoreCase = true) -> {
            try {
                // Query the Windows Registry using REG.EXE
                val process = Runtime.getRuntime().exec(
                    "reg query HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\SQMClient /v MachineId"
                )
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                val output = reader.readLines()
                reader.close()
                // Waits without a timeout, after the output has been read to its end. Parsing then
                // takes the first line mentioning MachineId, keeps the text after the last REG_SZ,
                // trims it and strips one pair of braces: a value of {ABC-1} becomes ABC-1. No
                // matching line gives Unknown-Registry-ID.
                process.waitFor()

                // Example output line: "    MachineId    REG_SZ    {GUID}"
                output.find { it.contains("MachineId") }
                    ?.split("REG_SZ")
                    ?.last()
                    ?.trim()
                    ?.removeSurrounding("{", "}")
                    ?: "Unknown-Registry-ID"
            } catch (e: Exception) {
                e.printStackTrace()
                "Unknown-Windows-ID-${System.currentTimeMillis()}"
            }
        }

        osName.contains("mac", ignoreCase = true) -> {
            try {
                // The argument array is passed straight to the process, with no shell parsing.
                val process = Runtime.getRuntime().exec(arrayOf("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"))
                // A line such as "IOPlatformUUID" = "AB-12", split on double quotes, gives five
                // pieces with the UUID at index 3. A missing or blank piece gives
                // Unknown-MacOS-UUID.
                process.inputStream.bufferedReader().use { reader ->
                    val output = reader.readText()
                    // Waits at most two seconds after the text is fully read. The result is not
                    // checked, so parsing goes ahead either way.
                    process.waitFor(2, TimeUnit.SECONDS)

                    // Extracting IOPlatformUUID
                    output.lines()
                        .find { it.contains("IOPlatformUUID") }
                        ?.split("\"")
                        ?.getOrNull(3)
                        ?.takeIf { it.isNotBlank() }
                        ?: "Unknown-MacOS-UUID"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                "Unknown-MacOS-UUID-${System.currentTimeMillis()}"
            }

        }

        osName.contains("Linux", ignoreCase = true) -> {
            try {
                // The paths are checked in order, and the first file that exists and is readable
                // wins, with its content trimmed. If neither qualifies, the ID is
                // Unknown-Linux-ID.
                val machineIdPaths = listOf(
                    "/etc/machine-id",
                    "/var/lib/dbus/machine-id"
                )

                machineIdPaths.asSequence()
                    .map { File(it) }
                    .firstOrNull { it.exists() && it.canRead() }
                    ?.readText()
                    ?.trim()
                    ?: "Unknown-Linux-ID"
            } catch (e: Exception) {
                e.printStackTrace()
                "Unknown-Linux-ID-${System.currentTimeMillis()}"
            }
        }

        else -> "Unknown-ID-${System.currentTimeMillis()}"
    }

    // deviceModel carries the host name, and deviceType is always PC.
    return DeviceInfo(
        deviceId = deviceId,
        deviceVersion = osVersion,
        deviceModel = deviceName,
        deviceBrand = DeviceBrandDetector().getDeviceBrand().name,
        deviceType = "PC",
        deviceOS = when {
            // Matches on the lowercased os.name, so any name containing win, such as Windows 11,
            // is labelled Windows. Other functions in this file compare against exactly these
            // labels.
            os.contains("win") -> "Windows"
            os.contains("mac") -> "MacOS"
            os.contains("linux") || os.contains("ubuntu") || os.contains("debian") -> "Linux"
            else -> "Unknown"
        },
        appVersion = appVersion
    )
}

/**
 * Ignores the resource id and does nothing on desktop.
 */
fun shareQR(imageResId: Int) {
    // For desktop, this is a no-op.
}

/**
 * Always returns 0 on desktop.
 */
fun getQR(): Int {
    // For desktop, this is a no-op. Return 0.
    return 0
}

fun showToastMessage(message: String) {
    // Posts all dialog work to the Swing event thread, so this returns at once and can be called
    // from any thread.
    SwingUtilities.invokeLater {
        val optionPane = JOptionPane(message, JOptionPane.INFORMATION_MESSAGE)
        val dialog = JDialog()
        dialog.title = "Message"
        dialog.contentPane.add(optionPane)
        dialog.isModal = false // Ensures it does not block the main thread
        dialog.pack()
        // Passing null centers the dialog on the screen.
        dialog.setLocationRelativeTo(null)
        // 1. Show the dialog
        dialog.isVisible = true

        // 2. START THE TIMER
        // Set the duration to 3000 milliseconds (3 seconds)
        val timer = Timer(3000) {
            // This code runs after 3 seconds
            // Close the dialog and dispose of its resources
            dialog.dispose()
        }
        // As a one-shot timer it fires once, 3000 ms after start. Swing timers run their action on
        // the event thread, so dispose happens there.
        timer.isRepeats = false // Don't repeat the timer
        timer.start()

        // Still listen for clicks in case the user closes it manually first
        optionPane.addPropertyChangeListener { evt ->
            if (evt.propertyName == JOptionPane.VALUE_PROPERTY) {
                // Pressing the pane's button changes VALUE_PROPERTY, which closes the dialog
                // early. The timer still fires its dispose later.
                dialog.dispose()
            }
        }
    }
}

fun shareText(text: String) {
    try {
        // Fetching the system clipboard throws in a headless environment. That failure, like any
        // other here, is logged instead of rethrown.
        val clipboard: Clipboard = Toolkit.getDefaultToolkit().systemClipboard
        val stringSelection = StringSelection(text)
        clipboard.setContents(stringSelection, null)
        // Logs the full copied text at info level.
        Napier.i("Text copied to clipboard: $text")
    } catch (e: Exception) {
        Napier.e("Failed to copy to clipboard: ${e.message}")
    }
}

/**
 * Decodes the bytes with the image readers ImageIO has registered, then converts the AWT image
 * into a Compose bitmap.
 */
fun ByteArray.toImageBitmap(): ImageBitmap =
    ImageIO.read(this.inputStream()).toComposeImageBitmap()

fun getCurrentAppVersion(): String {
    return try {
        val properties = Properties()

        // The anonymous object only supplies a class whose loader resolves the path. The leading
        // slash makes it a classpath-root lookup, and a missing resource leaves the properties
        // empty.
        val inputStream = object {}.javaClass.getResourceAsStream("/version.properties")
        inputStream?.use { properties.load(it) }

        // A missing version key, or any exception while loading, yields Unknown.
        properties.getProperty("version")
            ?: "Unknown"
    } catch (e: Exception) {
        "Unknown"
    }
}

/**
 * Saves the bitmap to a file the user picks rather than sharing it. All work runs on the Swing
 * event thread after this returns.
 */
fun sharePoster(imageBitmap: ImageBitmap) {

    // Ensure we are on the Event Dispatch Thread for dialogs
    SwingUtilities.invokeLater {

        // 1. Create the file chooser
        val fileChooser = JFileChooser()
        fileChooser.dialogTitle = "Select Location to Save Image"
        // The filter only limits which files are listed; the chosen name is normalized below.
        fileChooser.fileFilter = FileNameExtensionFilter("Image Files", "jpg", "png")
        // Pre-fills Poster.png in the chooser's current directory.
        fileChooser.selectedFile = File("Poster.png")

        // 2. Show the dialog
        val result = fileChooser.showSaveDialog(null)

        // 3. If user approves, save the file
        if (result == JFileChooser.APPROVE_OPTION) {
            var outputFile = fileChooser.selectedFile

            // Ensure the file has a .jpg or .png extension, defaulting to .png
            if (!outputFile.name.endsWith(".jpg", ignoreCase = true) &&
                !outputFile.name.endsWith(".png", ignoreCase = true)) {
                // Any other name gets .png appended to the whole name: poster.bmp becomes
                // poster.bmp.png and poster becomes poster.png.
                outputFile = File(outputFile.absolutePath + ".png")
            }

            try {
                // Converts the Compose bitmap into an AWT BufferedImage so ImageIO can encode it.
                val bufferedImage = imageBitmap.toAwtImage()
                Napier.i("BufferedImage created successfully: ${bufferedImage.width}x${bufferedImage.height}")


                var saved = false

                // Try JPG first
                if (outputFile.extension.lowercase() == "jpg" || outputFile.extension.lowercase() == "jpeg") {
                    // ImageIO.write returns false rather than throwing when no writer accepts the
                    // image, so any alpha channel is first flattened onto white.
                    val rgbImage = java.awt.image.BufferedImage(bufferedImage.width, bufferedImage.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
                    val graphics = rgbImage.createGraphics()
                    graphics.drawImage(bufferedImage, 0, 0, java.awt.Color.WHITE, null)
                    graphics.dispose()
                    // saved stays false when no jpg writer accepts the image, which sends control
                    // into the PNG branch below.
                    saved = ImageIO.write(rgbImage, "jpg", outputFile)
                }

                // If JPG failed or we're saving as PNG, try PNG as fallback
                if (!saved) {
                    Napier.i("JPG failed or PNG selected, trying PNG instead...")
                    // PNG keeps the original image, alpha included, and is written to the same
                    // outputFile whatever its extension.
                    saved = ImageIO.write(bufferedImage, "png", outputFile)
                    if (saved) {
                        Napier.i("Image saved successfully as PNG: ${outputFile.absolutePath}")
                    }
                } else {
                    Napier.i("Image saved successfully as JPG: ${outputFile.absolutePath}")
                }

                // When both writes fail, this only logs at info level; the user sees no message.
                if (!saved) {
                    Napier.i("ERROR: Image was not saved properly.")
                }

            } catch (e: Exception) {
                // Exceptions from conversion or writing are logged and printed, not rethrown.
                Napier.i("Exception while saving image: ${e.message}")
                e.printStackTrace()
            }
        } else {
            Napier.i("User cancelled file selection.")
        }
    }
}

// Get application or system logs for the current desktop OS
fun getLogcatOutput(): String {
    return try {
        // Chooses a branch by substring of the lowercased os.name. An unmatched OS returns a
        // message string, so every path returns text and never throws.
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

/**
 * Returns the app log from .lanbeza/logs/app.log under the home directory, with a header. Apart
 * from one label in the missing-file text, nothing here depends on Windows.
 */
private fun getWindowsLogs(): String {
    return try {
        // For desktop applications, try to read Napier log files from the application directory
        val userHome = System.getProperty("user.home")
        val logFile = File(userHome, ".lanbeza/logs/app.log")

        if (logFile.exists()) {
            // Read the log file and return the last 1000 lines for performance
            val lines = logFile.readLines()
            val recentLines = lines.takeLast(1000)

            buildString {
                append("HuoZhong VPN Application Logs (Napier):\n")
                append("=".repeat(50) + "\n")
                append("Log file: ${logFile.absolutePath}\n")
                // Prints the size in KB with two decimals, so 2048 bytes prints 2.00KB.
                // String.format uses the default locale, so the decimal separator may be a comma.
                append("File size: ${String.format("%.2f", logFile.length() / 1024.0)}KB\n")
                // The timestamp is formatted in the default time zone.
                append("Last modified: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(logFile.lastModified())}\n")
                append("Total lines: ${lines.size}\n")
                append("Showing last ${recentLines.size} lines\n")
                append("=".repeat(50) + "\n")

                recentLines.forEach { line ->
                    append("$line\n")
                }

                // If there are more lines, indicate truncation
                if (lines.size > 1000) {
                    append("\n... (${lines.size - 1000} earlier lines truncated)")
                }
            }
        } else {
            // If no log file exists, provide information about Napier logs
            buildString {
                // When the file is missing, the text explains this and appends system facts in
                // place of log lines.
                append("HuoZhong VPN Application Logs:\n")
                append("=".repeat(50) + "\n")
                append("Platform: Desktop (Windows)\n")
                append("Log file not found at: ${logFile.absolutePath}\n")
                append("\nNote: Napier is configured with DebugAntilog (console only)\n")
                append("To enable file logging, add a FileAntilog to Napier configuration.\n")
                append("Current logs are available in your IDE console.\n")
                append("=".repeat(50) + "\n")

                // Add some system information
                append("System Information:\n")
                append("OS: ${System.getProperty("os.name")}\n")
                append("Version: ${System.getProperty("os.version")}\n")
                append("Architecture: ${System.getProperty("os.arch")}\n")
                append("Java Version: ${System.getProperty("java.version")}\n")
                append("Working Directory: ${System.getProperty("user.dir")}\n")
                append("Available Processors: ${Runtime.getRuntime().availableProcessors()}\n")
                // Integer division truncates: 1,610,612,736 bytes prints 1536 MB.
                append("Max Memory: ${Runtime.getRuntime().maxMemory() / 1024 / 1024} MB\n")
            }
        }
    } catch (e: Exception) {
        // Any I/O error is returned as text with its message and stack trace, not thrown.
        Napier.e("Failed to read application logs: ${e.message}", e, "LogRetrieval")
        "Failed to read application logs: ${e.message}\nStack trace: ${e.stackTraceToString()}"
    }
}

/**
 * Queries macOS unified logging for the last ten minutes of entries whose subsystem or category
 * contains java. The predicate goes in as one argument, so its inner quotes reach the log tool
 * intact.
 */
private fun getMacLogs(): String {
    return try {
        // For desktop JVM applications, try to get recent system logs using 'log' command
        val process = ProcessBuilder(
            "log", "show", "--predicate",
            "subsystem CONTAINS 'java' OR category CONTAINS 'java'",
            "--info", "--debug", "--last", "10m"
        ).start()

        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val output = StringBuilder()
        output.appendLine("macOS System Log (Last 10 minutes):")

        // Reads until the process closes its standard output; useLines also closes the reader.
        reader.useLines { lines ->
            lines.forEach { line ->
                output.appendLine(line)
            }
        }

        // The stream is already exhausted by this point, so the wait normally ends quickly. The
        // exit status is ignored and stderr is never read.
        process.waitFor(30, TimeUnit.SECONDS) // Wait max 30 seconds
        reader.close()
        output.toString()
    } catch (e: Exception) {
        Napier.e("Failed to retrieve macOS logs: ${e.message}", e, "LogRetrieval")
        "Failed to retrieve macOS logs: ${e.message}"
    }
}

/**
 * Asks journalctl for entries from the last ten minutes, capped at 200 lines, with no pager so the
 * output arrives as plain text.
 */
private fun getLinuxLogs(): String {
    return try {
        // For desktop JVM applications, try to get recent system logs using journalctl
        val process = ProcessBuilder(
            "journalctl",
            "--since", "10 minutes ago",
            "--lines", "200",
            "--no-pager"
        ).start()

        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val output = StringBuilder()
        output.appendLine("Linux System Journal (Last 10 minutes):")

        reader.useLines { lines ->
            lines.forEach { line ->
                output.appendLine(line)
            }
        }

        process.waitFor(30, TimeUnit.SECONDS) // Wait max 30 seconds
        reader.close()
        output.toString()
    } catch (e: Exception) {
        // Runs only when an exception is thrown, such as journalctl failing to start. A journal
        // that runs but prints nothing returns just the header line.
        Napier.e("Failed to retrieve Linux logs with journalctl: ${e.message}", e, "LogRetrieval")

        // Fallback to syslog if journalctl is not available
        try {
            // Falls back to the last 200 lines of /var/log/syslog. Only a failure to start tail
            // throws; an unreadable or missing file still returns just the header.
            val syslogProcess = ProcessBuilder("tail", "-n", "200", "/var/log/syslog").start()
            val syslogReader = BufferedReader(InputStreamReader(syslogProcess.inputStream))
            val syslogOutput = StringBuilder()
            syslogOutput.appendLine("Linux Syslog (Last 200 lines):")

            syslogReader.useLines { lines ->
                lines.forEach { line ->
                    syslogOutput.appendLine(line)
                }
            }

            syslogProcess.waitFor(30, TimeUnit.SECONDS)
            syslogReader.close()
            syslogOutput.toString()
        } catch (syslogException: Exception) {
            // When both sources fail, the returned text carries both error messages.
            Napier.e("Failed to retrieve Linux syslog: ${syslogException.message}", syslogException, "LogRetrieval")
            "Failed to retrieve Linux logs: journalctl error: ${e.message}, syslog error: ${syslogException.message}"
        }
    }
}

// Get device information for desktop
fun getLogcatDeviceInfo(): String {
    return try {
        // Combines JVM system properties with OSHI process and hardware data into a fixed
        // multi-line report. trimIndent strips the template's shared leading spaces.
        val runtime = Runtime.getRuntime()
        val os = System.getProperty("os.name")
        val arch = System.getProperty("os.arch")
        val version = System.getProperty("os.version")
        val javaVersion = System.getProperty("java.version")
        val javaVendor = System.getProperty("java.vendor")

        val systemInfo = oshi.SystemInfo()
        val oshiOS = systemInfo.operatingSystem
        // Looks up this JVM's own process by its id. residentSetSize is the memory it currently
        // holds in RAM, in bytes.
        val currentProcess = oshiOS.getProcess(oshiOS.processId)
        val appUsedMemory = currentProcess.residentSetSize

        val hardware = systemInfo.hardware
        // Used memory is total minus available: 16 GiB total with 6 GiB available prints
        // 10240/16384 MB.
        val memory = hardware.memory


        """
        Platform: Desktop ($os)
        Architecture: $arch
        OS Version: $version
        Java Version: $javaVersion ($javaVendor)
        Available Processors: ${runtime.availableProcessors()}
        App Used Memory: ${appUsedMemory / 1024 / 1024} MB
        Device Memory: ${(memory.total - memory.available) / 1024 / 1024}/${memory.total / 1024 / 1024} MB
        """.trimIndent()
    } catch (e: Exception) {
        // Any property or OSHI failure returns an error string in place of the report.
        Napier.e("Failed to retrieve desktop device info: ${e.message}", e, "DeviceInfo")
        "Failed to retrieve desktop device info: ${e.message}"
    }
}

// backHandler - no-op for desktop (no hardware back button)
@Composable
fun backHandler(enabled: Boolean, onBack: () -> Unit) {
    // No-op for desktop - keyboard shortcuts can be added here if needed
}

/**
 * Returns the current dark-mode flag and keeps polling the OS, so composables that read it
 * recompose when the setting flips.
 */
@Composable
fun isSystemInDarkTheme(): Boolean {
    // remember keeps one state across recompositions. The first detection runs synchronously
    // during the first composition.
    val systemInDarkTheme = remember { mutableStateOf(detectSystemDarkTheme()) }

    // Listen for system theme changes
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this loop once when the composable enters composition and
        // cancels it when it leaves. delay is where cancellation takes effect.
        while (true) {
            // A change shows up within about half a second plus the time of one detection, and
            // each detection may start an external process.
            kotlinx.coroutines.delay(500) // Check every 500ms
            val currentSystemTheme = detectSystemDarkTheme()

            // The state is written only on a change, so readers recompose only when the value
            // actually flips.
            if (currentSystemTheme != systemInDarkTheme.value) {
                systemInDarkTheme.value = currentSystemTheme
                Napier.i("Desktop system theme changed to: ${if (currentSystemTheme) "Dark" else "Light"}", tag = "DesktopTheme")
            }
        }
    }

    return systemInDarkTheme.value
}

// Helper function to detect system dark theme on desktop
private fun detectSystemDarkTheme(): Boolean {
    // Checks macOS first, then Windows, then falls back to the look-and-feel panel color. Any
    // exception gives false.
    return try {
        val os = System.getProperty("os.name").lowercase()
        if (os.contains("mac")) {
            // Check macOS dark mode using defaults command
            val result = Runtime.getRuntime().exec("defaults read -g AppleInterfaceStyle")
            result.waitFor()
            val output = try {
                result.inputStream.bufferedReader().use { it.readText() }.trim()
            } finally {
                result.errorStream.close()
                result.outputStream.close()
            }
            // Any output other than Dark, including empty output, yields false, meaning light.
            return output.equals("Dark", ignoreCase = true)
        }

        // Re-reads os.name rather than reusing os; the outcome is the same.
        if (System.getProperty("os.name").lowercase().contains("windows")) {
            // Check Windows dark mode using registry
            val result = Runtime.getRuntime().exec("reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize\" /v AppsUseLightTheme")
            result.waitFor()
            val output = try {
                result.inputStream.bufferedReader().use { it.readText() }
            } finally {
                result.errorStream.close()
                result.outputStream.close()
            }
            // AppsUseLightTheme is printed as a hex DWORD: 0x0 gives true (dark) and 0x1 gives
            // false (light).
            return output.contains("0x0") // 0x0 means dark mode
        }

        // Fallback: check if the system has a dark panel background
        val backgroundColor = UIManager.getColor("Panel.background")
        if (backgroundColor != null) {
            // A panel color of (238, 238, 238) averages 238, which is light; (60, 63, 65) averages
            // about 62.7, which is dark.
            val brightness = (backgroundColor.red + backgroundColor.green + backgroundColor.blue) / 3.0
            return brightness < 128 // Consider dark if average brightness is less than 128
        }

        false // Default to light theme
    } catch (e: Exception) {
        Napier.w("Could not detect system theme, defaulting to light", e, "DesktopTheme")
        false // Default to light theme on error
    }
}

/**
 * Maps the deviceOS label to the matching GetNetworkInterface method, and Unknown gives null. Each
 * call rebuilds DeviceInfo rather than reading the lazy deviceInfo.
 */
fun getDefaultNetworkInterface(): String? {
    var networkInterface: String?
    val os = getDeviceInfo().deviceOS
    if (os.contains("MacOS")) {
        networkInterface = GetNetworkInterface().getDefaultNetworkInterfaceMacOS()
    } else if (os.contains("Linux")) {
        networkInterface = GetNetworkInterface().getDefaultNetworkInterfaceLinux()
    } else if (os.contains("Windows")) {
        networkInterface = GetNetworkInterface().getDefaultNetworkInterfaceWindows()
    } else {
        networkInterface = null
    }

    return networkInterface
}

/**
 * Returns true when total physical memory, as read by OSHI, is at most 6 GiB. An 8 GiB machine
 * gives false, exactly 6 GiB gives true, and an OSHI failure gives false.
 */
fun defaultStableMode(): Boolean {
    return try {
        val si = SystemInfo();
        val hardware = si.hardware;
        val memory = hardware.memory;

        val totalMemory = memory.total;
        val sixGigabytes = 6_442_450_944L // 6 GiB

        totalMemory <= sixGigabytes

    } catch (e: Exception) {
        e.printStackTrace()
        println("OSHI Memory Check Failed: ${e.message}")
        false
    }
}


/**
 * Always returns a failed result with null, logged at error level; planId and userId are unused.
 */
suspend fun iOSPayment(planId: Int, userId: String?): IosPaymentResult {
    Napier.e("Desktop no function for iOS Payment")
    return IosPaymentResult(false, null)
}

fun setMacosExtension() {
    try {
        // Any exception from MacosNativeManager is logged and swallowed, so callers get no signal
        // of failure.
        MacosNativeManager.openSystemExtensionSettings()
    } catch (e: Exception) {
        Napier.e("Failed to open the system settings")
    }
}

/**
 * Scans every visible process for the first whose executable path contains the marker string,
 * case-insensitively. Returns that path, or null if nothing matches or the scan throws.
 */
fun getHZAppPath(): String? {
    return try {
        val handle: Optional<ProcessHandle> = ProcessHandle.allProcesses()
            .filter { handle ->
                val command = handle.info().command().orElse("")
                // Processes whose command is unavailable yield an empty string and never match.
                command.contains("HZVPN", ignoreCase = true)
            }
            .findFirst()

        // When several processes match, whichever the stream yields first is returned.
        handle.map { handle -> handle.info().command().orElse(null) }.orElse(null)
    } catch (e: Exception) {
        Napier.e("Failed to retrieve HZVPN path: ${e.message}")
        null
    }
}

fun fileExplorerAppPath(onResult: (path: String, appName: String) -> Unit) {
    // Runs on the Swing event thread. onResult is called there only on approval, with the absolute
    // path and the name without extension, so C:\Program Files\App\app.exe gives app. Cancelling
    // calls nothing.
    SwingUtilities.invokeLater {
        try {
            var path = File("C:\\Program Files")
            val fileChooser = object : JFileChooser(path) {
                override fun createDialog(parent: java.awt.Component?): JDialog {
                    val dialog = super.createDialog(parent)
                    // Set the icon for this specific dialog
                    try {
                        // The icon is read from the classpath each time a dialog is created. On
                        // failure a warning is logged and the dialog keeps its default icon.
                        val iconStream = object {}.javaClass.getResourceAsStream("/icon.png")
                        if (iconStream != null) {
                            val iconImage = ImageIO.read(iconStream)
                            dialog.setIconImage(iconImage)
                        }
                    } catch (e: Exception) {
                        Napier.w("[SPLIT_TUNNEL] Could not load dialog icon: ${e.message}")
                    }
                    return dialog
                }
            }
            // Only the language code, such as en, picks the localized title from Strings.
            val systemLanguage = java.util.Locale.getDefault().language

            // --- 1. CONFIGURE THE BUILT-IN DIALOG ---
            fileChooser.dialogTitle = Strings.selectApplication(systemLanguage) // Sets the text next to the icon

            // Only allow selecting executables
            fileChooser.fileFilter = FileNameExtensionFilter("Applications (*.exe)", "exe")
            // Removes the all-files choice, so the exe filter is the only one offered.
            fileChooser.isAcceptAllFileFilterUsed = false

            // --- 2. OPEN DIALOG ---
            fileChooser.currentDirectory = File("C:\\Program Files")
            // The open dialog is modal and blocks the event thread until it closes.
            val result = fileChooser.showOpenDialog(null)

            if (result == JFileChooser.APPROVE_OPTION) {
                val selectedFile = fileChooser.selectedFile
                val absPath = selectedFile.absolutePath
                val baseName = selectedFile.nameWithoutExtension

                onResult(absPath, baseName)
            }
        } catch (e: Exception) {
            // Any exception is only logged, and onResult is not called.
            Napier.e("[SPLIT_TUNNEL] File explorer error: ${e.message}")
        }
    }
}
