/*
 * Lays out the inside of a toggle button as an arrow icon, a small gap and a localized label, all
 * chosen from whether the custom URL list is shown. The caller owns and flips showCustomURLs; this
 * composable only reads it and currentLocale, so either change recomposes it.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings

// Content of the show/hide toggle button for the custom URL list
@Composable fun RowScope.ToggleButtonContent(
    scale: Float,
    showCustomURLs: MutableState<Boolean>,
    currentLocale: State<String>
) {
    // The label names the action a click would take, so an expanded list reads as hide.
    val toggleText = if (showCustomURLs.value) Strings.hide(currentLocale.value) else Strings.show(currentLocale.value)
    // The icon has no content description because the text beside it carries the meaning.
    Icon(
        imageVector = if (showCustomURLs.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
        contentDescription = null,
        modifier = Modifier.size(16.dp * scale)
    )
    // Every size is multiplied by scale, so scale 1.5 gives a 24dp icon, a 6dp gap and 21sp text.
    Spacer(modifier = Modifier.width(4.dp * scale))
    Text(toggleText, fontSize = 14.sp * scale, fontWeight = FontWeight.Medium)
}
