/*
 * Theme palette for the support centre. Each function returns one colour for the dark theme and
 * another for the light theme, based on the flag. The two fixed values at the end are shared by
 * both themes.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.ui.graphics.Color

object SupportCentreColors {
    fun backgroundColor(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5)

    /**
     * Both theme colours are set to 30% alpha, so the top tint stays translucent over whatever is
     * behind it.
     */
    fun gradientTop(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFFC35B00).copy(alpha = 0.3f) else Color(0xFFFFBD2D).copy(alpha = 0.3f)

    fun textPrimary(isDarkTheme: Boolean) =
        if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    fun textSecondary(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFFB8B8B8)

    fun cardBackground(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF3F342E) else Color.White

    fun cardBorder(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2)

    fun bubbleBorder(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF635147) else Color(0xFFE6E2E2)

    fun bubbleBackground(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF483930) else Color.White

    fun ticketCardBackground(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF2E2723) else Color.White

    fun dividerColor(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF4F443E) else Color(0xFFEAEAEA)

    /**
     * The dark button text uses the same colour as the dark background.
     */
    fun buttonTextColor(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF24201B) else Color(0xFF868686)

    fun buttonIconColor(isDarkTheme: Boolean) =
        if (isDarkTheme) Color(0xFF352B23) else Color.White

    /**
     * Theme-independent colours, unlike the functions above.
     */
    val accentColor = Color(0xFFFF6F00)

    val searchIconColor = Color(0xFFA5A5A5)
}
