/*
 * Renders one payment history entry, picked by list index from `items`, as a rounded card with two
 * rows. The top row shows the role with the plan title, and the amount after the view model
 * converts it. The bottom row shows the formatted timestamp and a status badge. `isDarkTheme`
 * picks every background, border and title colour, and `scale` multiplies text sizes, spacing,
 * padding and border width. `currentLocale` feeds both the localized status label and the font
 * family.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.PaymentHistory
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.updatePaymentStatusText

/** Renders one payment history entry of the lazy list as a card. */
class AllHistoryItemContent(
    val items: List<PaymentHistory>,
    val paymentHistoryViewModel: PaymentHistoryViewModel,
    val isDarkTheme: Boolean,
    val scale: Float,
    val currentLocale: State<String>,
) {

  /**
   * Declared as `invoke` so an instance can be called like a function with the lazy list's item
   * index. The index must lie within `items`, or the lookup below throws
   * `IndexOutOfBoundsException`.
   */
  @Composable
  operator fun invoke(
      lazyItemScope: LazyItemScope,
      index: Int,
  ) {
    val history = items[index]
    // Reading `currentLocale.value` during composition subscribes this item to locale changes.
    // Switching language therefore recomposes the card with the new label and fonts.
    val status = updatePaymentStatusText(history.status, currentLocale.value)
    // The view model derives the displayed amount from the whole history entry. The result is
    // inserted into the text unchanged, with no further formatting here.
    val convertedAmount = paymentHistoryViewModel.convertedAmount(history)

    // Clip and border share the same 14.dp shape so the fill and outline corners line up. The
    // corner radius is not multiplied by `scale`, while border width and padding are. Padding
    // comes last, so it sits inside the border.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(
                    if (isDarkTheme) {
                        Color(0xFF3F342F)
                    } else {
                        Color.White
                    }
                )
                .border(
                    width = 0.5.dp * scale,
                    color =
                        if (isDarkTheme) {
                            Color(0xFF483D37)
                        } else {
                            Color(0xFFE6E2E2)
                        },
                    shape = RoundedCornerShape(14.dp),
                )
                .padding(16.dp * scale),
        contentAlignment = Alignment.TopStart,
    ) {
      Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(
              text = "${history.role} ${history.planTitle}",
              style =
                  TextStyle(
                      color =
                          if (isDarkTheme) {
                            Color(0xFFFFFFFF)
                          } else {
                            Color(0xFF1A1A1A)
                          },
                      fontSize = 20.sp * scale,
                      fontWeight = FontWeight.Medium,
                      fontFamily = getFontForLocale(currentLocale.value)
                  ),
          )

          // A weighted spacer takes all leftover row width, pushing the amount to the right edge
          // whatever the title's length.
          Spacer(modifier = Modifier.weight(1f))

          Text(
              text = "-\u00a5${convertedAmount}",
              style =
                  TextStyle(
                      color =
                          if (isDarkTheme) {
                            Color(0xFFFFFFFF)
                          } else {
                            Color(0xFF1A1A1A)
                          },
                      fontSize = 20.sp * scale,
                      fontWeight = FontWeight.Medium,
                      fontFamily = getFontForLocale(currentLocale.value)),
          )
        }
        Spacer(modifier = Modifier.height(14.dp * scale))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
          // The timestamp uses the same grey in both themes, unlike the title row.
          Text(
              text = formatTimestampForPaymentHistory(history.timestamp),
              color = Color(0xFFAEAEAE),
              fontSize = 16.sp * scale,
              fontWeight = FontWeight.Normal,
              fontFamily = getFontForLocale(currentLocale.value),
          )

          // Same weighted-spacer trick as the top row, right-aligning the status badge.
          Spacer(modifier = Modifier.weight(1f))

          // Status badge, coloured by payment status
          Box(
              modifier =
                  Modifier
                      .wrapContentSize()
                      .clip(RoundedCornerShape(5.dp))
                      .background(
                          if (history.status == "COMPLETED") {
                            // Status is matched by exact string, so only "COMPLETED" and "PENDING"
                            // get their own colours. Any other value, including different casing
                            // or an unknown status, falls to the red-tinted branch.
                            if (isDarkTheme) Color(0xFFE2F4B2F) else Color(0xFFEDF6EC)
                          } else if (history.status == "PENDING") {
                            if (isDarkTheme) Color(0xFF644626) else Color(0xFFFFE1C7)
                          } else {
                            if (isDarkTheme) Color(0xFF533131) else Color(0xFFFFF3F1)
                          }
                      )
                      .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
          ) {
            // The label shows the localized `status` text, but its colour follows the raw
            // `history.status`. For example, a "PENDING" entry shows translated text in orange.
            // The text colour does not change with the theme.
            Text(
                text = status,
                style =
                    TextStyle(
                        color =
                            if (history.status == "COMPLETED") {
                              Color(0xFF0AC81E)
                            } else if (history.status == "PENDING") {
                              Color(0xFFFF6F00)
                            } else {
                              Color(0xFFED0225)
                            },
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)),
            )
          }
        }
      }
    }
  }
}
