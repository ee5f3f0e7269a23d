/*
 * One parsed piece of HTML: raw HTML text, an image, or preformatted code.
 */
package com.ixnebex.lanbeza.ui

sealed class ParsedHtmlContent {
    data class TextContent(
        val html: String,
    ) : ParsedHtmlContent()

    data class ImageContent(
        val image: HtmlImage,
    ) : ParsedHtmlContent()

    data class PreCodeContent(
        val code: String,
    ) : ParsedHtmlContent()
}
