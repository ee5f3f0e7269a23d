/*
 * Turns a per-announcement content-type function into a lookup by index over the captured list.
 */
package com.ixnebex.lanbeza.ui.Announcement

import com.ixnebex.lanbeza.Network.Announcements

internal class AnnouncementItemContentType(
    private val contentType: (Announcements) -> Any?,
    private val items: List<Announcements>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
