/*
 * Lists installed desktop applications and loads their icons as Compose painters, choosing a
 * strategy from the os.name system property. On Windows it reads the registry Uninstall keys
 * through PowerShell, or through reg query when a one-time PowerShell probe fails. On Linux it
 * scans .desktop files, and on macOS it turns lines of command output into app bundle paths. Each
 * AppInfo stores in iconPath what the matching icon loader reads later: an executable path or a
 * name hash, a .desktop file path, or a bundle path. Icons become PNG bytes and then painters
 * through toPainter, and failures end as null or empty lists instead of exceptions.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Paths
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppLister {

    /**
     * Probed lazily on first use and then cached for this instance, so PowerShell is started at
     * most once per AppLister; both the Windows app listing and Windows icon extraction depend on
     * it.
     */
    private val hasPowerShell: Boolean by lazy { checkPowerShellAvailable() }

    /**
     * Runs on the IO dispatcher because every branch spawns processes or reads files; an
     * unrecognised OS yields an empty list.
     */
    suspend fun getInstalledApps(): List<AppInfo> = withContext(Dispatchers.IO) {
        when (detectOS()) {
            OS.WINDOWS -> getWindowsApps()
            OS.LINUX -> getLinuxApps()
            OS.MACOS -> getMacApps()
            else -> emptyList()
        }
    }

    /**
     * packageName must be the iconPath of an AppInfo listed on the same OS, since each loader
     * reads it differently; any exception is logged and turned into null.
     */
    suspend fun loadAppPainter(packageName: String): Painter? = withContext(Dispatchers.IO) {
        try {
            when (detectOS()) {
                OS.WINDOWS -> loadWindowsAppIcon(packageName)
                OS.LINUX -> loadLinuxAppIcon(packageName)
                OS.MACOS -> loadMacAppIcon(packageName)
                else -> null
            }
        } catch (e: Exception) {
            Napier.i("Error loading app painter: ${e.message}")
            null
        }
    }

    private fun loadWindowsAppIcon(iconPath: String): Painter? {
        return try {
            getImageFromExe(iconPath)?.toPainter()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Re-reads the .desktop file stored as iconPath and takes the first Icon= value as an icon
     * name; for example, Icon=firefox makes getLinuxAppIcon look for firefox.png under hicolor and
     * pixmaps.
     */
    private fun loadLinuxAppIcon(desktopFilePath: String): Painter? {
        return try {
            val lines = File(desktopFilePath).readLines()
            val iconName = lines.firstOrNull { it.startsWith("Icon=") }?.substringAfter("Icon=")
            iconName?.let { getLinuxAppIcon(it)?.toPainter() }
        } catch (e: Exception) {
            null
        }
    }

    private fun loadMacAppIcon(appPath: String): Painter? {
        return try {
            getMacAppIcon(appPath)?.toPainter()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The checks run in order, so a name containing "win" is classified as Windows before the mac
     * and Linux tests. For example, "Linux" matches "nux" and "Mac OS X" matches "mac".
     */
    private fun detectOS(): OS {
        val osName = System.getProperty("os.name").lowercase()
        return when {
            osName.contains("win") -> OS.WINDOWS
            osName.contains("mac") -> OS.MACOS
            osName.contains("nix") || osName.contains("nux") -> OS.LINUX
            else -> OS.UNKNOWN
        }
    }

    private fun getWindowsApps(): List<AppInfo> {
        return if (hasPowerShell) getWindowsAppsPowerShell() else getWindowsAppsCmd()
    }

    /**
     * Queries the three Uninstall hives in one PowerShell call, keeping entries with a non-blank
     * DisplayName, and prints DisplayName and DisplayIcon as CSV whose header row executeCommand
     * drops. The 100-row cap applies first, and distinctBy then keeps the first row for each name.
     */
    private fun getWindowsAppsPowerShell(): List<AppInfo> {
        val command = arrayOf(
            "powershell",
            "-Command",
            "(Get-ItemProperty " +
                    "'HKLM:\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*', " +
                    "'HKCU:\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*', " +
                    "'HKLM:\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*' " +
                    "| Where-Object { \$_.DisplayName -and \$_.DisplayName.Trim() -ne '' } " +
                    "| Select-Object DisplayName, DisplayIcon " +
                    "| ConvertTo-Csv -NoTypeInformation);"
        )

        // Each CSV row is split on every comma and stripped of quotes; "Foo","C:\App\foo.exe,0"
        // becomes [Foo, C:\App\foo.exe, 0], so parts[1] is the path without its icon index. Rows
        // without a comma are skipped.
        return executeCommand(command) { line ->
            val parts = line.split(",").map { it.trim('"') }
            if (parts.size < 2) return@executeCommand null
            val appName = parts[0].takeIf { it.isNotBlank() } ?: return@executeCommand null

            val iconPath = parts.getOrNull(1)?.split(",")?.firstOrNull()?.trim()?.replace("\"", "")

            if (isSystemApp(appName)) return@executeCommand null
            // A blank DisplayIcon passes through as an empty string, which getImageFromExe later
            // answers with the default icon.
            val stableExePath = iconPath?.let { resolveStableExePath(it) }
                ?: appName.hashCode().toString()

            AppInfo(
                appName = appName,
                iconPath = stableExePath,
            )
        }.distinctBy { it.appName }
    }

    /**
     * Used when PowerShell is unavailable. Each hive is queried recursively with stderr merged
     * into stdout, and a failing hive contributes nothing instead of aborting the others.
     */
    private fun getWindowsAppsCmd(): List<AppInfo> {
        Napier.i("[AppLister] Using CMD for AppLister ")
        val regPaths = listOf(
            "HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall",
            "HKCU\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall",
            "HKLM\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall",
        )

        return regPaths.flatMap { regPath ->
            try {
                val process = ProcessBuilder(
                    "cmd.exe", "/c",
                    "reg query \"$regPath\" /s",
                ).redirectErrorStream(true).start()
                val output = process.inputStream.bufferedReader().readText()
                parseRegOutput(output)
            } catch (e: Exception) {
                emptyList()
            }
        }.filter { !isSystemApp(it.appName) }
            .distinctBy { it.appName }
    }

    /**
     * Walks reg query output as a small state machine. DisplayName and DisplayIcon values are
     * collected until the next HKEY_ header line, which emits the pending key as an AppInfo and
     * resets both. The first header therefore emits nothing.
     */
    private fun parseRegOutput(output: String): List<AppInfo> {
        val apps = mutableListOf<AppInfo>()
        var displayName: String? = null
        var displayIcon: String? = null

        for (line in output.lines()) {
            val trimmed = line.trim()
            when {
                trimmed.startsWith("DisplayName") && trimmed.contains("REG_SZ") -> {
                    displayName = trimmed.substringAfter("REG_SZ").trim()
                }

                trimmed.startsWith("DisplayIcon") && trimmed.contains("REG_SZ") -> {
                    // Only the text before the first comma is kept, so "C:\Tools\x.exe,0" yields
                    // "C:\Tools\x.exe".
                    displayIcon = trimmed.substringAfter("REG_SZ").trim().split(",").firstOrNull()?.trim()
                }

                trimmed.startsWith("HKEY_") -> {
                    if (!displayName.isNullOrBlank()) {
                        // Without a DisplayIcon, the name's hashCode string is stored as iconPath,
                        // so the entry is still listed.
                        val stableExePath = displayIcon?.let { resolveStableExePath(it) }
                            ?: displayName!!.hashCode().toString()
                        apps += AppInfo(
                            appName = displayName!!,
                            iconPath = stableExePath,
                        )
                    }
                    displayName = null
                    displayIcon = null
                }
            }
        }
        // Emits the final key, which has no following HKEY_ line to trigger emission.
        if (!displayName.isNullOrBlank()) {
            val stableExePath = displayIcon?.let { resolveStableExePath(it) }
                ?: displayName!!.hashCode().toString()
            apps += AppInfo(
                appName = displayName!!,
                iconPath = stableExePath,
            )
        }
        return apps
    }

    /**
     * Maps an executable inside a version-numbered folder to a same-named executable one level up,
     * if that file exists. For example, C:\App\1.2.3\app.exe becomes C:\App\app.exe. A folder
     * named 12 or v1.2 does not match, because the pattern needs digit groups joined by dots.
     * Blank input, no parent, no match, a missing file or an exception all return the input
     * unchanged.
     */
    private fun resolveStableExePath(exePath: String): String {
        if (exePath.isBlank()) return exePath

        return try {
            // Both slash styles become the platform separator so File can split off the parent
            // folder name.
            val normalized = exePath
                .replace("/", File.separator)
                .replace("\\", File.separator)
            val file = File(normalized)
            val parent = file.parentFile ?: return exePath
            val versionPattern = Regex("^\\d+(\\.\\d+)+$")
            if (versionPattern.matches(parent.name)) {
                // Try stable path: parent's parent + exe name
                val stablePath = File(parent.parentFile, file.name)
                Napier.i("[AppLister] Checking stable path: ${stablePath.absolutePath} exists=${stablePath.exists()}")
                if (stablePath.exists()) {
                    return stablePath.absolutePath
                }
            }
            exePath
        } catch (e: Exception) {
            Napier.e("[AppLister] Error resolving path: ${e.message}")
            exePath
        }
    }

    /**
     * Case-insensitive substring match, so any name containing a keyword, such as "Microsoft .NET
     * Runtime" or any name containing "kb" in any case, is dropped.
     */
    private fun isSystemApp(appName: String): Boolean {
        val systemKeywords = listOf(
            "Microsoft Visual C++", "Microsoft .NET", "Windows SDK",
            "KB", "Hotfix", "Security Update", "Update for",
            "Microsoft Office", "DirectX", "Visual Studio"
        )
        return systemKeywords.any { appName.contains(it, ignoreCase = true) }
    }

    /**
     * Returns null without PowerShell. It returns the default icon bytes for a blank path, a
     * non-zero PowerShell exit, a missing temp file or an exception. Otherwise PowerShell saves
     * the file's associated icon as a temp PNG, which is read, deleted and re-encoded.
     */
    private fun getImageFromExe(path: String): ByteArray? {
        return try {
            if (!hasPowerShell) return null

            if (path.isBlank()) return getDefaultIcon()
            val tempFile = File.createTempFile("icon", ".png").apply {
                deleteOnExit()
            }

            // Single quotes are doubled so the paths stay inside PowerShell single-quoted strings
            val escapedPath = path.replace("'", "''")
            val escapedTempPath = tempFile.absolutePath.replace("'", "''")

            val command = arrayOf(
                "powershell",
                "-Command",
                """
                try {
                    Add-Type -AssemblyName System.Drawing
                    if (Test-Path '$escapedPath') {
                        [System.Drawing.Icon]::ExtractAssociatedIcon('$escapedPath').ToBitmap().Save('$escapedTempPath', [System.Drawing.Imaging.ImageFormat]::Png)
                    }
                } catch {
                    exit 1
                }
                """
            )

            val process = ProcessBuilder(*command).start()
            // waitFor blocks until PowerShell ends; the script's catch turns any .NET failure into
            // exit code 1, which takes this branch.
            if (process.waitFor() != 0 || !tempFile.exists()) {
                return getDefaultIcon()
            }

            File(tempFile.absolutePath).readBytes().also {
                tempFile.delete()
            }.compressImageIfNeeded()

        } catch (e: Exception) {
            Napier.i("Error extracting icon: ${e.message}")
            getDefaultIcon()
        }
    }

    /**
     * Decodes the bytes and writes them back as PNG with the writer's default parameters; bytes
     * ImageIO cannot decode, or any failure, return the receiver unchanged.
     */
    private fun ByteArray.compressImageIfNeeded(): ByteArray {
        return try {
            val bufferedImage = ImageIO.read(this.inputStream()) ?: return this
            val outputStream = ByteArrayOutputStream()

            val writer = ImageIO.getImageWritersByFormatName("png").next()
            val writeParam = writer.defaultWriteParam

            val ios = ImageIO.createImageOutputStream(outputStream)
            writer.output = ios
            writer.write(null, IIOImage(bufferedImage, null, null), writeParam)
            writer.dispose()
            ios.close()

            outputStream.toByteArray()
        } catch (e: Exception) {
            this
        }
    }

    /**
     * A missing resource or a read error gives an empty array, so the result is never null.
     */
    private fun getDefaultIcon(): ByteArray {
        return try {
            // You should add a default icon to your resources
            val inputStream = {}.javaClass.classLoader.getResourceAsStream("shell32_3.ico")
            inputStream?.readBytes() ?: ByteArray(0)
        } catch (e: Exception) {
            Napier.i("Error loading default icon: ${e.message}")
            ByteArray(0)
        }
    }

    /**
     * Reads stdout lazily. The first line is dropped as a CSV header, rows the transform rejects
     * do not count, and reading stops once 100 AppInfo values are collected; useLines closes the
     * reader.
     */
    private fun executeCommand(command: Array<String>, transform: (String) -> AppInfo?): List<AppInfo> {
        return try {
            val process = ProcessBuilder(*command).start()
            BufferedReader(InputStreamReader(process.inputStream)).useLines { lines ->
                lines.drop(1) // Skip header
                    .mapNotNull(transform)
                    .take(100) // Limit to 100 apps
                    .toList()
            }
        } catch (e: Exception) {
            Napier.i("Error executing command: ${e.message}")
            emptyList()
        }
    }

    /**
     * Scans three application directories in order; an unreadable directory is logged and skipped.
     */
    private fun getLinuxApps(): List<AppInfo> {
        val desktopDirs = listOf(
            "/usr/share/applications",
            "/usr/local/share/applications",
            "${System.getProperty("user.home")}/.local/share/applications"
        )

        val apps = mutableListOf<AppInfo>()

        desktopDirs.forEach { dir ->
            try {
                val dirPath = Paths.get(dir)
                if (Files.exists(dirPath)) {
                    Files.list(dirPath)
                        .filter { it.toString().endsWith(".desktop") }
                        .forEach { desktopFile ->
                            parseDesktopFile(desktopFile.toString())?.let { apps.add(it) }
                        }
                }
            } catch (e: Exception) {
                Napier.i("Error reading directory $dir: ${e.message}")
            }
        }

        // distinctBy keeps the first entry per name, so /usr/share/applications wins over the
        // local and per-user directories.
        return apps.distinctBy { it.appName }
    }

    /**
     * Only the first Name= line is used; localized keys such as Name[de]= do not start with
     * "Name=". A NoDisplay=true line anywhere hides the entry, and the file path itself becomes
     * iconPath for loadLinuxAppIcon.
     */
    private fun parseDesktopFile(filePath: String): AppInfo? {
        return try {
            val lines = File(filePath).readLines()
            var name: String? = null
            var iconName: String? = null
            var noDisplay = false

            lines.forEach { line ->
                when {
                    line.startsWith("Name=") && name == null -> name = line.substringAfter("Name=")
                    line.startsWith("Icon=") -> iconName = line.substringAfter("Icon=")
                    line.startsWith("NoDisplay=true") -> noDisplay = true
                }
            }

            if (name != null && !noDisplay) {
                AppInfo(
                    appName = name!!,
                    iconPath = filePath,
                )
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Candidates are tried in order, 48x48 before 32x32 before pixmaps, and the first that exists
     * and decodes wins; a file ImageIO cannot read yields null, so the next one is tried.
     */
    private fun getLinuxAppIcon(iconName: String): ByteArray? {
        val iconPaths = listOf(
            "/usr/share/icons/hicolor/48x48/apps/$iconName.png",
            "/usr/share/icons/hicolor/32x32/apps/$iconName.png",
            "/usr/share/pixmaps/$iconName.png",
            "/usr/share/pixmaps/$iconName.xpm"
        )

        return iconPaths.firstNotNullOfOrNull { path -> getImageFromPath(path) }
    }

    /**
     * Each output line is taken as a bundle path and named by its last segment without .app, so
     * /Applications/Foo.app gives Foo; paths under /System/ or /Library/ are dropped.
     */
    private fun getMacApps(): List<AppInfo> {
        val command = "mdfind \"kMDItemKind == 'Application'\" | head -100"
        return executeCommand("sh -c \"$command\"") { appPath ->
            val name = appPath.substringAfterLast('/').removeSuffix(".app")
            if (!appPath.startsWith("/System/") && !appPath.startsWith("/Library/")) {
                AppInfo(
                    appName = name,
                    iconPath = appPath,
                )
            } else null
        }.distinctBy { it.appName }
    }

    /**
     * Tries three .icns names in the bundle's Resources folder; the first that exists and ImageIO
     * can decode is returned.
     */
    private fun getMacAppIcon(appPath: String): ByteArray? {
        val iconPaths = listOf(
            "$appPath/Contents/Resources/AppIcon.icns",
            "$appPath/Contents/Resources/icon.icns",
            "$appPath/Contents/Resources/app.icns"
        )

        return iconPaths.firstNotNullOfOrNull { path -> getImageFromPath(path) }
    }

    private enum class OS { WINDOWS, LINUX, MACOS, UNKNOWN }

    /**
     * Unlike the array overload, no header line is skipped; the same 100-result cap applies and
     * errors give an empty list.
     */
    private fun executeCommand(command: String, transform: (String) -> AppInfo?): List<AppInfo> {
        return try {
            val process = Runtime.getRuntime().exec(command)
            BufferedReader(InputStreamReader(process.inputStream)).useLines { lines ->
                lines.mapNotNull(transform).take(100).toList()
            }
        } catch (e: Exception) {
            Napier.i("Error executing command: ${e.message}")
            emptyList()
        }
    }

    /**
     * Returns the first stdout line, or null at end of output or on any exception.
     */
    private fun executeCommandSingleLine(command: String): String? {
        return try {
            val process = Runtime.getRuntime().exec(command)
            process.inputStream.bufferedReader().readLine()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Decodes the file with ImageIO and re-encodes it as PNG, so callers get PNG bytes; a missing
     * or undecodable file yields null.
     */
    private fun getImageFromPath(path: String): ByteArray? {
        return try {
            if (!Files.exists(Paths.get(path))) return null
            val image = ImageIO.read(File(path)) ?: return null
            ByteArrayOutputStream().apply {
                ImageIO.write(image, "png", this)
            }.toByteArray().compressImageIfNeeded()
        } catch (e: Exception) {
            null
        }
    }
}

// ByteArray 转换为 Painter，确保图像转换为 Compose 可以识别的格式
fun ByteArray.toPainter(): Painter? {
    // Decodes the bytes with Skia and copies the pixels into a Bitmap with the same ImageInfo,
    // which backs a BitmapPainter; bytes Skia cannot decode end as a logged null.
    return try {
        val skiaImage = org.jetbrains.skia.Image.makeFromEncoded(this)
        val bitmap = org.jetbrains.skia.Bitmap()
        bitmap.allocPixels(skiaImage.imageInfo)
        skiaImage.readPixels(bitmap)
        val imageBitmap = bitmap.asComposeImageBitmap()
        BitmapPainter(imageBitmap)
    } catch (e: Exception) {
        Napier.i("Image conversion error: ${e.message}")
        null
    }
}

// 检测 PowerShell 是否可用（1 秒内正常退出）
private fun checkPowerShellAvailable(): Boolean {
    // waitFor with a one-second timeout returns false while PowerShell still runs, and && then
    // skips exitValue, which would throw for a live process; a missing executable throws at start
    // and gives false.
    return try {
        val process = ProcessBuilder("powershell.exe", "-Command", "echo test").start()
        process.waitFor(1, java.util.concurrent.TimeUnit.SECONDS) &&
            process.exitValue() == 0
    } catch (e: Exception) {
        false
    }
}
