/*
 * Finds the path of the running application's executable, or its app bundle on macOS.
 * getCurrentExecutablePath picks a platform branch from the os.name system property. Each branch
 * tries its candidates in a fixed order and returns the first that exists. Any exception that
 * escapes a branch is logged and turned into null, so callers get a path string or null. The
 * object keeps no state, so every call searches the file system again.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import java.io.File

object ExecutablePathFinder {

    fun getCurrentExecutablePath(): String? {
        return try {
            // Matching is by substring and "win" is tested first, so a name containing both words
            // goes to Windows. Any other name, including an unrecognised system, falls through to
            // the Linux branch.
            val os = System.getProperty("os.name").lowercase()

            when {
                os.contains("win") -> getWindowsExecutablePath()
                os.contains("mac") -> getMacExecutablePath()
                else -> getLinuxExecutablePath()
            }
        } catch (e: Exception) {
            Napier.e("Error determining executable path: ${e.message}", e, tag = "ExecutablePathFinder")
            null
        }
    }

    /**
     * Candidates are tried in this order: the fixed install path, the Program Files paths
     * (including those from environment variables), the running process's own command, files under
     * the working directory, and a file beside the JAR.
     */
    private fun getWindowsExecutablePath(): String? {
        // 1. Try Windows standard installation location first (highest priority)
        val standardInstallPath = "C:\\Program Files\\HZVPN\\HZVPN.exe"
        val standardFile = File(standardInstallPath)
        if (standardFile.exists()) {
            Napier.i("Found executable at standard location: $standardInstallPath", tag = "ExecutablePathFinder")
            return standardInstallPath
        }

        // 2. Try common Windows install locations
        val programFilesPaths = listOf(
            "C:\\Program Files\\HZVPN\\HZVPN.exe",
            "C:\\Program Files (x86)\\HZVPN\\HZVPN.exe",
            System.getenv("ProgramFiles")?.let { "$it\\HZVPN\\HZVPN.exe" },
            System.getenv("ProgramFiles(x86)")?.let { "$it\\HZVPN\\HZVPN.exe" }
        ).filterNotNull()

        for (path in programFilesPaths) {
            val file = File(path)
            if (file.exists()) {
                Napier.i("Found executable in standard location", tag = "ExecutablePathFinder")
                return path
            }
        }

        // 3. Try to get current process path
        try {
            val processHandle = ProcessHandle.current()
            // If command() is empty, orElse(null) with ?.let skips this step. The return inside
            // let leaves the whole function. The name check rejects the process when it runs under
            // a JVM, because then the command is the java binary.
            processHandle.info().command().orElse(null)?.let { command ->
                val file = File(command)
                if (file.exists() &&
                    file.name.equals("HZVPN.exe", ignoreCase = true)) {
                    Napier.i("Found executable via ProcessHandle: $command", tag = "ExecutablePathFinder")
                    return command
                }
            }
        } catch (e: Exception) {
            Napier.w("ProcessHandle not available: ${e.message}", tag = "ExecutablePathFinder")
        }

        // 4. Try common build locations relative to working directory
        val currentDir = File(System.getProperty("user.dir"))
        // These paths are resolved against user.dir, so what is found depends on the directory the
        // process was started from.
        val possibleLocations = listOf(
            File(currentDir, "HZVPN.exe"),
            File(currentDir, "app.exe"),
            File(currentDir, "build/compose/binaries/main/app/HZVPN.exe"),
            File(currentDir, "build/compose/binaries/main/releaseExecutable/HZVPN.exe")
        )

        for (file in possibleLocations) {
            if (file.exists()) {
                Napier.i("Found executable at: ${file.absolutePath}", tag = "ExecutablePathFinder")
                return file.absolutePath
            }
        }

        // 5. Try to find JAR location and look for executable nearby
        try {
            // If codeSource is null, the resulting exception is caught below. When classes are
            // loaded from a directory rather than a JAR, the name test fails and this step is
            // skipped.
            val jarLocation = this::class.java.protectionDomain.codeSource.location
            val jarFile = File(jarLocation.toURI())
            if (jarFile.exists() && jarFile.name.endsWith(".jar")) {
                val jarDir = jarFile.parentFile
                val exeInJarDir = File(jarDir, "HZVPN.exe")
                if (exeInJarDir.exists()) {
                    Napier.i("Found executable near JAR: ${exeInJarDir.absolutePath}", tag = "ExecutablePathFinder")
                    return exeInJarDir.absolutePath
                }
            }
        } catch (e: Exception) {
            Napier.w("Could not check JAR location: ${e.message}", tag = "ExecutablePathFinder")
        }

        Napier.e("Could not find Windows executable path", tag = "ExecutablePathFinder")
        return null
    }



    private fun getMacExecutablePath(): String? {
        // The match is the .app bundle directory, not the binary inside it. File.exists is true
        // for directories as well.
        val possiblePaths = listOf(
            "/Applications/HZVPN.app",
            "${System.getProperty("user.home")}/Applications/HZVPN.app"
        )

        for (path in possiblePaths) {
            val file = File(path)
            if (file.exists()) {
                Napier.i("Found macOS app at: $path", tag = "ExecutablePathFinder")
                return path
            }
        }

        try {
            val processHandle = ProcessHandle.current()
            // Unlike on Windows, there is no name check here, so a JVM-launched process returns
            // the java binary's path.
            processHandle.info().command().orElse(null)?.let { command ->
                val file = File(command)
                if (file.exists()) {
                    Napier.i("Found executable via ProcessHandle: $command", tag = "ExecutablePathFinder")
                    return command
                }
            }
        } catch (e: Exception) {
            Napier.w("ProcessHandle not available: ${e.message}", tag = "ExecutablePathFinder")
        }

        return null
    }

    private fun getLinuxExecutablePath(): String? {
        // /proc/self/exe is a link to the running binary, and canonicalPath resolves it. If
        // canonicalPath throws, the exception reaches the caller's catch, which returns null
        // without trying the ProcessHandle fallback below.
        val procSelfExe = File("/proc/self/exe")
        if (procSelfExe.exists()) {
            val realPath = procSelfExe.canonicalPath
            Napier.i("Found Linux executable via /proc/self/exe: $realPath", tag = "ExecutablePathFinder")
            return realPath
        }

        try {
            val processHandle = ProcessHandle.current()
            processHandle.info().command().orElse(null)?.let { command ->
                val file = File(command)
                // As on macOS, any existing command is accepted.
                if (file.exists()) {
                    Napier.i("Found executable via ProcessHandle: $command", tag = "ExecutablePathFinder")
                    return command
                }
            }
        } catch (e: Exception) {
            Napier.w("ProcessHandle not available: ${e.message}", tag = "ExecutablePathFinder")
        }

        return null
    }
}
