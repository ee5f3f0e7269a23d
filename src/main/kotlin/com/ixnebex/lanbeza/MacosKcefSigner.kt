package com.ixnebex.lanbeza

import io.github.aakira.napier.Napier
import java.io.File
import java.nio.file.Files

/**
 * Create symlinks in Frameworks/ for KCEF files that live under
 * Frameworks/cef_server.app/Contents/Frameworks/, if they are missing.
 */
internal fun createKcefSymlinksIfNeeded(bundleDir: File) {
    // Without the nested Frameworks directory there is nothing to link, so the function returns
    // without logging.
    val cefServerFrameworks = File(bundleDir, "Frameworks/cef_server.app/Contents/Frameworks")
    if (!cefServerFrameworks.exists()) return

    val frameworksDir = File(bundleDir, "Frameworks")
    val symlinkTargets = listOf(
        "Chromium Embedded Framework.framework",
        "jcef Helper.app",
        "jcef Helper (GPU).app",
        "jcef Helper (Plugin).app",
        "jcef Helper (Renderer).app",
    )

    symlinkTargets.forEach { name ->
        val link = File(frameworksDir, name)
        val target = File(cefServerFrameworks, name)
        // A dangling link makes exists() false, so creation then throws and is only logged.
        if (!link.exists() && target.exists()) {
            try {
                // The target path is stored as given, so a relative bundleDir is resolved against
                // the link's directory, not the working directory.
                Files.createSymbolicLink(link.toPath(), target.toPath())
                Napier.i("Created KCEF symlink: $name", tag = "DesktopApp")
            } catch (e: Exception) {
                Napier.e("Failed to create KCEF symlink for $name: ${e.message}", tag = "DesktopApp")
            }
        }
    }
}

/**
 * Sign all KCEF .framework bundles and helper .app bundles with the required entitlements.
 * Does nothing when not running on macOS.
 */
internal fun signKcefBundle(dir: File) {
    if (!System.getProperty("os.name").contains("Mac", ignoreCase = true)) return

    val identity = "Developer ID Application: Example Company (XXXXXXXXXX)"

    // The file must outlive every codesign call below; it is removed only at JVM exit.
    val entitlements = File.createTempFile("kcefEntitlements-", ".plist").apply {
        deleteOnExit()
    }
    val resource = object {}.javaClass.getResourceAsStream("/Macos/kcefEntitlements.plist")
    if (resource == null) {
        Napier.e("kcefEntitlements.plist not found in resources", tag = "KcefSign")
        return
    }
    resource.use { input -> entitlements.outputStream().use { output -> input.copyTo(output) } }

    // --force re-signs code that is already signed. Inner code is signed before the bundles that
    // contain it, since re-signing nested code afterwards would invalidate the outer signature.
    fun codesign(path: String, label: String) {
        val process = ProcessBuilder(
            "codesign", "--sign", identity,
            "--timestamp", "--options", "runtime",
            "--entitlements", entitlements.absolutePath,
            "--force", path
        )
            .redirectErrorStream(true)
            .start()
        // Output is read fully before waitFor() so a full pipe cannot block codesign.
        val output = process.inputStream.bufferedReader().readText()
        val exitCode = process.waitFor()
        // A failure is only logged, and the remaining items are still signed.
        if (exitCode != 0) {
            Napier.i("Failed to sign $label: ${File(path).name}\n$output", tag = "KcefSign")
        } else {
            Napier.i("Signed $label: ${File(path).name}", tag = "KcefSign")
        }
    }

    // 1. Sign any remaining .dylib files (innermost first).
    dir.walkTopDown()
        .filter { it.isFile && it.extension == "dylib" }
        .sortedByDescending { it.absolutePath.length }
        .forEach { dylib -> codesign(dylib.absolutePath, "dylib") }

    // 2. Sign any remaining standalone Mach-O helper executables.
    //    Only executables not inside a .app or .framework bundle.
    dir.walkTopDown()
        .filter {
            // Any executable file without an extension outside a bundle matches, including
            // scripts.
            it.isFile && it.canExecute() && it.extension.isEmpty()
                && !it.absolutePath.contains(".app/")
                && !it.absolutePath.contains(".framework/")
        }
        .forEach { helper -> codesign(helper.absolutePath, "helper exe") }

    // 3. Sign .framework directories (innermost first), before the app bundles that hold them.
    dir.walkTopDown()
        .filter { it.isDirectory && it.name.endsWith(".framework") }
        .sortedByDescending { it.absolutePath.length }
        .forEach { fw -> codesign(fw.absolutePath, "framework") }

    // 4. Sign .app bundles last (innermost first)
    dir.walkTopDown()
        .filter { it.isDirectory && it.name.endsWith(".app") }
        .sortedByDescending { it.absolutePath.length }
        .forEach { app -> codesign(app.absolutePath, "app bundle") }
}
