/*
 * Builds the app's Material 3 theme. It picks the color scheme, using the platform's dynamic
 * colors when they are enabled and available and the fixed dark or light scheme otherwise. It also
 * derives typography from the locale of an injected LocaleManager and provides the Roboto family
 * and dark flag as composition locals. AppTheme forwards its arguments to VPNTheme unchanged.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.ixnebex.lanbeza.getDynamicColorScheme
import org.koin.compose.koinInject

/**
 * Only these four roles are overridden; every other role keeps the darkColorScheme defaults, and
 * likewise for the light scheme below.
 */
val DarkColorScheme: ColorScheme = darkColorScheme(
    background = Color(0xFF24201B),
    onBackground = Color.White,
    onSurface = Color(0xFFDBD6CE),
    surfaceVariant = Color(0xFFDBD6CE),
)

val LightColorScheme: ColorScheme = lightColorScheme(
    background = Color(0xFFF5F5F5),
    onBackground = Color(0xFF291C0A),
    onSurface = Color(0xFF291C0A),
    surfaceVariant = Color(0xFF291C0A),
)

// Names some screens use for the two schemes
val DarkColors: ColorScheme get() = DarkColorScheme
val LightColors: ColorScheme get() = LightColorScheme

/**
 * Whether VPNTheme draws the dark scheme; false outside it.
 */
val LocalIsDarkTheme = staticCompositionLocalOf { false }

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
){
    VPNTheme(
        darkTheme = darkTheme,
        dynamicColor = dynamicColor,
        content = { content() }
    )
}

@Composable
fun VPNTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // With dynamicColor on, a null result from getDynamicColorScheme still respects darkTheme
        // by falling back to the matching static scheme.
        dynamicColor -> {
            // Try the platform's dynamic color scheme
            // Fall back to static color scheme if not available
            getDynamicColorScheme(darkTheme)
                ?: if (darkTheme) DarkColorScheme else LightColorScheme
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Observe locale changes so typography follows the current locale
    val localeManager = koinInject<LocaleManager>()
    // Collecting as state makes each locale emission recompose this theme, so the typography below
    // is rebuilt for the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val robotoFontFamily = rememberRobotoFamily()
    val typography = appTypography(currentLocale)

    // LocalIsDarkTheme carries the requested darkTheme flag even when a dynamic scheme supplied
    // the colors.
    CompositionLocalProvider(
        LocalRobotoFamily provides robotoFontFamily,
        LocalIsDarkTheme provides darkTheme
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }
}
