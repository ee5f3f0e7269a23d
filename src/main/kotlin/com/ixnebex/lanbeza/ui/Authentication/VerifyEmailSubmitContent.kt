/*
 * Fills a row with the email verification submit content: a small spinner while loading, otherwise
 * the localized submit-OTP label.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.textStyle

@Composable
fun RowScope.VerifyEmailSubmitContent(
    isLoading: Boolean,
    scale: Float,
    currentLocaleState: State<String>
) {
    // Spinner and label never show together, so the content swaps whenever isLoading changes.
    if (isLoading) {
        // Fixed at 20dp with a 2dp stroke, drawn in the theme's onPrimary colour.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
    } else {
        // Font size scales from 16sp, so a scale of 1.25 gives 20sp. The same locale picks the
        // string and is passed to textStyle.
        Text(
            text = Strings.submitOTPButton(currentLocaleState.value),
            style = textStyle(
                FontWeight.Normal,
                (16.sp * scale),
                currentLocaleState.value
            )
        )
    }
}
