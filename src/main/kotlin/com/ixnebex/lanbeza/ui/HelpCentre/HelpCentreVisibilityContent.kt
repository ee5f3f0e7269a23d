/*
 * Draws the expanded body of a help-centre entry: a rounded, bordered card in theme colours that
 * holds a divider and the entry's HTML rendered with images. Because it is an extension on
 * AnimatedVisibilityScope, it can only be called inside an animated-visibility content block. The
 * FAQ view model serves as the image provider. The locale is read from its State during
 * composition, so a locale change recomposes the content.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.HtmlContentWithImages
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors

@Composable
internal fun AnimatedVisibilityScope.HelpCentreVisibilityContent(
    isDarkTheme: Boolean,
    scale: Float,
    contents: String,
    faqViewModel: FAQViewModel,
    currentLocaleState: State<String>
) {
    // Clipping before the background keeps the fill inside the 14dp corners, and the border reuses
    // that shape.
    Column(modifier = Modifier.then(Modifier
    .clip(RoundedCornerShape(14.dp))
    .background(SupportCentreColors.cardBackground(isDarkTheme))
    .border(
        width = 0.5.dp,
        color = SupportCentreColors.cardBorder(isDarkTheme),
        shape = RoundedCornerShape(14.dp)
    )), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 20.dp * scale),
            color = if (isDarkTheme) Color(0xFFEBEBEB).copy(alpha = 0.1f) else Color(0xFFEBEBEB)
        )
        // Insets grow with the scale factor, e.g. 16dp at scale 1.5 gives 24dp.
        Box(modifier = Modifier.padding(16.dp * scale)) {
            HtmlContentWithImages(
                htmlContent = contents,
                imageProvider = faqViewModel,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocaleState.value
            )
        }
    }
}
