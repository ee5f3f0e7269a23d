/*
 * Renders one entry of a payment-history list as a rounded, theme-coloured card. The class
 * captures the entry list, view model, theme flag, size scale and locale state once, and its
 * invoke is called for each lazy-list row with that row's index. Each call looks up the entry,
 * derives its localized status text and converted amount, then lays out two rows: a title with a
 * negative yen amount, and a timestamp with a coloured status badge. Every size is multiplied by
 * scale, and fonts follow the current locale value.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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

class CompletedHistoryItemContent(
	private val items: List<PaymentHistory>,
	private val paymentHistoryViewModel: PaymentHistoryViewModel,
	private val isDarkTheme: Boolean,
	private val scale: Float,
	private val currentLocale: State<String>
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// index must lie in 0 until items.size, or the list lookup throws
		// IndexOutOfBoundsException.
		val item = items[index]
		// Reading currentLocale.value during composition makes this row recompose when the locale
		// state changes.
		val status = updatePaymentStatusText(item.status, currentLocale.value)
		val convertedAmount = paymentHistoryViewModel.convertedAmount(item)
		// The border reuses the 14dp shape of the clip so the outline follows the rounded corners,
		// and the padding comes last so content sits inside both.
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.clip(RoundedCornerShape(14.dp))
				.background(if(isDarkTheme) Color(0xFF3F342F) else Color.White)
				.border(
					0.5.dp * scale,
					if(isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
					RoundedCornerShape(14.dp)
				)
				.padding(16.dp * scale)
		) {
			Column(modifier = Modifier.fillMaxWidth()) {
				Row(
					modifier = Modifier.fillMaxWidth(),
					verticalAlignment = Alignment.CenterVertically
				) {
					Text(
						text = item.role + " " + item.planTitle,
						style = TextStyle(
							color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
							fontSize = 20.sp * scale,
							fontWeight = FontWeight.Medium,
							fontFamily = getFontForLocale(currentLocale.value)
						)
					)
					// The weighted spacer takes all leftover width, which pushes the amount to the
					// right edge; the spacer at the second row does the same for the badge.
					Spacer(modifier = Modifier.weight(1f))
					Text(
						text = "-¥" + convertedAmount,
						style = TextStyle(
							color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
							fontSize = 20.sp * scale,
							fontWeight = FontWeight.Medium,
							fontFamily = getFontForLocale(currentLocale.value)
						)
					)
				}
				// The gap scales with the card, so at scale 1.5 it is 21dp.
				Spacer(modifier = Modifier.height(14.dp * scale))
				Row(
					modifier = Modifier.fillMaxWidth(),
					verticalAlignment = Alignment.CenterVertically
				) {
					// Date and Time
					Text(
						text = formatTimestampForPaymentHistory(item.timestamp),
						fontSize = 16.sp * scale,
						color = Color(0xFFAEAEAE),
						fontWeight = FontWeight.Normal,
						fontFamily = getFontForLocale(currentLocale.value)
					)

					Spacer(modifier = Modifier.weight(1f))

					// Status text with colored background
					val statusBackColor = when {
						// Statuses are compared as exact, case-sensitive strings, so any value
						// other than COMPLETED or PENDING, including lowercase forms, gets the red
						// styling.
						item.status == "COMPLETED" -> if (isDarkTheme) Color(0xFFE2F4B2F) else Color(0xFFEDF6EC)
						item.status == "PENDING" -> if (isDarkTheme) Color(0xFF644626) else Color(0xFFFFE1C7)
						else -> if (isDarkTheme) Color(0xFF533131) else Color(0xFFFFF3F1)
					}
					val statusForegroundColor = when {
						// Foreground colours follow the same three-way split as the background but
						// do not depend on the theme.
						item.status == "COMPLETED" -> Color(0xFF0AC81E)
						item.status == "PENDING" -> Color(0xFFFF6F00)
						else -> Color(0xFFED0225)
					}

					// wrapContentSize makes the badge hug its text, and because the padding comes
					// after the background, the background also fills the padding.
					Box(
						modifier = Modifier
							.wrapContentSize()
							.clip(RoundedCornerShape(5.dp))
							.background(statusBackColor)
							.padding(horizontal = 12.dp * scale, vertical = 8.dp * scale)
					) {
						// The text shown is the localized status, while the colours come from the
						// raw item.status.
						Text(
							text = status,
							style = TextStyle(
								color = statusForegroundColor,
								fontSize = 14.sp * scale,
								fontWeight = FontWeight.Normal,
								fontFamily = getFontForLocale(currentLocale.value)
							)
						)
					}
				}
			}
		}
	}
}
