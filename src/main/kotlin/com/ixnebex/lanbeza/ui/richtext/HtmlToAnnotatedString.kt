/*
 * Converts an HTML fragment into a Compose AnnotatedString and draws it with tappable links and
 * boxed inline code. tokenize splits the markup into text and tag tokens, and
 * parseHtmlToAnnotatedString walks them in order. While it walks, it keeps a stack of StyleFrame
 * entries that record how many builder pushes each open tag made, so popTag can undo exactly those
 * pushes when the matching close tag arrives. Block tags add line breaks through ensureNewline and
 * ensureBlankLine, and lists keep their own parallel type and counter stacks. RichHtmlText
 * remembers the parsed result, swaps ranges marked "CODE" for measured inline placeholders, and
 * maps taps to "URL" annotations.
 */
package com.ixnebex.lanbeza.ui.richtext

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

/**
 * The token shapes tokenize emits. Tag names arrive lowercased, and void elements such as br are
 * emitted as SelfCloseTag even when written without a slash, so they never leave an open frame
 * behind.
 */
private sealed class HtmlToken {
    data class Text(val value: String) : HtmlToken()
    data class OpenTag(val name: String, val attrs: Map<String, String>) : HtmlToken()
    data class SelfCloseTag(val name: String, val attrs: Map<String, String>) : HtmlToken()
    data class CloseTag(val name: String) : HtmlToken()
}

/**
 * One entry per open tag on the parse stack. popCount is the number of pushStyle and
 * pushStringAnnotation calls made for the tag (0, 1 or 2), and popTag calls builder.pop() that
 * many times when the tag closes.
 */
private data class StyleFrame(
    val tag: String,
    val popCount: Int = 0,
    val isBlock: Boolean = false,
    val listType: ListType = ListType.None
)

// ─── 常量 ─────────────────────────────────────────────────────────────────────

/** 无需闭合的 HTML 空元素 */
private val voidElements = setOf(
    "area", "base", "br", "col", "embed", "hr", "img",
    "input", "link", "meta", "param", "source", "track", "wbr"
)

/** 支持的 CSS 颜色名 */
private val cssNamedColors = mapOf(
    "black" to Color(0xFF000000),
    "white" to Color(0xFFFFFFFF),
    "red" to Color(0xFFFF0000),
    "green" to Color(0xFF008000),
    "blue" to Color(0xFF0000FF),
    "yellow" to Color(0xFFFFFF00),
    "orange" to Color(0xFFFFA500),
    "purple" to Color(0xFF800080),
    "pink" to Color(0xFFFFC0CB),
    "gray" to Color(0xFF808080),
    "grey" to Color(0xFF808080),
    "brown" to Color(0xFFA52A2A),
    "cyan" to Color(0xFF00FFFF),
    "magenta" to Color(0xFFFF00FF),
    "lime" to Color(0xFF00FF00),
    "maroon" to Color(0xFF800000),
    "navy" to Color(0xFF000080),
    "olive" to Color(0xFF808000),
    "teal" to Color(0xFF008080),
    "silver" to Color(0xFFC0C0C0),
    "aqua" to Color(0xFF00FFFF),
    "fuchsia" to Color(0xFFFF00FF),
    "coral" to Color(0xFFFF7F50),
    "salmon" to Color(0xFFFA8072),
    "gold" to Color(0xFFFFD700),
    "violet" to Color(0xFFEE82EE),
    "indigo" to Color(0xFF4B0082),
    "crimson" to Color(0xFFDC143C),
    "darkblue" to Color(0xFF00008B),
    "darkcyan" to Color(0xFF008B8B),
    "darkgray" to Color(0xFFA9A9A9),
    "darkgreen" to Color(0xFF006400),
    "darkmagenta" to Color(0xFF8B008B),
    "darkorange" to Color(0xFFFF8C00),
    "darkred" to Color(0xFF8B0000),
    "darkviolet" to Color(0xFF9400D3),
    "deeppink" to Color(0xFFFF1493),
    "deepskyblue" to Color(0xFF00BFFF),
    "dodgerblue" to Color(0xFF1E90FF),
    "firebrick" to Color(0xFFB22222),
    "forestgreen" to Color(0xFF228B22),
    "hotpink" to Color(0xFFFF69B4),
    "indianred" to Color(0xFFCD5C5C),
    "khaki" to Color(0xFFF0E68C),
    "lavender" to Color(0xFFE6E6FA),
    "lawngreen" to Color(0xFF7CFC00),
    "lightblue" to Color(0xFFADD8E6),
    "lightcoral" to Color(0xFFF08080),
    "lightcyan" to Color(0xFFE0FFFF),
    "lightgray" to Color(0xFFD3D3D3),
    "lightgreen" to Color(0xFF90EE90),
    "lightyellow" to Color(0xFFFFFFE0),
    "limegreen" to Color(0xFF32CD32),
    "mediumblue" to Color(0xFF0000CD),
    "mediumpurple" to Color(0xFF9370DB),
    "mediumseagreen" to Color(0xFF3CB371),
    "mediumvioletred" to Color(0xFFC71585),
    "mintcream" to Color(0xFFF5FFFA),
    "moccasin" to Color(0xFFFFE4B5),
    "palegreen" to Color(0xFF98FB98),
    "peru" to Color(0xFFCD853F),
    "plum" to Color(0xFFDDA0DD),
    "powderblue" to Color(0xFFB0E0E6),
    "royalblue" to Color(0xFF4169E1),
    "saddlebrown" to Color(0xFF8B4513),
    "seagreen" to Color(0xFF2E8B57),
    "sienna" to Color(0xFFA0522D),
    "skyblue" to Color(0xFF87CEEB),
    "slateblue" to Color(0xFF6A5ACD),
    "slategray" to Color(0xFF708090),
    "springgreen" to Color(0xFF00FF7F),
    "steelblue" to Color(0xFF4682B4),
    "tan" to Color(0xFFD2B48C),
    "thistle" to Color(0xFFD8BFD8),
    "tomato" to Color(0xFFFF6347),
    "turquoise" to Color(0xFF40E0D0),
    "wheat" to Color(0xFFF5DEB3),
    "yellowgreen" to Color(0xFF9ACD32),
    "transparent" to Color.Transparent
)

