package com.ixnebex.lanbeza.ui

import androidx.compose.ui.unit.Dp

/**
 * Groups layout values in one object; it holds only horizontal padding for now.
 */
data class ResponsiveDimensions(
    val horizontalPadding: Dp
)
