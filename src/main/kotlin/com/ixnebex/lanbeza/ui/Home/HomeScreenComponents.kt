/*
 * Shows a modal dialog telling the user they are temporarily blocked, with an illustration, a
 * localized heading, a message containing the caller-supplied block duration, an upgrade button
 * and a close link. The current locale comes from an injected LocaleManager and the size
 * multiplier from LocalScaleFactor. Both feed every text style, so the dialog restyles when either
 * changes. Closing and upgrading are left entirely to the caller's callbacks; the dialog keeps no
 * visibility state of its own.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.blocked

/**
 * Must be called from composition, and the caller must stop emitting it, usually from onClose, for
 * it to disappear, since neither callback hides the dialog itself.
 */
@Composable
fun BlockedDialog(
    blockDuration: String,
    onUpgradeClick: () -> Unit,
    onClose: () -> Unit,
    isDarkTheme: Boolean
) {
    // Get current locale from DI
    val localeManager: LocaleManager = koinInject()
    // Collecting the locale as state makes the dialog recompose with new strings and fonts
    // whenever the LocaleManager emits a different locale.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Access scale factor
    val scaleFactor = LocalScaleFactor.current

    // onDismissRequest fires on back press or a tap outside the card, so those gestures take the
    // same path as the Close text.
    Dialog(onDismissRequest = onClose) {
        // The width is 90% of the dialog window, and the height follows the content. The corner
        // radius is not multiplied by scaleFactor, unlike the spacing and font sizes.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
        ) {
            // The background is painted on the column rather than the card, so the theme colour
            // replaces the card's default container colour inside the padding. With scaleFactor
            // 1.5 the padding becomes 36.dp.
            Column(
                modifier = Modifier
                    .background(if (isDarkTheme) Color(0xFF292929) else Color(0xFFFFFFFF))
                    .padding(24.dp * scaleFactor),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Illustration Image
                Image(
                    painter = painterResource(Res.drawable.blocked),
                    contentDescription = "Blocked Illustration",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .heightIn(max = 300.dp * scaleFactor)
                        .fillMaxWidth()
                )

                // Every gap and font size is multiplied by scaleFactor. At 0.8, for example, this
                // 16.dp gap becomes 12.8.dp and the 20.sp heading becomes 16.sp.
                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Temporarily Blocked Heading (With Locale Support)
                Text(
                    text = Strings.temporarilyBlocked(currentLocale),
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 20.sp * scaleFactor,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Description Text (With Locale Support)
                Text(
                    text = buildAnnotatedString {
                        // The message is built from three localized fragments with the duration
                        // between them. Any spaces between the parts must come from the fragments
                        // themselves, because none are added here.
                        append(Strings.temporarilyBlockedDesc1(currentLocale))
                        append(Strings.temporarilyBlockedDesc2(currentLocale))
                        // Only the duration span is coloured red. The rest of the message takes
                        // the theme-dependent colour from the TextStyle below.
                        withStyle(style = SpanStyle(color = Color.Red)) {
                            // The duration is inserted exactly as the caller formatted it. An
                            // empty string leaves no red text at all.
                            append(blockDuration)
                        }
                        append(Strings.temporarilyBlockedDesc3(currentLocale))
                    },
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                // The larger 24.dp gap separates the message from the actions.
                Spacer(modifier = Modifier.height(24.dp * scaleFactor))

                // Upgrade Button (With Locale Support)
                Button(
                    onClick = onUpgradeClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scaleFactor)
                        .padding(horizontal = 10.dp * scaleFactor),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // The label is white on the fixed orange container in both themes, so its
                    // contrast does not depend on isDarkTheme.
                    Text(
                        text = Strings.temporarilyBlockedButton(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 18.sp * scaleFactor,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Close Button (With Locale Support)
                val closeClick = remember(onClose) { { onClose() } }

                // closeClick is remembered against onClose, so the clickable keeps the same lambda
                // until the caller passes a different callback. The link is a plain clickable Text
                // rather than a Button, and align centres it within the column.
                Text(
                    text = Strings.close(currentLocale),
                    style = TextStyle(
                        color = Color(0xFF9BA8BA),
                        fontSize = 14.sp * scaleFactor,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier
                        .clickable(onClick = closeClick)
                        .align(Alignment.CenterHorizontally)
                )
            }
        }
    }
}