// ─── 词法分析 ─────────────────────────────────────────────────────────────────

/** 将 HTML 字符串切分为文本、开始标签、结束标签和自闭合标签 */
private fun tokenize(html: String): List<HtmlToken> {
    val tokens = mutableListOf<HtmlToken>()
    var pos = 0
    val n = html.length
    while (pos < n) {
        if (html[pos] != '<') {
            // Text runs up to the next '<', or to the end of the input when there is none; empty
            // runs are not emitted.
            val nextTag = html.indexOf('<', pos)
            val text = if (nextTag == -1) html.substring(pos) else html.substring(pos, nextTag)
            if (text.isNotEmpty()) tokens.add(HtmlToken.Text(text))
            pos = if (nextTag == -1) n else nextTag
            continue
        }
        // A tag ends at the first '>' after its '<', whatever quotes or comment markers come in
        // between.
        val end = html.indexOf('>', pos)
        if (end == -1) {
            // 未闭合的 '<' 按普通文本处理
            tokens.add(HtmlToken.Text(html.substring(pos)))
            break
        }
        // pos moves past the '>' before the tag is classified, so each branch below can simply
        // continue.
        val inner = html.substring(pos + 1, end).trim()
        pos = end + 1
        // 跳过注释、DOCTYPE 与处理指令
        if (inner.startsWith('!') || inner.startsWith('?')) continue
        if (inner.startsWith('/')) {
            // Only the leading name characters are kept, so "</b >" and "</B>" both yield "b". A
            // close tag with no usable name is dropped.
            val name = inner.drop(1).trim()
                .takeWhile { it.isLetterOrDigit() || it == '-' }
                .lowercase()
            if (name.isNotEmpty()) tokens.add(HtmlToken.CloseTag(name))
            continue
        }
        // A trailing slash marks a self-closing tag, as in "<br/>" or "<img src=x />". The slash
        // is cut off before the name and attributes are parsed.
        if (inner.endsWith('/')) {
            val (name, attrs) = parseTagContent(inner.dropLast(1))
            tokens.add(HtmlToken.SelfCloseTag(name, attrs))
            continue
        }
        val (name, attrs) = parseTagContent(inner)
        // Void elements written without a slash, such as "<br>", are still emitted as
        // self-closing, so they push no frame that would wait for a close tag.
        if (name in voidElements) {
            tokens.add(HtmlToken.SelfCloseTag(name, attrs))
        } else {
            tokens.add(HtmlToken.OpenTag(name, attrs))
        }
    }
    return tokens
}

/** 解析标签内容为 (标签名, 属性表) */
private fun parseTagContent(content: String): Pair<String, Map<String, String>> {
    val s = content.trim()
    // The name ends at the first whitespace. For `a href="x"` the name is "a" and the attribute
    // text is ` href="x"`.
    val spaceIdx = s.indexOfFirst { it == ' ' || it == '\t' || it == '\n' || it == '\r' }
    val name = (if (spaceIdx == -1) s else s.substring(0, spaceIdx)).lowercase()
    if (spaceIdx == -1) return name to emptyMap()

    val attrs = mutableMapOf<String, String>()
    // Group 1 is the attribute name. Groups 2, 3 and 4 hold a double-quoted, single-quoted or
    // unquoted value. A later duplicate key overwrites an earlier one. For ` start=3 reversed` the
    // map becomes start→"3" and reversed→"reversed".
    val attrRegex = Regex("""([\w:.-]+)(?:\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s>]*)))?""")
    attrRegex.findAll(s.substring(spaceIdx)).forEach { m ->
        val key = m.groupValues[1].lowercase()
        // 无值属性以属性名作为值
        val value = m.groupValues[2].ifEmpty {
            m.groupValues[3].ifEmpty {
                m.groupValues[4].ifEmpty { key }
            }
        }
        attrs[key] = value
    }
    return name to attrs
}

