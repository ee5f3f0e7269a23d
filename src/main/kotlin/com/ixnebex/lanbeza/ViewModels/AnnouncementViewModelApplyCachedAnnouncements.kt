/*
 * Replaces the announcements state with a cached list, overwriting rather than merging what it
 * held, and logs the count.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Announcements
import io.github.aakira.napier.Napier

/**
 * Apply cached announcements to UI state
 */
fun AnnouncementViewModel.applyCachedAnnouncements(cachedAnnouncements: List<Announcements>) {
    _announcements.value = cachedAnnouncements
    Napier.i("[ANNOUNCEMENT] Updated announcements from SQLite cache: ${cachedAnnouncements.size}")
}
