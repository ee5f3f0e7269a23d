package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import org.koin.compose.koinInject

@Composable
fun getThemeDisplayName(theme: ThemeMode): String {
    // Collecting currentLocale as state makes the name recompose when the locale changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // The when must cover every ThemeMode value, because it is used as the returned expression.
    return when (theme) {
        ThemeMode.LIGHT -> Strings.lightTheme(currentLocale)
        ThemeMode.DARK -> Strings.darkTheme(currentLocale)
        ThemeMode.SYSTEM -> Strings.systemDefault(currentLocale)
    }
}

@Composable
fun CompactThemeSwitch(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Sizes and the offset are multiplied by this factor, so the thumb keeps its place on the
    // track at any scale.
    val scale: Float = LocalScaleFactor.current
    
    // 动画
    val trackColor by animateColorAsState(
        targetValue = if (isChecked) Color(0xFFFF6F00) else Color(0xFF9BA8BA),
        label = "trackColor"
    )

    // 14 is the track width minus the thumb size (30 - 16), so when checked the thumb's right edge
    // meets the track's end at any scale.
    val thumbOffset by animateDpAsState(
        targetValue = if (isChecked) (14.dp * scale) else 0.dp,
        label = "thumbOffset"
    )

    Box(
        modifier = Modifier ,
        contentAlignment = Alignment.Center
    ) {
        // Track
        Box(
            modifier = modifier
                .width(30.dp * scale)
                .height(8.dp * scale)
                .clip(RoundedCornerShape(8.dp))
                .background(trackColor.copy(alpha = if (isChecked) 0.5f else 0.5f))
                .clickable(
                    onClick = { onCheckedChange(!isChecked) }
                )
        )
        
        // Thumb
        Box(
            modifier = modifier
                .width(30.dp * scale)
                .height(16.dp * scale),
            contentAlignment = Alignment.CenterStart
        ) {
            // The thumb is 16 tall against the 8-tall track, so it overhangs above and below.
            Box(
                modifier = Modifier
                    .offset(x = thumbOffset)
                    .size(16.dp * scale)
                    .clip(CircleShape)
                    .background(trackColor)
            )
        }
    }
}
