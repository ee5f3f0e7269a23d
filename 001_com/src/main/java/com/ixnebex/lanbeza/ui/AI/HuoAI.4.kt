package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huoAIManage
import org.jetbrains.compose.resources.painterResource

// Top bar composable: a status-bar-aware header with the title text and the manage icon button.
@Composable
private fun iOSTopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onManageClick:() -> Unit,
    horizontalPadding: Dp
) {
    // Status-bar inset is applied before the scaled padding, so the 20dp gap sits below the inset.
    // At scale 1.5 the gap is 30dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding() // 自动适应手机顶部安全距离
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // The row must fill the width so the spacer has free space to expand into.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The font size scales too, so 22sp at scale 0.9 gives 19.8sp.
            Text(
                text = Strings.huoAI(currentLocale),
                style = androidx.compose.ui.text.TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                maxLines = 1, // 限制为1行
                overflow = TextOverflow.Ellipsis
            )

            // The weighted spacer takes all width left over after the title and icon, which pushes
            // the icon to the trailing edge.
            Spacer(modifier = Modifier.weight(1f))

            // Clickable comes after size, so the tap area equals the icon, 24dp × scale. The tint
            // matches the title colour.
            Icon(
                painter = painterResource(Res.drawable.huoAIManage),
                contentDescription = "Manage",
                modifier = Modifier.size(24.dp * scale)
                    .clickable{onManageClick()},
               tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            )
        }
    }
}
