package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.helpCentre7
import org.jetbrains.compose.resources.painterResource

/**
 * Card body for the support centre; every size is multiplied by scale, and the title and button
 * text follow currentLocale for both string and font.
 */
@Composable
fun ColumnScope.supportCentreCardContent(
    isDarkTheme: Boolean, scale: Float, navController: NavController, currentLocale: State<String>
) {
    // 使用 Box 来堆叠背景和内容
    Box(
        modifier = Modifier
            .fillMaxSize()
            // --- 卡片背景 ---
            // 背景渐变颜色
            .background(
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDark() else SupportCentreBrushes.supportCentreNormal(),
                shape = RoundedCornerShape(14.dp)
            ).border(
                width = 0.5.dp,
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDarkBorder() else SupportCentreBrushes.supportCentreNormalBorder(),
                shape = RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.TopStart // --- 内部内容布局 ---
    ) {
        // Inner padding scales with the card, so at scale 0.5 it is 6dp.
        Column(
            modifier = Modifier.padding(12.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- 标题 ---
            Text(
                text = Strings.helpCentre3(currentLocale.value),
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = (18.sp) * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                modifier = Modifier.padding(end = 60.dp * scale),
                textAlign = TextAlign.Start
            )
            // The weighted spacer takes all leftover height, so the button sits at the bottom of
            // the card and the title at the top; with no height bound it gets no space.
            Spacer(modifier = Modifier.weight(1f))

            // --- 按钮 ---
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    .background(
                        brush = SupportCentreBrushes.supportCentreButton(), shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { // 使用 clickable
                        // 导航到聊天列表界面并显示对话框
                        navController.navigate("chatBoxList?showDialog=true")
                    }.padding(vertical = 8.dp * scale), // 垂直内边距
                contentAlignment = Alignment.Center,
            ) {
                // In the enclosing Box, clip comes before clickable so the press ripple keeps the
                // rounded corners, and padding comes after it so the padded area is tappable too.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp * scale)
                ) {
                    // The null content description leaves the icon to accessibility as decoration;
                    // the text next to it labels the button.
                    Icon(
                        painterResource(Res.drawable.helpCentre7),
                        null,
                        Modifier.height(18.dp * scale),
                        tint = SupportCentreColors.buttonIconColor(isDarkTheme)
                    )
                    Text(
                        Strings.helpCentre6(currentLocale.value),
                        color = SupportCentreColors.buttonIconColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                }
            }
        }
    }
}

// --- Action Handlers ---
// 复制邮箱到剪贴板并显示 Toast
fun copyServiceEmail(clipboardManager: ClipboardManager, currentLocale: State<String>) {
    val email = "service@support.example"
    // The toast text is resolved from the locale at call time, not cached.
    val toastString = Strings.copiedEmail(currentLocale.value)
    // The toast is shown before the clipboard write, so it appears regardless of what setText then
    // does.
    showToastMessage(toastString) // Notify user
    clipboardManager.setText(AnnotatedString(email)) // Set text to clipboard
}
