/*
 * Draws one payment history entry as a rounded card for a lazy list. The top line shows the role,
 * the plan title and the amount as a negative yen value. The bottom line shows the formatted
 * timestamp and a colored status badge. The constructor holds the list, the view model, the theme
 * flag, the size scale and the locale state. The invoke extension reads all of them each time it
 * composes a row. Because it reads currentLocaleState.value during composition, a locale change
 * recomposes the row with a new status text and font family.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.PaymentHistory
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ui.updatePaymentStatusText
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Built once by the caller and reused for every row. The scale multiplies font sizes, paddings,
 * the border width and the spacer height, but not the 14dp and 5dp corner radii.
 */
class FailedHistoryItemContent(
    private val items: List<PaymentHistory>,
    private val paymentHistoryViewModel: PaymentHistoryViewModel,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocaleState: State<String>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Turns the raw status string into display text for the current locale value. The badge
        // colors below still switch on the raw status.
        val formattedPaymentStatus = updatePaymentStatusText(item.status,currentLocaleState.value)
        // The view model converts the amount, and the result is shown as it comes back, with a
        // prefix added below.
        val amountInCurrency = paymentHistoryViewModel.convertedAmount(item)
        // Both sizes scale linearly. For example, a scale of 1.25 gives 20sp for the default size
        // and 25sp for the larger one.
        val fontSizeAllTextDefault: TextUnit = 16.sp * scale
        val fontSizeAllTextSlightlyLarger: TextUnit = 20.sp * scale
        // The card background and border color switch on isDarkTheme. The same rounded shape is
        // used for the clip and the border, so the border follows the clipped corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
                .border(
                    0.5f.dp * scale,
                    if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                    RoundedCornerShape(14.dp)
                )
                .padding(16.dp * scale),
            contentAlignment = Alignment.TopStart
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
                            fontSize = fontSizeAllTextSlightlyLarger,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocaleState.value)
                        )
                    )

                    // This weighted spacer takes up all leftover width, which pushes the amount to
                    // the right edge however long the title is.
                    Spacer(modifier = Modifier.weight(1f))
                    // A minus sign and the yen sign go in front of the converted amount, so the
                    // value is always shown as an outgoing charge.
                    Text(
                        text = "-\u00a5" + amountInCurrency,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = fontSizeAllTextSlightlyLarger,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocaleState.value)
                        )
                    )
                }
                // Keeps the gap between the two lines proportional to the scale.
                Spacer(modifier = Modifier.height(14.dp * scale))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The timestamp uses a fixed grey in both themes.
                    Text(
                        text = formatTimestampForPaymentHistory(item.timestamp),
                        color = Color(0xFFAEAEAE),
                        fontSize = fontSizeAllTextDefault,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocaleState.value)
                    )
                    // Pushes the status badge to the right end of the second line.
                    Spacer(modifier = Modifier.weight(1f))
                    // The badge background is chosen by an exact, case-sensitive match on the
                    // status. "COMPLETED" gets green tones and "PENDING" gets orange tones. Any
                    // other value, including an unexpected one, falls through to the red tones.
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
                        // The text color uses the same three-way match as the badge background.
                        // This keeps each status's text and background paired, with green, orange
                        // or red text.
                        Text(
                            text = formattedPaymentStatus,
                            style = TextStyle(
                                color = when (item.status) {
                                    "COMPLETED" -> Color(0xFF0AC81E)
                                    "PENDING" -> Color(0xFFFF6F00)
                                    else -> Color(0xFFED0225)
                                },
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocaleState.value)
                            )
                        )
                    }
                }
            }
        }
    }
}
