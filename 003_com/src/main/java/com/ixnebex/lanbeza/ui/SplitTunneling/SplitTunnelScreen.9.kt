/*
 * Renders the split-tunneling card that lists the apps with the VPN enabled, one row per app with
 * its icon, label and toggle switch. AppsCard reads only the first list of filteredAppsData. It
 * shows a not-found message when that list is empty, and otherwise emits one AppItem per app,
 * whose toggle calls updateCheckedApp on the view model. AppItem places the icon and label on the
 * left and CustomToggleSwitch on the right. Every size is a base value multiplied by scale.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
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

@Composable
fun AppsCard(
    isAppsExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    appsSearchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    filteredAppsData: Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>,
    textColor: Color,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    splitTunnelingViewModel: SplitTunnelingViewModel
) {
    // Only the first element of the pair is displayed; this card does not show the second list.
    val enabledApps = filteredAppsData.first // List of enabled apps

    // Card container
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) Color(0xFF404040) else Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        shape = RoundedCornerShape(10.dp)
    ) {
        // Apps card content
        Column(
            modifier = Modifier.padding(
                horizontal = (20 * scale).dp,
                vertical = (18 * scale).dp
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = Strings.vpnEnabledForApps(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF8C8B8B),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            Spacer(modifier = Modifier.height((22 * scale).dp))

            // An empty list, for example one emptied by filtering, replaces all rows with a single
            // localized not-found text.
            if (enabledApps.isEmpty()) {
                Text(
                    text = Strings.notFound(currentLocale),
                    style = TextStyle(
                        color = Color(0xFF8C8B8B),
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            } else {
                // Rows follow the order of the list as given; this code does no sorting here.
                enabledApps.forEach { appWithPainter ->
                    // Wrap onToggle with remember to avoid creating new lambda instances
                    val onToggle = remember(splitTunnelingViewModel, appWithPainter) {
                        { splitTunnelingViewModel.updateCheckedApp(appWithPainter.appInfo, true) }
                    }

                    // isEnabled is fixed to true because every app reaching this loop comes from
                    // the enabled list.
                    AppItem(
                        appInfoWithPainter = appWithPainter,
                        isEnabled = true,
                        textColor = textColor,
                        scale = scale,
                        onToggle = onToggle
                    )
                }
            }
        }
    }
}

/**
 * AppItem builds one app row from the given state and forwards taps to onToggle; it holds no state
 * of its own.
 */
@Composable
private fun AppItem(
    appInfoWithPainter: AppInfoWithPainter,
    isEnabled: Boolean,
    textColor: Color,
    scale: Float,
    onToggle: () -> Unit
) {
    // This is an exact package-name match; for that package, the toggle switch below is passed
    // enabled = false.
    val isWhatsAppBusiness = appInfoWithPainter.appInfo.packageName == "com.whatsapp.w4b"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = (6 * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Left: Icon + Label
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The app label doubles as the icon's content description for accessibility services.
            Image(
                painter = appInfoWithPainter.iconPainter,
                contentDescription = appInfoWithPainter.appInfo.label,
                modifier = Modifier.size((48 * scale).dp)
            )

            Spacer(modifier = Modifier.width((12 * scale).dp))

            // The label turns light grey only when the app is WhatsApp Business and isEnabled is
            // false. Since AppsCard always passes true, labels in that card use textColor.
            Text(
                text = appInfoWithPainter.appInfo.label,
                style = TextStyle(
                    color = if (isWhatsAppBusiness && !isEnabled) Color(0xFFB0B0B0) else textColor,
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }

        // Right: Custom Toggle Switch
        CustomToggleSwitch(
            isEnabled = isEnabled,
            enabled = !isWhatsAppBusiness,
            scale = scale,
            onToggle = onToggle
        )
    }
}
