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
 * Row content for the localized "both to Layer 2" label. Its font size follows the row's scale
 * factor.
 */
internal class BothToLayer2Label(
    private val scale: Float,
    private val currentLocaleDelegate: State<String>
) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(button: RowScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags match this pattern and the composer
        // allows skipping. Otherwise the label is drawn again.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2096883102, changed, -1, "com.ixnebex.lanbeza.ui.Developer.Layer2IndividualControlsSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Layer2IndividualControlsSection.kt:439)")
            }
            // Reading the State here links the label to the locale, so a locale change recomposes
            // it.
            val localeCurrent = currentLocaleDelegate.value
            val bothToLayer2Text = Strings.bothToLayer2(localeCurrent)
            // At scale 1.5, 14.sp becomes 21.sp.
            Text(
                bothToLayer2Text,
                fontSize = (14.sp) * scale,
                fontWeight = FontWeight.Medium
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
