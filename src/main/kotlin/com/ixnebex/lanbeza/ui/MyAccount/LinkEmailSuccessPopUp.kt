/*
 * Shows a modal dialog that confirms a linked email, with two variants chosen by the user view
 * model's previousVerified flag. When that flag is false, the dialog shows a first-time title and
 * a reward line of 30 points. Its primary button then closes the dialog and opens the credit
 * screen. For any other value, it shows a different title and message, and the primary button only
 * closes. The LocaleManager from Koin supplies every string and font, and LocalScaleFactor scales
 * most sizes. Every way of closing calls the caller's onDismissRequest, so the caller decides
 * whether the dialog stays composed.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
    // LocaleManager is resolved from Koin rather than passed as a parameter, so the popup uses
    // whatever instance the dependency graph provides.
    val localeManager = koinInject<LocaleManager>()
    // Collecting currentLocale as state makes every Strings and getFontForLocale call below run
    // again when the locale changes, so an open dialog switches language in place.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale factor multiplies the content sizes below. For example, a factor of 1.5 gives a
    // 300dp image, 30dp column padding and a 33sp title. The corner radii, the 0.5dp border and
    // the outer 20dp padding stay unscaled.
    val scaleFactor = LocalScaleFactor.current

    // This one value picks the title, the body, and the primary button's label and action. Only
    // the exact value false selects the first-verification variant; every other value takes the
    // else branches.
    val previousEmailVerified = userViewModel.previousVerified

    // Back press and a tap outside both go to the caller's onDismissRequest. The dialog remains on
    // screen until the caller stops composing it.
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        ),
    ) {
        // Background and border use the same 16dp rounded shape, so the outline follows the
        // rounded fill corners in both themes.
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
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding((20 * scaleFactor).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                // The painter is loaded from the generated resource accessor on each composition,
                // and the image is square at 200 times the scale factor.
                val imageResource = painterResource(Res.drawable.success_email)
                // Image with correct Painter reference
                Image(
                    painter = imageResource,
                    contentDescription = "Success Email Illustration",
                    modifier = Modifier.size((200 * scaleFactor).dp)
                )

                Spacer(modifier = Modifier.height((6 * scaleFactor).dp))

                Text(
                    text = when (previousEmailVerified) {
                        // The title uses the same false-versus-else split as the body and button
                        // below, so all three always describe the same variant.
                        false -> Strings.linkEmailSuccessTitle1(currentLocale)
                        else -> Strings.linkEmailSuccessTitle2(currentLocale)
                    },
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scaleFactor).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height((18 * scaleFactor).dp))
                // In the first-verification variant, the body is one Text with two styled spans, a
                // grey message followed by the orange reward. The other variant is a single plain
                // message.
                when (previousEmailVerified) {
                    false -> {
                        Text(
                            text = buildAnnotatedString {
                                // Both spans repeat the size and font family because a SpanStyle
                                // carries no defaults from the Text's style here.
                                withStyle(
                                    style = SpanStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = (16 * scaleFactor).sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                ) {
                                    append(Strings.linkEmailSuccessContent1(currentLocale))
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = Color(0xFFFF6F00), // Orange color for points
                                        fontSize = (16 * scaleFactor).sp,
                                        fontWeight = FontWeight.SemiBold, // Semi-bold for points text
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                ) {
                                    // The reward shown is fixed at 30 in this UI and is joined to
                                    // the localized points label with a space. For example, it
                                    // reads "30 " followed by whatever credPoints returns for the
                                    // locale.
                                    append("30 ${Strings.credPoints(currentLocale)}")
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }
                    else -> {
                        Text(
                            text = Strings.linkEmailSuccessContent3(currentLocale),
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = (16 * scaleFactor).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height((22 * scaleFactor).dp))

                // Primary action button: opens the credit screen on first verification, otherwise just closes
                val signInButtonAction = remember(previousEmailVerified,onDismissRequest,navController) {
                    {
                        // The remember keys rebuild this lambda whenever the flag, the callback or
                        // the controller changes, so it never calls a stale one. In the
                        // first-verification branch, the dialog is dismissed before navigating, so
                        // the popup closes as the credit screen opens.
                        if(previousEmailVerified == false){
                            onDismissRequest()
                            // This route string must match a destination registered in the
                            // navigation graph that this controller hosts.
                            navController.navigate("creditSystemMainScreen")
                        }else{
                            onDismissRequest()
                        }
                    }
                }

                // Only the container color is set per theme; the label sets its own text color, so
                // the button's default content color has no effect on it.
                Button(
                    onClick = {
                        signInButtonAction()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFFFF6200) else Color(0xFFFF8C00),
                    )
                ) {
                    Text(
                        text = when (previousEmailVerified) {
                            // The label follows the same split, so the first-verification variant
                            // advertises the credit screen that the action opens.
                            false -> Strings.linkEmailSuccessButton1(currentLocale)
                            else -> Strings.linkEmailSuccessButton2(currentLocale)
                        },
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            fontSize = (18 * scaleFactor).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                Spacer(modifier = Modifier.height((12 * scaleFactor).dp))

                // Close Button
                val homeButtonAction = remember(onDismissRequest) {
                    {
                        // The secondary button only dismisses, in both variants, so in the else
                        // variant both buttons end the same way.
                        onDismissRequest()
                    }
                }

                Button(
                    onClick = {
                        homeButtonAction()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    // The close label uses the same muted grey as the body text, which sets it
                    // apart from the orange primary action.
                    Text(
                        text =  Strings.close(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18 * scaleFactor).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
