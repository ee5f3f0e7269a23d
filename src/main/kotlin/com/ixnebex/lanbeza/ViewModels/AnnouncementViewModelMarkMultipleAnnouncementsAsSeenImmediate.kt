/*
 * Saves each announcement id as seen, then drops those ids from the unseen active list with one
 * state update.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

suspend fun AnnouncementViewModel.markMultipleAnnouncementsAsSeenImmediate(announcementIds: Set<String>) {
    try {
        // Mark all as seen in preferences
        announcementIds.forEach { announcementId ->
            preferencesStorage.setAnnouncementSeen(announcementId)
        }

        // Update UI state - remove all at once
        val currentUnseen = _unseenActiveAnnouncements.value.toMutableList()
        // Ids not found in the list are ignored, and an empty set leaves the list unchanged.
        val updatedUnseen = currentUnseen.filterNot { it.announcementId in announcementIds }
        _unseenActiveAnnouncements.value = updatedUnseen

        Napier.i("[ANNOUNCEMENT] Marked ${announcementIds.size} announcements as seen: $announcementIds")
    } catch (e: Exception) {
        // If storage throws partway, the earlier ids stay saved as seen but the unseen list is not
        // updated.
        Napier.e("[ANNOUNCEMENT] Failed to mark multiple announcements as seen: ${e.message}")
    }
}
