/*
 * Renders a settings screen that points users to downloads for other platforms. It shows a top bar
 * with a back action, a bordered card holding a theme-specific icon, a site name and a localized
 * description, and a gradient button pinned to the bottom that opens a download address. The
 * locale is collected as state from an injected LocaleManager, so every string and font follows
 * locale changes on recomposition. One scale factor is handed to ResponsiveUIProvider and is also
 * multiplied into most sizes, while the provider's dimensions supply the horizontal padding shared
 * by the card and the button. On Android the button opens the address through an injected
 * BrowserOpener; on other platforms it uses the Compose URI handler.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.BrowserOpener
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.direct_to_pc_download
import lanbeza.composeapp.generated.resources.pc_download_icon_dark
import lanbeza.composeapp.generated.resources.pc_download_icon_light

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Stateless apart from the remembered interaction source; navController is only passed to
 * TopBarBack, and isDarkTheme selects the colors and the icon variant.
 */
@Composable
fun MultiPlatformDownloads(
    navController: NavController,
    isDarkTheme: Boolean,
) {
    val localeManager = koinInject<LocaleManager>()
    // Because this is read through collectAsState, a locale change recomposes the screen, and the
    // title, description, label and every font lookup below read the new value.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // This value is read once, outside the provider, and used in two ways: it is passed to
    // ResponsiveUIProvider, and it directly multiplies the dp and sp sizes in this screen.
    val scale = LocalScaleFactor.current
    // Remembered so the same source survives recompositions; it is paired with indication = null
    // on the button, so a press shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Used only on the non-Android branch of the button's click handler.
    val uriHandler = LocalUriHandler.current
    val browserOpener = koinInject<BrowserOpener>()
    // Both click branches receive this same string, so changing it changes the target on every
    // platform.
    val url = "http://downloads.example"

    // 定义渐变背景
    val horizontalGradientColors = listOf(
        Color(0xFFFFA20C),
        Color(0xFFFFB310)
    )
    // The gradient runs from the first color at the left edge to the second at the right, across
    // whatever area the button background draws.
    val horizontalGradient = Brush.horizontalGradient(colors = horizontalGradientColors)

    // 关键：包裹在 ResponsiveUIProvider 中
    ResponsiveUIProvider(scale) {
        // 获取响应式尺寸
        val responsive = LocalResponsiveDimensions.current

        // 动态颜色
        val backgroundColor = if (isDarkTheme) BG_DARK else BG_LIGHT
        // Card fill and border switch with the theme; the border is the only visible outline
        // because the card elevation is set to zero.
        val cardBg = if (isDarkTheme) Color(0xFF2F2723) else Color(0xFFFCFCFC)
        val cardBorder = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2)
        val textColor = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF868686)
        // Unlike the neighbouring colors this one is the same in both themes, so the highlighted
        // substring looks the same in light and dark mode.
        val linkColor = Color(0xFFFF8C00)
        // Color for the button label and icon tint: dark text on the orange gradient in dark
        // theme, white in light theme.
        val linkTextColor = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF)


        // The Scaffold padding values applied to the inner Box keep the card and the bottom button
        // clear of the top bar.
        Scaffold(
            topBar = {
                TopBarBack(navController, isDarkTheme, currentLocale,Strings.multiPlatformDownloads(currentLocale))
            },
            containerColor = backgroundColor
        ) { paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // This Column sits at the top of the Box; the button further down is aligned to
                // the bottom of the same Box on its own, so it does not move with the card's
                // height.
                Column {
                    // Most sizes are multiplied by scale, but the card and button corner radii
                    // stay fixed at 14dp and 10dp.
                    Spacer(Modifier.height(24.dp * scale))

                    // The card uses the same responsive horizontal padding as the bottom button,
                    // so their left and right edges line up.
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = responsive.horizontalPadding),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = cardBg),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = BorderStroke(1.dp * scale, cardBorder)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp * scale, vertical = 22.dp * scale),
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The outer Box centers this Column in the card's full width, and
                                // the Column centers the icon and the site name with respect to
                                // each other.
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The drawable is chosen by isDarkTheme, so switching themes
                                    // swaps the icon along with the colors.
                                    Image(
                                        painter = painterResource(if (isDarkTheme) Res.drawable.pc_download_icon_dark else Res.drawable.pc_download_icon_light),
                                        contentDescription = "Splash Screen Animation",
                                        modifier = Modifier.size(100.dp * scale)
                                    )

                                    Spacer(Modifier.height(16.dp * scale))

                                    // The site name is a fixed literal in a fixed orange, not
                                    // localized and not theme-dependent; only its font follows the
                                    // locale.
                                    Text(
                                        text = "appsite.example",
                                        modifier = Modifier.fillMaxWidth(),
                                        style = TextStyle(
                                            color = Color(0xFFFFA515),
                                            fontSize = 26.sp * scale,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = getFontForLocale(currentLocale),
                                            textAlign = TextAlign.Center,
                                        )
                                    )
                                }
                            }

                            Spacer(Modifier.height(22.dp * scale))

                            // The localized description is split around the literal below; indexOf
                            // finds only its first occurrence and returns -1 when the translation
                            // does not contain it.
                            val fullText = Strings.multiPlatformDownloadsDesc(currentLocale)
                            val targetText = "VPN.MY"
                            val startIndex = fullText.indexOf(targetText)

                            // The three spans share size and font and differ only in color and
                            // weight, so the description reads as one paragraph with one
                            // highlighted run.
                            val styledText = buildAnnotatedString {
                                // With a 6-character target found at index 10, the first span
                                // takes characters 0 to 9, the middle span the target, and the
                                // last span everything from index 16 to the end.
                                if (startIndex >= 0) {
                                    withStyle(
                                        SpanStyle(
                                            color = textColor,
                                            fontSize = 20.sp * scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    ) {
                                        // When the literal starts the text, startIndex is 0 and
                                        // this span is empty.
                                        append(fullText.substring(0, startIndex))
                                    }

                                    // Medium weight and the link color mark the substring
                                    // visually; the text itself has no click handler, and only the
                                    // bottom button opens the address.
                                    withStyle(
                                        SpanStyle(
                                            color = linkColor,
                                            fontSize = 20.sp * scale,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    ) {
                                        append(targetText)
                                    }

                                    withStyle(
                                        SpanStyle(
                                            color = textColor,
                                            fontSize = 20.sp * scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    ) {
                                        // When the literal ends the text, this start index equals
                                        // the text length and an empty span is appended.
                                        append(fullText.substring(startIndex + targetText.length))
                                    }
                                } else {
                                    // If a translation lacks the literal, the whole description is
                                    // drawn in the body style with nothing highlighted.
                                    withStyle(
                                        SpanStyle(
                                            color = textColor,
                                            fontSize = 20.sp * scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    ) {
                                        append(fullText)
                                    }
                                }
                            }

                            // 渲染
                            Text(
                                text = styledText,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                // 底部按钮（使用渐变背景）
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = responsive.horizontalPadding)
                        .background(
                            brush = horizontalGradient,
                            shape = RoundedCornerShape(10.dp)
                        ) // 使用渐变
                        .padding(
                            horizontal = 16.dp * scale, // 带上 scale
                            vertical = 6.dp * scale
                        )
                        .clip(RoundedCornerShape(10.dp))
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Platform.isAndroid decides the opener at click time. In the modifier
                            // chain above, the gradient is drawn before the inner padding and
                            // covers it, while clip and clickable come after that padding and
                            // apply to the inset content area.
                            if (Platform.isAndroid()) browserOpener.openUrl(url) else uriHandler.openUri(url)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label and arrow are placed side by side and vertically centered; the
                    // surrounding Box centers this row within the button.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label is localized and uses linkTextColor so it contrasts with the
                        // orange gradient in either theme.
                        Text(
                            text = Strings.multiPlatformDownloadsLink(currentLocale),
                            color = linkTextColor,
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                        // The spacer and the 22dp icon grow with scale, keeping the arrow in
                        // proportion to the 22sp label.
                        Spacer(Modifier.width(4.dp * scale))

                        // The arrow is tinted with the label color and has a null
                        // contentDescription, so accessibility services skip it and read only the
                        // label text.
                        Icon(
                            painter = painterResource(Res.drawable.direct_to_pc_download),
                            contentDescription = null,
                            modifier = Modifier.size(22.dp * scale),
                            tint = linkTextColor
                        )
                    }
                }
            }
        }
    }
}
