/*
 * Renders the label and arrow icon of a change-server button inside a row. Both use one orange
 * color. Text size, gap and icon size are all multiplied by the given scale. The label text and
 * font are looked up from the current locale value on each recomposition.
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

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeServerRowIcon

import org.jetbrains.compose.resources.painterResource

@Composable
fun RowScope.ChangeServerButtonContent(
    scale: Float,
    currentLocale: State<String>
) {
    // 根据当前语言动态获取翻译字符串
    val changeServerText = Strings.changeServer(currentLocale.value)

    // Sizes scale linearly with scale: at 1.5 the text is 27 sp, matching the 12 dp gap and 30 dp
    // icon below.
    Text(
        text = changeServerText,
        style = TextStyle(
            color = Color(0xFFFF6F00),
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.SemiBold,
            fontFamily = getFontForLocale(currentLocale.value)
        )
    )
    Spacer(modifier = Modifier.width(8.dp * scale))
    // The icon repeats the text's color literal, so changing the color means editing both.
    Icon(
        painter = painterResource(Res.drawable.homeServerRowIcon),
        contentDescription = "Arrow Icon",
        modifier = Modifier.size(20.dp * scale),
        tint = Color(0xFFFF6F00)
    )
}
