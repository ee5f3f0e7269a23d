/*
 * Attributes read from one img tag; only url must be present, while alt is set to empty by the
 * parser when missing.
 */
package com.ixnebex.lanbeza.ui.FAQ

data class HtmlImage(
    val url: String,
    val alt: String,
    val width: String? = null,
    val height: String? = null,
    val style: String? = null
)
