/*
 * Pairs a poster response and its raw image bytes with overlay positions, plus an optional cached
 * bitmap that defaults to null.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.Network.PosterResponseV2

data class PosterWithOverlay(
    val id: String,
    val poster: PosterResponseV2,
    val posterBody: ByteArray,
    val overlay: OverlayPositions,
    val cachedBitmap: ImageBitmap? = null
)
