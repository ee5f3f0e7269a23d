/*
 * Lays out payment option cards in a width-measuring box, deriving a column count from the
 * measured width and the scaled card size, then splitting the options into rows of that size. The
 * loading flag swaps the cards for a skeleton grid with four placeholders that uses the same
 * column count. Taps report the chosen option string through onOptionSelected.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Payment Options Grid Component
 * Column count adapts to the available width; a skeleton grid is shown while loading.
 */
@Composable
fun PaymentOptionsGrid(
    paymentOptions: List<String>,
    isLoading: Boolean,
    selectedPaymentOption: String?,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onOptionSelected: (String) -> Unit
) {
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Both sizes grow with scale, so scale 1.5 targets 171dp cards with 21dp gaps.
        val targetCardWidth = 114.dp * scale
        val spacing = 14.dp * scale
        val columns = calculateColumnCount(maxWidth, targetCardWidth, spacing)

        if (isLoading) {
            PaymentOptionsSkeletonGrid(
                isDarkTheme = isDarkTheme,
                scale = scale,
                columnsCount = columns,
                skeletonCount = 4
            )
        } else {
            // chunked throws unless columns is at least 1; five options in two columns give rows
            // [a,b], [c,d], [e].
            val rows = paymentOptions.chunked(columns)

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(14.dp * scale)
            ) {
                rows.forEach { rowOptions ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(14.dp * scale)
                    ) {
                        // Each card takes weight 1f, so a full row splits its width evenly; a card
                        // is selected only when its string equals selectedPaymentOption, and none
                        // is when that is null.
                        rowOptions.forEach { option ->
                            PaymentOptionCard(
                                option = option,
                                isSelected = selectedPaymentOption == option,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocale,
                                onSelected = { onOptionSelected(option) },
                                modifier = Modifier.weight(1f)
                            )
                        }

                        // Fill the remaining cells of a short last row so cards keep equal widths
                        repeat(columns - rowOptions.size) {
                            // With three columns and one option in the last row, two spacers keep
                            // that card at one third of the width.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
