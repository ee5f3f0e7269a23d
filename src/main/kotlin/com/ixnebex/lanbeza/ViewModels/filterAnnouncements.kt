/*
 * Narrows an announcement list by an optional category and then by a text query. Only the exact
 * locale "en" reads the English fields; any other locale reads the Chinese ones. The input list is
 * returned unchanged when neither filter applies.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Announcement

internal fun filterAnnouncements(
    announcementList: List<Announcement>,
    categoryIndex: Int,
    query: String,
    categories: List<String>,
    locale: String
): List<Announcement> {
    var result = announcementList

    // Index 0, or an index outside the categories list, skips category filtering entirely.
    if (categoryIndex > 0 && categoryIndex < categories.size) {
        val selectedCategoryName = categories[categoryIndex]
        result = result.filter { announcement ->
            val categoryName = if (locale == "en")
                announcement.category?.categoryName
            else
                announcement.category?.categoryChineseName
            categoryName == selectedCategoryName
        }
    }

    if (query.isNotBlank()) {
        result = result.filter { announcement ->
            val title = if (locale == "en")
                announcement.announcementTitle
            else
                announcement.announcementTitleZh
            val content = if (locale == "en")
                announcement.announcementContent
            else
                announcement.announcementContentZh
            // Matching ignores case, and a null title or content counts as no match.
            title?.contains(query, true) == true || content?.contains(query, true) == true
        }
    }

    return result
}
