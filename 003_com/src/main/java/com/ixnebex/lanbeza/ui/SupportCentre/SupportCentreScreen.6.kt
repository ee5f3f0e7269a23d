package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.helpCentre8
import org.jetbrains.compose.resources.painterResource

// Help card: a gradient panel with a title, a spacer, and a tappable button
// that runs the clipboard action.
@Composable
private fun ColumnScope.SupportCentreCard(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<String>,
    clipboardManager: ClipboardManager,
) {
    // Resolved once so both texts and their fonts use the same locale. The copy action still
    // receives the raw state.
    val supportCentreLocale = supportCentreLocale(currentLocale)

    // Background and border share the same 14dp shape, so the outline follows the rounded fill.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDark() else SupportCentreBrushes.supportCentreNormal(),
                shape = RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5.dp,
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDarkBorder() else SupportCentreBrushes.supportCentreNormalBorder(),
                shape = RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Spacing and font sizes are multiplied by scale. For example, at 1.2 the 12dp padding
        // becomes 14.4dp and the 18sp title becomes 21.6sp.
        Column(
            modifier = Modifier.padding(12.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The end padding keeps 60dp × scale (90dp at 1.5) of the right side free of title
            // text.
            Text(
                text = Strings.helpCentre4(supportCentreLocale),
                modifier = Modifier.padding(end = (60.dp * scale).value.dp),
                textAlign = TextAlign.Start,
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(supportCentreLocale)
                )
            )
            // Takes all leftover height, pushing the button to the bottom of the card.
            Spacer(modifier = Modifier.weight(1f))
            // The top padding comes before the background, so the gap sits outside the button.
            // Clipping before clickable keeps the ripple inside the rounded corners. The vertical
            // padding comes after clickable, so it counts as part of the tap area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp * scale)
                    .wrapContentHeight()
                    .background(
                        brush = SupportCentreBrushes.supportCentreButton(),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {
                        supportCentreCopyAction(
                            clipboardManager = clipboardManager,
                            currentLocale = currentLocale
                        )
                    }
                    .padding(vertical = 8.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp * scale)
                ) {
                    // No content description because the text beside it already labels the button.
                    Icon(
                        painter = painterResource(Res.drawable.helpCentre8),
                        contentDescription = null,
                        modifier = Modifier.height(18.dp * scale),
                        tint = SupportCentreColors.buttonIconColor(isDarkTheme)
                    )
                    // Uses the icon's colour so the icon and label always match.
                    Text(
                        text = Strings.helpCentre7(supportCentreLocale),
                        color = SupportCentreColors.buttonIconColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(supportCentreLocale)
                    )
                }
            }
        }
    }
}
