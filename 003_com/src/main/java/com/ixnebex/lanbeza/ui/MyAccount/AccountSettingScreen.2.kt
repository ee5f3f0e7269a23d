package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Dark1A1A1A
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow
import io.github.aakira.napier.Napier
import org.jetbrains.compose.resources.painterResource

// Card content: the delete-account label followed by an arrow icon.
@Composable
fun ColumnScope.DeleteAccountRow(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: String
) {
    // Padding, font and icon sizes are all multiplied by scale, so the row grows evenly; at scale
    // 1.5 the padding is 33dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp * scale),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = Strings.deleteAccount(currentLocale),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Dark1A1A1A,
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // SpaceBetween adds no gap once the label fills the row, so this keeps the arrow at least
        // 6dp * scale away (9dp at scale 1.5).
        Spacer(modifier = Modifier.width(6.dp * scale))
        Icon(
            painter = painterResource(Res.drawable.myAccArrow),
            contentDescription = "Arrow",
            tint = Color(0xFFB4B4B4),
            modifier = Modifier.size(12.dp * scale)
        )
    }
}

// Signs out even when the device handling step reported an error.
private fun signOutAfterDeviceError(onSignOut: () -> Unit, message: String) {
    Napier.w("[AccountSettingsScreen] Device handling failed, but proceeding with sign out")
    // Sign-out runs even after the device handling error, so that failure never keeps the user
    // signed in.
    onSignOut()
}

// Sign-out button content: a progress indicator while signing out, otherwise the label.
@Composable
fun RowScope.SignOutButtonContent(
    scale: Float,
    isSigningOut: Boolean,
    currentLocale: String
) {
    if (isSigningOut) {
        // Unlike the size, the stroke width is not multiplied by scale and stays 2dp.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp * scale),
            color = Color(0xFFFF2F2F),
            strokeWidth = 2.dp
        )
    } else {
        // No color is set here, so the label takes the content color from the enclosing button.
        Text(
            text = Strings.signOut(currentLocale),
            style = TextStyle(
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}