/** 解码常见的 HTML 命名实体与数字实体 */
private fun decodeEntities(text: String): String {
    // Named entities are replaced first, then decimal and hex numeric ones, then &amp;. So
    // "&amp;lt;" becomes the literal "&lt;". Unknown named entities, and numeric ones that are not
    // valid code points, are left in the text as written.
    return text
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&apos;", "'")
        .replace("&nbsp;", "\u00a0")
        .replace("&hellip;", "\u2026")
        .replace("&mdash;", "\u2014")
        .replace("&ndash;", "\u2013")
        .replace("&laquo;", "\u00ab")
        .replace("&raquo;", "\u00bb")
        .replace("&copy;", "\u00a9")
        .replace("&reg;", "\u00ae")
        .replace("&trade;", "\u2122")
        .replace(Regex("&#(\\d+);")) { m ->
            m.groupValues[1].toIntOrNull()?.takeIf { Character.isValidCodePoint(it) }
                ?.let { String(Character.toChars(it)) } ?: m.value
        }
        .replace(Regex("&#x([0-9A-Fa-f]+);")) { m ->
            m.groupValues[1].toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }
                ?.let { String(Character.toChars(it)) } ?: m.value
        }
        // &amp; 最后处理，避免二次解码
        .replace("&amp;", "&")
}

// ─── 入口函数 ─────────────────────────────────────────────────────────────────

/**
 * 将 HTML 字符串解析为 Compose [AnnotatedString]。
 * 支持块级标签、行内标签、内联 CSS 样式、列表、链接等。
 */
