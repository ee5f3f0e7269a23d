/*
 * Hands an AppImage update to a detached bash script so the file swap can happen after the JVM
 * exits. executeSystemUpdate marks the new file executable and asks createCleanupScript for a
 * temporary script. That script embeds the current AppImage path, the new one and a log path in
 * the app data directory, and executeSystemUpdate starts it under nohup with its console output
 * discarded. The script waits, kills processes whose command line contains the old path, and moves
 * the new AppImage into the old one's directory. It then patches the desktop entry, removes other
 * integrations, relaunches, notifies and finally deletes itself.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

import java.io.File

class LinuxInstaller(private val fileOperations: FileOperations) {

    /**
     * Returns normally even on failure, because every exception is caught and only logged. That
     * includes the IllegalStateException thrown when no AppImage path can be found, so the caller
     * cannot tell whether the script started.
     */
    fun executeSystemUpdate(appImagePath: String) {
        Napier.i("Starting AppImage update: $appImagePath", tag = "LinuxInstaller")

        try {
            // Make the downloaded AppImage executable
            val newAppImage = File(appImagePath)
            // The Boolean result is not checked, but the script runs chmod +x again on the moved
            // file.
            newAppImage.setExecutable(true)

            Napier.i("New AppImage ready at: $appImagePath", tag = "LinuxInstaller")

            // Use persistent log file in app data directory
            val logFile = File(fileOperations.appDataDir, "update_script.log")
            val logPath = logFile.absolutePath

            // Create a cleanup script that will fully detach from our process
            val cleanupScript = createCleanupScript(appImagePath, logPath)

            // Launch with nohup so the script survives after our exit
            val commands = arrayOf("nohup", "bash", cleanupScript.absolutePath)

            // Discarding stdout and stderr loses nothing, because the script sends its own output
            // to the log through exec. nohup keeps the script alive through the hangup at exit,
            // and start() does not wait for it.
            val processBuilder = ProcessBuilder(*commands)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)

            processBuilder.start()
            Napier.i("Cleanup script launched, exiting app...", tag = "LinuxInstaller")

        } catch (e: Exception) {
            Napier.e("Failed to update AppImage: ${e.message}", tag = "LinuxInstaller")
        }
    }

    /**
     * Path values enter the script through shellQuote. The script's own variables are written as
     * ${'$'} so Kotlin's string templates leave them for bash to expand.
     */
    private fun createCleanupScript(newAppImagePath: String, logFilePath: String): File {
        val cleanupScript = File.createTempFile("hzvpn_cleanup_", ".sh")

        // Try multiple methods to get the current AppImage path
        val currentAppImagePath = System.getenv("APPIMAGE")
            ?: System.getenv("ARGV0")
            ?: File("/proc/self/exe").canonicalPath.takeIf {
                // The current path comes from APPIMAGE, then ARGV0, then the resolved
                // /proc/self/exe. The last is rejected when it resolves to the java launcher under
                // java.home, and if nothing remains the method throws.
                it != File(System.getProperty("java.home"), "bin/java").canonicalPath
            }
            ?: throw IllegalStateException("Current AppImage path could not be determined")
        // The new AppImage is moved into this directory under its own file name, so a differently
        // named download sits beside the deleted old file rather than taking its name.
        val installDir = File(currentAppImagePath).parent

        // trimIndent strips the shared indentation so the shebang starts at column zero. The
        // script waits 3 seconds and runs pkill before rm and mv. After the move, CURRENT_APPIMAGE
        // is reassigned to NEW_PATH, so the relaunch and the pgrep check target the new file.
        // Every desktop file containing the app name is deleted except the exact main one, which
        // is only edited with sed. REMOVED_COUNT counts locations that had matches, not the files
        // deleted.
        val scriptContent = """
        #!/bin/bash
        unset LD_PRELOAD
        unset APPIMAGE
        unset ARGV0
        
        # Log to file
        exec >> ${shellQuote(logFilePath)} 2>&1
        
        echo "========================================"
        echo "HZVPN Update Script"
        echo "Started at: $(date '+%Y-%m-%d %H:%M:%S')"
        echo "========================================"
        echo ""
        
        CURRENT_APPIMAGE=${shellQuote(currentAppImagePath)}
        NEW_APPIMAGE=${shellQuote(newAppImagePath)}
        INSTALL_DIR=${shellQuote(installDir.toString())}
        APP_NAME="HZVPN"
        
        echo "Current AppImage: ${'$'}CURRENT_APPIMAGE"
        echo "New AppImage: ${'$'}NEW_APPIMAGE"
        echo "Install Directory: ${'$'}INSTALL_DIR"
        echo ""
        
        echo "Waiting for old app to close..."
        sleep 3
        
        echo "Force killing old processes..."
        pkill -f "${'$'}CURRENT_APPIMAGE" 2>&1 || echo "No old AppImage process found"
        sleep 1
        
        echo ""
        echo "Replacing old AppImage with new version..."
        if [ -f "${'$'}NEW_APPIMAGE" ]; then
        
            NEW_FILENAME=${'$'}(basename "${'$'}NEW_APPIMAGE")
            NEW_PATH="${'$'}INSTALL_DIR/${'$'}NEW_FILENAME"
            
            rm -f "${'$'}CURRENT_APPIMAGE"
            mv "${'$'}NEW_APPIMAGE" "${'$'}NEW_PATH"
            chmod +x "${'$'}NEW_PATH"
            echo "✓ Replaced to new version: ${'$'}NEW_FILENAME"
            
            CURRENT_APPIMAGE="${'$'}NEW_PATH"
            
            # Update .desktop file Exec= in-place (no delete = pin survives)
            DESKTOP_FILE="${'$'}HOME/.local/share/applications/${'$'}{APP_NAME}.desktop"
            if [ -f "${'$'}DESKTOP_FILE" ]; then
                sed -i "s|^Exec=.*|Exec=\"${'$'}NEW_PATH\" %U|" "${'$'}DESKTOP_FILE"
                sed -i "s|^X-AppImage-Identifier=.*|X-AppImage-Identifier=${'$'}NEW_PATH|" "${'$'}DESKTOP_FILE"
                echo "✓ Updated .desktop Exec path to: ${'$'}NEW_PATH"
            else
                echo "⚠ .desktop file not found, will be recreated on next launch"
            fi
        else
            echo "⚠ New AppImage not found at ${'$'}NEW_APPIMAGE"
            exit 1
        fi
        
        echo ""
        echo "Removing old desktop integrations..."
        
        REMOVED_COUNT=0
        
        # Remove .desktop files
        for dir in "${'$'}HOME/.local/share/applications"; do
            if [ -d "${'$'}dir" ]; then
                echo "Checking ${'$'}dir..."
                FOUND=${'$'}(find "${'$'}dir" -name "*${'$'}{APP_NAME}*.desktop" ! -name "${'$'}{APP_NAME}.desktop" 2>/dev/null)
                if [ -n "${'$'}FOUND" ]; then
                    echo "Found files:"
                    echo "${'$'}FOUND"
                    find "${'$'}dir" -name "*${'$'}{APP_NAME}*.desktop" ! -name "${'$'}{APP_NAME}.desktop" -delete 2>/dev/null
                    REMOVED_COUNT=${'$'}((REMOVED_COUNT + 1))
                else
                    echo "  No files found"
                fi
            fi
        done
        
        # Remove AppImageKit integration
        APPIMAGE_DIR="${'$'}HOME/.local/share/appimagekit"
        if [ -d "${'$'}APPIMAGE_DIR" ]; then
            echo "Checking AppImageKit integration..."
            FOUND=${'$'}(find "${'$'}APPIMAGE_DIR" -name "*HZVPN*" 2>/dev/null)
            if [ -n "${'$'}FOUND" ]; then
                echo "Found files:"
                echo "${'$'}FOUND"
                find "${'$'}APPIMAGE_DIR" -name "*HZVPN*" -delete 2>/dev/null
                REMOVED_COUNT=${'$'}((REMOVED_COUNT + 1))
            else
                echo "  No files found"
            fi
        fi
        
        echo "✓ Removed ${'$'}REMOVED_COUNT desktop integration(s)"
        
        echo ""
        echo "Updating desktop database..."
        if command -v update-desktop-database &> /dev/null; then
            update-desktop-database "${'$'}HOME/.local/share/applications" 2>&1 && echo "✓ Database updated" || echo "⚠ Failed to update database"
        else
            echo "  update-desktop-database not available"
        fi
        
        echo ""
        echo "Starting new version..."
        nohup "${'$'}CURRENT_APPIMAGE" > /dev/null 2>&1 &
        sleep 2
        
        # Check if the new app is already running
        if pgrep -f "${'$'}CURRENT_APPIMAGE" > /dev/null; then
            NEW_PID=${'$'}(pgrep -f "${'$'}CURRENT_APPIMAGE")
            echo "✓✓✓ SUCCESS! New version is already running with PID: ${'$'}NEW_PID"
            
            # Show success notification
            if command -v notify-send &> /dev/null; then
                DISPLAY="${'$'}{DISPLAY:-:0}" notify-send \
                    -u normal \
                    -t 5000 \
                    -i system-software-update \
                    "HZVPN Updated" \
                    "Update completed successfully! New version is now running."
                echo "✓ Success notification sent"
            fi
        else
            echo "⚠ New version is not running yet"
            echo "User may need to manually start the application"
            
            # Show notification that user needs to start manually
            if command -v notify-send &> /dev/null; then
                DISPLAY="${'$'}{DISPLAY:-:0}" notify-send \
                    -u normal \
                    -t 8000 \
                    -i system-software-update \
                    "HZVPN Updated" \
                    "Update completed! Please start the application from your Applications menu."
                echo "✓ Manual start notification sent"
            fi
        fi
        
        echo ""
        echo "========================================"
        echo "Update script completed at: ${'$'}(date '+%Y-%m-%d %H:%M:%S')"
        echo "========================================"
        
        # Clean up this script
        sleep 1
        rm -f -- "${'$'}0" 2>/dev/null || true
    """.trimIndent()

        // The script is launched as an argument to bash, so this executable bit is not needed to
        // start it.
        cleanupScript.writeText(scriptContent)
        cleanupScript.setExecutable(true)
        Napier.i("Created cleanup script", tag = "LinuxInstaller")
        return cleanupScript
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen). For example, it's becomes 'it'\''s', which bash reads back literally.
     */
    private fun shellQuote(value: String): String =
        "'" + value.replace("'", "'\\''") + "'"
}
