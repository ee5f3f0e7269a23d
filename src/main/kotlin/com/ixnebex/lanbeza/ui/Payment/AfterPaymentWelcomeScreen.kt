/*
 * Shows a full-screen confirmation after a payment: a centred image, an orange title and a
 * description, with a button fixed to the bottom that navigates to the "home" route. The current
 * locale comes from a Koin-injected LocaleManager and is collected as state, so every text and its
 * font family follow locale changes. All sizes, paddings and font sizes except the button's corner
 * radius are multiplied by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.welcome
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme only switches the surface colour and the description text colour, and navController
 * is used only by the bottom button.
 */
@Composable
fun AfterPaymentWelcomeScreen(
    isDarkTheme: Boolean,
    navController: NavController
) {
    val localeManager = koinInject<LocaleManager>()
    // Because the flow is collected as state, a new locale value recomposes the screen, and all
    // three Text calls read it for both their string and their font.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 获取缩放因子
    val scale = LocalScaleFactor.current

    // Bottom insets differ by platform: off iOS, navigation bar padding comes before the system
    // bar padding, while on iOS a fixed bottom padding of 30dp times scale is added after it
    // instead, for example 45dp at scale 1.5. In dark theme the surface is white at 10% alpha
    // rather than opaque white.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (!Platform.isIOS()) {
                    Modifier.navigationBarsPadding()
                } else {
                    Modifier
                }
            )
            .systemBarsPadding()
            .then(if (Platform.isIOS()) Modifier.padding(bottom = 30.dp * scale) else Modifier),
        color = if (isDarkTheme) Color.White.copy(0.1f) else Color.White
    ) {
        // The Column and the Button are siblings in this Box, so the Column centres its content in
        // the whole area and the Button is drawn over it at the bottom centre.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // ========== 内容区域 ==========
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 核心图标
                Image(
                    painter = painterResource(Res.drawable.welcome),
                    contentDescription = "Payment Loading",
                    modifier = Modifier.size(308.dp * scale)
                )
                // Spacing is scaled like everything else, so at scale 2 this gap is 32dp.
                Spacer(modifier = Modifier.height(16.dp * scale))

                // The title keeps the same fixed orange in both themes, matching the button's
                // container colour.
                Text(
                    text = Strings.welcomeToSVIP(currentLocale),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.height(16.dp * scale))

                // Only this description text changes colour with the theme: white when dark, black
                // otherwise.
                Text(
                    text = Strings.afterPaymentDesc(currentLocale),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }

            // Keying remember on navController keeps one click lambda across recompositions until
            // the controller changes. The navigate call passes no options, so this screen stays on
            // the back stack beneath "home". The 24dp times scale padding applies after
            // fillMaxWidth, so it insets the button on every side.
            Button(
                onClick = remember(navController) { { navController.navigate("home") } },
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(24.dp * scale),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFF6F00)
                )
            ) {
                // This Text sits in the Button's row scope, which is where the vertical-centre
                // alignment comes from.
                Text(
                    text = Strings.start(currentLocale),
                    modifier = Modifier.padding(horizontal = 15.dp * scale)
                        .align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
    }
}
