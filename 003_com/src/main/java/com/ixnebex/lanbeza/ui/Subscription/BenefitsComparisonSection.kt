package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.subDown1
import lanbeza.composeapp.generated.resources.subDown1v2
import lanbeza.composeapp.generated.resources.subDown2
import lanbeza.composeapp.generated.resources.subDown2v2
import lanbeza.composeapp.generated.resources.subDown3
import lanbeza.composeapp.generated.resources.subDown3v2
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Benefits Comparison Section - Shows unlocked benefits and comparison table
 */
@Composable
fun BenefitsSection(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onPositioned: (LayoutCoordinates) -> Unit
) {
    // Centre Offset.Unspecified puts the gradient in the middle of the column, and an infinite
    // radius makes Compose use half the smaller side. The theme colour stays solid out to half
    // that radius, then fades to transparent at the edge. onGloballyPositioned reports this
    // column's layout coordinates to the caller after every layout pass.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { onPositioned(it) }
            .background(
                brush = Brush.radialGradient(
                    colorStops = arrayOf(
                        0.50f to if (isDarkTheme) Color(0xFFAE7C1E) else Color(0xFFFFF5A7),
                        1.00f to Color.Transparent
                    ),
                    center = Offset.Unspecified,
                    radius = Float.POSITIVE_INFINITY
                )
            )
    ) {
        // The title scales with the caller's factor, so a scale of 0.8 gives 16sp here and 24dp
        // for each spacer below.
        Text(
            text = Strings.enjoyExclusiveBenefitsWithPremium(currentLocale),
            style = TextStyle(
                color = getThemedTextColor(isDarkTheme),
                fontSize = 20.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            ),
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(30.dp * scale))

        // Features row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp * scale)
        ) {
            // Equal weights split the padded row into three columns of the same width, whatever
            // the label lengths.
            SubscriptionFeatureItem(
                icon = if (isDarkTheme) Res.drawable.subDown1 else Res.drawable.subDown1v2,
                text = Strings.worldwideLocation(currentLocale),
                isDarkTheme = isDarkTheme,
                modifier = Modifier.weight(1f)
            )
            SubscriptionFeatureItem(
                icon = if (isDarkTheme) Res.drawable.subDown2 else Res.drawable.subDown2v2,
                text = Strings.fasterSpeed(currentLocale),
                isDarkTheme = isDarkTheme,
                modifier = Modifier.weight(1f)
            )
            SubscriptionFeatureItem(
                icon = if (isDarkTheme) Res.drawable.subDown3 else Res.drawable.subDown3v2,
                text = Strings.streamingServers(currentLocale),
                isDarkTheme = isDarkTheme,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.height(30.dp * scale))

        // Comparison table
        DetailComparisonTable(isDarkTheme)
    }
}

@Composable
private fun SubscriptionFeatureItem(
    icon: DrawableResource,
    text: String,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Unlike the title and spacers, the icon and label sizes here ignore scale and stay fixed.
        Image(
            painter = painterResource(icon),
            contentDescription = text,
            modifier = Modifier.size(100.dp, 100.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(8.dp))
        // A label that is too long for its third of the row is cut to one line with an ellipsis,
        // so the three items keep the same height.
        Text(
            text = text,
            style = TextStyle(
                color = getThemedTextColor(isDarkTheme),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
    }
}
