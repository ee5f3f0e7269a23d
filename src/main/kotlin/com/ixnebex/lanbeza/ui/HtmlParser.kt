/*
 * Finds pre blocks and img tags with one regex and emits the text between them, the code blocks
 * and the images in the order they appear. stripHtmlTags flattens HTML to plain lines instead.
 * Both use the same tag regex and entity decoding.
 */
package com.ixnebex.lanbeza.ui

/**
 * Splits HTML into text, image and preformatted-code blocks in document order, for
 * HtmlContentWithImages. Text blocks keep their HTML for RichHtmlText.
 */
object HtmlParser {

    /**
     * Group 1 holds a pre body and group 2 holds img attributes. Only one of them is set for any
     * match.
     */
    private val blockRegex = Regex(
        """<pre\b[^>]*>([\s\S]*?)</pre\s*>|<img\s+([^>]*?)/?>""",
        RegexOption.IGNORE_CASE
    )
    private val tagRegex = Regex("""<[^>]+>""")
    private val breakRegex = Regex("""<br\s*/?>|</p\s*>|</div\s*>|</li\s*>""", RegexOption.IGNORE_CASE)

    fun parseHtmlWithPositions(html: String): List<ParsedHtmlContent> {
        val contents = mutableListOf<ParsedHtmlContent>()
        var lastEnd = 0

        blockRegex.findAll(html).forEach { match ->
            if (match.range.first > lastEnd) {
                val textBefore = html.substring(lastEnd, match.range.first)
                // Whitespace-only gaps between blocks add nothing.
                if (textBefore.isNotBlank()) contents.add(ParsedHtmlContent.TextContent(textBefore))
            }

            // This is null when the img alternative matched, which sends control to the image
            // branch.
            val preBody = match.groups[1]?.value
            if (preBody != null) {
                // Tags inside the block (usually <code>) are dropped; line breaks stay as written.
                contents.add(ParsedHtmlContent.PreCodeContent(decodeEntities(preBody.replace(tagRegex, ""))))
            } else {
                val attributes = match.groupValues[2]
                val src = extractAttribute(attributes, "src")
                // An img without src adds nothing.
                if (src != null) {
                    contents.add(
                        ParsedHtmlContent.ImageContent(
                            HtmlImage(
                                url = src,
                                alt = extractAttribute(attributes, "alt") ?: "",
                                width = extractAttribute(attributes, "width"),
                                height = extractAttribute(attributes, "height"),
                                style = extractAttribute(attributes, "style")
                            )
                        )
                    )
                }
            }
            // The match range end is inclusive, so adding 1 gives the first index not yet read.
            lastEnd = match.range.last + 1
        }

        if (lastEnd < html.length) {
            val remaining = html.substring(lastEnd)
            if (remaining.isNotBlank()) contents.add(ParsedHtmlContent.TextContent(remaining))
        }

        // This happens for blank input or an img without src, so callers always get at least one
        // block back.
        if (contents.isEmpty()) contents.add(ParsedHtmlContent.TextContent(html))
        return contents
    }

    // Plain text of the HTML for previews: tags removed, entities decoded, blank runs collapsed.
    fun stripHtmlTags(html: String): String {
        // Break tags become newlines before the other tags are removed, so "<p>a</p><p>b</p>"
        // becomes "a\nb" instead of "ab".
        val withBreaks = html.replace(breakRegex, "\n")
        return decodeEntities(withBreaks.replace(tagRegex, ""))
            .lines()
            .map { it.replace(Regex("""[ \t\u00A0]+"""), " ").trim() }
            .filter { it.isNotEmpty() }
            .joinToString("\n")
    }

    private fun extractAttribute(attributes: String, name: String): String? {
        // The lookbehind stops "src" from matching inside "data-src". A value ends at its first
        // single or double quote.
        val regex = Regex("""(?<![\w-])$name\s*=\s*["']([^"']*)["']""", RegexOption.IGNORE_CASE)
        return regex.find(attributes)?.groupValues?.get(1)
    }

    /**
     * &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    private fun decodeEntities(text: String): String = text
        .replace("&nbsp;", "\u00A0")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&apos;", "'")
        .replace("&amp;", "&")
}
