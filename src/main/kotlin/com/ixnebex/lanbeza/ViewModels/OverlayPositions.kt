package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.geometry.Offset

/**
 * Each offset may be null independently, meaning that overlay's position is not set.
 */
data class OverlayPositions(

    val qrPosition: Offset?,
    val referralCodePosition: Offset?,
    val copyButtonPosition: Offset?
)
