package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.theme.Strings

// Tab row switching between the referral program and the leaderboard,
// drawn with theme-dependent gradient background and stroke.
@Composable
fun ReferralProgramLeaderboardTabLayout(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    horizontalPadding: Dp
) {
    // Every brush uses 50% alpha, so the backdrop colour shows through the pill.
    val gradientDark = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFF24201B).copy(alpha = 0.5f),
            Color(0xFF8A7B67).copy(alpha = 0.5f)
        )
    )

    val gradient = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFDF2DC).copy(alpha = 0.5f),
            Color(0xFFFFCC91).copy(alpha = 0.5f)
        )
    )

    val gradientStrokeDark = Brush.verticalGradient(
        colors = listOf(Color(0xFF24201B).copy(alpha = 0.5f),
            Color(0xFF8A7B67).copy(alpha = 0.5f))
    )

    val gradientStroke = Brush.verticalGradient(
        colors = listOf(Color.White.copy(alpha = 0.5f),
            Color(0xFFC1833B).copy(alpha = 0.5f))
    )

    // Pick the gradients for the current theme
    val selectedGradient: Brush = if (isDarkTheme) gradientDark else gradient

    // The stroke fades top to bottom while the fill fades left to right.
    val selectedGradientStroke: Brush = if (isDarkTheme) gradientStrokeDark else gradientStroke

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                when (selectedTab) {
                    // Tab 0 keeps the dark backdrop even in the light theme; any other tab,
                    // including values other than 0 or 1, follows the theme.
                    0 -> Color(0xFF24201B) // Selected Referral Program
                    else -> if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF3F2F2) // Dark or light
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The caller's modifier goes on this inner pill, not the outer backdrop. Padding comes
        // first so the border sits inset from the edges. The border is drawn before the clip so
        // the stroke isn't cut off. The final padding of 6.dp * scale keeps the buttons inside the
        // stroke.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = horizontalPadding,
                    vertical = 20.dp * scale
                )
                .wrapContentHeight()
                .border(
                    width = 0.5.dp,
                    brush = selectedGradientStroke,
                    shape = RoundedCornerShape(24.dp)
                )
                .clip(RoundedCornerShape(24.dp))
                .background(selectedGradient)
                .padding(6.dp * scale)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Equal weights give each button half the row. Only tab 0 or 1 marks a button as
                // selected.
                ReferralProgramLeaderboardTabButton(
                    isDarkTheme = isDarkTheme,
                    label = Strings.referralProgram(currentLocale),
                    selected = selectedTab == 0,
                    onClick = { onTabSelected(0) },
                    modifier = Modifier.weight(1f),
                    scale = scale
                )
                ReferralProgramLeaderboardTabButton(
                    isDarkTheme = isDarkTheme,
                    label = Strings.leaderboard(currentLocale),
                    selected = selectedTab == 1,
                    onClick = { onTabSelected(1) },
                    modifier = Modifier.weight(1f),
                    scale = scale
                )
            }
        }
    }
}
