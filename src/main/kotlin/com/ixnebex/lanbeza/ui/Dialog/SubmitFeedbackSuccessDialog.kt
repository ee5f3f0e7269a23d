/*
 * Renders a modal card with an image, a title, a body message and a close button, taking all text
 * from Strings for the current locale. The locale is collected from an injected LocaleManager, so
 * a locale change recomposes the texts and their font together. Sizes, padding and font sizes are
 * multiplied by the factor read from LocalScaleFactor. Back press, a tap outside and the close
 * button all call onDismissRequest, and the card stays on screen until the caller stops composing
 * it.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.review_success
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme is passed in rather than read from a theme, and it picks every colour in the card,
 * including the button label's.
 */
@Composable
fun SubmitFeedbackSuccessDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme:Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting as state subscribes this composable to the locale, so every Strings lookup and
    // getFontForLocale call below runs again with the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The factor scales the dp and sp sizes below but not the corner radii or the border width. At
    // scale 1.5 the padding becomes 36 dp and the image 300 dp, while the corners stay 10 dp.
    val scale = LocalScaleFactor.current
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Clip and border use the same 10 dp shape, so the background and the outline have
        // matching corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Vertical scrolling keeps the button reachable when the scaled content is taller than
            // the window, for example a 200 dp image at a large scale plus long localized text.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState())
            ) {
                // The image is centred explicitly because the Column aligns its children to the
                // start. The texts below centre themselves through fillMaxWidth plus
                // TextAlign.Center.
                Image(
                    painter = painterResource(Res.drawable.review_success),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size((200.dp * scale))
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.height(8.dp * scale))
                // Title Text
                Text(
                    text = Strings.reviewSuccessTitle(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(16.dp * scale))
                // In both themes the body uses a lighter grey than the title and a smaller base
                // size, 16 sp against 22 sp.
                Text(
                    text = Strings.reviewSuccessContent(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(16.dp * scale))

                // The button calls the same callback as back press and outside taps, so the caller
                // handles all three dismissals the same way.
                Button(
                    onClick = { onDismissRequest.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45.dp * scale)),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // The button container stays orange in both themes, and only the label colour
                    // switches: dark text in dark theme, white in light theme.
                    Text(
                        text = Strings.close(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
