/*
 * Filters and groups FAQ entries and picks display text and colours for ticket status badges, for
 * two languages. A locale equal to "en" selects the English fields, and any other locale selects
 * the Chinese ones. buildCategories produces the category list whose indices filterFAQItems later
 * receives as selectedCategoryIndex. The first entry is always the localized "all" label, so index
 * 0 returns every FAQ.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.ui.graphics.Color
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * A non-empty search query takes priority over the category. It matches English or Chinese titles,
 * whatever the locale.
 */
fun filterFAQItems(
    allFAQ: List<AllFAQ>,
    selectedCategoryIndex: Int,
    searchQuery: String,
    categories: List<String>,
    currentLocale: String
): List<AllFAQ> {
    // Whitespace counts as a query here, so "  " is treated as a search and not as a category
    // selection.
    return if (searchQuery.isNotEmpty()) {
        // 如果有搜索查询，过滤符合搜索条件的项目
        allFAQ.filter {
            it.englishTitle.contains(searchQuery, ignoreCase = true) ||
            it.chineseTitle.contains(searchQuery, ignoreCase = true)
        }
    } else if (categories.isNotEmpty()) {
        // 如果没有搜索查询，按类别过滤
        // selectedCategoryIndex 超出范围时为 null
        val selectedCategory = categories.getOrNull(selectedCategoryIndex)

        // For categories [all, A, B], index 0 returns allFAQ unchanged and index 2 keeps only
        // items in B. An out-of-range index gives null, and null matches no item.
        if (selectedCategory == Strings.all(currentLocale)) {
            allFAQ // "全部"类别返回所有项目
        } else {
            if (currentLocale == "en") {
                allFAQ.filter { it.englishCategory == selectedCategory }
            } else {
                allFAQ.filter { it.chineseCategory == selectedCategory }
            }
        }
    } else {
        // An empty category list gives no results even when allFAQ has items.
        emptyList() // 没有类别时返回空列表
    }
}

fun buildCategories(
    allFAQ: List<AllFAQ>,
    currentLocale: String
): List<String> {
    // distinct keeps each category's first appearance, so categories A, B, A become [all, A, B].
    return if (allFAQ.isNotEmpty()) {
        // 使用 getCategory 扩展函数获取当前语言的分类
        listOf(Strings.all(currentLocale)) + allFAQ.map { it.getCategory(currentLocale) }.distinct()
    } else {
        emptyList() // 如果 allFAQ 为空，返回空列表
    }
}

/**
 * Only the exact string "en" selects English, so "en-US" falls through to Chinese.
 */
fun AllFAQ.getTitle(locale: String): String {
    return if (locale == "en") this.englishTitle else this.chineseTitle
}

fun AllFAQ.getContent(locale: String): String {
    return if (locale == "en") this.englishContent else this.chineseContent
}

fun AllFAQ.getCategory(locale: String): String {
    return if (locale == "en") this.englishCategory else this.chineseCategory
}

/**
 * A null or unrecognized replyStatus falls to the unknown label with fixed grays. CANCELLED and
 * CLOSED share colours and differ only in their label. AI_UNREPLIED ignores the theme, and REPLIED
 * and AI_REPLIED vary only their background with it.
 */
fun getTicketStatusInfo(
    replyStatus: String?,
    isDarkTheme: Boolean,
    currentLocale: String
): TicketStatusInfo {
    return when (replyStatus) {
        "UNREPLIED" -> TicketStatusInfo(
            text = Strings.unreplied(currentLocale),
            textColor = if (isDarkTheme) Color(0xFFD70000) else Color(0xFFF00000), // 红色
            backgroundColor = if (isDarkTheme) Color(0xFFE2B4AE) else Color(0xFFFFE5E1)
        )
        "AI_UNREPLIED" -> TicketStatusInfo(
            text = Strings.aiUnreplied(currentLocale),
            textColor = Color(0xFFBB1900), // 深橙红色
            backgroundColor = Color(0xFFFFBCB1)
        )
        "REPLIED" -> TicketStatusInfo(
            text = Strings.replied(currentLocale),
            textColor = Color(0xFF00983F), // 深绿色
            backgroundColor = if (isDarkTheme) Color(0xFFDBE2AE) else Color(0xFFEEFFCF)
        )
        "AI_REPLIED" -> TicketStatusInfo(
            text = Strings.aiReplied(currentLocale),
            textColor = Color(0xFFFF6F00), // 橙色
            backgroundColor = if (isDarkTheme) Color(0xFFFDFBC0) else Color(0xFFFFF1DF)
        )
        "CANCELLED","CLOSED" -> TicketStatusInfo(
            text = if (replyStatus == "CANCELLED") Strings.cancelled(currentLocale) else Strings.closed(currentLocale),
            textColor = if (isDarkTheme) Color(0xFF6A6A6A) else Color(0xFFA6A6A6), // 灰色
            backgroundColor = if (isDarkTheme) Color(0xFFC1C0C1) else Color(0xFFE5E4E4)
        )
        else -> TicketStatusInfo(
            text = Strings.unknown(currentLocale),
            textColor = Color.DarkGray,
            backgroundColor = Color.LightGray
        )
    }
}
