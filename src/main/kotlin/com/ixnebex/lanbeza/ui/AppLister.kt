/*
 * Collects the desktop applications installed on the host OS as AppInfo records with optional icon
 * bytes, and adds a ByteArray extension that turns image bytes into a Compose Painter.
 * getInstalledApps picks a platform path from the os.name property. On Windows it parses a
 * PowerShell registry query as CSV and extracts icons through System.Drawing into a temporary PNG.
 * On Linux it scans .desktop files, and on macOS it runs mdfind through sh, both reading icons
 * from fixed file locations. Each path deduplicates by appName, and failures are logged with
 * Napier and become empty lists, null or default icon bytes.
 */
package com.ixnebex.lanbeza.ui

import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Paths
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * Holds no state, so every getInstalledApps call runs the external commands and directory scans
 * again.
 */
class AppLister {

    private enum class OS { WINDOWS, LINUX, MACOS, UNKNOWN }

    /**
     * Process and file I/O are blocking, so they run on Dispatchers.IO; an unrecognized OS returns
     * an empty list.
     */
    suspend fun getInstalledApps(): List<AppInfo> = withContext(Dispatchers.IO) {
        when (detectOS()) {
            OS.WINDOWS -> getWindowsApps()
            OS.LINUX -> getLinuxApps()
            OS.MACOS -> getMacApps()
            OS.UNKNOWN -> emptyList()
        }
    }

    /**
     * The checks run in order, so "win" wins over the others; for example "Mac OS X" becomes MACOS
     * and "Linux" matches through "nux".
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
        // Reads the machine, user and 32-bit Uninstall registry keys, keeps entries with a
        // non-blank DisplayName, and prints DisplayName and DisplayIcon as CSV whose header row
        // executeCommand drops.
        val command = arrayOf(
            "powershell", "-Command",
            "(Get-ItemProperty 'HKLM:\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*', 'HKCU:\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*', 'HKLM:\\SOFTWARE\\WOW6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\*' | Where-Object { \$_.DisplayName -and \$_.DisplayName.Trim() -ne '' } | Select-Object DisplayName, DisplayIcon | ConvertTo-Csv -NoTypeInformation);"
        )

        return command.run {
            val appInfos = executeCommand(this) { line ->
                val parts = line.split(",").map { it.trim('"') }
                if (parts.size >= 2 && parts[0].isNotBlank()) {
                    val appName = parts[0]
                    val iconPath = parts.getOrNull(1)?.split(",")?.firstOrNull()?.trim()?.replace("\"", "")

                    // The filter runs before icon extraction, so filtered entries never start a
                    // PowerShell process; the labelled null is removed by mapNotNull.
                    if (isSystemApp(appName)) return@executeCommand null

                    val iconBytes = iconPath?.let { getImageFromExe(it) }
                    // The id is the icon path when there is one, so entries sharing an executable
                    // share an id; otherwise it is the name's hash code as text.
                    AppInfo(appName = appName, id = iconPath ?: appName.hashCode().toString(), iconBytes = iconBytes)
                } else null
            }

            // Only keep distinct apps by name
            return appInfos.distinctBy { it.appName }
        }
    }

    /**
     * Matching is a case-insensitive substring test, so "Security Update for Foo" is hidden, as is
     * any name containing the letters "kb" side by side.
     */
    private fun isSystemApp(appName: String): Boolean {
        val systemKeywords = listOf(
            "Microsoft Visual C++",
            "Microsoft .NET",
            "Windows SDK",
            "KB",
            "Hotfix",
            "Security Update",
            "Update for",
            "Microsoft Office",
            "DirectX",
            "Visual Studio"
        )
        return systemKeywords.any { appName.contains(it, ignoreCase = true) }
    }