fun parseHtmlToAnnotatedString(html: String, linkColor: Color = Color(0xFFFF8C00)): AnnotatedString {
    // The builder collects text and spans. The stack mirrors the open tags, so a close tag can
    // find its frame and pop exactly the styles that tag pushed.
    val builder = AnnotatedString.Builder()
    val stack = mutableListOf<StyleFrame>()

    // While true, text keeps its whitespace and line breaks. It is set by <pre> and cleared only
    // when the matching </pre> is popped.
    var inPre = false
    // listTypeStack and listCounters move together, with one entry per open ul or ol. The last
    // entry belongs to the innermost list.
    val listTypeStack = mutableListOf<ListType>()
    val listCounters = mutableListOf<Int>()
    val tokens = tokenize(html)
    // Starts true, so whitespace before the first content and the first block tag add nothing at
    // the start of the output.
    var lastWasBlock = true

    tokens.forEach { token ->
        when (token) {
            is HtmlToken.Text -> {
                // The whole stack is scanned, so text nested anywhere under style, script or title
                // is skipped, not only text directly inside them.
                if (stack.any { it.tag == "style" || it.tag == "script" || it.tag == "title" }) return@forEach
                // Entities are decoded before whitespace is collapsed. \s does not match U+00A0,
                // so &nbsp; survives the collapse. A decoded space, as from &#32;, is collapsed
                // like any other.
                val rawText = decodeEntities(token.value)
                // 仅在非 <pre> 模式时压缩空白
                val text = if (inPre) {
                    rawText
                } else {
                    // Newlines become spaces, then each run of whitespace collapses to one space,
                    // for example "a\n   b" becomes "a b".
                    rawText.replace('\n', ' ').replace(Regex("\\s+"), " ")
                }
                // Whitespace-only text right after a block boundary is dropped, such as the
                // newline between "</p>" and "<p>".
                if (text == " " && lastWasBlock) return@forEach
                // Keeps visible text, anything inside pre, text holding a non-breaking space, and
                // a lone space between inline elements, as in "<b>a</b> <i>b</i>".
                if (text.isNotBlank() || inPre || '\u00a0' in text || (!lastWasBlock && text == " ")) {
                    builder.append(text)
                    lastWasBlock = false
                }
            }

            is HtmlToken.SelfCloseTag -> {
                when (token.name) {
                    "br" -> {
                        // Marking the line as a block boundary makes a lone space right after the
                        // break get dropped.
                        builder.append('\n')
                        lastWasBlock = true
                    }
                    "hr" -> {
                        // The divider always starts on its own line and ends with a newline, so
                        // following text starts on a fresh line.
                        ensureNewline(builder)
                        builder.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                        builder.append('\n')
                        lastWasBlock = true
                    }
                }
            }

            is HtmlToken.OpenTag -> {
                val name = token.name
                val attrs = token.attrs
                when (name) {
                    // 仅压栈，不附加样式
                    "head", "style", "script", "title",
                    "meta", "link", "noscript", "base", "template" -> {
                        // These frames let the matching close tag find them. They apply no style.
                        // Text inside style, script or title is not shown.
                        stack.add(StyleFrame(name))
                    }

                    "body", "html" -> {
                        // These frames carry no style. They exist only so their close tags have
                        // something to match.
                        stack.add(StyleFrame(name))
                    }

                    // ── 标题 ──
                    "h1", "h2", "h3", "h4", "h5", "h6" -> {
                        // A heading starts after a blank line unless the output is empty or
                        // already ends in one.
                        ensureBlankLine(builder)
                        lastWasBlock = true
                        // The second character of the tag gives the level, so h2 maps to 1.5em
                        // bold and the else branch covers h6.
                        val level = name[1].digitToInt()
                        val (fontSize, fontWeight) = when (level) {
                            1 -> 2.em to FontWeight.Bold
                            2 -> 1.5.em to FontWeight.Bold
                            3 -> 1.17.em to FontWeight.Bold
                            4 -> 1.12.em to FontWeight.Bold
                            5 -> 0.83.em to FontWeight.Bold
                            else -> 0.75.em to FontWeight.Bold
                        }
                        // With isBlock set and one SpanStyle pushed, the frame's popCount is 1.
                        pushFrame(
                            builder, stack, name,
                            spanStyle = SpanStyle(fontSize = fontSize, fontWeight = fontWeight),
                            isBlock = true
                        )
                    }

                    // ── 行内样式 ──
                    "strong", "b" -> pushFrame(builder, stack, name, spanStyle = SpanStyle(fontWeight = FontWeight.Bold))
                    "em", "i" -> pushFrame(builder, stack, name, spanStyle = SpanStyle(fontStyle = FontStyle.Italic))
                    "u", "ins" -> pushFrame(builder, stack, name, spanStyle = SpanStyle(textDecoration = TextDecoration.Underline))
                    "strike", "s", "del" -> pushFrame(
                        builder, stack, name,
                        spanStyle = SpanStyle(textDecoration = TextDecoration.LineThrough)
                    )
                    "sub" -> pushFrame(
                        builder, stack, name,
                        spanStyle = SpanStyle(
                            fontSize = 0.75.em,
                            baselineShift = BaselineShift.Subscript
                        )
                    )
                    "sup" -> pushFrame(
                        builder, stack, name,
                        spanStyle = SpanStyle(
                            fontSize = 0.75.em,
                            baselineShift = BaselineShift.Superscript
                        )
                    )
                    "small" -> pushFrame(
                        builder, stack, name,
                        spanStyle = SpanStyle(fontSize = 0.8.em)
                    )
                    "mark" -> pushFrame(
                        builder, stack, name,
                        spanStyle = SpanStyle(background = Color.Yellow)
                    )

                    // ── <font> / <span> 带属性 ──
                    "font", "span" -> {
                        // Returns null when no supported color, weight, style or decoration is
                        // found. A bare frame with popCount 0 is then pushed, so the close tag
                        // still matches.
                        val inlineStyle = buildSpanStyleFromAttrs(attrs)
                        if (inlineStyle != null) {
                            pushFrame(builder, stack, name, spanStyle = inlineStyle)
                        } else {
                            stack.add(StyleFrame(name))
                        }
                    }

                    // ── 代码 ──
                    "pre" -> {
                        ensureBlankLine(builder)
                        lastWasBlock = true
                        // The flag is set before any text of the block arrives, so the first line
                        // inside pre already keeps its whitespace.
                        inPre = true
                        pushFrame(
                            builder, stack, name,
                            spanStyle = SpanStyle(fontFamily = FontFamily.Monospace),
                            isBlock = true
                        )
                    }
                    "code" -> {
                        // 标记代码范围，供 composable 层构建内联块元素
                        pushFrame(
                            builder, stack, name,
                            spanStyle = SpanStyle(fontFamily = FontFamily.Monospace),
                            annotation = "CODE" to ""
                        )
                    }

                    // ── 链接 ──
                    "a" -> {
                        // Attribute values are not decoded during tokenizing, so the href is
                        // decoded here, for example "?a=1&amp;b=2" becomes "?a=1&b=2". Without an
                        // href only the link style is pushed, and the popCount is 1.
                        val href = attrs["href"]?.let { decodeEntities(it) }
                        pushFrame(
                            builder, stack, name,
                            spanStyle = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline),
                            annotation = if (href != null) "URL" to href else null
                        )
                    }

                    // ── 列表 ──
                    "ul" -> {
                        // A list always starts on a new line. Its counter starts at 0 and is used
                        // only for ordered items.
                        ensureNewline(builder)
                        lastWasBlock = true
                        listTypeStack.add(ListType.Unordered)
                        listCounters.add(0)
                        stack.add(StyleFrame(name, isBlock = true, listType = ListType.Unordered))
                    }
                    "ol" -> {
                        ensureNewline(builder)
                        lastWasBlock = true
                        // The counter is stored one below the start value, because each li
                        // increments it before printing. For start="3" the first item reads "3.".
                        // A missing or non-numeric start gives 1.
                        val start = attrs["start"]?.toIntOrNull() ?: 1
                        listTypeStack.add(ListType.Ordered)
                        listCounters.add(start - 1)
                        stack.add(StyleFrame(name, isBlock = true, listType = ListType.Ordered))
                    }
                    "li" -> {
                        // The marker is written right away, so the item counts as inline content
                        // and a leading space in its text is kept.
                        ensureNewline(builder)
                        lastWasBlock = false
                        // The indent is two spaces per open list. An item in a list nested in
                        // another list gets four spaces. An li outside any list gets no indent and
                        // a bullet.
                        val depth = listTypeStack.size
                        val indent = "  ".repeat(depth)
                        when (listTypeStack.lastOrNull()) {
                            ListType.Ordered -> {
                                // The innermost counter is incremented and stored back, so sibling
                                // items count 1, 2, 3 while an inner list keeps its own count.
                                val n = (listCounters.lastOrNull() ?: 0) + 1
                                if (listCounters.isNotEmpty()) {
                                    listCounters[listCounters.lastIndex] = n
                                }
                                builder.append("${indent}${n}. ")
                            }
                            else -> builder.append("${indent}• ")
                        }
                        stack.add(StyleFrame(name, isBlock = true))
                    }

                    // ── div / p / section / blockquote 等块标签 ──
                    "div", "p", "section", "article", "header", "footer",
                    "nav", "main", "figure", "figcaption", "address", "blockquote" -> {
                        // A blank line is added only when inline content came before. So
                        // "<div><p>" yields one break, not two.
                        if (!lastWasBlock) ensureBlankLine(builder).also { lastWasBlock = true }
                        stack.add(StyleFrame(name, isBlock = true))
                    }

                    // ── 表格 ──
                    "table", "thead", "tbody", "tfoot" -> {
                        // Table structure only forces line breaks; no grid is laid out.
                        ensureNewline(builder)
                        lastWasBlock = true
                        stack.add(StyleFrame(name, isBlock = true))
                    }
                    "tr" -> {
                        ensureNewline(builder)
                        lastWasBlock = true
                        stack.add(StyleFrame(name, isBlock = true))
                    }
                    "td", "th" -> {
                        // Cells add nothing on open. The separator is written when the cell
                        // closes.
                        stack.add(StyleFrame(name))
                    }

                    // ── 无法识别的标签直接压栈（仅继承父级样式） ──
                    else -> {
                        // Unknown tags keep whatever styles their parents pushed and add none of
                        // their own.
                        stack.add(StyleFrame(name))
                    }
                }
            }

            is HtmlToken.CloseTag -> {
                val name = token.name
                // postClose runs only when a matching frame exists. A stray close tag therefore
                // leaves the list stacks, the spacing and inPre unchanged.
                popTag(stack, builder, name) {
                    when (name) {
                        "p", "div", "section", "article", "h1", "h2", "h3", "h4", "h5", "h6",
                        "blockquote", "pre", "header", "footer", "nav", "main", "figure",
                        "figcaption", "address" -> {
                            ensureBlankLine(builder)
                            lastWasBlock = true
                        }
                        "li" -> {
                            ensureNewline(builder)
                            lastWasBlock = true
                        }
                        "ul", "ol" -> {
                            // The list's type and counter are dropped together, so an enclosing
                            // list resumes its own numbering.
                            listTypeStack.removeLastOrNull()
                            listCounters.removeLastOrNull()
                            ensureNewline(builder)
                            lastWasBlock = true
                        }
                        "td", "th" -> {
                            // Each cell's text is followed by a tab, so cells in a row read as
                            // tab-separated columns.
                            builder.append('\t')
                        }
                        "tr" -> {
                            ensureNewline(builder)
                            lastWasBlock = true
                        }
                    }
                    // inPre is cleared after the spacing is added, so the blank line after the
                    // block is built as usual.
                    if (name == "pre") inPre = false
                }
            }
        }
    }

    // 去除末尾多余空白
    val result = builder.toAnnotatedString()
    // Trailing whitespace from closing blocks is cut off. subSequence keeps the spans, clipped to
    // the shorter length.
    val trimmed = result.text.trimEnd()
    return if (trimmed.length == result.text.length) result
    else result.subSequence(0, trimmed.length)
}

