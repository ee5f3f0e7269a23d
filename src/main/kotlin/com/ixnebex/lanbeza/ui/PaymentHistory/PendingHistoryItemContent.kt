/*
 * Draws one payment-history card for the entry at a given index, for use inside a lazy list. The
 * class keeps the entry list, the view model, the theme flag, a size scale and the locale state.
 * Each call to invoke builds a card for one index. Three helpers supply what the card shows: a
 * localized status label, an amount converted by the view model, and a formatted timestamp.
 * Colours follow the theme flag and the raw status string. Dimensions and font sizes are
 * multiplied by scale.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.PaymentHistory
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ui.updatePaymentStatusText

/**
 * One instance serves a whole list: invoke is called once per row index, and every row shares the
 * same view model, theme, scale and locale state.
 */
class PendingHistoryItemContent(
    private val items: List<PaymentHistory>,
    private val paymentHistoryViewModel: PaymentHistoryViewModel,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: State<String>
) {
    
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the list lookup throws, so the lazy list's
        // item count has to match this list.
        val item = items[index]
        // Reading the State through a delegate during composition subscribes this row to it, so a
        // locale change recomposes the row and refreshes both the status label and the fonts.
        val localeValue by currentLocale
        
        // Only the displayed label is localized; the colour choices below match on the raw
        // item.status, so they stay the same in every locale.
        val status = updatePaymentStatusText(item.status, localeValue)
        // The converted value is shown after a minus sign and a yen sign in the amount text
        // further down.
        val convertedAmount = paymentHistoryViewModel.convertedAmount(item)
        
        // Clip and border share the 14.dp corner radius, which is not scaled, while the border
        // width and inner padding are; with scale 1.5 the border is 0.75dp and the padding 24dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342F) else Color.White
                )
                .border(
                    width = 0.5.dp * scale,
                    color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                    shape = RoundedCornerShape(14.dp)
                )
                .padding(16.dp * scale)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${item.role} ${item.planTitle}",
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 20.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(localeValue)
                        )
                    )
                    // This weighted spacer takes the width left over after the title and amount
                    // are measured, pushing the amount to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "-¥${convertedAmount}",
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 20.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(localeValue)
                        )
                    )
                }
                
                // The gap between the title row and the timestamp row also grows with scale, e.g.
                // 14dp becomes 21dp at scale 1.5.
                Spacer(modifier = Modifier.height(14.dp * scale))
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The timestamp uses a fixed grey in both themes, and its size, weight and
                    // font are passed directly instead of through a TextStyle.
                    Text(
                        text = formatTimestampForPaymentHistory(item.timestamp),
                        color = Color(0xFFAEAEAE),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(localeValue)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The status badge wraps its text; its background is picked by an exact match
                    // on the raw status, so any value other than "COMPLETED" or "PENDING",
                    // including a different letter case, gets the third colour pair.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .clip(RoundedCornerShape(5.dp))
                            .background(
                                when (item.status) {
                                    "COMPLETED" -> if (isDarkTheme) Color(0xFFE2F4B2F) else Color(0xFFEDF6EC)
                                    "PENDING" -> if (isDarkTheme) Color(0xFF644626) else Color(0xFFFFE1C7)
                                    else -> if (isDarkTheme) Color(0xFF533131) else Color(0xFFFFF3F1)
                                }
                            )
                            .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale)
                    ) {
                        // The text colour uses the same three-way status match as the badge
                        // background but ignores the theme, so each status keeps one text colour
                        // in light and dark mode.
                        Text(
                            text = status,
                            style = TextStyle(
                                color = when (item.status) {
                                    "COMPLETED" -> Color(0xFF0AC81E)
                                    "PENDING" -> Color(0xFFFF6F00)
                                    else -> Color(0xFFED0225)
                                },
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(localeValue)
                            )
                        )
                    }
                }
            }
        }
    }
}