    /**
     * Falls back to getDefaultIcon on a blank path, a non-zero exit, an empty output file or any
     * exception, so it returns an array but never null; the array may be empty.
     */
    private fun getImageFromExe(path: String): ByteArray {
        try {
            if (path.isBlank()) {
                return getDefaultIcon()
            }

            // The temp file carries the PNG from PowerShell back to the JVM; deleteOnExit also
            // covers the early returns that skip the delete below.
            val tempFile = File.createTempFile("icon", ".png")
            tempFile.deleteOnExit()

            // Single quotes are doubled so the values stay literal inside PowerShell quoted strings
            val quotedPath = path.replace("'", "''")
            val quotedTempPath = tempFile.absolutePath.replace("'", "''")

            // If Test-Path fails, nothing is written and the exit code stays 0, so the empty file
            // is caught by the length check that follows; a thrown error exits with 1.
            val command = arrayOf(
                "powershell", "-Command",
                """
                try {
                    Add-Type -AssemblyName System.Drawing
                    if (Test-Path '$quotedPath') {
                        [System.Drawing.Icon]::ExtractAssociatedIcon('$quotedPath').ToBitmap().Save('$quotedTempPath', [System.Drawing.Imaging.ImageFormat]::Png)
                    }
                } catch {
                    exit 1
                }
                """
            )

            val process = ProcessBuilder(*command).start()
            // waitFor blocks until PowerShell ends, so the file is complete before its length is
            // checked.
            if (process.waitFor() != 0 || tempFile.length() == 0L) {
                // Return default icon if extraction fails
                return getDefaultIcon()
            }

            val bytes = tempFile.readBytes()
            tempFile.delete()
            return compressImageIfNeeded(bytes)

        } catch (e: Exception) {
            Napier.i("Error extracting icon: ${e.message}")
            return getDefaultIcon()
        }
    }

    /**
     * Decodes the bytes and writes them again as PNG with the writer's default parameters; input
     * that ImageIO cannot decode, or any exception, returns the input unchanged.
     */
    private fun compressImageIfNeeded(imageBytes: ByteArray): ByteArray {
        return try {
            val image = ImageIO.read(imageBytes.inputStream()) ?: return imageBytes
            val baos = ByteArrayOutputStream()

            val writer = ImageIO.getImageWritersByFormatName("png").next()
            val writeParam = writer.defaultWriteParam

            val ios = ImageIO.createImageOutputStream(baos)
            writer.output = ios
            writer.write(null, IIOImage(image, null, null), writeParam)
            writer.dispose()
            // Closing the image stream flushes its buffer into baos, so it must come before
            // toByteArray.
            ios.close()

            baos.toByteArray()
        } catch (e: Exception) {
            imageBytes // Return original if compression fails
        }
    }


    /**
     * Loads the icon from the classpath; a missing resource or a read error gives an empty array
     * rather than null.
     */
    private fun getDefaultIcon(): ByteArray {
        return try {
            // Return a simple default icon if one was found
            val inputStream = AppLister::class.java.classLoader.getResourceAsStream("shell32_3.ico")
            inputStream?.readBytes() ?: ByteArray(0)
        } catch (e: Exception) {
            Napier.i("Error loading default icon: ${e.message}")
            ByteArray(0)
        }
    }


    private fun executeCommand(command: Array<String>, transform: (String) -> AppInfo?): List<AppInfo> {
        return try {
            val process = ProcessBuilder(*command).start()
            // The sequence is lazy, so drop(1) skips the CSV header, and take(100) counts only
            // accepted apps and stops reading after the hundredth; useLines closes the reader.
            BufferedReader(InputStreamReader(process.inputStream)).useLines { lines ->
                lines.drop(1)
                    .mapNotNull { transform(it) }
                    .take(100)
                    .toList()
            }
        } catch (e: Exception) {
            Napier.i("Error executing command: ${e.message}")
            emptyList()
        }
    }


    /**
     * The directories are scanned system, then local, then user. A missing directory is skipped,
     * and an error in one directory is logged without stopping the rest.
     */
    private fun getLinuxApps(): List<AppInfo> {
        val desktopDirs = listOf(
            "/usr/share/applications",
            "/usr/local/share/applications",
            System.getProperty("user.home") + "/.local/share/applications"
        )

        val apps = mutableListOf<AppInfo>()
        desktopDirs.forEach { dir ->
            try {
                val dirPath = Paths.get(dir)
                if (Files.exists(dirPath)) {
                    Files.list(dirPath).use { stream ->
                        stream
                            .filter { it.toString().endsWith(".desktop") }
                            .forEach { desktopFile ->
                                parseDesktopFile(desktopFile.toString())?.let { app -> apps.add(app) }
                            }
                    }
                }
            } catch (e: Exception) {
                Napier.i("Error reading directory $dir: ${e.message}")
            }
        }
        // distinctBy keeps the first entry, so a system entry beats a same-named user entry.
        return apps.distinctBy { it.appName }
    }

