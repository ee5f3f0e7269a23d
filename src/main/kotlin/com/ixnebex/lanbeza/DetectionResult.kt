/*
 * Holds a detected marker's centre and width as fractions of the image size.
 */
package com.ixnebex.lanbeza

import androidx.compose.ui.geometry.Offset

data class DetectionResult(val position: Offset, val size: Float)
