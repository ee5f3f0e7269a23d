/*
 * Shows a dialog asking the user to verify an email address, with a three-step progress row, an
 * illustration, a localized title and message naming the email, and two buttons. Three remembered
 * flags decide what is composed: the add-email popup wins over the OTP dialog, and the OTP dialog
 * wins over the verify prompt. The verify button sets the OTP flag and asks VerifyOtpViewModel to
 * email a code only when canResendOtp() allows it. The change-email button sets changingEmail and
 * the add-email flag and resets UserViewModel's API state. Closing the OTP dialog always calls the
 * caller's onDismissRequest as well; closing the add-email popup does so only while changingEmail
 * is true.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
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
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.verify_email
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The email parameter is used three ways: it is shown inside the message, passed to the OTP
 * dialog, and used as the address for sendOTPViaEmail.
 */
@Composable
fun VerifyEmail(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    email: String,
    verifyOtpViewModel: VerifyOtpViewModel,
    navController: NavController,
    creditViewModel: CreditViewModel,
    userViewModel: UserViewModel,
) {
    val localeManager = koinInject<LocaleManager>()
    val authService: AuthenticationService = koinInject()
    // collectAsState makes this composable recompose whenever the locale flow emits, so every
    // Strings lookup and getFontForLocale call below picks up the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every size and font size below is multiplied by this factor; for example, scale 1.5 turns
    // the 40dp step circles into 60dp and the 16sp digits into 24sp.
    val scale = localScaleFactor.current
    // The three flags are held by remember, so they survive recomposition but start again at false
    // if VerifyEmail leaves the composition and comes back.
    var showOTPDialog by remember { mutableStateOf(false) }
    var changingEmail by remember { mutableStateOf(false) }
    var showAddEmailDialog by remember { mutableStateOf(false) }
    // This is read during composition. Only an exact false selects the first title; both null and
    // true select the second.
    val previousEmailVerified = userViewModel.previousVerified

    // Only one of the three dialogs exists at a time. Because add-email is checked first, setting
    // both flags shows the popup rather than the OTP dialog.
    if (showAddEmailDialog) {
        // LaunchedEffect(Unit) runs once each time this branch enters composition. It clears the
        // user API state and the OTP state so the popup does not open showing earlier results.
        LaunchedEffect(Unit) {
            userViewModel.resetApiState()
            verifyOtpViewModel.resetOtp()
        }
        // Closing the popup clears its flag. The whole flow is closed only when changingEmail is
        // true; otherwise the verify prompt is composed again.
        AddEmailAddressPopUp(
            onDismissRequest = {
                showAddEmailDialog = false
                if(changingEmail) { onDismissRequest() }
                },
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel
        )
    } else if (showOTPDialog) {
        // This effect launches after the recomposition that the verify button's click triggers. It
        // therefore runs after any sendOTPViaEmail call made in that click handler.
        LaunchedEffect(Unit) {
            verifyOtpViewModel.resetOtp()
        }
        // Dismissing the OTP dialog clears its flag and also closes the whole verify flow through
        // the caller's callback.
        OTPVerificationForEmail(
            onDismissRequest = { showOTPDialog = false; onDismissRequest() },
            isDarkTheme = isDarkTheme,
            verifyOtpViewModel = verifyOtpViewModel,
            email = email,
            navController = navController,
            creditViewModel = creditViewModel,
            userViewModel = userViewModel
        )
    } else
    Dialog(
        onDismissRequest = {
            onDismissRequest()
            verifyOtpViewModel.resetOtp()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The card's fill and its 0.5dp outline both follow isDarkTheme and share one 16dp corner
        // shape, so the border traces the background edge.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .background(
                    if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    RoundedCornerShape(16.dp)
                )
                .border(
                    0.5.dp,
                    if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    RoundedCornerShape(16.dp)
                )

        ) {
            // The column's padding is scaled, but the outer Box's 20dp padding is not.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding((20*scale).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // SpaceBetween puts the three circles at the left edge, the centre and the right
                // edge. A connecting line is painted behind them through drawBehind.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding((16*scale).dp)
                        .drawBehind {
                            // This matches the circles' (40*scale).dp size in pixels. drawBehind
                            // comes after padding in the chain, so size is the padded inner area.
                            // At scale 1 and density 2 this gives circleSize 80px, a start at x =
                            // 40, and an end 40px before the right edge, which are the first and
                            // last circle centres.
                            val circleSize = 40.dp.toPx() * scale
                            val lineHeight = 2.dp.toPx() * scale
                            val offsetY = size.height / 2 // Position line exactly in middle of circle

                            // Draw the line starting from center of first circle to center of last circle
                            val startX = circleSize / 2  // Start from center of first circle
                            val endX = size.width - (circleSize / 2)  // End at center of last circle

                            // drawBehind paints before the row's children. Because the circles
                            // have opaque backgrounds, they hide the line's ends and only the
                            // segments between circles remain visible.
                            drawLine(
                                color = Color(0xFFFF8C00),
                                start = Offset(startX, offsetY),
                                end = Offset(endX, offsetY),
                                strokeWidth = lineHeight
                            )
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // First Circle
                    Box(
                        modifier = Modifier
                            .size((40*scale).dp)
                            .background(
                                Color(0xFFFF8C00),
                                CircleShape
                            )
                            .zIndex(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // The first two steps use a solid orange circle with a white digit.
                        Text(
                            text = "1",
                            color = Color.White,
                            fontSize = (16*scale).sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    // Second Circle
                    Box(
                        modifier = Modifier
                            .size((40*scale).dp)
                            .background(
                                Color(0xFFFF8C00),
                                CircleShape
                            )
                            .zIndex(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "2",
                            color = Color.White,
                            fontSize = (16*scale).sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    // Third Circle
                    Box(
                        modifier = Modifier
                            .size((40*scale).dp)
                            .background(
                                if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                                CircleShape
                            )
                            .border(0.5.dp, Color(0xFFFF8C00), CircleShape)
                            .zIndex(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // The third step is drawn as an outline only. Its fill is the card colour,
                        // and its digit is orange rather than white.
                        Text(
                            text = "3",
                            color = Color(0xFFFF8C00),
                            fontSize = (16*scale).sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                // The illustration comes from the generated compose resources and is scaled the
                // same way as the rest of the layout.
                Image(
                    painter = painterResource(Res.drawable.verify_email),
                    contentDescription = "Verify Email Illustration",
                    modifier = Modifier.size((200*scale).dp)
                )

                Spacer(modifier = Modifier.height((6*scale).dp))
                // The title is chosen from previousVerified, with the rule given above: only false
                // picks verifyEmailRequestTitle1.
                val verifyEmailRequestTitle = if (previousEmailVerified == false) {
                    Strings.verifyEmailRequestTitle1(currentLocale)
                } else Strings.verifyEmailRequestTitle2(currentLocale)

                Text(
                    text = verifyEmailRequestTitle,
                    style = TextStyle(
                        color = if (isDarkTheme)Color.White else Color(0xFF1A1A1A),
                        fontSize = (22*scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height((18*scale).dp))

                // The message is built from three spans in this order: verifyEmailRequestContent1,
                // then the email in orange semi-bold, then verifyEmailRequestContent2. All three
                // spans share the locale font and the scaled 16sp size.
                Text(
                    text = buildAnnotatedString {
                        // Regular text portion
                        withStyle(
                            SpanStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = (16*scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            append(Strings.verifyEmailRequestContent1(currentLocale))
                        }

                        // Orange and semi-bold portion
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFFF8C00),
                                fontSize = (16*scale).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // The email is appended exactly as passed. An empty string leaves the
                            // orange span without any characters.
                            append(email)
                        }

                        // Continue with regular text
                        withStyle(
                            SpanStyle(
                                color = if (isDarkTheme)Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = (16*scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            append(Strings.verifyEmailRequestContent2(currentLocale))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height((22*scale).dp))

                // The flag is set before the send check, so the OTP dialog opens even when
                // canResendOtp() returns false and no new code is requested. The purpose string
                // tells sendOTPViaEmail which kind of code this is.
                Button(
                    onClick = {
                        showOTPDialog = true
                        if(verifyOtpViewModel.canResendOtp())
                            verifyOtpViewModel.sendOTPViaEmail(email, purpose = "email-verification")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        contentColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        disabledContainerColor = Color(0xFFA5A5A5),
                        disabledContentColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    )
                ) {

                    // The label colour repeats the button's contentColor, because the explicit
                    // TextStyle colour takes precedence over the colour the button supplies.
                    Text(
                        text = Strings.verifyEmailRequestButton(currentLocale),
                                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            fontSize = (18*scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                Spacer(modifier = Modifier.height((12*scale).dp))

                // Setting changingEmail before opening the popup means that closing the popup
                // later also closes this dialog. The API state is reset here, and then again when
                // the popup branch's LaunchedEffect runs.
                Button(
                    onClick = {
                        changingEmail = true
                        showAddEmailDialog = true
                        userViewModel.resetApiState()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                    )
                ) {
                    // Only the container colour is overridden for this button, so the label colour
                    // comes from this TextStyle and follows isDarkTheme.
                    Text(
                        text = Strings.changeEmail(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18*scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
