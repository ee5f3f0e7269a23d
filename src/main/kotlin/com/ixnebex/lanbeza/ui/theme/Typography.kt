/*
 * Builds the Material 3 Typography for the app from a locale string. The locale picks the font
 * family: tags starting with en get the four Roboto faces from generated resources, and anything
 * else gets rememberChineseFontFamily. appTypography then derives each text role from one base
 * style that carries that family. LocalRobotoFamily is a separate composition local that must be
 * provided before it is read.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.roboto_bold
import lanbeza.composeapp.generated.resources.roboto_italic
import lanbeza.composeapp.generated.resources.roboto_medium
import lanbeza.composeapp.generated.resources.roboto_regular

import org.jetbrains.compose.resources.Font

/**
 * Reading this with no provider above it throws IllegalStateException with the message below,
 * because the default factory calls error.
 */
val LocalRobotoFamily = staticCompositionLocalOf<FontFamily> { error("No FontFamily provided") }

// Same local under the lower-case name some screens read
@get:JvmName("localRobotoFamilyAlias")
val localRobotoFamily get() = LocalRobotoFamily

@Composable
fun rememberRobotoFamily() = FontFamily(
    Font(Res.font.roboto_regular, weight = FontWeight.Normal),
    Font(Res.font.roboto_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(Res.font.roboto_medium, weight = FontWeight.Medium),
    Font(Res.font.roboto_bold, weight = FontWeight.Bold)
)
@Composable
fun getFontForLocale(locale: String): FontFamily {
    return when {
        // Case-insensitive prefix test: en-US or EN picks Roboto, while zh-CN or an empty string
        // falls through to the Chinese family.
        locale.startsWith("en", ignoreCase = true) -> rememberRobotoFamily()
        else -> rememberChineseFontFamily()
    }
}

@Composable
fun appTypography(locale: String): Typography {
    val appFontFamily = getFontForLocale(locale)

    val base = TextStyle(
        fontFamily = appFontFamily,
        fontWeight = FontWeight.Normal
    )

    // Only the nine body, title and label roles get appFontFamily; the display and headline roles
    // keep Typography's defaults. For example, titleLarge is base with Bold weight at 22sp.
    return Typography(
        bodyLarge = base.copy(fontSize = 16.sp),
        bodyMedium = base.copy(fontSize = 14.sp),
        bodySmall = base.copy(fontSize = 12.sp),

        titleLarge = base.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 22.sp
        ),
        titleMedium = base.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 18.sp
        ),
        titleSmall = base.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp
        ),

        labelLarge = base.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp
        ),
        labelMedium = base.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 12.sp
        ),
        labelSmall = base.copy(
            fontWeight = FontWeight.Medium,
            fontSize = 10.sp
        )
    )
}
