/*
 * Shows a form where the user enters a six-digit code for the given email, passes that code to
 * VerifyOtpViewModel, and opens the reset-password route once the view model exposes a
 * verification token. The digits live in the view model's otpDigits flow. Each text field writes
 * back through updateDigit or enterDigits, and the button reads the assembled code with getOTP
 * before calling verifyOtp. A shared lastClearedIndex value and six FocusRequesters let the key
 * handler and onValueChange move focus between fields in both directions. The layout picks a
 * content width from the available width, and every size is multiplied by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.ResetPasswordRequestViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * email is both pushed into viewModel and reused by the resend link. isDarkTheme only switches
 * colours and never changes behaviour.
 */
@Composable
fun VerifyEmailScreen(
    isDarkTheme: Boolean,
    navController: NavController,
    viewModel: VerifyOtpViewModel,
    email: String
) {
    // Keyed on email, so the view model receives the address on first composition and again only
    // when a different email is passed in. Recompositions with the same value do not call setEmail
    // again.
    LaunchedEffect(email) {
        viewModel.setEmail(email)
    }
    // currentLocale is collected as state, so every localized string and font below recomposes
    // when the locale flow emits a new value.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // One OutlinedTextField is emitted per entry in otpDigits, and each entry's index also picks a
    // FocusRequester. The list must therefore hold no more than six entries.
    val otpDigits by viewModel.otpDigits.collectAsState()
    // Index i of this list belongs to the field at position i. The guards index < 5 and index > 0
    // further down assume exactly six fields, so changing this count means changing those bounds
    // too.
    val focusRequesters = List(6) { FocusRequester() } // Number of OTP fields

    // isButtonEnabled is a flow collected here, while isLoading, errorMessage and
    // verificationToken are read directly from the view model on each composition.
    val isButtonEnabled by viewModel.isButtonEnabled.collectAsState()
    val isLoading = viewModel.isLoading
    val errorMessage = viewModel.errorMessage
    val verificationToken = viewModel.verificationToken
    // Resend asks again for the password-reset mail that brought the user to this screen.
    val resetPasswordRequestViewModel = koinViewModel<ResetPasswordRequestViewModel>()

    // Shared accent for the cursor, the focused border, the border of any filled field and the
    // resend link text.
    val primaryColor = Color(0xFFFF8C00)

    // Apply gradient only when button is enabled and not loading
    val backgroundModifier = if (isButtonEnabled && !isLoading) {
        // Uses the same 10.dp corner radius as the Button shape below, so the painted fill lines
        // up with the button outline. The grey fallback branch keeps that radius too.
        Modifier.angledGradient(
            colors = listOf(
                0f to Color(0xFFFF6F00).copy(alpha = 1f), // First position → FF6F00 with alpha 1
                1f to Color(0xFFFF8C01).copy(alpha = 1f)  // Last position → FF8C01 with alpha 1
            ),
            angle = 150f,
            cornerRadius = 10.dp
        )
    } else {
        // Fallback background color when gradient is not applied
        Modifier.background(
            color = if (isDarkTheme) Color(0xFF989898) else Color(0xFFD9D9D9),
            shape = RoundedCornerShape(10.dp)
        )
    }

    // Handle navigation directly in a LaunchedEffect when verificationToken changes
    LaunchedEffect(verificationToken) {
        // Runs whenever verificationToken changes. A null token does nothing, and a non-null token
        // T is placed into the route, giving reset_password/T.
        verificationToken?.let {
            navController.navigate("reset_password/$it")
        }
    }

    BoxWithConstraints {
        // The bands are inclusive at both ends of the middle range: 599 dp is small, 600 dp and
        // 1200 dp are medium, and 1201 dp is large. The result only chooses the card width a few
        // levels down.
        val screenSize = when {
            maxWidth < 600.dp -> "small"
            maxWidth in 600.dp..1200.dp -> "medium"
            else -> "large"
        }
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The page background fills the screen, and the tinted header strip and the content
            // column are stacked on top of it in this Box. Later children draw over earlier ones.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background( if (isDarkTheme) BG_DARK else BG_LIGHT),
                contentAlignment = Alignment.TopStart
            ) {
                // A fixed-height strip, 246 dp times scale, that fades from a warm tint to
                // transparent. It sits behind the content column, which is the next child and so
                // draws over it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(246.dp * scale)
                        .background(
                            brush = if (isDarkTheme) {
                                // In the dark theme the fade starts right at the top of the strip.
                                // It runs from a 30% amber tint to a fully transparent dark tone.
                                Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0xFFB67F00).copy(alpha = 0.3f),
                                        Color(0xFF24201B).copy(alpha = 0.0f)
                                    )
                                )
                            } else {
                                // In the light theme the colour before the first stop is clamped
                                // to that stop. The tint therefore stays solid down to 43% of the
                                // strip height before it fades.
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
                                        1.00f to Color(0xFFFFFFFF).copy(alpha = 0.0f)
                                    )
                                )
                            }
                        )
                )

                // The weighted scroll area takes all height left over after the footer, so the
                // footer stays at the bottom instead of scrolling with the form.
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // Scrollable Content
                    Box (
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)  // Content will take available space
                            .verticalScroll(rememberScrollState())
                            .imePadding() // Adds padding when keyboard appears
                            .padding(16.dp*scale),
                        contentAlignment = Alignment.Center

                    ){
                        // Determine width modifier based on screen size
                        val contentModifier = when (screenSize) {
                            "small" -> Modifier.fillMaxWidth()
                            "medium" -> Modifier.width(452.dp*scale)
                            else -> Modifier.width(522.dp*scale)
                        }

                        // On small screens the column spans the full width, while medium and large
                        // screens fix it at 452 or 522 dp times scale. For example, an 800 dp
                        // window at scale 1 gives a 452 dp column.
                        Column (
                            modifier = contentModifier.fillMaxSize() ,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Modifiers draw in order. The drop shadow and the translucent black
                            // fill come first, the theme background is painted over them, and then
                            // come the gradient border and the 44 degree highlight. The 28 dp
                            // padding applies only to the content, not to these layers.
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .shadow(
                                        elevation = 2.dp, // drop shadow
                                        shape = RoundedCornerShape(16.dp),
                                        clip = false
                                    )
                                    .background(
                                        color = Color.Black.copy(alpha = 0.20f),
                                        shape = RoundedCornerShape(16.dp)
                                    )
                                    .background(
                                        if (isDarkTheme) BG_DARK else BG_LIGHT,
                                        shape = RoundedCornerShape(16.dp),
                                    )
                                    .gradientBorder(
                                        colors = listOf(
                                            0f to Color.White.copy(alpha = 1f),
                                            1f to (if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEDEDED)).copy(alpha = 0f)
                                        ),
                                        angle = 43f,
                                        borderWidth = 1f,
                                        cornerRadius = 16.dp
                                    )

                                    // Layer 2: angled gradient at 44 degrees
                                    .angledGradient(
                                        colors = listOf(
                                            0f to (if (isDarkTheme) Color(0xFFFFD970) else Color(0xFFFEF1B0)).copy(alpha = 1f),
                                            0.10f to (if (isDarkTheme) Color(0xFFEB9621) else Color(0xFFF9CC4D)).copy(alpha = 1f),
                                            0.36f to (if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF)).copy(alpha = 0f),
                                            0.5f to (if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFFD9D9D9)).copy(alpha = 0.14f),
                                            0.78f to (if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF)).copy(alpha = 0f)
                                        ),
                                        angle = 44f,
                                        relativeSize = 0.4f,
                                        cornerRadius = 16.dp
                                    )
                                    .padding(28.dp*scale),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Centres the title, explanation, fields, error text, button and
                                // back link horizontally inside the card.
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    Text(
                                        text = Strings.verifyTitle(currentLocale),
                                        color = Color(0xFFFF6F00),
                                        fontSize = 22.sp*scale,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                    Spacer(Modifier.height(12.dp*scale))
                                    Text(
                                        text = Strings.verifyContent(currentLocale),
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 16.sp*scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center
                                    )

                                    Spacer(Modifier.height(26.dp*scale))

                                    // SpaceBetween spreads the fixed-width fields, 50 dp times
                                    // scale each, across the card with equal gaps between them.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Holds the field index that the last clearing step
                                        // emptied, with -1 meaning none. The key handler reads it
                                        // to decide whether Backspace on an empty field should
                                        // also clear the previous one, and most other input paths
                                        // reset it to -1.
                                        val lastClearedIndex = remember { mutableStateOf(-1) }

                                        // Each iteration's index ties a field to its
                                        // FocusRequester, its neighbours in the focus chain and
                                        // its slot in the view model.
                                        otpDigits.forEachIndexed { index, digit ->
                                            val shape = RoundedCornerShape(8.dp)

                                            // Handles backspace presses across the OTP fields
                                            val keyHandler = remember(digit, index, focusRequesters, viewModel) {
                                                { keyEvent: KeyEvent ->
                                                    if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Backspace) {
                                                        // Returning true consumes the Backspace before the
                                                        // field sees it, so these branches, not
                                                        // onValueChange, decide what a hardware Backspace
                                                        // does. Take fields holding 1, 2 and 3, with focus
                                                        // on the third. The first press clears it and
                                                        // records index 2. The second press finds it empty
                                                        // with lastClearedIndex 2 rather than 1, so Case 3
                                                        // moves focus to the second field. The third press
                                                        // clears that field.
                                                        when {
                                                            // Case 1: Current field has a value, simply clear it and mark it as cleared.
                                                            digit.isNotEmpty() -> {
                                                                viewModel.updateDigit(index, "")
                                                                lastClearedIndex.value = index
                                                                true
                                                            }

                                                            // Case 2: Current field is empty. Check if the previous field was one we just cleared.
                                                            index > 0 && lastClearedIndex.value == index - 1 -> {
                                                                // Moves focus back one field and writes an empty
                                                                // value there. It then records that field as
                                                                // cleared, so the next check compares against that
                                                                // field's own predecessor.
                                                                focusRequesters[index - 1].requestFocus()
                                                                viewModel.updateDigit(index - 1, "")
                                                                lastClearedIndex.value = index - 1
                                                                true
                                                            }

                                                            // Case 3: Current field is empty, but it wasn't the last one we deleted from.
                                                            // Just move focus back to the previous field without deleting its content.
                                                            index > 0 -> {
                                                                // Only focus moves and the previous digit survives.
                                                                // Backspace on an empty field therefore costs one
                                                                // press before the digit behind it can be cleared.
                                                                focusRequesters[index - 1].requestFocus()
                                                                lastClearedIndex.value = -1 // Reset the flag.
                                                                true
                                                            }

                                                            // Case 4: We are on the first field and it's empty. Do nothing.
                                                            else -> {
                                                                // On the first field, with nothing to clear, the
                                                                // event is still consumed, so the field never
                                                                // receives it.
                                                                lastClearedIndex.value = -1
                                                                true
                                                            }
                                                        }
                                                    } else {
                                                        // For any other key event, reset the flag and let the event propagate.
                                                        if (keyEvent.type == KeyEventType.KeyDown) {
                                                            // Only KeyDown resets the flag. The KeyUp of the
                                                            // Backspace itself also lands in this branch, and
                                                            // skipping KeyUp keeps that release from wiping the
                                                            // index just recorded.
                                                            lastClearedIndex.value = -1
                                                        }
                                                        // Returning false lets digits, Tab and every other
                                                        // key reach the text field and its focus handling.
                                                        false
                                                    }
                                                }
                                            }
                                            // The field is controlled: it always shows digit from
                                            // the view model, so any change that onValueChange
                                            // does not store is dropped on the next recomposition.
                                            OutlinedTextField(
                                                value = digit,
                                                onValueChange = { newValue ->
                                                    when {
                                                        // Handle paste of multiple digits
                                                        newValue.length > 1 -> {
                                                            // The text just typed or pasted goes into the fields. With
                                                            // no digit, the field keeps its old value and focus stays
                                                            // put. The flag is still reset. The `< 5` guard stops the
                                                            // last field from asking for a requester at index 6, which
                                                            // does not exist.
                                                            viewModel.enterDigits(index, digit, newValue)?.let { lastFilled ->
                                                                if (lastFilled < 5) focusRequesters[lastFilled + 1].requestFocus()
                                                            }
                                                            lastClearedIndex.value = -1
                                                        }

                                                        // Typing into a field that already holds a digit
                                                        // usually yields two characters, for example 4 then
                                                        // 7 gives 47, so that input goes through the
                                                        // multi-character branch above. This branch covers a
                                                        // single digit in an empty or fully selected field.
                                                        // A single non-digit matches no branch and is
                                                        // dropped.
                                                        newValue.length == 1 && newValue.all { char -> char.isDigit() } -> {
                                                            viewModel.updateDigit(index, newValue)
                                                            // On the last field, index 5, focus stays where it
                                                            // is, since no requester exists beyond it.
                                                            if (index < 5) focusRequesters[index + 1].requestFocus()
                                                            lastClearedIndex.value = -1
                                                        }

                                                        newValue.isEmpty() && digit.isNotEmpty() -> {
                                                            // Backspace pressed on filled field: just clear it
                                                            viewModel.updateDigit(index, "")
                                                            // Same bookkeeping as Case 1 in the key handler, for
                                                            // deletions that arrive as a text change instead of
                                                            // a Backspace key event.
                                                            lastClearedIndex.value = index
                                                        }

                                                        // Deleting from an already empty field changes
                                                        // nothing here, including the flag. Moving back to
                                                        // the previous field happens only in the key
                                                        // handler.
                                                        newValue.isEmpty() && digit.isEmpty() -> {
                                                        }
                                                    }
                                                },
                                                modifier = Modifier
                                                    .width(50.dp * scale)
                                                    .height(60.dp * scale)
                                                    .background(if (isDarkTheme) Color(0xFF3F342E).copy(alpha = 0.5f) else Color.White.copy(alpha = 0.6f), shape = RoundedCornerShape(8.dp))
                                                    .focusRequester(focusRequesters[index])
                                                    .onPreviewKeyEvent(keyHandler)
                                                    .focusProperties {
                                                        // Links next and previous focus moves through the
                                                        // fields in order. The first and last fields fall
                                                        // back to default focus search at their open ends.
                                                        next = if (index < 5) focusRequesters[index + 1] else FocusRequester.Default
                                                        previous = if (index > 0) focusRequesters[index - 1] else FocusRequester.Default
                                                    },
                                                textStyle = TextStyle( color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A), fontSize = 20.sp * scale, textAlign = TextAlign.Center),
                                                shape = shape,
                                                colors = TextFieldDefaults.outlinedTextFieldColors(
                                                    cursorColor = primaryColor,
                                                    focusedBorderColor = primaryColor,
                                                    unfocusedBorderColor = if (digit.isEmpty()) {
                                                        // An empty field gets a muted border. Once it holds
                                                        // a digit the border switches to the accent, so
                                                        // unfocused fields show which positions are filled.
                                                        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFD2D2D2)
                                                    } else {
                                                        primaryColor
                                                    }
                                                ),
                                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                                singleLine = true,
                                                maxLines = 1
                                            )
                                        }
                                    }

                                    // Any non-null errorMessage shows the same localized failure
                                    // text; the content of the message itself is not displayed.
                                    if (errorMessage != null){
                                        Spacer(Modifier.height(18.dp*scale))
                                        Text(
                                            text = Strings.verifyEmailFailText(currentLocale),
                                            color = Color.Red,
                                            fontSize = 14.sp * scale,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale),
                                        )
                                    } else {
                                        Modifier.height(0.dp)
                                    }

                                    Spacer(Modifier.height(24.dp*scale))
                                    // The click reads the digits assembled by getOTP at click time
                                    // and passes them to verifyOtp. Success shows up later through
                                    // verificationToken and the navigation effect above.
                                    Button(
                                        onClick = {
                                            val otpCode = viewModel.getOTP()
                                            viewModel.verifyOtp(otpCode)
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        enabled = !isLoading && isButtonEnabled,
                                        shape = RoundedCornerShape(10.dp),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color.Transparent,
                                            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                            disabledContainerColor = Color.Transparent,
                                            disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
                                        ),
                                        contentPadding = PaddingValues(0.dp)
                                    ) {
                                        // The container colour is transparent and contentPadding
                                        // is zero. This Box's fill, either the gradient or the
                                        // grey from backgroundModifier, therefore forms the button
                                        // face edge to edge.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .then(backgroundModifier)
                                                .padding(12.dp * scale),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // While loading, the spinner replaces the label and
                                            // the button is disabled, so a second verify request
                                            // cannot be started from this button.
                                            if (isLoading) {
                                                CircularProgressIndicator(
                                                    modifier = Modifier.size(20.dp * scale),
                                                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White
                                                )
                                            } else {
                                                Text(
                                                    text = Strings.requestOTPButton(currentLocale),
                                                    style = TextStyle(
                                                        fontSize = 18.sp * scale,
                                                        fontWeight = FontWeight.Medium,
                                                        fontFamily = getFontForLocale(currentLocale),
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    Spacer(Modifier.height(22.dp * scale))

                                    // The Row wraps its content, so only the icon and label area
                                    // is clickable. Tapping it navigates to the auth route.
                                    Row(
                                        modifier = Modifier.clickable { navController.navigate("auth") },
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.Top
                                        ) {
                                            Icon(
                                                painter = painterResource(Res.drawable.leftArrowIcon),
                                                contentDescription = "Indicator",
                                                modifier = Modifier.size(24.dp * scale),
                                                tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                                            )

                                            Spacer(Modifier.width(6.dp * scale))


                                            Text(
                                                text = Strings.back(currentLocale),
                                                style = TextStyle(
                                                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                                    fontSize = 18.sp * scale,
                                                    fontWeight = FontWeight.Normal,
                                                    fontFamily = getFontForLocale(currentLocale),
                                                    textAlign = TextAlign.Center
                                                )
                                            )

                                        }
                                }

                            }

                            // This row sits outside the card but inside the scroll area, so it
                            // scrolls with the form.
                            Spacer(Modifier.height(20.dp*scale))
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top

                            ) {
                                Text(
                                    text = Strings.verifyMessage(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 14.sp*scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center
                                    )
                                )
                                Spacer(Modifier.width(8.dp*scale))

                                // The resend link first copies this screen's email into the
                                // reset-request view model and then calls sendOtp. The request
                                // goes to the address this screen was opened with.
                                Text(
                                    text = Strings.resendOTPButton(currentLocale),
                                    modifier = Modifier.clickable {
                                        resetPasswordRequestViewModel.onEmailChange(email)
                                        resetPasswordRequestViewModel.sendOtp()
                                    },
                                    style = TextStyle(
                                        color = primaryColor, // Gradient isn't typically used for text normally
                                        fontSize = 14.sp * scale,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center
                                    )
                                )

                            }
                        }

                    }

                    // Stays pinned to the bottom because it follows the weighted scroll area in
                    // the outer Column. It is lifted 60 dp times scale above the bottom edge.
                    Text(
                        text = Strings.footer(currentLocale),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding( bottom = 60.dp*scale ),
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = 14.sp*scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }

            }

        }
    }

}
