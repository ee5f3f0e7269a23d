/*
 * Abstracts opening a URL in a browser behind one method.
 */
package com.ixnebex.lanbeza.ui

/**
 * 跨平台浏览器打开工具
 */
interface BrowserOpener {
    fun openUrl(url: String)
}
