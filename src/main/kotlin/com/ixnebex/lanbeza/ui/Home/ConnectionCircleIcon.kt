/*
 * Picks the circle image in the middle of the connect/disconnect button: a CONNECTED state shows
 * the disconnect artwork, and any other state shows the connect artwork, each in an English or
 * Chinese variant chosen from the locale.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ellipseConnectCN
import lanbeza.composeapp.generated.resources.ellipseConnectEN
import lanbeza.composeapp.generated.resources.ellipseDisconnectCN
import lanbeza.composeapp.generated.resources.ellipseDisconnectEN

/**
 * 连接/断开按钮中间的圆圈图标
 */
@Composable
private fun RowScope.ConnectionCircleIcon(connectionState: ConnectionState,
                                          currentLocale: State<String>) {
    // 按当前语言选择图标
    val iconRes = if (connectionState == ConnectionState.CONNECTED) {
        // 断开按钮的圆圈
        when (currentLocale.value) {
            "en" -> Res.drawable.ellipseDisconnectEN
            "zh" -> Res.drawable.ellipseDisconnectCN
            else -> Res.drawable.ellipseDisconnectCN
        }
    } else {
        // 连接按钮的圆圈
        when (currentLocale.value) {
            "en" -> Res.drawable.ellipseConnectEN
            "zh" -> Res.drawable.ellipseConnectCN
            else -> Res.drawable.ellipseConnectCN
        }
    }

    // Locale "en" selects the EN image, while "zh" and any other value use CN, so "fr" shows the
    // Chinese artwork. Color.Unspecified leaves the image untinted, and a null description marks
    // it as decorative.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        tint = Color.Unspecified
    )
}
