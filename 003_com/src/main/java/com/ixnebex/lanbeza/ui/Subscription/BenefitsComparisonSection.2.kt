package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

// Draws a single benefit: a scaled icon above a centred label whose colour follows
// the theme and whose font follows the current locale.
@Composable
private fun SubscriptionFeatureItem(
    icon: DrawableResource,
    text: String,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier
) {
    val localeManager: LocaleManager = koinInject()
    // Collecting as state recomposes this item when the locale changes, so the font swaps without
    // a restart.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // One factor scales the box, the gap and the font together, so proportions hold. For example,
    // a scale of 1.5 gives a 90dp icon, a 15dp gap and 27sp text.
    val scale = LocalScaleFactor.current

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.size(60.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // Color.Unspecified stops Icon from tinting with the content colour, so multi-coloured
            // drawables keep their own colours. The label below carries the meaning, so the icon
            // has no content description.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Unspecified
            )
        }
        Spacer(Modifier.height(10.dp * scale))
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = getThemedTextColor(isDarkTheme),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}
