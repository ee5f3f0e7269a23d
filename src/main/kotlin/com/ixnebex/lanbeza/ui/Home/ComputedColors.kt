/*
 * Holds six fill, stroke and glow colors, split between the unselected, selected and user states.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Color

data class ComputedColors(
    val unselectedFillColor: Color,
    val unselectedStrokeColor: Color,
    val selectedFillColor: Color,
    val selectedStrokeColor: Color,
    val selectedGlowOuterColor: Color,
    val userGlowOuterColor: Color,
)