// ─── 内部辅助 ─────────────────────────────────────────────────────────────────

/** 从 <font> / <span> 标签的属性中构建 SpanStyle（处理 style、color） */
private fun buildSpanStyleFromAttrs(attrs: Map<String, String>): SpanStyle? {
    // A value in the style attribute wins over the legacy color attribute, so style="color:red"
    // color="blue" gives red.
    val css = attrs["style"]?.let { parseCssStyle(it) } ?: emptyMap()
    val color = (css["color"] ?: attrs["color"])?.let { parseCssColor(it) }
    // The background shorthand is read only when its whole value parses as a color, so
    // "background: red" works and a value with an image gives no background.
    val bgColor = (css["background-color"] ?: css["background"])?.let { parseCssColor(it) }
    val fontWeight = css["font-weight"]?.let { parseCssFontWeight(it) }
    val fontStyle = css["font-style"]?.let { parseCssFontStyle(it) }
    val textDecoration = (css["text-decoration"] ?: css["text-decoration-line"])?.let { parseCssTextDecoration(it) }

    // Returning null tells the caller to push no style at all, instead of pushing an empty
    // SpanStyle.
    if (color == null && bgColor == null && fontWeight == null &&
        fontStyle == null && textDecoration == null) return null

    return SpanStyle(
        color = color ?: Color.Unspecified,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        background = bgColor ?: Color.Unspecified,
        textDecoration = textDecoration
    )
}

