/*
 * Builds a lazy-list item renderer that draws one terms section per index in a column. Each
 * section has a bold title, optional body text, then every subsection's title and body. All text
 * shares one dark/light colour choice and the font picked for the current locale. Every size and
 * gap is multiplied by scale, so the whole block grows or shrinks evenly.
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

import com.ixnebex.lanbeza.ViewModels.TermsSection
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * The lambda captures items, scale, isDarkTheme and currentLocale. Reading currentLocale.value
 * during composition makes a locale change recompose the item with the new font. The index must
 * lie within items, or items[index] throws. For example, scale 1.5 gives a 27sp title and 33dp
 * bottom padding.
 */
fun TermsSectionItem(
    items: List<TermsSection>,
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val section = items[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 22.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 第一层标题
        Text(
            text = section.title,
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale.value),
            )
        )

        // 第一层内容（如果有）
        section.content?.let { content ->
            Spacer(modifier = Modifier.height(12.dp * scale))
            // The body sets a lineHeight of 24sp × scale so wrapped paragraphs keep even spacing;
            // at scale 0.5 that is 8sp text on 12sp lines.
            Text(
                text = content,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value),
                    lineHeight = 24.sp * scale,
                )
            )
            // This 4dp gap appears only when content exists; without it, the first subsection sits
            // just its own 12dp spacer below the title.
            Spacer(modifier = Modifier.height(4.dp * scale))
        }

        // 遍历并显示当前层级的所有子部分
        section.subsections.forEach { subsection ->
            // 子部分标题
            Spacer(modifier = Modifier.height(12.dp * scale))
            // Subsection titles are 16sp like body text, so only the SemiBold weight sets them
            // apart from content.
            Text(
                text = subsection.title,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale.value),
                )
            )
            // 子部分内容
            Spacer(modifier = Modifier.height(8.dp * scale))
            // At scale 1, this 12dp bottom padding plus the next subsection's 12dp spacer leaves
            // 24dp between subsections. The last one adds its 12dp to the column's 22dp bottom
            // padding.
            Text(
                text = subsection.content,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value),
                    lineHeight = 24.sp * scale,
                ),
                modifier = Modifier.padding(bottom = 12.dp * scale)
            )
        }
    }
}
