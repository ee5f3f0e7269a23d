package com.ixnebex.lanbeza.ui.SupportCentre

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.HtmlContentWithImages
import com.ixnebex.lanbeza.ui.HtmlImageProvider

// Expanded body of a FAQ item: a card with a divider and the rendered HTML content.
@Composable
private fun AnimatedVisibilityScope.FAQItemContent(
    isDarkTheme: Boolean,
    scale: Float,
    contents: String,
    faqViewModel: FAQViewModel,
    currentLocale: String
) {
    // Clipping comes before background so the fill follows the 14dp rounded corners, and the
    // border reuses the same shape so its outline matches them.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(SupportCentreColors.cardBackground(isDarkTheme))
            .border(
                width = 0.5.dp,
                color = SupportCentreColors.cardBorder(isDarkTheme),
                shape = RoundedCornerShape(14.dp))
            ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Dark theme uses the same gray at 10% alpha so the line stays faint on the dark card.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 20.dp * scale),
            color = if (isDarkTheme) Color(0xFFEBEBEB).copy(alpha = 0.1f) else Color(0xFFEBEBEB)
        )

        // Inset grows with scale, e.g. scale 1.5 gives 24dp.
        Box(modifier = Modifier.padding(16.dp * scale)) {
            // The cast throws ClassCastException unless the view model implements
            // HtmlImageProvider.
            HtmlContentWithImages(
                htmlContent = contents,
                provider = faqViewModel as HtmlImageProvider,
                isDarkMode = isDarkTheme,
                currentLang = currentLocale
            )
        }
    }
}
