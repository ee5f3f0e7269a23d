package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * Row content for the short "hide" label. It starts at 12.sp before scaling, smaller than the
 * 14.sp of the other labels in this section.
 */
internal class HideLabel(
    private val scale: Float,
    private val currentLocaleDelegate: State<String>
) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(button: RowScope, composer: Composer, changed: Int) {
        // Skipped only for this flag pattern when the composer allows it. Any other flags redraw
        // the label.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1651948234, changed, -1, "com.ixnebex.lanbeza.ui.Developer.Layer2IndividualControlsSection.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Layer2IndividualControlsSection.kt:192)")
            }
            // Reading the State here recomposes the label when the locale changes. At scale 1.5
            // the 12.sp text becomes 18.sp.
            val localeCurrent = currentLocaleDelegate.value
            Text(
                text = Strings.hide(localeCurrent),
                fontSize = (12.sp) * scale,
                fontWeight = FontWeight.Medium
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
