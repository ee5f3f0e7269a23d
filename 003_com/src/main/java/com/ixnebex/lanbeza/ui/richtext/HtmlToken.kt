package com.ixnebex.lanbeza.ui.richtext

/**
 * Being sealed, a when over tokens is exhaustive without an else branch.
 */
private sealed class HtmlToken {
    data class Text(val value: String) : HtmlToken()
    data class OpenTag(val name: String, val attrs: Map<String, String>) : HtmlToken()
    data class SelfCloseTag(val name: String, val attrs: Map<String, String>) : HtmlToken()
    data class CloseTag(val name: String) : HtmlToken()
}
