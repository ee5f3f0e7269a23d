/*
 * A piece of FAQ content: either a raw HTML text chunk or one image parsed from an img tag.
 */
package com.ixnebex.lanbeza.ui.FAQ

sealed class HtmlContent {
    data class TextContent(val html: String) : HtmlContent()
    data class ImageContent(val image: HtmlImage) : HtmlContent()
}
