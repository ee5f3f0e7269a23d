/*
 * Shows a one-line banner on the home screen telling a logged-in user that their VIP has expired,
 * with a scrolling message and a tappable renew link. The current locale comes from an injected
 * LocaleManager, so both texts and their font follow locale changes. All sizes are scaled by
 * localScaleFactor. Nothing is drawn unless isLoggedIn and hasExpiredBanner are both true, and
 * tapping the renew text only calls onRenew, leaving the action to the caller.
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
import com.ixnebex.lanbeza.ui.localScaleFactor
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
    // These lookups sit before the early return, so they run on every composition whether or not
    // the banner is shown.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Multiplies the dp and sp sizes below, e.g. a scale of 1.5 gives a 60dp row and 24sp text.
    val scale = localScaleFactor.current
    // 仅在已登录且有过期提示时显示
    if (!isLoggedIn || !hasExpiredBanner) {
        return
    }
    // The first padding sits outside the clip and background, so it acts as an outer margin. The
    // second padding insets the content inside the rounded shape, whose 14dp radius is not scaled.
    Row(
        modifier = Modifier
            .height(40.dp*scale)  // 调整高度
            .padding(horizontal = 10.dp*scale,vertical = 0.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (isDarkTheme) Color(0xFF29251F).copy(alpha = 0.8f)
                else Color(0xFFFFF8F0).copy(alpha = 0.8f)
            )
            .padding(horizontal = 20.dp*scale, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(Res.drawable.homeWarning),
            contentDescription = "Warning",
            modifier = Modifier.height(20.dp*scale),
            tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
        )

        // weight(1f) gives the message the width left over by the icon and the renew link, so a
        // long translation scrolls instead of pushing the link out. The marquee starts after 2
        // seconds and loops with no pause between passes.
        Text(
            text = Strings.vipExpired(currentLocale),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp*scale,vertical = 0.dp)
                .basicMarquee(
                    iterations = Int.MAX_VALUE,
                    repeatDelayMillis = 0,
                    initialDelayMillis = 2000
                ),
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = (16*scale).sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale),
            maxLines = 1
        )

        // A null indication with its own remembered interaction source makes the tap show no
        // ripple.
        Text(
            text = Strings.renew(currentLocale),
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onRenew()
            },
            color = Color(0xFFFF8C00),
            fontSize = (16*scale).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = getFontForLocale(currentLocale),
            maxLines = 1
        )
    }
}
