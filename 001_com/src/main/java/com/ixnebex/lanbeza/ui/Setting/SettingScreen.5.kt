package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.settingDark
import lanbeza.composeapp.generated.resources.settingLanguage
import org.jetbrains.compose.resources.painterResource

// Lays out the language row and the theme row, scaled by a factor.
@Composable
private fun SettingScreenContent(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit
) {
    // This one locale sets both label texts and their font family, so text and font always match.
    val locale = settingScreenLocale(currentLocale)
    // Every size below is multiplied by scale, so the layout grows or shrinks as one: at scale 1.5
    // the padding is 27dp, icons 33dp, gaps 18dp and labels 30sp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(18.dp * scale)
    ) {
        Row (
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.settingLanguage),
                contentDescription = "Change Language",
                modifier = Modifier.size(22.dp * scale),
                tint = Color(0xFFFF8C00)
            )
            Spacer(modifier = Modifier.width(12.dp * scale))
            // The weighted column takes all width left after the icon and spacer, so the dropdown
            // stays at the row's end whatever the label length.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Label colour follows isDarkTheme, while the icon tint stays the same orange in
                // both themes.
                Text(
                    text = Strings.language(locale),
                    color = if(isDarkTheme) Color.White else Color(0xFF373737),
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(locale)
                )
            }
            LanguageDropDownMenu(isDarkTheme)
        }
        Spacer(modifier = Modifier.height(26.dp * scale))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.settingDark),
                contentDescription = "Select Theme",
                modifier = Modifier.size(22.dp * scale),
                tint = Color(0xFFFF8C00)
            )
            Spacer(modifier = Modifier.width(12.dp * scale))
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = Strings.darkMode(locale),
                    color = if (isDarkTheme) Color.White else Color(0xFF373737),
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(locale)
                )
            }
            // The chosen theme only goes out through onThemeChange; this screen keeps no theme
            // state.
            ThemeDropdownMenu(currentTheme, onThemeChange, isDarkTheme)
        }
    }
}
