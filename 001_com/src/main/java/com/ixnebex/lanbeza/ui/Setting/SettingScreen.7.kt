package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope

// Main settings body: a full-screen background, a top bar, the app settings
// title, the theme card, and the platform-dependent system and VPN cards.
@Composable
private fun settingsContent(
    isDarkTheme: Boolean,
    navController: NavController,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    scale: Float,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    coroutineScope: CoroutineScope,
    vpnManager: VPNManager
) {
    // The background fills the whole screen even when the content is shorter.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
    ) {
        // The column fills only the width and does not scroll, so content is packed at the top.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 使用统一的顶部栏
            TopBarBack(
                navController = navController,
                isDarkTheme = isDarkTheme,
                locale = currentLocaleValue(currentLocale),
                title = Strings.otherSettings(currentLocaleValue(currentLocale))
            )
            
            // Horizontal padding covers the section titles and cards but not the top bar, so the
            // bar spans the full width.
            Column(
                modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title grey is fixed and does not follow the dark or light theme; only the
                // font follows the locale.
                Text(
                    text = Strings.appSettings(currentLocaleValue(currentLocale)),
                    style = TextStyle(
                        color = Color(0xFFAEAEAE),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocaleValue(currentLocale))
                    )
                )
                Spacer(modifier = Modifier.height((16.dp * scale)))
                SettingsCard(
                    isDarkTheme = isDarkTheme
                ) {
                    // The selected theme and change callback go straight to the theme card; this
                    // screen keeps no theme state of its own.
                    themeSettingsContent(
                        scale = scale,
                        isDarkTheme = isDarkTheme,
                        currentLocale = currentLocale,
                        currentTheme = currentTheme,
                        onThemeChange = onThemeChange
                    )
                }
                // 仅在Android平台显示系统选项
                if (Platform.isAndroid()) {
                    // Sections are separated by 22dp while a title sits 16dp above its card; both
                    // scale, so at scale 1.5 they become 33dp and 24dp.
                    Spacer(modifier = Modifier.height((22.dp * scale)))
                    Text(
                        text = Strings.system(currentLocaleValue(currentLocale)),
                        style = TextStyle(
                            color = Color(0xFFAEAEAE),
                            fontSize = 20.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocaleValue(currentLocale))
                        )
                    )
                    Spacer(modifier = Modifier.height((16.dp * scale)))
                    SettingsCard(
                        isDarkTheme = isDarkTheme
                    ) {
                        // The coroutine scope and VPN manager are used only by this card, so other
                        // platforms never touch them.
                        vpnSettingsContent(
                            isDarkTheme = isDarkTheme,
                            coroutineScope = coroutineScope,
                            vpnManager = vpnManager,
                            currentLocale = currentLocale
                        )
                    }
                } else {
                    // This spacer takes no height, so on other platforms the layout ends right
                    // after the theme card.
                    Spacer(modifier = Modifier.height(0.dp))
                }
            }
        }
    }
}
