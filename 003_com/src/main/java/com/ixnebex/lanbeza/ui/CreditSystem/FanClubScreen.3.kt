package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// TierSelection draws a selectable tier entry; FansCard draws the fan club
// card with the metrics of the selected tier.
@Composable
fun TierSelection(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    icon: DrawableResource,
    title: String,
    isSelected: Boolean,
    onSelected: () -> Unit
) {

    // The whole column, icon and label, is the tap target.
    Column(modifier = Modifier.clickable(onClick = onSelected),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // An Unspecified tint leaves the drawable's own colours, so only the selected tier is
        // recoloured orange.
        Icon(
            painter = painterResource(icon),
            contentDescription = "Tier 1",
            modifier = Modifier.size(28.dp * scale),
            tint = if (isSelected) Color(0xFFFF8C00) else Color.Unspecified
        )
        Spacer(Modifier.height(8.dp * scale))
        // Selected text contrasts with the theme background. Unselected text is the same grey in
        // both themes.
        val textSelectedColor =
            if ((isSelected && isDarkTheme)) Color(0xFFFFFFFF)
            else if ((isSelected && !isDarkTheme)) Color(0xFF1A1A1A)
            else Color(0xFF989898)
        val textWeight =
            if (isSelected) FontWeight(500)
            else FontWeight.Normal
        val fontForLocale = getFontForLocale(currentLocale)
        Text(text = title, style = TextStyle(color = textSelectedColor, fontSize = 16.sp * scale, fontWeight = textWeight, fontFamily = fontForLocale))
    }
}

@Composable
fun FansCard(
    fanClubViewModel: FanClubViewModel,
    modifier: Modifier,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedTier: Int
) {
    // copy(alpha) overrides the opaque hex alpha. The stroke is fully opaque at the top, fully
    // transparent at mid-height and 10% opaque at the bottom.
    val darkModeStrokeGradient = Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to androidx.compose.ui.graphics.Color(0xFFAE9385)
                .copy(alpha = 1.0f),
            0.5f to androidx.compose.ui.graphics.Color(0xFF483D37)
                .copy(alpha = 0.0f),
            1.0f to androidx.compose.ui.graphics.Color(0xFFAE9385)
                .copy(alpha = 0.1f)
        )
    )

    val lightModeStrokeGradient = Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to androidx.compose.ui.graphics.Color(0xFFCAC8C8)
                .copy(alpha = 1.0f),
            0.5f to androidx.compose.ui.graphics.Color(0xFFF8F6EA)
                .copy(alpha = 0.0f),
            1.0f to androidx.compose.ui.graphics.Color(0xFFCAC8C8)
                .copy(alpha = 0.1f)
        )
    )

    val strokeGradient = if (isDarkTheme) darkModeStrokeGradient else lightModeStrokeGradient

    // 创建渐变透明度的动画
    val infiniteTransition = rememberInfiniteTransition()
    // Alpha runs from 0.3 to 0.7 over 1000 ms, then back, forever.
    val alpha = infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // All three flows stay collected whatever tier is selected, so switching tiers only picks
    // which current value is shown.
    val tierOneMetrics = fanClubViewModel.tierOneMetrics.collectAsState()
    val tierTwoMetrics = fanClubViewModel.tierTwoMetrics.collectAsState()
    val tierThreeMetrics = fanClubViewModel.tierThreeMetrics.collectAsState()

    // 根据选中的 Tab 选择对应的数据源
    val tierData = when (selectedTier) {
        // selectedTier is 1-based. Any value outside 1..3 yields null, and FansCardContent
        // receives that null as its data.
        1 -> tierOneMetrics.value
        2 -> tierTwoMetrics.value
        3 -> tierThreeMetrics.value
        else -> null
    }

    AngledGradientCard(
        modifier = modifier,
        strokeGradient = strokeGradient,
        isDarkTheme = isDarkTheme,
        scale = scale
    ) {
        // The alpha State object is passed, not its value, so the animated value is read inside
        // FansCardContent.
        FansCardContent(scale, currentLocale, isDarkTheme, tierData, alpha)
    }

}
