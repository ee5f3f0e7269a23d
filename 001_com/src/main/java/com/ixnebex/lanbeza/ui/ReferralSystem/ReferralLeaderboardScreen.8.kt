package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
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
import com.ixnebex.lanbeza.ui.theme.darkC2C2C2
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

@Composable
fun ReferralLeaderboardRules(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
){
    // The panel starts collapsed. remember does not keep this state across a configuration change,
    // so it resets to collapsed.
    var isExpanded by remember { mutableStateOf(false)}
    // Only the bottom corners are rounded because the panel hangs directly under the header row.
    // With scale 1.5, the radius is 18.dp.
    val shape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = 0.dp,
        bottomStart = 12.dp * scale,
        bottomEnd = 12.dp * scale
    )

    val borderColor = if (isDarkTheme) Color(0xFF453A34).copy(alpha = 0.5f) else
        Color(0xFFD2D2D2).copy(alpha = 0.5f)
    val backgroundColor = if (isDarkTheme) Color(0xFF312A25) else
        Color(0xFFFAFAFA)


    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Header row toggles the rules panel
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    isExpanded = !isExpanded
                }
                .padding(
                    vertical = 16.dp * scale
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // The label names the action a tap will perform, so it reads as collapse while the
            // panel is open.
            val expandText = if (isExpanded) Strings.collapse(currentLocale) else Strings.expand(currentLocale)

            Text(
                text = expandText,
                style = TextStyle(
                    fontFamily = getFontForLocale(currentLocale),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp * scale,
                    color = if (isDarkTheme) Color(0xFFEBEBE6) else Color(0xFF192024)
                )
            )
        }

        // Expanding from Alignment.Top and shrinking toward it, both over 200 ms, makes the panel
        // grow down from the header and collapse back up into it.
        AnimatedVisibility(
            visible = isExpanded,
            enter = expandVertically(
                animationSpec = tween(durationMillis = 200),
                expandFrom = Alignment.Top
            ),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = 200),
                shrinkTowards = Alignment.Top
            )
        ) {
            // The border is drawn on the shape first, and the clip comes before the background, so
            // the fill stays inside the rounded bottom corners and does not paint past the
            // outline.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(0.5.dp,color = borderColor, shape = shape)
                    .clip(shape)
                    .background(backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // This divider separates the rules text from the header while the panel is open.
                val dividerColor = if (isDarkTheme) Color(0xFF7C7171).copy(alpha = 0.3f) else Color(0xFFD2D2D2)
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = dividerColor
                )

                val ruleContent = Strings.leaderboardRuleContent(currentLocale)
                val fontFamily = getFontForLocale(currentLocale)
                val textColor = if (isDarkTheme) darkC2C2C2 else Color(0xFF6E6A6A)
                // Size and line height scale together. For example, with scale 1.5 this gives
                // 24.sp text on a 36.sp line.
                val textStyle = TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp * scale,
                    color = textColor

                )

                Text(
                    text = ruleContent,
                    style = textStyle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                        12.dp * scale
                    )

                    )
            }
        }
    }
}
