package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.geometry.Offset

/**
 * Either offset may be null independently, meaning that overlay's position is not set.
 */
data class OverlayPositions(

    val qrCodePosition: Offset?,
    val referralPosition: Offset?
)
