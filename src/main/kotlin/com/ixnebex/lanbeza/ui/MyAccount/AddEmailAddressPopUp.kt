/*
 * Shows a dialog that takes an email address, checks its form on the device, and asks
 * VerifyOtpViewModel to send an OTP to it. Once the view model reports the OTP was sent, the same
 * composable shows OTPVerificationForEmail instead of the dialog. State is split three ways: the
 * typed email and the showOTPDialog flag are remembered here, apiState and isOtpSent come from
 * verifyOtpViewModel, and isEmailInteracted comes from userViewModel, so it outlives this dialog.
 * Typing records the first interaction and clears a server error. The button starts the request.
 * While apiState is Loading, every way of dismissing the dialog is blocked.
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.invalid_field
import lanbeza.composeapp.generated.resources.link_email
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * onDismissRequest is called from two places: dismissing this dialog when no request is loading,
 * and dismissing the OTP dialog, which ends the whole flow. navController and creditViewModel are
 * not used here and are only passed on to OTPVerificationForEmail.
 */
@Composable
fun AddEmailAddressPopUp(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    navController: NavController,
    verifyOtpViewModel: VerifyOtpViewModel,
    creditViewModel: CreditViewModel,
) {
    val localeManager: LocaleManager = koinInject()
    // currentLocale is collected as state, so a locale change recomposes every Strings lookup and
    // getFontForLocale call below.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // scale multiplies the sizes, paddings and font sizes below. Border widths and corner radii are
    // left unscaled.
    val scale = LocalScaleFactor.current

    // email lives in this composable, not in the dialog content. It keeps its value when
    // showOTPDialog swaps the branch below, and that lets the same address be handed to the OTP
    // dialog.
    var email by remember { mutableStateOf("") }
    // Only two apiState cases are told apart here: Loading disables the button and blocks
    // dismissal, and Error marks the field as failed. Any other state counts as neither.
    val apiState by verifyOtpViewModel.apiState.collectAsState()

    // This flag belongs to userViewModel and is only ever set to true in this file. Once set, it
    // stays true across later openings of the dialog.
    val isEmailInteracted by userViewModel.isEmailInteracted.collectAsState()
    val isEmailValid by remember(email) { derivedStateOf { email.matches(Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$")) } }
    val isLoading = apiState is ApiState.Loading
    val isFailed = apiState is ApiState.Error
    
    var showOTPDialog by remember { mutableStateOf(false) }
    // isOtpSent is the signal that ends this step: when it becomes true, the effect below switches
    // the dialog to OTP entry.
    val isOtpSent by verifyOtpViewModel.isOtpSent.collectAsState()

    // Dependency injection
    val authService: AuthenticationService = koinInject()

    // Automatic transition if OTP is sent
    LaunchedEffect(isOtpSent) {
        // The effect is keyed only on isOtpSent, so it runs on first composition and whenever that
        // flag changes, not when email changes. The non-empty check stops the OTP dialog from
        // opening with a blank address if the flag is already true on entry.
        if (isOtpSent && email.isNotEmpty()) {
            showOTPDialog = true
        }
    }

    if (showOTPDialog) {
        // OTP entry replaces this dialog rather than stacking on top of it. Its dismiss both hides
        // it and calls the caller's onDismissRequest, so closing it closes the whole flow.
        OTPVerificationForEmail(
            onDismissRequest = { 
                showOTPDialog = false
                onDismissRequest() // Close the whole flow when done
            },
            isDarkTheme = isDarkTheme,
            verifyOtpViewModel = verifyOtpViewModel,
            email = email,
            navController = navController,
            creditViewModel = creditViewModel,
            userViewModel = userViewModel

        )
    } else {
        // The dismiss lambda checks isLoading, and DialogProperties disables back-press and
        // outside-tap dismissal during loading. Together they keep the dialog open until the
        // request settles.
        Dialog(
            onDismissRequest = { 
                if (!isLoading) {
                    onDismissRequest()
                    // resetOtp runs after the caller's callback, on this dismiss path only.
                    verifyOtpViewModel.resetOtp()
                }
            },
            properties = DialogProperties(dismissOnBackPress = !isLoading, dismissOnClickOutside = !isLoading)
        ) {
            // The 20dp padding comes before the background, so it acts as an unscaled margin
            // around the rounded card. Light and dark themes each get their own fill and border
            // colour.
            Box(
                Modifier
                    .padding(20.dp)
                    .wrapContentWidth()
                    .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White, RoundedCornerShape(16.dp))
                    .border(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4), RoundedCornerShape(16.dp)),
                propagateMinConstraints = false
            ) {
                // Validation state (only shows error if user has interacted/typed, the field is non-blank and it's currently invalid)
                val isError = isEmailInteracted && !isEmailValid && email.isNotBlank()
                // The inner padding scales with scale, unlike the outer margin.
                Column(
                    Modifier
                        .wrapContentWidth()
                        .padding(20.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Step Indicator + Dash Line
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp * scale )
                            .drawBehind {
                                // The line runs from the centre of the first circle to the centre
                                // of the last. It works because SpaceBetween pins the circles to
                                // the Row's edges, and drawBehind comes after padding, so size is
                                // the inner area. Example: scale = 1 at density 2 gives circleSize
                                // 80px and startX 40; an inner width of 600px gives endX 560. The
                                // line is drawn behind the Row's children, so the circles cover
                                // its ends.
                                val circleSize = 40.dp.toPx()   * scale
                                val strokeWidth = 2.dp.toPx() * scale
                                // The Row's height is set by its 40dp * scale circles, and
                                // children are centred vertically, so half the inner height lines
                                // up with the circles' centres.
                                val y = size.height / 2 // center vertically
                                val startX = circleSize / 2
                                val endX = size.width - circleSize / 2
                                val path = Path().apply {
                                    moveTo(startX, y)
                                    lineTo(endX, y)
                                }
                                // Dash lengths are raw pixels (20 on, 10 off) and do not follow scale
                                // or density.
                                drawPath(
                                    path = path,
                                    color = Color(0xFFFF8C00),
                                    style = Stroke(
                                        width = strokeWidth,
                                        cap = StrokeCap.Butt,
                                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 10f), 0f)
                                    )
                                )
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Step 1 - Active (Orange)
                        Box(
                            modifier = Modifier
                                .size(40.dp * scale)
                                .background(Color(0xFFFF8C00), shape = CircleShape)
                                .zIndex(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            // Step 1 is drawn as the active step: a filled orange circle with
                            // white text.
                            Text(
                                text = "1",
                                color = Color.White,
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Medium // Medium
                            )
                        }

                        // Step 2 - Inactive (Border)
                        Box(
                            modifier = Modifier
                                .size(40.dp * scale)
                                .background(
                                    if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                                    shape = CircleShape
                                )
                                .border(0.5.dp, Color(0xFFFF8C00), CircleShape)
                                .zIndex(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            // Step 2 is an outlined circle filled with the card colour. The fill
                            // hides the end of the dashed line, and the circle reads as not yet
                            // reached.
                            Text(
                                text = "2",
                                color = Color(0xFFFF8C00),
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }

                    // Illustration
                    Image(
                        painter = painterResource(Res.drawable.link_email),
                        contentDescription = "Add Email Illustration",
                        modifier = Modifier.size(200.dp * scale)
                    )

                    Spacer(Modifier.height(4.dp * scale))

                    // The title uses the locale-specific font so scripts that need another
                    // typeface render correctly.
                    Text(
                        text = Strings.linkEmailTitle(currentLocale),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = (22 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(Modifier.height(16.dp * scale))

                    // The description is one Text with two styled spans instead of two Texts, so
                    // both parts wrap together and stay centred as one paragraph.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            ) {
                                // The first span is grey, normal weight, with a lighter grey in
                                // dark theme.
                                append(Strings.linkEmailDesc1(currentLocale))
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = Color(0xFFFF6F00),
                                    fontSize = (16 * scale).sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            ) {
                                // The second span is orange semibold. It is appended with no
                                // separator, so any space between the two parts has to come from
                                // the Strings values themselves.
                                append(Strings.linkEmailDesc2(currentLocale))
                            }
                        },
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp * scale))

                    // Each edit does two things besides storing the text: it marks the first
                    // interaction and clears a leftover server error. That way the "used email"
                    // message disappears as soon as the user changes the address.
                    OutlinedTextField(
                        value = email,
                        onValueChange = {
                            email = it
                            if (!isEmailInteracted) {
                                // The guard means setEmailInteracted is called once, on the first
                                // keystroke, not on every edit.
                                userViewModel.setEmailInteracted(true)
                            }
                            if (apiState is ApiState.Error) {
                                // resetErrorState runs only when apiState is Error, so typing
                                // during other states leaves the view model alone.
                                verifyOtpViewModel.resetErrorState()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White, RoundedCornerShape(10.dp)),
                        textStyle = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = (14 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        placeholder = {
                            Text(
                                text = Strings.linkEmailPlaceholder(currentLocale),
                                style = TextStyle(
                                    color = Color(0xFFA1A1A1),
                                    fontSize = (14 * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        },
                        trailingIcon = {
                            if (isError || isFailed) {
                                // The icon shows for both a format error and a failed request.
                                // Color.Unspecified keeps the drawable's own colours instead of
                                // tinting it.
                                Icon(
                                    painter = painterResource(Res.drawable.invalid_field),
                                    contentDescription = "Invalid",
                                    modifier = Modifier.size(20.dp * scale),
                                    tint = Color.Unspecified
                                )
                            }
                        },
                        isError = isError || isFailed,
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = if (isDarkTheme) Color.White else Color.Black,
                            focusedBorderColor = if (isError) Color.Red else Color(0xFFFF9900),
                            unfocusedBorderColor = if (isDarkTheme) Color.White.copy(alpha = 0.1f) else Color(0xFFE7E2DA)
                        )
                    )

                    // Only one message shows at a time, and the local format error wins. Example:
                    // if the address fails the regex and a failed request is still in apiState,
                    // the user sees emailError, not usedEmail.
                    if (isError) {
                        Spacer(Modifier.height(8.dp * scale))
                        Text(
                            text = Strings.emailError(currentLocale),
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFFF2929),
                            fontSize = (14 * scale).sp,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Start
                        )
                    } else if (isFailed) {
                        Spacer(Modifier.height(10.dp * scale))
                        // This message shows only when the address passes the local check (or is
                        // blank) but the last request ended in Error, which this dialog reports as
                        // the address being already used.
                        Text(
                            text = Strings.usedEmail(currentLocale),
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFFF2929),
                            fontSize = (14 * scale).sp,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Start
                        )
                    }

                    Spacer(Modifier.height(22.dp * scale))

                    // The click sends whatever email holds at that moment. Because enabled needs
                    // both "not loading" and a regex match, a request can't start for an invalid
                    // address or while another one is running.
                    Button(
                        onClick = {
                            verifyOtpViewModel.verifyEmailAndSendOtp(email)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isLoading && isEmailValid,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                        )
                    ) {
                        // While loading, a spinner replaces the label. The button is disabled then
                        // too, so it can't be pressed again.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp * scale),
                            )
                        } else {
                            // This branch only runs when isLoading is false, so the label colour
                            // below depends only on isEmailValid.
                            Text(
                                text = Strings.linkEmailButton(currentLocale),
                                style = TextStyle(
                                    color = if (!isLoading && isEmailValid) {
                                        // Valid input gives a label in the inverse of the card
                                        // colour: dark brown in dark theme, white in light theme.
                                        if (isDarkTheme) Color(0xFF2E2723) else Color.White
                                    } else {
                                        // Invalid input gives a grey label. Example: with email
                                        // "abc" the regex fails, the button is disabled, and the
                                        // text is drawn in A1A1A1 grey.
                                        Color(0xFFA1A1A1)
                                    },
                                    fontSize = (18 * scale).sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
