/*
 * Builds a new DesktopDownloadManager on each call to create.
 */
package com.ixnebex.lanbeza.Core

object DownloadManagerFactory {

    fun create(): DownloadManager {
        return DesktopDownloadManager()
    }
}
