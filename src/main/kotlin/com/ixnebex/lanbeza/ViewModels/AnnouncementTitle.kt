package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

// The banner title in the current language; Chinese falls back to the English title when empty.
fun titleFor(announcement: ActiveAnnouncements, currentLocale: String): String =
    (if (currentLocale == "en") announcement.announcementTitle
    else announcement.announcementTitleZh?.takeIf { it.isNotEmpty() } ?: announcement.announcementTitle) ?: ""
