/*
 * Deletes cached images older than a given number of days, logging any exception instead of
 * rethrowing it.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlin.time.Clock

internal suspend fun AIViewModel.cleanupOldImageCacheJob(daysToKeep: Int) {
    try {
        // For example, seven days subtracts 604,800,000 milliseconds from the current time to form
        // the cutoff.
        val cutoffTime = Clock.System.now().toEpochMilliseconds() - (daysToKeep * 24 * 60 * 60 * 1000L)
        cachedAIImageDataDao.deleteOldImages(cutoffTime)
    } catch (e: Exception) {
        Napier.e("Error cleaning up image cache", tag = "[AIViewModel]")
    }
}
