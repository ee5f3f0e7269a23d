/*
 * Draws a centred white label for restarting the app as row content, taking its text and font from
 * the current locale and scaling a base size of 16 sp.
 */
package com.ixnebex.lanbeza.ui.ProxySwitching

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * 初始化失败弹窗中"重启应用"按钮的文字内容，字号按 scale 缩放。
 */
internal class InitFailedRestartText(
    private val scale: Float,
    private val currentLocale: State<String>
) : @Composable() (RowScope.() -> Unit) {
    /**
     * Implementing the RowScope function type lets an instance be passed directly wherever row
     * content is expected.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading currentLocale.value here makes a locale change recompose with the new string and
        // font; a scale of 1.25 gives 20 sp.
        Text(
            text = Strings.restartApp(currentLocale.value),
            style = TextStyle(
                color = Color.White,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale.value),
                textAlign = TextAlign.Center
            )
        )
    }

}
