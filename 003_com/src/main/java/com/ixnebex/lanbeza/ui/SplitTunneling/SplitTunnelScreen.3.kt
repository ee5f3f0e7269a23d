package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.STAdd
import lanbeza.composeapp.generated.resources.STRemove
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

// One application row: icon, name and add/remove toggle.
@Composable
private fun AppItem(
    appInfoWithPainter: AppInfoWithPainter,
    isEnabled: Boolean,
    textColor: Color,
    scale: Float,
    onToggle: () -> Unit
) {
    // Collecting the locale as state makes the row recompose, and switch font, when the locale
    // changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp * scale),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Taking the remaining width keeps the toggle icon pinned to the end edge, so a long app
        // name cannot push the icon out of the row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Load and display the app icon if available
            appInfoWithPainter.painter?.let { painter ->
                androidx.compose.foundation.Image(
                    painter = painter,
                    contentDescription = "App Icon",
                    modifier = Modifier
                        .size((22.dp * scale))
                        .clip(RoundedCornerShape(4.dp))
                )
            } ?: run {
                // Fallback: first letter of the app name when no icon is available
                Box(
                    modifier = Modifier
                        .size(24.dp * scale)
                        .background(
                            if (isEnabled) Color(0xFF6B7280).copy(alpha = 0.2f) else Color(0xFFFF6F00).copy(
                                alpha = 0.2f
                            ),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // firstOrNull keeps an empty app name from throwing; such apps show "A"
                    // instead.
                    Text(
                        text = appInfoWithPainter.appInfo.appName.firstOrNull()?.toString() ?: "A",
                        fontSize = 16.sp * scale,
                        color = if (isEnabled) Color(0xFF6B7280) else Color(0xFFFF6F00)
                    )
                }
            }
            // All sizes multiply by scale; for example, scale 1.5 gives a 21dp gap, 33dp padding
            // and a 27sp name.
            Spacer(modifier = Modifier.width(14.dp * scale))
            Text(
                text = appInfoWithPainter.appInfo.appName,
                style = TextStyle(
                    color = textColor,
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale),
                )
            )
        }
        // Add or Remove icon
        val icon = if (isEnabled) {
            // An enabled app shows STAdd and a disabled one STRemove; contentDescription follows
            // the same mapping.
            Res.drawable.STAdd
        } else {
            Res.drawable.STRemove
        }
        // Only this 12dp icon is clickable, not the whole row, so the tap target also shrinks with
        // scale.
        Icon(
            painter = painterResource(icon),
            contentDescription = if (isEnabled) "Add" else "Remove",
            modifier = Modifier
                .size(12.dp * scale)
                .clickable {
                    // The row keeps no state of its own; the caller must flip isEnabled for the
                    // icon to change.
                    onToggle()
                },
            tint = Color(0xFFAEAEAE) // Light gray tint
        )
    }
}

/**
 * Unlike AppItem, this row has a fixed 106dp height and ignores scale.
 */
@Composable
fun AppContent(
    backgroundColor: Color,
    textColor: Color,
    text: String,
    icon: DrawableResource
) {
    // The content color is read during composition, so the click handler prints the value from the
    // last recomposition.
    val con = LocalContentColor.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .height(106.dp)
            .padding(22.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Add or Remove icon
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .size(12.dp)
                .clickable { println("${con.value.red}") },
            tint = Color(0xffB9C1AE) // Light sage green tint
        )
    }
}
