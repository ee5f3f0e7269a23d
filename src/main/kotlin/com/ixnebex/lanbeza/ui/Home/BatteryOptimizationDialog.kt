/*
 * Shows a modal prompt with a device-brand illustration, a title, a description and one full-width
 * button, and leaves both closing and the button action to the caller's callbacks. The current
 * locale comes as state from a Koin-injected LocaleManager, so a locale change recomposes the
 * dialog and picks new strings, fonts and brand icon. Colors switch on isDarkTheme, and most inner
 * sizes scale by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.BrandIconProvider
import com.ixnebex.lanbeza.DeviceBrandDetector
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The opt-in is needed because BasicAlertDialog is an experimental Material3 API; tapping the
 * button does not close the dialog by itself, so onSettingClick must do that if it is wanted.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun BatteryOptimizationDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    onSettingClick: () -> Unit
) {
    // Multiplies inner padding, spacer heights and font sizes, so with a factor of 1.5 a 16.dp
    // spacer becomes 24.dp; the outer 22.dp margin, border width and corner radii stay fixed.
    val scaleFactor = LocalScaleFactor.current
    val localeManager: LocaleManager = koinInject()
    // collectAsState subscribes to the locale flow, and every new value triggers recomposition of
    // everything below that reads currentLocale.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 获取设备品牌检测器和图标提供者
    val brandDetector = remember { DeviceBrandDetector() }
    // remember keeps one detector and one provider across recompositions, but getDeviceBrand and
    // getIconForBrand below still run on every recomposition.
    val iconProvider = remember { BrandIconProvider() }
    val deviceBrand = brandDetector.getDeviceBrand()
    // The icon depends on both brand and locale, so switching language can swap the illustration
    // as well as the text.
    val brandIconRes = iconProvider.getIconForBrand(deviceBrand, currentLocale)

    // onDismissRequest fires on a back press or an outside tap; the dialog stays shown for as long
    // as the caller keeps calling this composable.
    BasicAlertDialog(
        onDismissRequest = onDismissRequest
    ) {
        // Padding comes before background and border, so the 22.dp margin stays transparent and
        // only the inner area gets the rounded fill and the outline drawn on top of it.
        Box(
            modifier = Modifier
                .padding(22.dp)
                .wrapContentWidth()
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // The Icon inside uses tint Unspecified so the brand image keeps its own colors, and
            // fillMaxWidth stretches it to the column's width.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp * scaleFactor),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // 品牌图标区域
                Icon(
                    painter = painterResource(brandIconRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    tint = androidx.compose.ui.graphics.Color.Unspecified
                )

                // The same scaled 16.dp gap sits between the icon and the title and between the
                // title and the description.
                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Title
                Text(
                    text = Strings.vpnSpeedSuffering(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scaleFactor,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Description
                Text(
                    text = Strings.batteryDialogDesc(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = 16.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                // The gap before the button is wider, 22.dp before scaling, to set the action
                // apart from the text.
                Spacer(modifier = Modifier.height(22.dp * scaleFactor))

                // Settings button
                Button(
                    onClick = onSettingClick,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                    )
                ) {
                    // No color is set here, so the text takes the button's contentColor, which
                    // changes with the theme while the container color stays the same.
                    Text(
                        text = Strings.goToSettings(currentLocale),
                        fontSize = 18.sp * scaleFactor,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
            }
        }
    }
}
