package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.subdown12
import lanbeza.composeapp.generated.resources.subdown16
import lanbeza.composeapp.generated.resources.subdown17
import lanbeza.composeapp.generated.resources.subdown18
import org.jetbrains.compose.resources.painterResource

/**
 * Every dp and sp size here is multiplied by scale. For example, at scale 1.5 the 12dp gap between
 * items becomes 18dp.
 */
@Composable
fun BenefitsSection(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onPositioned: (Float) -> Unit
) {
    // onGloballyPositioned fires after every layout pass that moves the section, so onPositioned
    // can receive the same y many times. The value is in pixels, not dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // Reports the vertical position of the section within the root
            .onGloballyPositioned { coordinates -> onPositioned(coordinates.positionInRoot().y) },
        verticalArrangement = Arrangement.spacedBy(12.dp * scale)
    ) {
        // Benefit cards
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown16, // Exclusive Lines
            text = Strings.svipExclusiveLinesBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown17,
            text = Strings.svipAdvancedServersBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        SubscriptionFeatureItem(
            icon = Res.drawable.subdown18,
            text = Strings.svipRefundBenefit(currentLocale),
            isDarkTheme = isDarkTheme
        )
        ExtraCreditsRewardCard(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale
        )

        // Comparison table
        DetailComparisonTable(
            isDarkTheme = isDarkTheme
        )

        // The 12 * scale gap from spacedBy also sits before this spacer. At scale 1 the section
        // therefore ends with 28dp of empty space below the table.
        Spacer(modifier = Modifier.height(16.dp * scale))
    }
}

@Composable
fun ExtraCreditsRewardCard(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    Card {
        // The 20 * scale padding applies on all four sides inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp * scale),
            verticalArrangement = Arrangement.spacedBy(10.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // tint = Color.Unspecified keeps the drawable's own colors. Without it, Icon would
            // recolor the whole image with the current content color.
            Icon(
                painter = painterResource(Res.drawable.subdown12),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(30.dp * scale)
            )
            Text(
                text = Strings.extraCreditsRewardTitle(currentLocale),
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
            // This color stays the same gray in both themes, unlike the title, which follows
            // isDarkTheme.
            Text(
                text = Strings.extraCreditsRewardDescription(currentLocale),
                style = TextStyle(
                    color = Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}
