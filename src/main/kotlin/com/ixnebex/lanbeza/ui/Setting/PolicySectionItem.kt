/*
 * Renders one policy section as a Compose column for a lazy list item: a bold title, an optional
 * body text, then each subsection's semibold heading followed by its body. The constructor fixes
 * the section list, a size multiplier, the theme flag and a locale state, and invoke is then
 * called once per item with that item's index. Every dp and sp size is multiplied by scale, and
 * text color is white in dark theme, otherwise a fixed ARGB color.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ViewModels.PolicySection
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

class PolicySectionItem(
    private val items: List<PolicySection>,
    private val scale: Float,
    private val isDarkTheme: Boolean,
    private val currentLocale: State<String>
) {
    /**
     * Reading currentLocale.value here, during composition, makes Compose recompose this item when
     * the locale state changes, so the fonts follow the new locale.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or this lookup throws.
        val section = items[index]
        // With scale 1.5 the bottom padding is 33dp and the title is 27sp; with scale 1 they are
        // 22dp and 18sp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 22.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 段落標題
            Text(
                text = section.title,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )

            // 可選的主內容
            section.content?.let { content ->
                Spacer(modifier = Modifier.height(12.dp * scale))
                // When content is null, neither this text nor its spacers are emitted, so the
                // first subsection starts 12dp times scale below the title.
                Text(
                    text = content,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value),
                        lineHeight = 24.sp * scale
                    )
                )
                // Together with the 12dp spacer before each subsection heading, this leaves 16dp
                // times scale between the body and the first heading.
                Spacer(modifier = Modifier.height(4.dp * scale))
            }

            // 子區段
            section.subsections.forEach { subsection ->
                Spacer(modifier = Modifier.height(12.dp * scale))

                // 子標題
                Text(
                    text = subsection.title,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )

                // Keeps the heading 8dp times scale above its own body, tighter than the gap
                // between subsections.
                Spacer(modifier = Modifier.height(8.dp * scale))

                // 子內容
                val style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value),
                    lineHeight = 24.sp * scale
                )

                    // The 12dp bottom padding plus the next subsection's 12dp spacer gives 24dp
                    // times scale between subsections; after the last one, the column's 22dp
                    // bottom padding follows instead.
                    Text(
                        text = subsection.content,
                        modifier = Modifier.padding(bottom = 12.dp * scale),
                        style = style
                    )
                }
            }
        }
    }
