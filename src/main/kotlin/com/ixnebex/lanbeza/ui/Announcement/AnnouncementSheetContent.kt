/*
 * Shows one announcement as a header that stays put, holding its title and formatted creation
 * time, above an HTML body that scrolls. The locale picks the text: "en" reads the plain fields,
 * and any other locale prefers the Zh fields but falls back to the plain ones. The scale factor
 * multiplies every padding, spacer and font size. The body is drawn by HtmlContentWithImages.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ui.HtmlContentWithImages
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * scale multiplies each size below, so with 1.5 the 22.sp title becomes 33.sp and the 20.dp side
 * padding becomes 30.dp.
 */
@Composable
fun AnnouncementSheetContent(
    announcement: Announcement,
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: String,
    announcementListViewModel: AnnouncementListViewModel
) {
    // For a non-"en" locale, an empty announcementTitleZh is turned into null by takeIf, so
    // announcementTitle is used; if that is null as well, the title becomes "".
    val title = (if (currentLocale == "en") announcement.announcementTitle else (announcement.announcementTitleZh?.takeIf { it.isNotEmpty() } ?: announcement.announcementTitle)) ?: ""
    // The body follows the same fallback as the title, so Text and the HTML renderer never receive
    // null.
    val htmlContent = (if (currentLocale == "en") announcement.announcementContent else (announcement.announcementContentZh?.takeIf { it.isNotEmpty() } ?: announcement.announcementContent)) ?: ""

    // The header sits outside the scroll modifier, so only the lower column scrolls.
    Column(modifier = Modifier.fillMaxSize()) {
        // Fixed header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp * scale, vertical = 16.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the row's remaining width, so a long title wraps.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.height(4.dp * scale))
                // The creation time is formatted for the current locale by
                // announcementFormatTimestamp.
                Text(
                    text = announcementFormatTimestamp(announcement.createdTime, currentLocale),
                    style = TextStyle(
                        color = Color(0xFFA1A1A1),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }

        // Scrollable content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp * scale, vertical = 0.dp)
                .padding(start = 0.dp, top = 10.dp * scale, end = 0.dp, bottom = 20.dp * scale)
        ) {
            // The padding comes after verticalScroll, so the scaled top and bottom gaps scroll
            // with the content.
            HtmlContentWithImages(htmlContent, announcementListViewModel, isDarkTheme, currentLocale)
        }
    }
}
