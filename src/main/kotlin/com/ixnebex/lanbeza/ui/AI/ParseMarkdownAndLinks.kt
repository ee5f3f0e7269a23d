/*
 * Turns chat text into a styled AnnotatedString. Four regexes collect markdown links,
 * ##headings##, **bold** runs and bare web or IPv4 addresses into one list of MatchEntry values.
 * The list is sorted by start offset, then by the type's priority number, and each entry that
 * overlaps one already kept is dropped. The remaining matches are emitted in order: the raw text
 * between them is appended unchanged, and each match is appended with its markers removed and its
 * style or link applied.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

/**
 * scale multiplies every font size set here; isDarkTheme only changes the text colour when isUser
 * is false.
 */
fun parseMarkdownAndLinks(
    text: String,
    scale: Float,
    isDarkTheme: Boolean,
    isUser: Boolean
): AnnotatedString = buildAnnotatedString {
    // 定义正则模式
    val boldPattern = Regex("\\*\\*(.+?)\\*\\*")
    // The match is lazy, so "##Intro## and ##End##" yields two headings, and any spaces inside the
    // markers stay in the display text.
    val headingPattern = Regex("##(.+?)##")
    // Only http and https targets are captured, and the label cannot contain ']'.
    val markdownLinkPattern = Regex("\\[([^\\]]+)\\]\\((https?://[^)]+)\\)")

    // 匹配带/不带协议的URL，IPv4地址，以及可选端口号和路径
    val urlPattern = Regex(
        "(?:https?://(?:www\\.)?|www\\.)?(?:(?:[a-zA-Z0-9](?:[a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,})|(?:(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?))(?::\\d{2,5})?(?:/(?:[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*[a-zA-Z0-9\\-_~/#@$&*+=%])?)?",
        RegexOption.IGNORE_CASE
    )

    // 查找所有匹配项
    val allMatches = mutableListOf<MatchEntry>()

    // 查找Markdown链接
    markdownLinkPattern.findAll(text).forEach { match ->
        allMatches.add(
            MatchEntry(
                range = match.range,
                type = MatchType.MARKDOWN_LINK,
                displayText = match.groupValues[1],
                url = match.groupValues[2]
            )
        )
    }

    // 查找标题
    headingPattern.findAll(text).forEach { match ->
        allMatches.add(
            MatchEntry(
                range = match.range,
                type = MatchType.HEADING,
                displayText = match.groupValues[1],
                url = null
            )
        )
    }

    // 查找粗体文本
    boldPattern.findAll(text).forEach { match ->
        allMatches.add(
            MatchEntry(
                range = match.range,
                type = MatchType.BOLD,
                displayText = match.groupValues[1],
                url = null
            )
        )
    }

    // 查找URL
    urlPattern.findAll(text).forEach { match ->
        val url = if (match.value.startsWith("http://", ignoreCase = true) || match.value.startsWith("https://", ignoreCase = true)) {
            match.value.substringBefore("://").lowercase() + match.value.substring(match.value.indexOf("://"))
        } else {
            "https://${match.value}"
        }
        allMatches.add(
            MatchEntry(
                range = match.range,
                type = MatchType.URL,
                displayText = match.value,
                url = url
            )
        )
    }

    // 按位置排序并优先级排序，处理重叠的匹配项
    allMatches.sortWith(compareBy({ it.range.first }, { it.type.priority }))

    // 按优先级移除重叠的匹配项
    val nonOverlapping = mutableListOf<MatchEntry>()
    // Start offset is sorted first, so a match that begins earlier wins even when its type has a
    // worse priority; priority only decides between matches with the same start.
    for (current in allMatches) {
        // IntRange.last is inclusive, so two ranges that touch at a single character also count as
        // overlapping.
        val overlaps = nonOverlapping.any { existing ->
            (existing.range.first <= current.range.last &&
             current.range.first <= existing.range.last)
        }
        if (!overlaps) {
            nonOverlapping.add(current)
        }
    }

    // 处理文本和匹配项
    var lastIndex = 0
    val linkColor = if (isUser) Color(0xFF001F5C) else Color(0xFFFF8C00)
    // This colour is set only on heading and bold spans; plain text gets no style and takes
    // whatever style the caller's Text applies.
    val textColor = if (isUser) Color.White
                   else if (isDarkTheme) Color.White
                   else Color(0xFF1A1A1A)

    for (entry in nonOverlapping) {
        // 添加匹配项之前的文本
        if (entry.range.first > lastIndex) {
            append(text.substring(lastIndex, entry.range.first))
        }

        // 添加样式化的匹配项
        when (entry.type) {
            // For example, with scale 1.5 a heading is drawn at 30 sp and a bold run at 24 sp.
            MatchType.HEADING -> {
                withStyle(
                    SpanStyle(
                        color = textColor,
                        fontSize = (20 * scale).sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(entry.displayText)
                }
            }
            MatchType.BOLD -> {
                withStyle(
                    SpanStyle(
                        color = textColor,
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(entry.displayText)
                }
            }
            MatchType.MARKDOWN_LINK -> {
                // The !! relies on the collection step above, which sets url for every
                // MARKDOWN_LINK and URL entry and leaves it null only for headings and bold runs.
                val url = entry.url!!

                val styledLink = LinkAnnotation.Url(
                    url = url,
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = linkColor,
                            fontSize = (16 * scale).sp,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                )

                withLink(styledLink) {
                    append(entry.displayText)
                }
            }
            MatchType.URL -> {
                val url = entry.url!!

                val styledLink = LinkAnnotation.Url(
                    url = url,
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = linkColor,
                            fontSize = (16 * scale).sp,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                )

                withLink(styledLink) {
                    // The visible text is the match as typed, while the link target is the
                    // normalised url.
                    append(entry.displayText)
                }
            }
        }

        // range.last is inclusive, so the next gap starts one character after the match.
        lastIndex = entry.range.last + 1
    }

    // 添加剩余文本
    if (lastIndex < text.length) {
        // Appends any text after the last match; with no matches at all, the whole input is
        // appended here unstyled.
        append(text.substring(lastIndex))
    }
}
