package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.settingArrow2
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * 语言下拉菜单：显示当前语言名称与箭头，点击后展开语言列表
 */
@Composable
fun LanguageDropDownMenu(isDarkTheme: Boolean) {
    val localeManager: LocaleManager = koinInject()
    // Collecting as state recomposes this menu when the locale changes, so the label and font
    // update together.
    val currentLocale by localeManager.currentLocale.collectAsState()
    var expanded by remember { mutableStateOf(false) }
    // Every dp and sp size below is multiplied by this factor so the control scales with the
    // screen.
    val scale = com.ixnebex.lanbeza.ui.LocalScaleFactor.current
    // The outer box anchors the DropdownMenu to the trigger box, so the menu opens below its
    // top-start corner.
    Box(modifier = Modifier.wrapContentSize(Alignment.TopStart)) {
        // Clip comes before background and clickable so the fill and ripple follow the rounded
        // corners. Padding comes after clickable, so the whole padded area is tappable.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
                .clickable { expanded = true }
                .padding(14.dp * scale, 6.dp * scale)
                .wrapContentSize()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = com.ixnebex.lanbeza.ui.theme.Strings.languageDisplayName(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.width(12.dp * scale))
                Icon(
                    painter = painterResource(Res.drawable.settingArrow2),
                    contentDescription = "Dropdown Arrow",
                    modifier = Modifier.size(22.dp * scale),
                    tint = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            }
        }
        // Tapping outside or pressing back closes the menu without changing the locale.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
        ) {
            // The callback lets the menu content set the expanded flag itself.
            languageMenuContent(localeManager, scale, isDarkTheme, currentLocale) { expanded = it }
        }
    }
}
