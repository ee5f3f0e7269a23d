/*
 * Holds one status badge's label, text colour and background colour.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.ui.graphics.Color

data class TicketStatusInfo(
    val text: String,
    val textColor: Color,
    val backgroundColor: Color
)