/** 解析 CSS style 属性字符串为 Map<属性名, 值> */
private fun parseCssStyle(css: String): Map<String, String> {
    // Splits on ';' and then at the first ':' only. "color: Red; font-weight:bold" gives
    // color→"Red" and font-weight→"bold". Keys are lowercased, values keep their case,
    // declarations missing a key or value are dropped, and a repeated key keeps its last value.
    return css.split(';')
        .mapNotNull { decl ->
            val colon = decl.indexOf(':')
            if (colon == -1) null else {
                val key = decl.substring(0, colon).trim().lowercase()
                val value = decl.substring(colon + 1).trim()
                if (key.isNotEmpty() && value.isNotEmpty()) key to value else null
            }
        }
        .toMap()
}

/** 解析 CSS 颜色：#hex、rgb()、rgba()、颜色名 */
private fun parseCssColor(value: String): Color? {
    // Lowercasing lets "#FFF", "RGB(...)" and "Red" match the same way as their lowercase forms.
    val v = value.trim().lowercase()
    if (v.startsWith('#')) {
        val hex = v.drop(1)
        return try {
            when (hex.length) {
                // Each short hex digit is multiplied by 17, which doubles it. "#f80" gives red
                // 255, green 136 and blue 0.
                3 -> Color(
                    red = hex[0].digitToInt(16) * 17,
                    green = hex[1].digitToInt(16) * 17,
                    blue = hex[2].digitToInt(16) * 17
                )
                // In the four-digit form the first digit is read as alpha, followed by red, green
                // and blue.
                4 -> Color(
                    red = hex[1].digitToInt(16) * 17,
                    green = hex[2].digitToInt(16) * 17,
                    blue = hex[3].digitToInt(16) * 17,
                    alpha = hex[0].digitToInt(16) * 17
                )
                // Six digits get a full-alpha byte added in front, so "#ff8800" is opaque.
                6 -> Color(0xFF000000L or hex.toLong(16))
                // Eight digits are passed whole to Color(Long), which reads them as alpha, red,
                // green, blue. A bad hex digit throws in digitToInt or toLong, and the catch turns
                // that into null.
                8 -> Color(hex.toLong(16))
                else -> null
            }
        } catch (_: Exception) { null }
    }
    // Only whole-number channels match. Percentage forms fall through to the name lookup and give
    // null.
    Regex("""^rgb\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(\d+)\s*\)$""").matchEntire(v)?.let { m ->
        val (r, g, b) = m.destructured
        return Color(r.toInt(), g.toInt(), b.toInt())
    }
    Regex("""^rgba\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(\d+)\s*,\s*([\d.]+)\s*\)$""").matchEntire(v)?.let { m ->
        val (r, g, b, a) = m.destructured
        // The alpha fraction is scaled to 0–255 and truncated, so 0.5 gives 127.
        return Color(r.toInt(), g.toInt(), b.toInt(), (a.toFloat() * 255).toInt())
    }
    // Any value not matched above is looked up by name. Unknown names give null.
    return cssNamedColors[v]
}

/**
 * "lighter" and "bolder" map to fixed weights, not weights relative to the parent. A number such
 * as "600" becomes FontWeight(600).
 */
private fun parseCssFontWeight(v: String): FontWeight? = when (v.trim().lowercase()) {
    "bold" -> FontWeight.Bold
    "normal" -> FontWeight.Normal
    "lighter" -> FontWeight.Light
    "bolder" -> FontWeight.ExtraBold
    else -> v.trim().toIntOrNull()?.let { FontWeight(it) }
}

