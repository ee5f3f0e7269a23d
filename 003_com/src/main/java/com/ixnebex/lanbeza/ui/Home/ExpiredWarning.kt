/*
 * Shows a one-line home banner for a logged-in user with an expired status. It has a warning icon,
 * a scrolling notice and an orange "renew" link that calls back to the caller. Text and font
 * follow the locale from a Koin-injected LocaleManager, whose currentLocale flow is collected so
 * the banner redraws on a locale change. Sizes are multiplied by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeWarning
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun ExpiredWarning(
    isLoggedIn: Boolean,
    isDarkTheme: Boolean,
    hasExpiredBanner: Boolean,
    onRenew: () -> Unit
) {
    // Emits no UI unless both flags are true. For example, isLoggedIn true with hasExpiredBanner
    // false shows nothing.
    if (!isLoggedIn || !hasExpiredBanner) return

    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current
    // Remembered so the renew link's clickable keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    
    // The first padding comes before clip and background, so it acts as an outer margin. The
    // second padding spaces the content inside the rounded tinted card. The 14.dp corner radius is
    // not scaled.
    Row(
        modifier = Modifier
            .height(40.dp * scaleFactor)
            .padding(horizontal = 10.dp * scaleFactor, vertical = 0.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (isDarkTheme) Color(0xFF29251F).copy(alpha = 0.8f) else Color(0xFFFFF8F0).copy(alpha = 0.8f))
            .padding(horizontal = 20.dp * scaleFactor, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(Res.drawable.homeWarning),
            contentDescription = null,
            modifier = Modifier.height(20.dp * scaleFactor),
            tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
        )
        // weight(1f) gives the notice only the width left after the icon and the renew link, so
        // the link stays visible. Overflowing text scrolls after 2 seconds and repeats
        // Int.MAX_VALUE times with no pause between runs.
        Text(
            text = Strings.vipExpired(currentLocale),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp * scaleFactor, vertical = 0.dp)
                .basicMarquee(
                    iterations = Int.MAX_VALUE,
                    repeatDelayMillis = 0,
                    initialDelayMillis = 2000,
                ),
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 16.sp * scaleFactor,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale),
            maxLines = 1,
        )
        // indication = null means taps show no ripple. The link keeps the same orange in both
        // themes.
        Text(
            text = Strings.renew(currentLocale),
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onRenew
            ),
            color = Color(0xFFFF8C00),
            fontSize = 16.sp * scaleFactor,
            fontWeight = FontWeight.Bold,
            fontFamily = getFontForLocale(currentLocale),
            maxLines = 1,
        )
    }
}
