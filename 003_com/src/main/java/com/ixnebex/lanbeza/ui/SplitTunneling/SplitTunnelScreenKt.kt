package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Shows a hint and an apply button that calls homeViewModel.onApplySettingsClick. The button can
 * be pressed only while connected, and its shadow is dropped when disabled so it looks flat.
 */
@Composable
private fun ApplyButton(
    connectionState: ConnectionState,
    scale: Float,
    currentLocale: String,
    homeViewModel: HomeViewModel,
    isDarkTheme: Boolean,
) {
    // Only CONNECTED counts. Any other state disables the button and shows the automatic-apply
    // message instead.
    val isConnected = connectionState == ConnectionState.CONNECTED

    // Every size scales linearly with scale. At 1.5 the bottom padding is 45dp and the button
    // content padding is 57dp by 12dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = (30 * scale).dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Apply text message
        if (!isConnected) {
            Text(
                text = Strings.settingsApplyAutomatically(currentLocale),
                style = TextStyle(
                    color = Color(0xFFA1A1A1),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }else{
            // The connected hint uses 14sp, smaller than the 16sp message shown when not
            // connected.
            Text(
                text = Strings.pressToApplySettings(currentLocale),
                style = TextStyle(
                    color = Color(0xFFA1A1A1),
                    fontSize = (14 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height((18 * scale).dp))

        // Apply button
        Button(
            onClick = { homeViewModel.onApplySettingsClick() },
            modifier = Modifier
                .fillMaxWidth()
                .shadow(if (isConnected) 4.dp else 0.dp, RoundedCornerShape(12.dp)),
            enabled = isConnected,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonColors(
                containerColor = Color(0xFFFF8C00),
                contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                disabledContainerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                disabledContentColor = if (isDarkTheme) Color(0xFFBEB5B2) else Color(0xFF868686)
            ),
            contentPadding = PaddingValues(
                horizontal = (38 * scale).dp,
                vertical = (8 * scale).dp
            )
        ) {
            // Button's content lambda has RowScope as its receiver, which applyButtonContent needs
            // as an extension.
            this.applyButtonContent(currentLocale = currentLocale, scale = scale)
        }
    }
}

// Dispose callback of the split tunnel screen's DisposableEffect.
private fun spiltTunnelScreenDisposableEffect(
    splitTunnelingViewModel: SplitTunnelingViewModel,
    disposableEffectScope: DisposableEffectScope
):DisposableEffectResult {
    // onDispose runs when the effect leaves the composition, or before it restarts after a key
    // change.
    return disposableEffectScope.onDispose {
        splitTunnelingViewModel.onScreenDisposed()
    }
}
