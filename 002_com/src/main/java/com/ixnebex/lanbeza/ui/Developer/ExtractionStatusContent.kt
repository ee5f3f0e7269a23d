package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.ChangeURLState
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * Row content for the extraction button. It shows a white spinner while isExtractingLayer2 is true
 * and a security icon otherwise, both 16.dp before scaling.
 */
internal class ExtractionStatusContent(
    private val state: ChangeURLState,
    private val scale: Float,
    private val currentLocaleDelegate: State<String>
) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(button: RowScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(246002915, changed, -1, "com.ixnebex.lanbeza.ui.Developer.Layer2IndividualControlsSection.<anonymous>.<anonymous>.<anonymous> (Layer2IndividualControlsSection.kt:133)")
            }
            val localeCurrent = currentLocaleDelegate.value
            // Each branch has its own replace group with a different key. Flipping
            // isExtractingLayer2 then swaps the spinner for the icon instead of reusing the other
            // branch's slots. Every start needs its matching end.
            if (state.isExtractingLayer2) {
                // Loading state
                composer.startReplaceGroup(1334477513)
                CircularProgressIndicator(
                    modifier = Modifier.size((16.dp) * scale),
                    color = Color.White
                )
                // The loading gap is 12.dp, against 8.dp in the normal state. At scale 2 that is
                // 24.dp versus 16.dp.
                Spacer(modifier = Modifier.width((12.dp) * scale))
                Text(
                    text = Strings.extractingBothServices(localeCurrent),
                    fontWeight = FontWeight.Medium
                )
                composer.endReplaceGroup()
            } else {
                // Normal state
                composer.startReplaceGroup(1334851466)
                Icon(
                    imageVector = Icons.Default.Security,
                    contentDescription = null,
                    modifier = Modifier.size((16.dp) * scale)
                )
                Spacer(modifier = Modifier.width((8.dp) * scale))
                Text(
                    text = Strings.extractLayer2Messages(localeCurrent),
                    fontWeight = FontWeight.Medium
                )
                composer.endReplaceGroup()
            }
            // traceEventEnd sits behind the same isTraceInProgress check as the start, so trace
            // events stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
