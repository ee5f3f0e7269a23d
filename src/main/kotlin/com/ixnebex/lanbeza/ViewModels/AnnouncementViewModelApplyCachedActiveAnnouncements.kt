/*
 * Replaces the active announcements state with a cached list, then refreshes the unseen
 * announcements through filterUnseenAnnouncements.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import io.github.aakira.napier.Napier

/**
 * Apply cached active announcements to UI state
 */
fun AnnouncementViewModel.applyCachedActiveAnnouncements(cachedActiveAnnouncements: List<ActiveAnnouncements>) {
    _activeAnnouncements.value = cachedActiveAnnouncements
    // Called after the assignment, so the refresh works from the cached list.
    filterUnseenAnnouncements()
    Napier.i("[ANNOUNCEMENT] Updated active announcements from SQLite cache: ${cachedActiveAnnouncements.size}")
}
