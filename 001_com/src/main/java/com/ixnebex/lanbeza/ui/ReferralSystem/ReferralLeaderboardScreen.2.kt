/*
 * Draws a collapsible rules card for the referral leaderboard from one remembered Boolean that
 * sets the header's bottom corners, picks the arrow icon and shows or hides the body. Tapping the
 * header row flips that flag, and AnimatedVisibility then runs its default enter or exit animation
 * around ExpandedRulesContent. Every size is a base number times scale, so the card grows and
 * shrinks evenly.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import org.jetbrains.compose.resources.painterResource

// Leaderboard rules card; tapping the header expands and collapses the rule text.
@Composable
fun ReferralLeaderboardRules(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
) {

    // Starts collapsed; remember keeps the flag only while this call stays in the composition, so
    // a configuration change resets it to collapsed.
    var isRulesExpanded by remember { mutableStateOf(false) }

    // Only horizontal padding is applied here, so the header and the body below it share the same
    // width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = 0.dp),
    ) {

        // ── 可点击的标题栏 ──────────────────────
        val borderColor = if (isDarkTheme) Color(0xFF453A34).copy(alpha = 0.5f) else Color(0xFFD2D2D2).copy(alpha = 0.5f)
        // Bottom corners go square while expanded so the header meets the body with no rounded
        // gap; with scale 1.5 each top corner is 18.dp.
        val headerShape = RoundedCornerShape(
            topStart = (12 * scale).dp, topEnd = (12 * scale).dp,
            bottomStart = if (isRulesExpanded) 0.dp else (12 * scale).dp,
            bottomEnd = if (isRulesExpanded) 0.dp else (12 * scale).dp
        )
        // Border is drawn before clip so the outline follows the shape, clickable comes after clip
        // so the ripple stays inside the corners, and padding comes last so the padded area is
        // tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(width = 0.5.dp, color = borderColor, shape = headerShape)
                .clip(headerShape)
                .background(if (isDarkTheme) Color(0xFF312A25) else Color(0xFFFAFAFA))
                .clickable { isRulesExpanded = !isRulesExpanded }
                .padding(horizontal = (8 * scale).dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title size is 22 × scale sp, and its font family follows the locale.
            Text(
                text = Strings.leaderboardRuleTitle(currentLocale),

                modifier = Modifier
                    .padding((12 * scale).dp), // 填充内边距
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (22 * scale).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // The icon swaps its drawable with the flag, and its size matches the title's 22 ×
            // scale.
            Icon(
                painter = painterResource(if (isRulesExpanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes),
                contentDescription = "Expand",
                modifier = Modifier
                    .padding(end = (10 * scale).dp) // 填充内边距
                    .size((22 * scale).dp),
                tint = Color(0xFFFFA515)
            )
        }

        // ── 展开内容 ──────────────────────────────
        AnimatedVisibility(visible = isRulesExpanded) {
            // Passes the AnimatedVisibilityScope on, so ExpandedRulesContent can use the same
            // animation scope.
            ExpandedRulesContent(isDarkTheme, scale, currentLocale, this)
        }
    }

}
