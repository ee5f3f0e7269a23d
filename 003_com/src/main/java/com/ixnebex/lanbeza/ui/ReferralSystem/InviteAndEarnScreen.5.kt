package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.Subscription.getThemedTextColor
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Draws the top bar with a back button and a title.
@Composable
fun NewTopBarBack(
    onClick: () -> Unit,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    title : String

) {
    // The horizontal padding comes from the shared dimensions and is not multiplied by scale,
    // unlike the other sizes here.
    val responsiveDimensions = LocalResponsiveDimensions.current
    val horizontalPadding = responsiveDimensions.horizontalPadding
    // statusBarsPadding comes before the 20dp padding, so the bar starts below the status bar and
    // keeps its own spacing under it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The -6dp offset pulls the button left so the arrow sits nearer the padded edge. For
            // example, an 18dp icon centred in a 36dp button leaves 9dp on each side, and the
            // offset cuts the left gap to 3dp (times scale).
            IconButton(
                onClick = { onClick() },
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = -6.dp * scale),

                ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "chive_page_back",
                    modifier = Modifier.size(18.dp * scale),
                    tint = getThemedTextColor(isDarkTheme)
                )
            }

            Spacer(modifier = Modifier.width(10.dp * scale))

            val fontAlibaba = getFontForLocale(currentLocale)
            // A long title stays on one line and ends in an ellipsis instead of making the bar
            // taller.
            Text(
                text = title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontAlibaba
                )
            )
        }
    }
}