/**
 * Oblique is drawn as italic, since FontStyle offers only these two styles.
 */
private fun parseCssFontStyle(v: String): FontStyle? = when (v.trim().lowercase()) {
    "italic" -> FontStyle.Italic
    "normal" -> FontStyle.Normal
    "oblique" -> FontStyle.Italic
    else -> null
}

/**
 * Matches by substring, so "underline dotted" still underlines. When both lines are present they
 * are combined. Only the exact value "none" clears decoration.
 */
private fun parseCssTextDecoration(v: String): TextDecoration? {
    val lower = v.trim().lowercase()
    return when {
        "underline" in lower && "line-through" in lower ->
            TextDecoration.combine(listOf(TextDecoration.Underline, TextDecoration.LineThrough))
        "underline" in lower -> TextDecoration.Underline
        "line-through" in lower -> TextDecoration.LineThrough
        lower == "none" -> TextDecoration.None
        else -> null
    }
}

// ─── AnnotatedString 构建 & 代码块 InlineContent ──────────────────────────────

/**
 * 将 [base] 中 "CODE" 标注的区域替换为 inline placeholder，
 * 返回 (修改后的 AnnotatedString, 代码块信息列表)。
 */
private fun buildCodeSpans(
    base: AnnotatedString,
    codeStyle: TextStyle,
    textMeasurer: TextMeasurer,
    density: Density
): Pair<AnnotatedString, List<CodeSpanInfo>> {
    // The ranges come from the "CODE" annotations that the code tag pushes. With none, the input
    // is returned as it is and no placeholders are made.
    val codeAnnotations = base.getStringAnnotations("CODE", 0, base.length)
    if (codeAnnotations.isEmpty()) return base to emptyList()

    val builder = AnnotatedString.Builder()
    val spans = mutableListOf<CodeSpanInfo>()
    var cursor = 0
    // 4dp of padding on every side. It is converted to pixels so it can be added to measured pixel
    // sizes.
    val padding = with(density) { 4.dp.toPx() }

    codeAnnotations.forEachIndexed { index, ann ->
        // 追加代码标注之前的普通文本
        if (ann.start > cursor) {
            // subSequence carries over the styles and annotations of the text between code ranges.
            builder.append(base.subSequence(cursor, ann.start))
        }
        val codeText = base.text.substring(ann.start, ann.end)
        val cid = "code_$index"
        // 测量代码文本尺寸
        val measure = textMeasurer.measure(codeText, codeStyle)
        // Placeholder sizes must be TextUnit values, so pixels are converted to sp. At density 2
        // and font scale 1, a 100×40 px measure plus 8 px padding per side gives 116×56 px, which
        // is 58×28 sp.
        val w = with(density) { (measure.size.width + padding * 2).toSp() }
        val h = with(density) { (measure.size.height + padding * 2).toSp() }
        // The code text is appended as alternate text, so the output keeps the same length and
        // later offsets stay aligned. The id links the range to its entry in inlineContent.
        builder.appendInlineContent(cid, codeText)
        spans.add(CodeSpanInfo(cid, codeText, w, h))
        cursor = ann.end
    }
    // 剩余文本
    if (cursor < base.length) builder.append(base.subSequence(cursor, base.length))

    return builder.toAnnotatedString() to spans
}

// ─── RichHtmlText Composable ─────────────────────────────────────────────────

/**
 * 渲染 HTML 的 Compose Text 组件。
 * 支持内联 CSS 样式、列表、链接、代码块带背景。
 */
