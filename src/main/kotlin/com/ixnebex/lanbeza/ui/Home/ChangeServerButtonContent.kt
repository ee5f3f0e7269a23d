/*
 * Draws the change-server prompt as a row fragment: localized orange semi-bold text, a small gap,
 * then an orange arrow icon, all sized by one scale factor.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.localRobotoFamily
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeServerRowIcon

/**
 * As a RowScope extension it can only be called inside a Row, which lays the three children side
 * by side; scale multiplies every size, so 1.0 gives 18sp text, an 8dp gap and a 20dp icon, while
 * 1.5 gives 27sp, 12dp and 30dp.
 */
@Composable
private fun RowScope.ChangeServerButtonContent(
    scale: Float,
    currentLocale: State<String>
) {
    // Reading currentLocale.value here recomposes the button when the locale state changes.
    val changeServerText = Strings.changeServer(currentLocale.value)

    // The text color is the same hex value as the icon tint below, so both parts read as one
    // control.
    Text(
        text = changeServerText,
        style = TextStyle(
            color = Color(0xFFFF6F00),
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.SemiBold,
            fontFamily = localRobotoFamily.current,
        )
    )
    Spacer(modifier = Modifier.width(8.dp * scale))
    // The content description is a fixed English string that screen readers announce whatever the
    // locale.
    Icon(
        painter = painterResource(Res.drawable.homeServerRowIcon),
        contentDescription = "Arrow Icon",
        modifier = Modifier.size(20.dp * scale),
        tint = Color(0xFFFF6F00)
    )
}
