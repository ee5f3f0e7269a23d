package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_credit_history_icon
import org.jetbrains.compose.resources.painterResource

// Composable item for the empty credit history state: a full-size box with a
// centred icon, a spacer and a localized message.
@Composable
private fun LazyItemScope.MyCreditScreenEmptyItem(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // 空状态：填满父容器并居中
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 重要：使用适当的垂直居中布局，不要填满整个空间
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 空状态图标
            Icon(
                painter = painterResource(Res.drawable.empty_credit_history_icon),
                contentDescription = "Back",
                modifier = Modifier.size((60 * scale).dp),
                tint = Color.Unspecified
            )
            
            // The gap uses the same scale factor as the icon. For example, scale 1.5 gives a 90dp
            // icon and a 24dp gap.
            Spacer(modifier = Modifier.height((16 * scale).dp))
            
            // 空状态文字
            val emptyText = Strings.emptyCreditHistoryText(myCreditScreenLocale(currentLocale))
            // The font is taken from the same locale as the text above, so the glyphs match the
            // language of the message.
            val fontFamily = getFontForLocale(myCreditScreenLocale(currentLocale))
            
            // The font size is in sp, so it also follows the system font scale on top of scale.
            // Icon and spacer sizes are in dp and follow scale only. The colour depends only on
            // isDarkTheme.
            Text(
                text = emptyText,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily
                )
            )
        }
    }
}
