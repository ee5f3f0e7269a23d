/*
 * Deletes cached chat images older than a given number of days; any exception is logged and
 * swallowed.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlin.time.Clock

/**
     * Clean up old cached image data (older than specified days)
     */
 private suspend fun ChatPanelViewModel.cleanupOldImageCache(daysToKeep: Int) {
        try {
            // For daysToKeep = 30 the cutoff is now minus 2,592,000,000 ms.
            val cutoffTimestamp = Clock.System.now().toEpochMilliseconds() - (daysToKeep * 24 * 60 * 60 * 1000L)

            cachedChatPanelImageDataDao.deleteOldImages(cutoffTimestamp)
            Napier.d("[ChatPanelVM] Cleaned up old image cache")
        } catch (e: Exception) {
            Napier.e("[ChatPanelVM] Error cleaning up image cache: ${e.message}")
        }
    }