    /**
     * Only the first Name= line counts; "Name[de]=" lines do not match the prefix. The last Icon=
     * line wins, and any NoDisplay=true line hides the app. An exception returns null, so one bad
     * file does not stop the directory scan.
     */
    private fun parseDesktopFile(filePath: String): AppInfo? {
        return try {
            var name: String? = null
            var iconName: String? = null
            var noDisplay = false

            File(filePath).readLines().forEach { line ->
                when {
                    name == null && line.startsWith("Name=") -> name = line.substringAfter("Name=")
                    line.startsWith("Icon=") -> iconName = line.substringAfter("Icon=")
                    line.startsWith("NoDisplay=true") -> noDisplay = true
                }
            }

            name?.takeUnless { noDisplay }?.let {
                AppInfo(
                    appName = it,
                    id = filePath,
                    iconBytes = iconName?.let { icon -> getLinuxAppIcon(icon) }
                )
            }
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Treats the Icon value as a theme name and tries the 48x48 and 32x32 hicolor PNGs and then
     * the pixmaps; the first file that decodes wins, otherwise the result is null.
     */
    private fun getLinuxAppIcon(iconName: String): ByteArray? {
        val iconPaths = listOf(
            "/usr/share/icons/hicolor/48x48/apps/$iconName.png",
            "/usr/share/icons/hicolor/32x32/apps/$iconName.png",
            "/usr/share/pixmaps/$iconName.png",
            "/usr/share/pixmaps/$iconName.xpm"
        )

        return iconPaths.firstNotNullOfOrNull { path ->
            getImageFromPath(path)
        }
    }

    /**
     * Each output line is a full bundle path, so /Applications/Foo.app becomes Foo; paths starting
     * with /System/ or /Library/ are dropped.
     */
    private fun getMacApps(): List<AppInfo> {
        val command = "mdfind \"kMDItemKind == 'Application'\" | head -100" // Limit results at source

        return executeCommand(command) { appPath ->
            val appName = appPath.substringAfterLast('/').removeSuffix(".app")
            if (!appPath.startsWith("/System/") && !appPath.startsWith("/Library/")) {
                AppInfo(
                    appName = appName,
                    id = appPath,
                    iconBytes = getMacAppIcon(appPath)
                )
            } else null
        }.distinctBy { it.appName }
    }

    /**
     * Tries three common bundle icon names in order and returns the first that getImageFromPath
     * can decode, or null.
     */
    private fun getMacAppIcon(appPath: String): ByteArray? {
        val iconPaths = listOf(
            "$appPath/Contents/Resources/AppIcon.icns",
            "$appPath/Contents/Resources/icon.icns",
            "$appPath/Contents/Resources/app.icns"
        )

        return iconPaths.firstNotNullOfOrNull { path ->
            getImageFromPath(path)
        }
    }

    // Runs the command through a shell so pipes and quoting work
    private fun executeCommand(command: String, transform: (String) -> AppInfo?): List<AppInfo> {
        return try {
            // Unlike the array overload, it drops no header line, because mdfind prints plain
            // paths; both overloads stop at 100 accepted results.
            val process = Runtime.getRuntime().exec(arrayOf("sh", "-c", command))
            BufferedReader(InputStreamReader(process.inputStream)).useLines { lines ->
                lines.mapNotNull { transform(it) }
                    .take(100)
                    .toList()
            }
        } catch (e: Exception) {
            Napier.i("Error executing command: ${e.message}")
            emptyList()
        }
    }

    private fun executeCommandSingleLine(command: String): String? {
        return try {
            Runtime.getRuntime().exec(command).inputStream.bufferedReader().readLine()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null for a missing file, a format ImageIO cannot decode, or any exception. A decoded
     * image is written as PNG and then passed through compressImageIfNeeded, which encodes it a
     * second time.
     */
    private fun getImageFromPath(path: String): ByteArray? {
        return try {
            when {
                Files.exists(Paths.get(path)) -> {
                    ImageIO.read(File(path))?.let { image ->
                        ByteArrayOutputStream().use { baos ->
                            ImageIO.write(image, "png", baos)
                            compressImageIfNeeded(baos.toByteArray())
                        }
                    }
                }
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Decodes the bytes with Skia and copies the pixels into a Bitmap sized from the image info. The
 * Bitmap is then wrapped as a Compose ImageBitmap; any exception along the way is logged and gives
 * null.
 */
fun ByteArray.toPainter(): Painter? {
    return try {
        val skiaImage = Image.makeFromEncoded(this)
        val bitmap = Bitmap()
        bitmap.allocPixels(skiaImage.imageInfo)
        skiaImage.readPixels(bitmap)
        val imageBitmap = bitmap.asComposeImageBitmap()
        BitmapPainter(imageBitmap)
    } catch (e: Exception) {
        // Log the error and return null
        Napier.i("Image conversion error: ${e.message}")
        null
    }
}
