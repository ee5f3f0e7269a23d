package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Card listing the apps the VPN is disabled for; toggling an entry re-enables it.
@Composable
fun AppsCard(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    disabledApps: List<AppInfoWithPainter>,
) {
    Card {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp * scale, vertical = 18.dp * scale)
        ) {
            Text(
                text = Strings.vpnDisabledForApps(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF8C8B8B),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale),
                )
            )
            // All sizes are multiplied by scale, so a scale of 1.5 makes this 26 dp gap 39 dp.
            Spacer(modifier = Modifier.height(26.dp * scale))

            // Every row is drawn with isEnabled false, since this list holds only disabled apps.
            // The toggle lambda is remembered per view model and app, so recomposition reuses it
            // instead of building a new one for each row. If disabledApps is empty, only the
            // header and gap are shown.
            disabledApps.forEach { appWithPainter ->
                AppItem(
                    appInfoWithPainter = appWithPainter,
                    isEnabled = false,
                    textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    scale = scale,
                    onToggle = remember(splitTunnelingViewModel, appWithPainter) {
                        { splitTunnelingViewModel.updateCheckedApp(appWithPainter.appInfo, false) }
                    }
                )
            }
        }
    }
}
