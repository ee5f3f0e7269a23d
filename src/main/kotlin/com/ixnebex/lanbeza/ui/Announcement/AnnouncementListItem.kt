/*
 * Renders one tappable row of an announcement list. It picks the title, content and category label
 * for the locale, caches the formatted creation date, and strips HTML from the content to get a
 * one-line preview. The layout stacks the title, the preview and a bottom row. That bottom row
 * holds the date, an optional outlined category tag, and an expand label with an arrow pushed to
 * the right edge. Every text size and gap is multiplied by scale, and a tap anywhere in the row
 * calls onClick.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ui.HtmlParser
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.announcementRightArrow
import org.jetbrains.compose.resources.painterResource

/**
 * One row of the announcement list. Text follows currentLocale, and every size, gap and font is
 * multiplied by scale.
 */
@Composable
fun AnnouncementListItem(
    announcement: Announcement,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onClick: () -> Unit,
    horizontalPadding: Dp
) {
    // The formatted date is cached and recomputed only when createdTime or currentLocale changes.
    val dateStr = remember(announcement.createdTime, currentLocale) {
        announcementFormatTimestamp(announcement.createdTime, currentLocale)
    }

    // Only "en" picks the English fields; every other locale uses the Zh fields. An empty Zh value
    // falls back to English, but a null one gives an empty string.
    val title = if (currentLocale == "en")
        // In "en", a null English title becomes an empty string, so the Text is laid out but shows
        // nothing.
        announcement.announcementTitle.orEmpty()
    else
        announcement.announcementTitleZh?.ifEmpty { announcement.announcementTitle }.orEmpty()

    val content = if (currentLocale == "en")
        // The content is never shown directly. It only feeds previewText, so the same locale rules
        // decide which body text is previewed.
        announcement.announcementContent.orEmpty()
    else
        announcement.announcementContentZh?.ifEmpty { announcement.announcementContent }.orEmpty()

    // Tags are stripped once per content value, so the preview shows plain text only.
    val previewText = remember(content) {
        // Keying remember on content means a locale switch that picks a different field strips
        // tags again, while recompositions with the same text reuse the cached result.
        HtmlParser.stripHtmlTags(content)
    }

    // The expand label and arrow tint also use titleColor, so they follow the theme. The preview,
    // date and category colors stay the same in both themes.
    val titleColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    val categoryBorderColor = Color(0xFFFF6F00)
    // This holds the same value as categoryBorderColor, so the tag's outline and text match.
    // Changing only one of them breaks that match.
    val categoryTextColor = Color(0xFFFF6F00)
    // categoryName only decides whether the tag appears, and the label is chosen again further
    // down. A null category or an empty English name hides the tag in every locale, even when a
    // Chinese name exists.
    val categoryName = announcement.category?.categoryName.orEmpty()

    // clickable comes before padding, so the padded area is tappable too. With horizontalPadding
    // 16dp and scale 1.5, each side gets 16 + 15 = 31dp and the vertical padding is 39dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                horizontal = horizontalPadding + 10.dp * scale,
                vertical = 26.dp * scale
            )
    ) {
        // Start alignment keeps the 70%-width preview against the left edge, under the title.
        Column(horizontalAlignment = Alignment.Start) {
            // 标题
            Text(
                text = title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = titleColor,
                    fontSize = 18f.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // At scale 1.5 this gap is 12dp. The gap below the preview becomes 27dp.
            Spacer(Modifier.height(8.dp * scale))

            // 预览文本 (70% 宽度)
            Text(
                text = previewText,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth(0.7f),
                style = TextStyle(
                    color = Color(0xFFAEAEAE),
                    fontSize = 16f.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            Spacer(Modifier.height(18.dp * scale))

            // 底部行：[日期] [类别] [权重] [展开 >]
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 日期
                Text(
                    text = dateStr,
                    style = TextStyle(
                        color = Color(0xFF9C9C9C),
                        fontSize = 16f.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                // This gap is present even when no tag is drawn, so the date always keeps 14dp
                // times scale before the weighted spacer.
                Spacer(Modifier.width(14.dp * scale))

                // 类别标签
                if (categoryName.isNotEmpty()) {
                    // Non-"en" locales show categoryChineseName with no fallback to English. If
                    // that name is empty while the English one is not, an empty outlined box is
                    // drawn.
                    val displayCategoryName = if (currentLocale == "en")
                        announcement.category?.categoryName.orEmpty()
                    else
                        announcement.category?.categoryChineseName.orEmpty()

                    // Border comes before padding, so the outline surrounds the padded text.
                    // Border width and corner radius stay fixed and ignore scale.
                    Box(
                        modifier = Modifier
                            .border(1.dp, categoryBorderColor, RoundedCornerShape(5.dp))
                            .padding(horizontal = 6.dp * scale, vertical = 4.dp * scale)
                    ) {
                        // At scale 1.0 the tag text is 14sp inside 6dp by 4dp padding, with the
                        // fixed 1dp border around it.
                        Text(
                            text = displayCategoryName,
                            style = TextStyle(
                                color = categoryTextColor,
                                fontSize = 14f.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                }

                // 占位符（权重）
                Spacer(modifier = Modifier.weight(1f))

                // 展开和箭头
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted Spacer before this Row takes up the leftover width, which keeps
                    // the label and arrow at the right end however long the date and tag are.
                    Text(
                        text = Strings.expand(currentLocale),
                        style = TextStyle(
                            color = titleColor,
                            fontSize = 16f.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    // At scale 1.5 the label and arrow sit 6dp apart.
                    Spacer(Modifier.width(4.dp * scale))

                    // The arrow is 14dp times scale, and its contentDescription stays in English
                    // whatever currentLocale is.
                    Icon(
                        painter = painterResource(Res.drawable.announcementRightArrow),
                        contentDescription = "Right Arrow",
                        modifier = Modifier.size(14.dp * scale),
                        tint = titleColor
                    )
                }
            }
        }
    }
}
