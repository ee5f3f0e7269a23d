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
import androidx.compose.material3.DropdownMenuItem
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.settingArrow2
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller owns the selected theme; this menu only reports a choice through onThemeChange.
 */
@Composable
fun ThemeDropdownMenu(
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // Collected as state so the fonts change as soon as the locale does.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Uses remember rather than rememberSaveable, so an open menu closes after the activity is
    // recreated.
    var expanded by remember { mutableStateOf(false) }
    // Every dp and sp size below is multiplied by this factor.
    val scaleFactor = LocalScaleFactor.current

    // The outer box wraps only the trigger, so the DropdownMenu is anchored to the trigger's
    // top-start corner instead of a wider parent.
    Box(modifier = Modifier.wrapContentSize(Alignment.TopStart)) {
        // Modifier order matters here: clip comes before background so the fill and the click
        // ripple keep the rounded corners, and padding comes after clickable so the padded area
        // also opens the menu.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
                .clickable { expanded = true }
                .padding(horizontal = 14.dp * scaleFactor, vertical = 6.dp * scaleFactor)
                .wrapContentSize()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val currentThemeName = getThemeDisplayName(currentTheme)
                Text(
                    text = currentThemeName,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                        fontSize = 20.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.width(12.dp * scaleFactor)) // 文字和箭头间距
                Icon(
                    painter = painterResource(Res.drawable.settingArrow2),
                    contentDescription = "Dropdown Arrow",
                    modifier = Modifier.size(22.dp * scaleFactor),
                    tint = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            }
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
        ) {
            // Every ThemeMode appears in declaration order, so a new constant shows up here too
            // and getThemeDisplayName must handle it. Picking the theme already in use still calls
            // onThemeChange.
            ThemeMode.values().forEach { theme ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = getThemeDisplayName(theme),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                                fontSize = 20.sp * scaleFactor,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    },
                    onClick = {
                        onThemeChange(theme)
                        expanded = false
                    }
                )
            }
        }
    }
}
