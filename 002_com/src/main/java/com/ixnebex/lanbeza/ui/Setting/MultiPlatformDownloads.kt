/*
 * Builds a downloads screen and a tappable link to the download site. MultiPlatformDownloads reads
 * the locale from an injected LocaleManager, along with the scale factor, a URI handler and an
 * injected BrowserOpener. It checks the available width and passes all of this to
 * MultiPlatformDownloadsContent inside a full-size Surface. ClickableUrlText draws one styled
 * link. A tap on it opens the URL through BrowserOpener on Android and through the platform URI
 * handler elsewhere.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.BrowserOpener
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import org.koin.compose.koinInject

@Composable
fun MultiPlatformDownloads(navController: NavController, isDarkTheme: Boolean) {
    val localeManager: LocaleManager = koinInject()
    // This is kept as a State object rather than unwrapped, so the content composable reads the
    // locale and recomposes when it changes.
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Held in remember, so the flag keeps its value across recompositions while the content reads
    // and sets it.
    val hasNavigatedBack = remember { mutableStateOf(false) }
    val statusBarHeight = rememberStatusBarHeight()
    val interactionSource = remember { MutableInteractionSource() }
    val uriHandler = LocalUriHandler.current
    val browserOpener: BrowserOpener = koinInject()
    val url = "https://0.downloads.example/download"
    
    val gradient = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFFA20C),
            Color(0xFFFFB310)
        )
    )

    // 使用BoxWithConstraints获取屏宽用于响应式布局
    BoxWithConstraints() {
        // The test is strict: a maxWidth of 1000dp gives a wide layout, but exactly 900dp does
        // not.
        val isWideScreen = maxWidth > 900.dp

        // The Surface color is transparent so the theme background from the modifier shows
        // through.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            color = Color.Transparent
        ) {
            // 抽取出的内容组合函数
            MultiPlatformDownloadsContent(
                scale = scale,
                isWideScreen = isWideScreen,
                navController = navController,
                hasNavigatedBack = hasNavigatedBack,
                currentLocale = currentLocale,
                isDarkTheme = isDarkTheme,
                gradient = gradient,
                interactionSource = interactionSource,
                browserOpener = browserOpener,
                uriHandler = uriHandler,
                url = url
            )
        }
    }
}

@Composable
fun ClickableUrlText(isDarkTheme: Boolean) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val uriHandler = LocalUriHandler.current
    val browserOpener: BrowserOpener = koinInject()
    val url = "https://0.downloads.example/download"
    
    // currentLocale is a delegated state, so a locale change recomposes this function with the
    // matching font.
    val fontFamily = getFontForLocale(currentLocale)
    
    val annotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Normal,
            fontFamily = fontFamily
        )) {
            append("downloads.example")
        }
        // The range 0 to length covers all of the appended text, so a tap at any character offset
        // finds this annotation.
        addStringAnnotation(
            tag = "URL",
            annotation = url,
            start = 0,
            end = length
        )
    }

    // The lambda is rebuilt only when a key changes, and the rebuilt string compares equal while
    // its content stays the same.
    val onClick = remember(annotatedString, browserOpener, uriHandler) { { offset: Int ->
        annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
            .firstOrNull()?.let { annotation ->
                if (Platform.isAndroid()) {
                    browserOpener.openUrl(annotation.item)
                }else{
                    uriHandler.openUri(annotation.item)
                }
            }
    }
    }

    ClickableText(
        text = annotatedString,
        onClick = onClick
    )
}
