package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.share

// Draws the content, then a half-transparent curve bending down from the top-left to the top-right corner.
private fun Modifier.drawCurveStroke(isDarkTheme: Boolean) = drawWithContent {
    // Content is drawn first so that the curve lies on top of it.
    drawContent()
    val strokeColor = if (isDarkTheme) Color(0xFF453A34).copy(alpha = 0.5f) else Color(0xFFD2D2D2).copy(alpha = 0.5f)
    val path = Path().apply {
        moveTo(0f, 0f)
        // The control point sits 40px below the top at mid-width, but the curve itself dips only
        // halfway there: its lowest point is (0 + 2·40 + 0) / 4 = 20px down, at the centre.
        quadraticTo(size.width / 2f, 40f, size.width, 0f)
    }
    drawPath(path, color = strokeColor, style = Stroke(width = 2f))
}

// Share row: guests are sent to the login screen, logged-in users to the poster system.
@Composable
private fun shareSettingRow(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    currentLocale: State<String>,
) {
    // Reading currentLocale.value here recomposes the row when the locale changes.
    SettingRow(
        icon = Res.drawable.share,
        title = Strings.shareToFriend(currentLocale.value),
        description = Strings.shareToFriendDesc(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            if (!isLoggedIn) navController.navigate("auth")
            else navController.navigate("posterSystemMainScreen")
        },
    )
}
