/*
 * Shows a modal dialog confirming that an email was linked, with an illustration, a localized
 * title, a message ending in a highlighted reward amount, and two full-width buttons. The locale
 * comes from an injected LocaleManager and drives every string and font, while LocalScaleFactor
 * scales most sizes. Both buttons call onDismissRequest, and the primary one then also navigates
 * to "creditSystemMainScreen". The dialog cannot hide itself: the caller must stop composing it
 * when onDismissRequest fires.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.success_email
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun LinkEmailSuccessPopUp(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    navController: NavController,
    userViewModel: UserViewModel
) {
    // koinInject resolves the LocaleManager from Koin, and collectAsState turns its currentLocale
    // flow into state, so a locale change recomposes the dialog and every Strings and
    // getFontForLocale call below reads the new locale.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Most sizes below are multiplied by this factor; at 1.5 the image becomes 300dp and the title
    // 33sp. The outer 20dp padding, the corner radii and the border width are not scaled.
    val scale = LocalScaleFactor.current


    // DialogProperties(true, true) sets dismissOnBackPress and dismissOnClickOutside positionally,
    // so a back press or a tap outside also reaches onDismissRequest, just like the buttons.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(true, true)
    ) {
        // The background comes before the border and uses the same 16dp shape, so the border
        // follows the rounded edge. Both colors switch on isDarkTheme.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The column is centred horizontally, so the image and title are centred even though
            // the box aligns its content to the top start.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp*scale),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // painterResource loads the drawable through the Compose resources library, keyed
                // by the generated Res accessor.
                val imageResource = painterResource(Res.drawable.success_email)

                Image(
                    painter = imageResource,
                    contentDescription = "Success Email Illustration",
                    modifier = Modifier.size(200.dp*scale)
                )

                Spacer(modifier = Modifier.height(6.dp*scale))

                Text(
                    text = Strings.linkEmailSuccessTitle1(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp*scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(18.dp*scale))

                // The text is built from two spans of the same size. The second span is orange and
                // semibold so the reward stands out from the grey message. fillMaxWidth lets
                // TextAlign.Center centre the text across the whole dialog width.
                Text(
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp*scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )) {
                            append(Strings.linkEmailSuccessContent1(currentLocale))
                        }
                        withStyle(style = SpanStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 16.sp*scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )) {
                            // The amount 30 is a literal here; only the unit word after it comes
                            // from Strings for the current locale.
                            append("30 ${Strings.credPoints(currentLocale)}")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(22.dp*scale))

                // onDismissRequest runs before navigate, so the caller is asked to close the
                // dialog before the route changes. This button then opens the credit system screen
                // by its route string.
                Button(
                    onClick = {
                        onDismissRequest()

                        navController.navigate("creditSystemMainScreen")
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        ,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFFFF6200) else Color(0xFFFF8C00)
                    )
                ) {
                    // The label color matches the dark dialog background in dark theme and is
                    // white in light theme, contrasting with the orange button.
                    Text(
                        text = Strings.linkEmailSuccessButton1(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            fontSize = 18.sp*scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp*scale))

                // This secondary button only dismisses and does not navigate, so it does the same
                // as a back press or an outside tap.
                Button(
                    onClick = {

                        onDismissRequest()

                              },
                    modifier = Modifier
                        .fillMaxWidth()
                        ,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    Text(
                        text = Strings.close(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 18.sp*scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
