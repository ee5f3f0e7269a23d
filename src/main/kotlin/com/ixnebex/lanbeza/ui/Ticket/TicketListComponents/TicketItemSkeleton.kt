/*
 * Draws loading placeholders for a ticket list screen: a row of filter-chip shapes and a column of
 * ticket-card shapes. Each composable uses the theme flag to pick background and border colours.
 * Its scale factor multiplies most sizes and gaps, while corner radii and border widths stay
 * fixed. Every placeholder bar is filled with the brush from rememberShimmerBrush, fetched once
 * per composable call. FilterSectionSkeleton and TicketListSkeleton are called separately, and
 * each emits its content straight into the caller's layout.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush

@Composable
fun FilterSectionSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    horizontalPadding: Dp
) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)
    val chipBg = if (isDarkTheme) Color(0xFF3F342F) else Color.White

    // The spacer and LazyRow are emitted as siblings, so the caller's container decides how they
    // are arranged; inside a Column the spacer leaves 24 dp times scale above the chips.
    Spacer(modifier = Modifier.height(24.dp * scale))

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One chip is drawn per entry in filterChipWidths, so the row shows seven chips with
        // widths taken by index. For example, index 1 at scale 1.5 gives a 177 dp bar inside 15 dp
        // of padding on each side.
        items(filterChipWidths.size) { index ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        0.5.dp,
                        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                        RoundedCornerShape(8.dp)
                    )
                    .background(chipBg)
                    .padding(10.dp * scale)
            ) {
                Box(
                    modifier = Modifier
                        .width(filterChipWidths[index].dp * scale)
                        .height(16.dp * scale)
                        .clip(RoundedCornerShape(4.dp))
                        .background(shimmerBrush)
                )
            }
        }
    }
}

@Composable
fun TicketListSkeleton(
    isDarkTheme: Boolean,
    scale: Float,
    horizontalPadding: Dp,
    itemCount: Int = 6
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = horizontalPadding)
            .padding(top = 12.dp * scale)
    ) {
        // The column does not scroll, so cards that do not fit cannot be scrolled into view; an
        // itemCount of zero or less draws no cards.
        repeat(itemCount) {
            TicketItemSkeleton(isDarkTheme = isDarkTheme, scale = scale)
        }
    }
}

@Composable
private fun TicketItemSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)
    val cardBg = if (isDarkTheme) Color(0xFF3F342F) else Color.White

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(
                0.5.dp,
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                RoundedCornerShape(14.dp)
            )
            .background(cardBg)
            .padding(15.dp * scale)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes whatever width remains after the trailing 8 dp spacer and
            // 20 dp square (both times scale), which keeps the square at the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .width(80.dp * scale)
                            .height(14.dp * scale)
                            .clip(RoundedCornerShape(4.dp))
                            .background(shimmerBrush)
                    )
                    Spacer(modifier = Modifier.width(10.dp * scale))
                    Box(
                        modifier = Modifier
                            .width(60.dp * scale)
                            .height(14.dp * scale)
                            .clip(RoundedCornerShape(4.dp))
                            .background(shimmerBrush)
                    )
                    Spacer(modifier = Modifier.width(10.dp * scale))
                    // This bar is taller than its two neighbours, so it sets the height of the
                    // first row and the other bars are centred against it.
                    Box(
                        modifier = Modifier
                            .width(54.dp * scale)
                            .height(22.dp * scale)
                            .clip(RoundedCornerShape(5.dp))
                            .background(shimmerBrush)
                    )
                }
                Spacer(modifier = Modifier.height(15.dp * scale))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .width(40.dp * scale)
                            .height(20.dp * scale)
                            .clip(RoundedCornerShape(4.dp))
                            .background(shimmerBrush)
                    )
                    Spacer(modifier = Modifier.width(12.dp * scale))
                    // The row measures this bar after the fixed 40 dp bar and 12 dp gap, so the
                    // 55% applies to the width still left in the row rather than to the whole
                    // card.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.55f)
                            .height(20.dp * scale)
                            .clip(RoundedCornerShape(4.dp))
                            .background(shimmerBrush)
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp * scale))
            Box(
                modifier = Modifier
                    .size(20.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )
        }
    }
    // This spacer sits outside the card Box, so the 10 dp gap lands in the parent Column after
    // every card, including the last one.
    Spacer(modifier = Modifier.height(10.dp * scale))
}

/**
 * These are chip bar widths in dp before scaling; the length of the list alone sets how many chips
 * FilterSectionSkeleton shows.
 */
private val filterChipWidths = listOf(44, 118, 100, 82, 70, 66, 88)
