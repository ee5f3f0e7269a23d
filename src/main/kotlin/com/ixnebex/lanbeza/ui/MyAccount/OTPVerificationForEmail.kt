/*
 * Shows the dialog where the user enters the six-digit code sent to an email address, submits it,
 * asks for a new code, or switches to a different address. Digit contents, request state and the
 * resend timer live in VerifyOtpViewModel and are collected here as Compose state, while user
 * input goes back through that view model's methods. A LaunchedEffect keyed on the request state
 * opens the success popup and refreshes token, credit and user data on success, and on failure
 * clears the boxes and focuses the first one. Two local flags replace the whole dialog with either
 * the add-email popup or the success popup. The add-email flag is checked first, so that popup
 * wins if both flags are set.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.invalid_field
import lanbeza.composeapp.generated.resources.verify_otp_email
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * onDismissRequest closes the whole flow and is reached three ways: the add-email popup's
 * callback, the success popup's callback, and the dialog's own dismissal when no request is
 * loading.
 */
@Composable
fun OTPVerificationForEmail(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    verifyOtpViewModel: VerifyOtpViewModel,
    email: String,
    navController: NavController,
    creditViewModel: CreditViewModel,
    userViewModel: UserViewModel,
) {
    // The locale is collected as state, so every localized string and font below is read again
    // when the locale changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Every dp and sp size in this dialog is multiplied by this factor, except corner radii, card
    // padding and the dash lengths of the step line.
    val scale = LocalScaleFactor.current
    // There is one requester per box, matched by position. otpDigits must hold at most six
    // entries, or focusRequesters[index] throws. The index + 1, index - 1 and lastFilled + 1
    // lookups below are bounded by the checks against 5 and 0.
    val focusRequesters = List(6) { FocusRequester() }
    // Each entry is the text of one box, and an empty string means the box is empty. The fields
    // are controlled by this list, so any input the handlers below ignore never appears on screen.
    val otpDigits by verifyOtpViewModel.otpDigits.collectAsState()
    // The request state drives three things: the spinner and dismissal lock while Loading, the
    // error row while Error, and the success popup through the effect below.
    val apiState by verifyOtpViewModel.apiState.collectAsState()

    // When true, the whole dialog is replaced by the success popup. It is only set by the Success
    // branch of the effect below.
    var showLinkEmailSuccessfulDialog by remember { mutableStateOf(false) }
    // When true, the whole dialog is replaced by the add-email popup. It is set from the
    // change-email link.
    var showAddEmailDialog by remember { mutableStateOf(false) }

    // The submit button's enabled state comes entirely from the view model. Nothing in this
    // composable inspects the digits to decide it.
    val isButtonEnabled by verifyOtpViewModel.isButtonEnabled.collectAsState()
    // While loading, outside taps and back presses do not close the dialog, and the submit label
    // is replaced by a spinner.
    val isLoading = apiState is ApiState.Loading
    // The failure row under the boxes stays visible for as long as apiState remains an Error, even
    // after the digits are cleared.
    val isFailed = apiState is ApiState.Error
    val authService = koinInject<AuthenticationService>()

    // The countdown value is only shown in the retry label while the timer is active and above
    // zero.
    val timeRemaining by verifyOtpViewModel.timeRemaining.collectAsState()
    // While the timer is active the retry button is disabled, and its border and text turn grey.
    val isTimerActive by verifyOtpViewModel.isTimerActive.collectAsState()

    var changingEmail by remember { mutableStateOf(false) }

    // The effect restarts whenever apiState changes to a different value. Switching from one state
    // to another runs it again, but the same value arriving twice does not.
    LaunchedEffect(apiState) {
        when (apiState) {
            is ApiState.Success -> {
                // The success flag is set before the refresh calls, which then run in this order:
                // access token, credit balance, user data.
                showLinkEmailSuccessfulDialog = true
                authService.refreshAccessToken()
                creditViewModel.retrieveCreditBalance()
                userViewModel.refreshData()
            }
            is ApiState.Error -> {
                // A wrong code empties every box, and focus goes to the first box so the user can
                // retype from the start.
                verifyOtpViewModel.resetOtpDigits()
                focusRequesters[0].requestFocus()
            }
            else -> {}
        }
    }
// check if success or error, allow users to key in email again
    if (showAddEmailDialog) {
        // The user view model's request state is cleared each time this branch enters composition.
        // This comes in addition to the reset in the change-email click handler.
        LaunchedEffect(Unit) {
            userViewModel.resetApiState()
        }
        // Dismissing the add-email popup drops the unverified address, clears the flag and closes
        // the whole flow, not just the popup.
        AddEmailAddressPopUp(
            {
                userViewModel.removeUnverifiedEmail()
                showAddEmailDialog = false
                onDismissRequest.invoke()
            },
            isDarkTheme,
            userViewModel,
            navController,
            verifyOtpViewModel,
            creditViewModel
        )
    } else if (showLinkEmailSuccessfulDialog) {
        // Closing the success popup clears its flag and then closes the whole flow through
        // onDismissRequest.
        LinkEmailSuccessPopUp(
            isDarkTheme,
            {
                showLinkEmailSuccessfulDialog = false
                onDismissRequest.invoke()
            },
            navController,
            userViewModel
        )
    }
    else {
        // Dismissal is blocked while loading in two places: back press and outside taps are
        // disabled in the properties, and the handler checks isLoading again. A permitted
        // dismissal resets the code, removes the unverified email and closes the flow.
        Dialog(
            onDismissRequest = {
                if (!isLoading) {
                    verifyOtpViewModel.resetOtp()
                    userViewModel.removeUnverifiedEmail()
                    onDismissRequest.invoke()
                }
            },
            properties = DialogProperties(
                dismissOnBackPress = !isLoading,
                dismissOnClickOutside = !isLoading,
            )
        ) {
            // The card is a rounded 16dp panel whose fill and thin border colours both switch on
            // isDarkTheme.
            Box(
                Modifier
                    .padding(20.dp)
                    .wrapContentWidth()
                    .background(
                        if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        RoundedCornerShape(16.dp),
                    )
                    .border(
                        0.5.dp,
                        if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                        RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {

                // Contents are centred horizontally and stacked in this order: step indicator,
                // illustration, title, text with the change-email link, code boxes, optional error
                // row, submit button, retry button.
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(20.dp * scale),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Dots and Progress Bar
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp * scale)
                            .drawBehind {
                                // The dot size must match the 40dp × scale dots below. drawBehind
                                // comes after padding, so the line is drawn in the padded content
                                // area, the same area the SpaceBetween dots are placed in.
                                val dotSize = 40.dp.toPx() * scale
                                val lineThickness = 2.dp.toPx() * scale
                                val y = size.height / 2
                                // With SpaceBetween the first dot starts at x = 0, so its centre
                                // is at half the dot size. For example, at scale 1 and density 2,
                                // the dot is 80 px wide and startX is 40.
                                val startX = dotSize / 2 // Center of first dot, fixed position
                                // Continuing the example, a content width of 600 px gives endX =
                                // 560, so the line runs exactly between the two dot centres.
                                val endX = size.width - dotSize / 2 // Center of last dot, fixed position

                                val path = Path().apply {
                                    moveTo(startX, y)
                                    lineTo(endX, y)
                                }
                                // The dashes are 20 px on and 10 px off in raw pixels, so they are
                                // not scaled by density or by the scale factor. The dots are drawn
                                // over the line because children draw after drawBehind content.
                                drawPath(
                                    path = path,
                                    color = Color(0xFFFF8C00), // Orange line
                                    style = Stroke(
                                        width = lineThickness,
                                        cap = StrokeCap.Butt, // Sharp edges for continuous effect
                                        pathEffect = PathEffect.dashPathEffect(
                                            floatArrayOf(20f, 10f), // Fixed dash (20px) and gap (10px)
                                            0f
                                        )
                                    )
                                )
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Dot 1
                        Box(
                            modifier = Modifier
                                .size(40.dp * scale)
                                .background(
                                    Color(0xFFFF8C00),
                                    shape = CircleShape
                                )
                                .zIndex(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            // Both steps use the same orange fill, so steps one and two look
                            // alike.
                            Text(
                                text = "1",
                                color = Color.White,
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium
                            )
                        }

                        // Dot 2
                        Box(
                            modifier = Modifier
                                .size(40.dp * scale)
                                .background(
                                    Color(0xFFFF8C00),
                                    shape = CircleShape
                                )
                                .zIndex(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            // Label of the second step, styled exactly like the first.
                            Text(
                                text = "2",
                                color = Color.White,
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }

                    //continued with verification process
                    Image(
                        painter = painterResource(Res.drawable.verify_otp_email),
                        contentDescription = "Verify OTP Illustration",
                        modifier = Modifier.size(200.dp * scale)
                    )
                    // Small gap between the illustration and the localized title.
                    Spacer(modifier = Modifier.height(4.dp * scale))
                    Text(
                        text = Strings.verifyOTPEmailTitle(currentLocale),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontFamily = getFontForLocale(currentLocale),
                        )
                    )
                    // Gap before the instruction text that holds the email address and the
                    // change-email link.
                    Spacer(modifier = Modifier.height(16.dp * scale))
                    // post content and change email clickable text
                    val annotatedText = buildAnnotatedString {
                        // The first span is grey instruction text and is not clickable, since no
                        // annotation is open yet.
                        withStyle(
                            SpanStyle(
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        ) {
                            // The address is inserted exactly as given, between the localized
                            // prefix and a closing ". ".
                            append(Strings.verifyOTPEmailContent(currentLocale) + email + ". ")
                        }
                        // The annotation starts at the current end of the text and pop() ends it,
                        // so only the orange change-email words carry the CHANGE_EMAIL tag.
                        pushStringAnnotation(tag = "CHANGE_EMAIL", annotation = "change")
                        withStyle(
                            style = SpanStyle(
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium,
                                color = Color(0xFFFF8C00),
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        ) {
                            append(Strings.changeEmail(currentLocale))
                        }
                        // After pop() no annotation is open. Any text appended later would not be
                        // clickable.
                        pop()
                    }

                    // On a tap, onClick gets the character offset. getStringAnnotations with the
                    // same start and end offset returns annotations covering that character, so
                    // taps on the grey text find nothing and do nothing.
                    ClickableText(
                        text = annotatedText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            fontSize = 16.sp * scale,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center,
                        ),
                        onClick = { offset ->
                            annotatedText.getStringAnnotations("CHANGE_EMAIL", offset, offset).firstOrNull()?.let {
                                // The entered code is reset and the pending address removed before
                                // the add-email popup replaces this dialog on the next
                                // recomposition.
                                verifyOtpViewModel.resetOtp()
                                userViewModel.removeUnverifiedEmail()
                                changingEmail = true
                                showAddEmailDialog = true
                                // The user view model's request state is reset here. The
                                // LaunchedEffect in the add-email branch resets it again once that
                                // branch is composed.
                                userViewModel.resetApiState()
                            }
                        }
                    )

                    Spacer(modifier = Modifier.height(24.dp * scale))

                    // OTP 6 input field
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val lastClearedIndex = remember { mutableStateOf(-1) }

                        // One field is created per entry of otpDigits, so the number of boxes
                        // follows that list's size.
                        otpDigits.forEachIndexed { index, digit ->
                            OutlinedTextField(
                                value = digit,
                                onValueChange = { newValue ->
                                    when {
                                        // Handle multi-character input
                                        newValue.length > 1 -> {
                                            // The text just typed or pasted goes into the boxes;
                                            // focus moves to the box after the last one filled if possible.
                                            verifyOtpViewModel.enterDigits(index, digit, newValue)?.let { lastFilled ->
                                                if (lastFilled < 5) {
                                                    // enterDigits returns the index of the last box it
                                                    // filled, or null. For example, if it returns 2,
                                                    // focus moves to box 3. If it returns 5, the last
                                                    // box, focus stays where it is. Typing into a box
                                                    // that already holds a digit also lands in this
                                                    // branch, because the new value then has two
                                                    // characters. The current digit is passed along too.
                                                    focusRequesters[lastFilled + 1].requestFocus()
                                                }
                                            }
                                            // This runs even when no digit was entered, so any
                                            // multi-character input also clears a pending cleared
                                            // index, though nothing is stored and focus does not
                                            // move.
                                            lastClearedIndex.value = -1
                                        }

                                        // Handle single digit input
                                        newValue.length == 1 && newValue.all { it.isDigit() } -> {
                                            // This branch is reached by a single digit typed into
                                            // an empty box. A single non-digit such as "a" matches
                                            // no branch, so the controlled field keeps showing the
                                            // view model's value.
                                            verifyOtpViewModel.updateDigit(index, newValue)
                                            // Move focus to the next field if possible
                                            if (index < 5) {
                                                // Focus advances to the next box. On box 5 it stays
                                                // put, since there is no further box.
                                                focusRequesters[index + 1].requestFocus()
                                            }
                                            lastClearedIndex.value = -1
                                        }

                                        // Handle backspace/deletion
                                        newValue.isEmpty() && digit.isNotEmpty() -> {
                                            // Deleting a digit empties this box but keeps focus on
                                            // it. Pressing backspace again on the now-empty box is
                                            // handled by onPreviewKeyEvent below.
                                            verifyOtpViewModel.updateDigit(index, "")
                                            lastClearedIndex.value = index
                                        }

                                        // All other cases (e.g. clearing an empty field) are ignored
                                    }
                                },
                                modifier = Modifier
                                    .width(47.dp * scale)
                                    .height(57.dp * scale)
                                    .background(
                                        if (isDarkTheme) Color(0xFF3F342E).copy(alpha = 0.5f) else Color.White.copy(alpha = 0.6f),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .focusRequester(focusRequesters[index])
                                    .onPreviewKeyEvent { keyEvent ->
                                        // Backspace on an empty field clears the previous field and moves focus back to it
                                        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Backspace &&
                                            digit.isEmpty() && index > 0
                                        ) {
                                            // The preview handler runs before the text field sees
                                            // the key. Returning true consumes it. For example,
                                            // with boxes "1", "2", "" and focus on box 2,
                                            // backspace clears box 1 and moves focus there. Box 0
                                            // is excluded by index > 0.
                                            verifyOtpViewModel.updateDigit(index - 1, "")
                                            focusRequesters[index - 1].requestFocus()
                                            lastClearedIndex.value = index - 1
                                            true
                                        } else {
                                            // All other keys, and backspace on a box with content
                                            // or on box 0, return false and reach the text field
                                            // unchanged.
                                            false
                                        }
                                    }
                                    .focusProperties {
                                        // Next and previous focus move to the neighbouring boxes.
                                        // The first and last boxes fall back to the default focus
                                        // search at their outer edge.
                                        next = if (index < 5) focusRequesters[index + 1] else FocusRequester.Default
                                        previous =
                                            if (index > 0) focusRequesters[index - 1] else FocusRequester.Default
                                    },
                                textStyle = TextStyle(
                                    fontSize = 14.sp * scale,
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    textAlign = TextAlign.Center
                                ),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                singleLine = true,
                                maxLines = 1,
                                shape = RoundedCornerShape(8.dp),
                                colors = TextFieldDefaults.outlinedTextFieldColors(
                                    cursorColor = Color(0xFFFF8C00),
                                    focusedBorderColor = Color(0xFFFF8C00),
                                    unfocusedBorderColor = if (digit.isEmpty()) { // Show orange border if not empty
                                        // An unfocused empty box gets a grey border that depends
                                        // on the theme.
                                        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFD2D2D2)
                                    } else {
                                        // An unfocused box holding a digit gets an orange border,
                                        // the same colour as the focused border, so filled boxes
                                        // stand out.
                                        Color(0xFFFF8C00)
                                    }
                                )
                            )
                        }
                    }

                    // The error row appears only while the request state is Error. Because the
                    // effect clears the digits on error, the message shows under empty boxes.
                    if (isFailed) {
                        Spacer(modifier = Modifier.height(16.dp * scale))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An unspecified tint keeps the drawable's own colours instead of
                            // applying the content colour.
                            Icon(
                                painter = painterResource(Res.drawable.invalid_field),
                                contentDescription = "Invalid OTP Icon",
                                modifier = Modifier.size(20.dp * scale),
                                tint = Color.Unspecified
                            )
                            Spacer(modifier = Modifier.width(8.dp * scale))
                            // The failure text is always red and left-aligned. Unlike the other
                            // texts, it sets no locale font.
                            Text(
                                text = Strings.verifyEmailFailText(currentLocale),
                                style = TextStyle(
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    color = Color(0xFFED0225),
                                    textAlign = TextAlign.Start
                                )
                            )
                        }
                    }

                    // On submit, the email is handed to the view model right before verification,
                    // and then the code assembled by getOTP is sent. The button's enabled state is
                    // only isButtonEnabled.
                    Spacer(modifier = Modifier.height(22.dp * scale))

                    // Submit OTP Button
                    Button(
                        onClick = {
                            val otp = verifyOtpViewModel.getOTP()
                            verifyOtpViewModel.setEmail(email)
                            verifyOtpViewModel.verifyOtpEmail(otp)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = isButtonEnabled,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            disabledContainerColor = if (isDarkTheme) Color(
                                0xFFA5A5A5
                            ) else Color(0xFFA5A5A5),
                            disabledContentColor = if (isDarkTheme) Color(
                                0xFF2E2723
                            ) else Color.White
                        ),
                        shape = RoundedCornerShape(8.dp),
                    ) {
                        // While a request is loading, a small spinner in the button's content
                        // colour replaces the localized label.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp * scale),
                                color = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                            )
                        } else {
                            Text(
                                text = Strings.submitOTPButton(currentLocale),
                                style = TextStyle(
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = getFontForLocale(currentLocale),
                                )
                            )
                        }
                    }
                    // Resending needs two checks. The button is only enabled while the timer is
                    // inactive, and the click handler additionally requires canResendOtp before
                    // sending anything.
                    Spacer(modifier = Modifier.height(12.dp * scale))
                    // Retry Button
                    Button(
                        onClick = {
                            if (verifyOtpViewModel.canResendOtp()) {
                                // This type label is sent together with the address each time a
                                // new code is requested from this dialog.
                                val latestOTPSentType = "email-verification"
                                verifyOtpViewModel.sendOTPViaEmail(email, latestOTPSentType)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp)),
                        enabled = !isTimerActive,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            contentColor = Color(0xFFFF6F00),
                            disabledContainerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            disabledContentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(
                                0xFF868686
                            )
                        ),
                        shape = RoundedCornerShape(8.dp),
                        border = BorderStroke(
                            0.7.dp * scale,
                            if (!isTimerActive) Color(0xFFFF6F00) else if (isDarkTheme) Color(
                                0xFFAEAEAE
                            ) else Color(0xFF868686)
                        )
                    ) {
                        // The countdown is shown only while the timer is active and above zero.
                        // For example, timeRemaining 42 renders as the retry word, then "(42", the
                        // seconds word and ")". An active timer at 0 shows the plain word while
                        // the button stays disabled.
                        Text(
                            text = if (isTimerActive && timeRemaining > 0)
                                "${Strings.retry(currentLocale)} ($timeRemaining ${Strings.sec(currentLocale)})"
                            else Strings.retry(currentLocale),
                            style = TextStyle(
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        )
                    }
                }
            }
        }
    }
}
