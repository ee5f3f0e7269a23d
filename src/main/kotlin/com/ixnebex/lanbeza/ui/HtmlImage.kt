package com.ixnebex.lanbeza.ui

/**
 * HTML中的图片标签
 */
data class HtmlImage(
    val url: String,
    val alt: String,
    val width: String? = null,
    val height: String? = null,
    val style: String? = null
)
