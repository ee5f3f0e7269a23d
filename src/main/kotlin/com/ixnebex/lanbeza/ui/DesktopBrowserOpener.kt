/*
 * Opens a URL on desktop, trying the java.awt.Desktop BROWSE action first and otherwise launching
 * an OS-specific command. The fallback runs when Desktop or BROWSE is unsupported, and also when
 * the Desktop path throws. No exception reaches the caller: the fallback logs its own failures and
 * asks the user to open the URL manually.
 */
package com.ixnebex.lanbeza.ui

import io.github.aakira.napier.Napier
import java.awt.Desktop
import java.net.URI

class DesktopBrowserOpener : BrowserOpener {
    override fun openUrl(url: String) {
        // URI(url) is inside this try, so a malformed URL is caught here and the raw string is
        // still passed to the fallback command.
        try {
            if (Desktop.isDesktopSupported()) {
                val desktop = Desktop.getDesktop()
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    desktop.browse(URI(url))
                    Napier.d("Successfully opened URL with Desktop API: $url")
                } else {
                    Napier.d("Desktop browse not supported, trying fallback for: $url")
                    openUrlFallback(url)
                }
            } else {
                Napier.d("Desktop not supported, trying fallback for: $url")
                openUrlFallback(url)
            }
        } catch (e: Exception) {
            Napier.e("Failed to open URL with Desktop API: $url", e)
            // 尝试备用方案
            openUrlFallback(url)
        }
    }

    private fun openUrlFallback(url: String) {
        try {
            val os = System.getProperty("os.name").lowercase()
            // Anything that matches neither "win" nor "mac" takes the xdg-open branch, not only
            // Linux.
            val process = when {
                os.contains("win") -> {
                    Napier.d("Opening URL on Windows: $url")
                    // 不经过 cmd，避免 URL 中的 & 等字符被当作命令解析
                    ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url)
                }
                os.contains("mac") -> {
                    Napier.d("Opening URL on macOS: $url")
                    ProcessBuilder("open", url)
                }
                else -> {
                    Napier.d("Opening URL on Linux: $url")
                    ProcessBuilder("xdg-open", url)
                }
            }
            // start() does not wait for the command, so a nonzero exit from it goes unnoticed; the
            // success log only means the process was launched.
            process.start()
            Napier.d("Successfully opened URL with fallback: $url")
        } catch (e: Exception) {
            // Swallowing the exception here makes openUrl return normally even when both paths
            // fail.
            Napier.e("Failed to open URL with fallback: $url", e)
            Napier.i("Please open this URL manually: $url")
        }
    }
}
