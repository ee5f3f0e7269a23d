/*
 * Shows a modal dialog whose body is BatteryOptimizationDialogContent, drawn on a rounded Surface
 * tinted for dark or light theme. It collects the current locale and the pointer interaction
 * state, builds orange gradients, and picks an icon from the detected device brand and the locale.
 * Dismissal and the settings action are left to the caller's callbacks.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.DeviceBrandDetector
import com.ixnebex.lanbeza.ui.BrandIconProvider
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

@Composable
fun BatteryOptimizationDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    onSettingClick: () -> Unit
) {
    val scaleFactor = LocalScaleFactor.current
    val koin = koinInject<LocaleManager>()
    // Collected as state, so a new locale recomposes the dialog and reruns the icon lookup below.
    val locale by koin.currentLocale.collectAsState()
    // 添加交互源和悬浮状态
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource goes to the content, so these states track whatever component the
    // content attaches it to.
    val isPressed by interactionSource.collectIsPressedAsState()
    val isHovered by interactionSource.collectIsHoveredAsState()

    // 定义渐变色
    val buttonGradient = if (isPressed || isHovered) {
        // Pressed or hovered darkens only the start colour of the gradient; the end colour stays
        // the same.
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFF55701),
                Color(0xFFFFAE00)
            )
        )
    } else {
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFFF6F00),
                Color(0xFFFFAE00)
            )
        )
    }
    // Unlike buttonGradient, this one never reacts to interaction.
    val settingGradient = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFF6F00),
            Color(0xFFFFAE00)
        )
    )
    //获取当前设备品牌
    val brandDetector = remember { DeviceBrandDetector() }
    val brandIconProvider = remember { BrandIconProvider() }
    // Only the detector and provider instances are remembered; the brand and icon lookups run
    // again on every recomposition.
    val deviceBrand = brandDetector.getDeviceBrand()
    val iconResource = brandIconProvider.getIconForBrand(deviceBrand,locale)
    BasicAlertDialog(
        onDismissRequest = onDismissRequest
    ) {
        // The 50dp bottom padding sets the card higher than the centre of the dialog window.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 50.dp),
            shape = RoundedCornerShape(20.dp),
            color =  if (isDarkTheme) Color(0xFF1E1E1E) else Color.White,
            tonalElevation = 6.dp
        ) {
            BatteryOptimizationDialogContent(
                scaleFactor = scaleFactor,
                isDarkTheme = isDarkTheme,
                brandIcon = iconResource,
                buttonGradient = buttonGradient,
                interactionSource = interactionSource,
                onSettingClick = onSettingClick,
                brand = locale,
                settingGradient = settingGradient,
            )
        }
    }
}