@Composable
fun RichHtmlText(
    html: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    isDarkTheme: Boolean = false,
    linkColor: Color = Color(0xFFFF8C00),
    onLinkClick: ((String) -> Unit)? = null
) {
    val density = LocalDensity.current
    val uriHandler = LocalUriHandler.current
    val textMeasurer = rememberTextMeasurer()
    // The background drawn behind inline code, picked by theme.
    val codeBgColor = if (isDarkTheme) Color(0xFF1B1814) else Color(0xFFEBEBEB)

    // ①②③ 统一在此处创建 codeStyle、解析 HTML、构建 placeholder
    val codeStyle = remember(style) {
        // Code uses the caller's style with only the font family changed, so the size matches the
        // text around it.
        style.copy(fontFamily = FontFamily.Monospace)
    }

    // Parsing runs again only when the HTML or the link color changes.
    val baseAnnotated = remember(html, linkColor) {
        parseHtmlToAnnotatedString(html, linkColor)
    }

    // 将 code 标注区域替换为 inline placeholder，并收集代码文本信息
    val (finalAnnotated, codeSpans) = remember(baseAnnotated, codeStyle, density) {
        // Density is a key because both the padding and the px-to-sp conversion depend on it.
        buildCodeSpans(baseAnnotated, codeStyle, textMeasurer, density)
    }

    // Each placeholder id maps to a box of the measured size that draws the code text, which it
    // receives as the alternate text, on a rounded background.
    val inlineContent = remember(codeSpans, codeBgColor, codeStyle) {
        if (codeSpans.isEmpty()) {
            emptyMap()
        } else {
            codeSpans.associate { span ->
                span.id to InlineTextContent(
                    placeholder = Placeholder(
                        width = span.width,
                        height = span.height,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) { codeText ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(codeBgColor, RoundedCornerShape(6.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // 以等宽字体绘制代码文本
                        BasicText(text = codeText, style = codeStyle)
                    }
                }
            }
        }
    }

    // ④ 链接点击处理
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // The tap handler reads layoutResult when a tap happens, so it always uses the latest layout
    // without being rebuilt on every layout pass.
    val pointerInputHandler = remember(finalAnnotated, onLinkClick, uriHandler) {
        PointerInputEventHandler {
            detectTapGestures { tapOffset ->
                val offset = layoutResult?.getOffsetForPosition(tapOffset) ?: return@detectTapGestures
                // The tapped character offset is matched against the "URL" annotations that cover
                // it, and the first match is used.
                val ann = finalAnnotated.getStringAnnotations("URL", offset, offset).firstOrNull()
                if (ann != null) {
                    if (onLinkClick != null) {
                        onLinkClick(ann.item)
                    } else {
                        // Without a callback the URI handler opens the link. Any exception it
                        // throws is ignored, so a link that cannot be opened does not crash the
                        // UI.
                        try {
                            uriHandler.openUri(ann.item)
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }
    }

    // onTextLayout stores the layout that taps need to turn a position into a character offset.
    // Passing finalAnnotated as a pointerInput key restarts gesture detection when the text
    // changes.
    BasicText(
        text = finalAnnotated,
        modifier = modifier.pointerInput(finalAnnotated, pointerInputHandler),
        style = style,
        onTextLayout = { layoutResult = it },
        inlineContent = inlineContent
    )
}

// ─── 内部辅助函数 ─────────────────────────────────────────────────────────────

/** 确保当前文本末尾是换行符 */
private fun ensureNewline(builder: AnnotatedString.Builder) {
    // Nothing is added to empty output, so a block at the very start does not begin with a blank
    // line.
    val t = currentText(builder)
    if (t.isNotEmpty() && !t.endsWith('\n')) builder.append('\n')
}

/** 确保当前文本以一个空行结尾 */
private fun ensureBlankLine(builder: AnnotatedString.Builder) {
    // Tops up the ending to exactly two newlines: "a" gets "\n\n", "a\n" gets "\n", and "a\n\n"
    // gets nothing.
    val t = currentText(builder)
    if (t.isEmpty()) return
    when {
        t.endsWith("\n\n") -> return
        t.endsWith('\n') -> builder.append('\n')
        else -> builder.append("\n\n")
    }
}

/** 获取当前 Builder 已积累的字符串 */
private fun currentText(builder: AnnotatedString.Builder): String = builder.toAnnotatedString().text

/**
 * The style is pushed before the annotation, and popCount records how many of the two were pushed.
 * The tag's close later pops the same number.
 */
private fun pushFrame(
    builder: AnnotatedString.Builder,
    stack: MutableList<StyleFrame>,
    tag: String,
    spanStyle: SpanStyle? = null,
    annotation: Pair<String, String>? = null,
    isBlock: Boolean = false,
    listType: ListType = ListType.None
) {
    var pops = 0
    if (spanStyle != null) {
        builder.pushStyle(spanStyle); pops++
    }
    if (annotation != null) {
        builder.pushStringAnnotation(annotation.first, annotation.second); pops++
    }
    stack.add(StyleFrame(tag, pops, isBlock, listType))
}

/** 弹出栈中最近的匹配标签（允许 HTML 标签嵌套不匹配） */
private fun popTag(
    stack: MutableList<StyleFrame>,
    builder: AnnotatedString.Builder,
    tag: String,
    postClose: () -> Unit = {}
) {
    // The stack is searched from the top, so the innermost open tag of that name matches. With [p,
    // b, i] open, "</b>" removes b and i, popping i's pushes first and then b's.
    val idx = stack.indexOfLast { it.tag == tag }
    if (idx == -1) return
    val toRemove = stack.subList(idx, stack.size).toList()
    stack.subList(idx, stack.size).clear()
    // Frames are undone from the top down, so the builder's pops unwind in the reverse of the
    // order the pushes were made.
    toRemove.asReversed().forEach { frame ->
        repeat(frame.popCount) { builder.pop() }
    }
    postClose()
}
