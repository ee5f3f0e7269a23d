package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreBrushes
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.HelpCentreContact
import lanbeza.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource

/**
 * Every size is multiplied by scale except the 8dp corner radius; at scale 1.5 the 16sp text
 * becomes 24sp and the top padding 30dp.
 */
@Composable
private fun LazyItemScope.helpCentreItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // The LazyItemScope receiver limits calls to a lazy list item block; the body never uses it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 20.dp * scale,
                end = 0.dp,
                bottom = 10.dp * scale
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ){
        // Reading currentLocale.value here subscribes this item to the State, so a locale change
        // recomposes it with the new string and font.
        Text(
            // 副标题 - 注意这里字号是 16sp
            text = Strings.helpCentreDesc(currentLocale.value),
            style = TextStyle(
                color = SupportCentreColors.textPrimary(isDarkTheme),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        // 添加一个渐变按钮在右侧
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(SupportCentreBrushes.supportCentreButton(), RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // 点击跳转到聊天列表，并通过 showDialog 参数显示弹窗
                    navController.navigate("chatBoxList?showDialog=true")
                }
                .padding(
                    horizontal = 8.dp * scale,
                    vertical = 4.dp * scale
                ),
            contentAlignment = Alignment.Center
        ) {
            // Clip comes before clickable in the box modifiers, so the press ripple keeps the 8dp
            // corners, and padding comes after clickable, so taps on the padding still navigate.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description is null because the label beside it already names the button;
                // the tint matches the label colour.
                Icon(
                    painter = painterResource(Res.drawable.HelpCentreContact),
                    contentDescription = null,
                    modifier = Modifier.height(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF24201B) else Color.White
                )
                Text(
                    text = Strings.helpCentreButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
        }
    }
}
