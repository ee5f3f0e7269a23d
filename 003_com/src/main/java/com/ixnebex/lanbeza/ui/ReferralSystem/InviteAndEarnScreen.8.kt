package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/**
 * `scale` multiplies both the vertical padding and the font size, e.g. 0.5 gives 8dp padding and
 * 10sp text.
 */
@Composable
fun ReferralProgramLeaderboardTabButton(
    isDarkTheme: Boolean,
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    scale: Float
) {
    val menuItemSelectedBackgroundColor = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFF6F00), Color(0xFFFF8C00)
        )
    )
    // Remembered so the same interaction source survives recomposition; indication is null, so
    // taps show no ripple.
    val interactionSourcePosts = remember { MutableInteractionSource() }

    // The gradient is always drawn, only its alpha changes (1 when selected, 0 otherwise), so
    // selecting a tab never changes the button's layout.
    Box(
        modifier = modifier
            .wrapContentHeight()
            .clip(RoundedCornerShape(24.dp))
            .background(
                menuItemSelectedBackgroundColor,
                if (isSelected) 1f else 0f
            )
            .padding(vertical = 16.dp * scale)
            .clickable(
                interactionSource = interactionSourcePosts,
                indication = null,
                onClick = onClick
            ), contentAlignment = Alignment.Center
    ) {
        // Selected text sits on the orange gradient: dark in dark theme, white in light theme.
        Text(
            text = text,
            color = if (isDarkTheme)
                if (!isSelected) Color.White else Color(0xFF24201B)
            else {
                if (!isSelected) Color(0xFF1A1A1A) else Color.White
            },
            fontSize = 20.sp * scale,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
private fun LazyItemScope.LeaderboardTabsItem(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    currentLocale: State<String>
) {
    // Reads the shared tab state and hands the layout a plain value; taps write back through
    // `selectTab`.
    val currentSelectedTab = readSelectedTab(selectedTab)
    ReferralProgramLeaderboardTabLayout(
        selectedTab = currentSelectedTab,
        onTabSelected = { selectTab(selectedTab, it) },
        currentLocale = readCurrentLocale(currentLocale),
        scale = scale,
        isDarkTheme = isDarkTheme,
        horizontalPadding = responsivePadding.horizontalPadding
    )
}

// Goes back only once; if there is nothing to pop, opens the invite screen route instead.
private fun navigateBackOnce(navController: NavController, hasNavigatedBack: MutableState<Boolean>) {
    if (!readHasNavigatedBack(hasNavigatedBack)) {
        if (!navController.popBackStack()) {
            navController.navigate("inviteAndEarn")
        }
        // Set after either path, so repeated calls do nothing.
        writeHasNavigatedBack(hasNavigatedBack, true)
    }
}

private fun selectTab(selectedTab: MutableState<Int>, tab: Int) {
    writeSelectedTab(selectedTab, tab)
}
