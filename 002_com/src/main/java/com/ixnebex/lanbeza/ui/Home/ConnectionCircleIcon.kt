/*
 * Shows the connection circle image, choosing a drawable by connection state and language. When
 * CONNECTED it shows the ellipseDisconnect image, otherwise the ellipseConnect image, each in a CN
 * or EN variant.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ellipseConnectCN
import lanbeza.composeapp.generated.resources.ellipseConnectEN
import lanbeza.composeapp.generated.resources.ellipseDisconnectCN
import lanbeza.composeapp.generated.resources.ellipseDisconnectEN

import org.jetbrains.compose.resources.painterResource

@Composable
fun RowScope.ConnectionCircleIcon(
    connectionState: ConnectionState,
    currentLocale: State<String>
) {
    val currentLanguage = currentLocale.value
    // Any language other than "en", not only "zh", falls back to the CN variant.
    val ellipseRes = if (connectionState == ConnectionState.CONNECTED) {
        when (currentLanguage) {
            "zh" -> Res.drawable.ellipseDisconnectCN
            "en" -> Res.drawable.ellipseDisconnectEN
            else -> Res.drawable.ellipseDisconnectCN
        }
    } else {
        when (currentLanguage) {
            "zh" -> Res.drawable.ellipseConnectCN
            "en" -> Res.drawable.ellipseConnectEN
            else -> Res.drawable.ellipseConnectCN
        }
    }

    Icon(
        painter = painterResource(ellipseRes),
        contentDescription = null,

        tint = Color.Unspecified
    )
}
