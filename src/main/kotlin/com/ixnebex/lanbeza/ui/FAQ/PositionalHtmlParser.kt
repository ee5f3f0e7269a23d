/*
 * Splits an HTML string into an ordered list of text chunks and images by finding each img tag
 * with a regex. Text between tags stays raw HTML, and each tag's attributes are read by a second
 * regex.
 */
package com.ixnebex.lanbeza.ui.FAQ

import kotlin.text.Regex
import kotlin.text.RegexOption

object PositionalHtmlParser {

    /**
     * Parse HTML string keeping track of positions
     */
    fun parseHtmlWithPositions(html: String): List<HtmlContent> {
        val contents = mutableListOf<HtmlContent>()
        val imgRegex = Regex("""<img\s+([^>]*?)>""", RegexOption.IGNORE_CASE)

        // Index just past the previous img tag; text from here up to the next match is the pending
        // chunk.
        var lastEnd = 0

        imgRegex.findAll(html).forEach { matchResult ->
            // Add text before this image
            if (matchResult.range.first > lastEnd) {
                val textBefore = html.substring(lastEnd, matchResult.range.first)
                // Whitespace-only gaps are dropped, so two adjacent images produce no text entry
                // between them.
                if (textBefore.isNotBlank()) {
                    contents.add(HtmlContent.TextContent(textBefore))
                }
            }

            // Add image
            val attributes = matchResult.groupValues[1]
            val src = extractAttribute(attributes, "src")
            val alt = extractAttribute(attributes, "alt") ?: ""
            val width = extractAttribute(attributes, "width")
            val height = extractAttribute(attributes, "height")
            val style = extractAttribute(attributes, "style")

            // A tag without a quoted src adds nothing, but lastEnd still moves past it.
            if (src != null) {
                contents.add(HtmlContent.ImageContent(
                    image = HtmlImage(url = src, alt = alt, width = width, height = height, style = style)
                ))
            }

            lastEnd = matchResult.range.last + 1
        }

        // Add remaining text after last image
        if (lastEnd < html.length) {
            val remainingText = html.substring(lastEnd)
            if (remainingText.isNotBlank()) {
                contents.add(HtmlContent.TextContent(remainingText))
            }
        }

        // If nothing was added, return the whole input as a single text content
        if (contents.isEmpty()) {
            // Reached for blank input, or when every gap was blank and no tag had a src; the whole
            // input, tags included, becomes one chunk.
            contents.add(HtmlContent.TextContent(html))
        }

        return contents
    }

    private fun extractAttribute(attributes: String, attributeName: String): String? {
        // The lookbehind keeps data-src from matching src. Values must be quoted and end at the
        // first quote of either kind.
        val regex = Regex("""(?<![\w-])$attributeName\s*=\s*["']([^"']*)["']""", RegexOption.IGNORE_CASE)
        return regex.find(attributes)?.groupValues?.get(1)
    }
}
