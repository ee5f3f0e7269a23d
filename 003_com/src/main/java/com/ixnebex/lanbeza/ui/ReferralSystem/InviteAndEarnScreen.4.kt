package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/*
 * Top bar of the invite-and-earn screen: a back button that calls onClick,
 * followed by the single-line title. Sizes are multiplied by scale.
 */
@Composable
fun InviteAndEarnScreenTopBar(onClick: () -> Unit, currentLocale: String, scale: Float, title: String) {
    // Horizontal padding comes from the responsive dimensions and is not multiplied by scale.
    val responsivePadding = LocalResponsiveDimensions.current
    // Background comes before statusBarsPadding, so the dark fill reaches under the status bar
    // while the content starts below it.
    Box(
        Modifier
            .fillMaxWidth().background(Color(0xFF24201B))
            .statusBarsPadding()
            .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,modifier = Modifier.fillMaxWidth()) {
            // The button size follows scale; at scale 1.5 it is 54.dp.
            IconButton({ onClick() }, Modifier.size(36.dp * scale)) {
                InviteAndEarnScreenTopBarIcon(scale)
            }
            Spacer(Modifier.width(10.dp * scale))
            // A long title stays on one line and ends in an ellipsis rather than making the bar
            // taller. The font family follows currentLocale.
            Text(title, style = TextStyle(
                    color = Color.White,
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ), overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                softWrap = false
            )
        }
    }
}
