/*
 * Renders one row of a lazy announcement list: the announcement at the given index, then either a
 * divider or a closing spacer. Tapping the row stores that announcement in the shared selection
 * state and sets the bottom-sheet flag, so code observing those states can show its details.
 * Whether a divider follows depends on the size of filteredAnnouncements.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

class AnnouncementListItemContent(
    private val items: List<Announcement>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val responsivePadding: ResponsiveDimensions,
    private val currentLocale: State<String>,
    private val selectedAnnouncement: MutableState<Announcement?>,
    private val showBottomSheet: MutableState<Boolean>,
    private val filteredAnnouncements: State<List<Announcement>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for items, or this lookup throws.
        val announcement = items[index]
        // Reading the locale state here makes the row recompose when the locale changes.
        val locale = currentLocale.value
        // Keyed on the announcement, the same click lambda is reused across recompositions until
        // the row shows a different announcement.
        val onClick = remember(announcement) {
            {
                selectedAnnouncement.value = announcement
                showBottomSheet.value = true
            }
        }
        AnnouncementListItem(
            announcement = announcement,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = locale,
            onClick = onClick,
            horizontalPadding = responsivePadding.horizontalPadding
        )
        // With 5 filtered announcements, lastIndex is 4, so rows 0 to 3 get a divider and row 4
        // gets the spacer; an empty list has lastIndex -1, so every row gets the spacer.
        if (index < filteredAnnouncements.value.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(
                    horizontal = responsivePadding.horizontalPadding,
                    vertical = 0.dp
                ),
                thickness = 0.5.dp,
                color = Color(0xFFA5A5A5)
            )
        } else {
            // The spacer grows with scale, so a scale of 1.5 gives 18.dp.
            Spacer(modifier = Modifier.height((12 * scale).dp))
        }
    }
}
