package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Announcement

/**
 * Any locale other than "en" gets Chinese names; announcements without a category are skipped, and
 * the first of each category id wins.
 */
internal class CategoryLabelsBuilder {
    // Localized "All" label first, then one localized name per distinct category id.
    suspend operator fun invoke(
        announcementList: List<Announcement>,
        locale: String
    ): List<String> = listOf(if (locale == "en") "All" else "全部") +
            announcementList.mapNotNull { it.category }.distinctBy { it.categoryId }
                .map { if (locale == "en") it.categoryName else it.categoryChineseName }
}
