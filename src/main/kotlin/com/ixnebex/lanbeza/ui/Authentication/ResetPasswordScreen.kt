/*
 * Renders a screen where the user enters and confirms a new password and submits it, together with
 * a verification token, through ResetPasswordViewModel. Field values, visibility toggles,
 * interaction flags and the enable flag are collected from the view model's flows. Every edit or
 * toggle goes back through the view model's methods, so the view model owns all input state and
 * this composable only derives display decisions from it. A local regex check decides which fields
 * show error styling and messages, while whether the submit button can be pressed comes from the
 * view model's own flag plus the loading state. When the view model sets a success message, a
 * launched effect navigates to the "auth" route and clears the back stack through it; the cancel
 * button takes the same route.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.ixnebex.lanbeza.ViewModels.ResetPasswordViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.auth_newpassword
import lanbeza.composeapp.generated.resources.auth_password
import org.koin.compose.koinInject

/**
 * The theme flag comes from the caller, and every colour choice below branches on isDarkTheme. The
 * verificationToken is passed unchanged to viewModel.resetPassword on submit; this composable does
 * not read or check it.
 */
@Composable
fun ResetPasswordScreen(

    isDarkTheme: Boolean,

    navController: NavController,

    viewModel: ResetPasswordViewModel,

    verificationToken: String

) {

    // LocaleManager is injected through Koin. Every label below calls Strings and getFontForLocale
    // with the collected locale, so a locale change recomposes each text in the new language and
    // font.
    val localeManager: LocaleManager = koinInject()

    val currentLocale by localeManager.currentLocale.collectAsState()


    // The scale factor arrives through a composition local and multiplies every dp and sp size on
    // the screen. For example, with a scale of 1.25 the title's 22 becomes 27.5sp and the card
    // padding of 28dp becomes 35dp.
    val scale = LocalScaleFactor.current

    // The interacted flags gate error display: a field is never shown as invalid until the view
    // model marks it as touched, even if its current value already fails the checks below.
    val isPasswordInteracted by viewModel.isPasswordInteracted.collectAsState()
    val isConfirmPasswordInteracted by viewModel.isConfirmPasswordInteracted.collectAsState()
    // Visibility is read here and changed only through the view model's toggle methods, so each
    // field's show or hide state survives recomposition.
    val isPasswordVisible by viewModel.isPasswordVisible.collectAsState()
    val isConfirmPasswordVisible by viewModel.isConfirmPasswordVisible.collectAsState()

    // These collected values are what the fields display. Since onValueChange sends edits back to
    // the view model, these flows are the single source of the text shown.
    val password by viewModel.password.collectAsState()
    val confirmPassword by viewModel.confirmPassword.collectAsState()

    // This view-model flag is what actually enables the reset button. The local regex and match
    // checks below only drive error styling and messages.
    val isResetPasswordEnabled by viewModel.isResetPasswordEnabled.collectAsState()
    // Read as plain properties rather than collected from flows, so changes reach this screen only
    // if the view model backs them with observable Compose state.
    val isLoading = viewModel.isLoading
    val errorMessage = viewModel.errorMessage
    // successMessage is the key of the navigation effect below; any change from null to a value
    // triggers the route change.
    val successMessage = viewModel.successMessage


    // Accepts six or more characters with no whitespace anywhere, anchored at both ends. "abcdef"
    // matches, "abc" fails on length and "abc def" fails on the inner space. Leading and trailing
    // spaces are already stripped by the fields' trimming onValueChange handlers.
    val passwordRegex = Regex("^\\S{6,}$")
    val isPasswordValid = passwordRegex.matches(password)
    val isConfirmPasswordValid = passwordRegex.matches(confirmPassword)
    val isPasswordMatch = password == confirmPassword

    // True once both fields hold non-blank text and no request is running. It only chooses the
    // button's painted background, not whether the button accepts clicks.
    val isButtonEnabled = !isLoading && password.isNotBlank() && confirmPassword.isNotBlank()

    // The orange angled gradient is painted only when this local check, the loading state and the
    // view model's flag all agree; otherwise a flat grey fill is used. For example, with "secret"
    // in both fields but isResetPasswordEnabled false, the button is disabled and grey. The
    // button's container colour is transparent, so this modifier supplies its only visible fill.
    val backgroundModifier = if (isButtonEnabled && !isLoading && isResetPasswordEnabled) {
            Modifier.angledGradient(
                colors = listOf(
                    0.0f to Color(0xFFFF6F00).copy(alpha = 1f),
                    1f to Color(0xFFFF8C01).copy(alpha = 1f)
                ),
                angle = 150f,
                cornerRadius = 10.dp
            )
    } else {
        // Disabled State
        if (isDarkTheme) {
            // Disabled fill for the dark theme. The 10dp radius matches the button shape so the
            // fill's corners line up with the button's.
            Modifier.background(
                Color(0xFF989898),
                RoundedCornerShape(10.dp)
            )
        } else {
            // Disabled fill for the light theme, with the same 10dp corner radius.
            Modifier.background(
                Color(0xFFD9D9D9),
                RoundedCornerShape(10.dp)
            )
        }
    }

    // Navigate back to the auth screen once the password has been reset
    LaunchedEffect(successMessage) {
        // LaunchedEffect restarts whenever successMessage changes, so navigation runs once for
        // each new non-null message. The null check keeps the first composition, before any reset,
        // from navigating.
        if (successMessage != null) {
            // popUpTo with inclusive removes the existing "auth" entry and every destination above
            // it, including this screen, before a new "auth" is pushed. As a result, Back from
            // there does not return to the reset form.
            navController.navigate("auth") {
                popUpTo("auth") { inclusive = true } // Clear the back stack up to and including "auth"
                launchSingleTop = true // Prevent multiple instances of the auth screen
                // With restoreState false, the new "auth" destination starts fresh instead of
                // restoring any state saved for it.
                restoreState = false
            }
        }
    }



    // Determine screen size
    BoxWithConstraints {
        // maxWidth is the width constraint that BoxWithConstraints receives from its parent, in
        // dp.
        val screenWidth = maxWidth
        // Width bands: under 600dp is small, 600 to 1200dp inclusive is medium, and wider is
        // large. An 800dp window is medium, so the form column below is 452dp times scale wide; a
        // 1300dp window gets 522dp times scale.
        val screenSize = when {
            screenWidth < 600.dp -> "small"
            screenWidth in 600.dp..1200.dp -> "medium"
            else -> "large"
        }

        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Children of this Box draw in order, so the top gradient strip is painted first and
            // the main Column is drawn over it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) BG_DARK else BG_LIGHT)

                , // Apply background color here

                contentAlignment = Alignment.TopStart
            ) {
                // Top Linear Gradient
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(246.dp * scale)
                        .background(
                            brush = if (isDarkTheme) {
                                // In the dark theme, the strip fades from a 30% amber at its top
                                // to fully transparent at the bottom of the 246dp-times-scale
                                // band.
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.0f to Color(0xFFB67F00).copy(alpha = 0.3f),
                                        1.0f to Color(0xFF24201B).copy(alpha = 0.0f)
                                    )
                                )
                            } else {
                                // In the light theme, the 30% yellow holds until 43% of the
                                // strip's height, because positions before the first stop take its
                                // colour, and then fades to transparent white.
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
                                        1.0f to Color(0xFFFFFFFF).copy(alpha = 0f)
                                    )
                                )
                            }
                        )
                )


                // Main Content

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            ,
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Scrollable content area
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()) // Make content scrollable
                                .imePadding() // Pushes content up when keyboard is open
                                .padding(16.dp * scale), // Ensures proper spacing

                            contentAlignment = Alignment.Center // Center content
                        ) {
                            // The width modifier comes before fillMaxSize, so it fixes the width
                            // constraint first and fillMaxSize can only fill within it. On small
                            // screens the column spans the padded scroll area instead.
                            Column(
                                modifier = Modifier
                                    .then(
                                        when (screenSize) {
                                            // Responsive widths for different screen sizes
                                            "small" -> Modifier.fillMaxWidth()
                                            "medium" -> Modifier.width(452.dp * scale)
                                            else -> Modifier.width(522.dp * scale)
                                        }
                                    )
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The card's modifiers draw in chain order: the outer shadow, a
                                // translucent black fill, the theme background over it, the
                                // gradient border, then the angled highlight. The 28dp-times-scale
                                // padding comes last, so it insets only the content and not the
                                // painted layers.
                                Box(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .shadow(
                                            elevation = 2.dp,
                                            shape = RoundedCornerShape(16.dp),
                                            clip = false
                                        )
                                        .background(
                                            color = Color(0x33000000),
                                            shape = RoundedCornerShape(16.dp)
                                        )
                                        .background(
                                            if (isDarkTheme) BG_DARK else BG_LIGHT,
                                            shape = RoundedCornerShape(16.dp)
                                        )
                                      .gradientBorder(
                                          colors = listOf(
                                              0.0f to Color.White.copy(alpha = 1f), // Start color with alpha
                                              1f to (if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEDEDED)).copy(alpha = 0f) // End color with alpha
                                          ),
                                          angle = 43f,
                                          borderWidth = 1f, // Border width
                                          cornerRadius = 16.dp // Corner radius for rounded corners
                                        )
                                        .angledGradient(
                                            colors = listOf(
                                                0.0f to if (isDarkTheme) Color(0xFFFFD970).copy(alpha = 1f) else Color(0xFFFEF1B0).copy(alpha = 1f),
                                                0.1f to if (isDarkTheme) Color(0xFFEB9621).copy(alpha = 1f) else Color(0xFFF9CC4D).copy(alpha = 1f),
                                                0.36f to if (isDarkTheme) Color(0xFF24201B).copy(alpha = 0f) else Color.White.copy(alpha = 0f),
                                                0.5f to if (isDarkTheme) Color.White.copy(alpha = 0.14f) else Color(0xFFD9D9D9).copy(alpha = 0.14f),
                                                0.78f to if (isDarkTheme) Color(0xFF24201B).copy(alpha = 0f) else Color.White.copy(alpha = 0f),
                                            ),
                                            angle = 44f,
                                            relativeSize = 0.4f,
                                            cornerRadius = 16.dp
                                        )
                                        .padding(28.dp * scale),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // This column centres the title and description horizontally.
                                    // The inner field column below switches back to start
                                    // alignment for the inputs and error texts.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The title uses the same orange that the enabled button's
                                        // gradient starts with, and it does not change between
                                        // themes.
                                        Text(
                                            text = Strings.createPasswordTitle(currentLocale),
                                            color = Color(0xFFFF6F00),
                                            fontSize = (22 * scale).sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale),


                                            )
                                        Spacer(Modifier.height(12.dp * scale))
                                        // Centre text alignment matters because the description
                                        // can wrap onto several lines. The parent's horizontal
                                        // alignment only centres the block, not each line within
                                        // it.
                                        Text(
                                            text = Strings.createPasswordContent(currentLocale),
                                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                            fontSize = (16 * scale).sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale),
                                            textAlign = TextAlign.Center,

                                            )


                                        Spacer(Modifier.height(26.dp * scale))
                                        // This inner column stretches the inputs to the full card
                                        // width and puts error messages at the start edge beneath
                                        // their field.
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth(),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            // Every change is trimmed before reaching
                                            // onPasswordChange, so typed or pasted edge spaces
                                            // never reach the view model. isError requires the
                                            // field to be touched, non-empty and failing the
                                            // regex, so an empty field is never shown in red.
                                            RegisterCustomInputField(
                                                value = password,
                                                onValueChange = { viewModel.onPasswordChange(it.trim()) },
                                                placeholder = Strings.newPassword(currentLocale),
                                                isPassword = true,
                                                passwordVisible = isPasswordVisible,
                                                onPasswordToggle = { viewModel.togglePasswordVisibility() },
                                                keyboardType = KeyboardType.Password,
                                                imeAction = ImeAction.Next,
                                                isError = isPasswordInteracted && !isPasswordValid && password.isNotEmpty(),
                                                enabled = !isLoading,
                                                modifier = Modifier.fillMaxWidth(),
                                                isDarkTheme = isDarkTheme,
                                                leadingIcon = Res.drawable.auth_newpassword
                                            )

                                            // This message tests length only, while isError above
                                            // also fails on inner whitespace. A seven-character
                                            // value containing a space therefore shows a red field
                                            // but no message, while "abc" shows both.
                                            if (password.length < 6 && isPasswordInteracted && password.isNotEmpty()) {

                                                Spacer(Modifier.height(12.dp*scale))

                                                Text(
                                                    text = Strings.passwordError(currentLocale),
                                                    color = Color.Red,
                                                    fontSize = (14 * scale).sp,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale),
                                                )
                                            }

                                            Spacer(Modifier.height(26.dp * scale))

                                            // The confirmation field's error styling checks only
                                            // the regex, not equality with the password. A
                                            // mismatch is reported by the message below instead.
                                            RegisterCustomInputField(
                                                value = confirmPassword,
                                                onValueChange = { viewModel.onConfirmPasswordChange(it.trim()) },
                                                placeholder = Strings.confirmPassword(currentLocale),
                                                isPassword = true,
                                                passwordVisible = isConfirmPasswordVisible,
                                                onPasswordToggle = { viewModel.toggleConfirmPasswordVisibility() },
                                                keyboardType = KeyboardType.Password,
                                                imeAction = ImeAction.Next,
                                                isError = isConfirmPasswordInteracted && !isConfirmPasswordValid && confirmPassword.isNotEmpty(),
                                                enabled = !isLoading,
                                                modifier = Modifier.fillMaxWidth(),
                                                isDarkTheme = isDarkTheme,
                                                leadingIcon = Res.drawable.auth_password
                                            )

                                            // The live values are compared on each recomposition,
                                            // so the mismatch text disappears as soon as both
                                            // strings become equal, for example after typing the
                                            // last matching character. It waits until the confirm
                                            // field has been touched and is non-empty.
                                            if (password != confirmPassword && isConfirmPasswordInteracted && confirmPassword.isNotEmpty()) {

                                                Spacer(Modifier.height(12.dp*scale))

                                                Text(
                                                    text = Strings.passwordNotMatchError(currentLocale),
                                                    color = Color.Red,
                                                    fontSize = (14 * scale).sp,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale),
                                                )
                                            }

                                            //MARK: Reset Password Button Start
                                            Spacer(Modifier.height(26.dp * scale))

                                            // Only the token and the first field's value are sent;
                                            // the confirmation value is not passed to
                                            // resetPassword.
                                            Button(
                                                onClick = {
                                                    viewModel.resetPassword(
                                                        verificationToken,
                                                        password
                                                    )
                                                },
                                                modifier = Modifier
                                                    .fillMaxWidth(),
                                                enabled = !isLoading && isResetPasswordEnabled,
                                                shape = RoundedCornerShape(10.dp),
                                                colors = ButtonDefaults.buttonColors(
                                                    containerColor = Color.Transparent, // Default background
                                                    contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,// Default text color
                                                    disabledContainerColor = Color.Transparent,
                                                    disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
                                                ),

                                                contentPadding = PaddingValues(
                                                    0.dp,
                                                    0.dp
                                                )

                                            ) {
                                                // With the button's content padding set to zero,
                                                // this Box covers the whole button.
                                                // backgroundModifier therefore paints edge to edge,
                                                // and the 12dp-times-scale padding sets the space
                                                // around the label or spinner.
                                                Box(
                                                    modifier = Modifier
                                                        .fillMaxSize()
                                                        .then(backgroundModifier)
                                                        .padding(12.dp * scale),
                                                    contentAlignment = Alignment.Center
                                                ) {
                                                    // While a request runs, the label is replaced by a
                                                    // spinner. The button is disabled at the same time
                                                    // through !isLoading, so a second submit cannot
                                                    // start from here.
                                                    if (isLoading) {
                                                        CircularProgressIndicator(
                                                            modifier = Modifier.size(20.dp * scale),
                                                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                                        )
                                                    } else {

                                                        Text(
                                                            text = Strings.resetPassword(currentLocale),
                                                            style = TextStyle(
                                                                fontSize = (18 * scale).sp,
                                                                fontWeight = FontWeight.Medium,
                                                                fontFamily = getFontForLocale(currentLocale),
                                                            )
                                                        )
                                                    }
                                                }
                                            }

                                            //MARK: Cancel Button Start
                                            Spacer(Modifier.height(12.dp * scale))
                                            // This navigates to "auth" the same way as the success
                                            // path, so the reset screen does not stay below it on
                                            // the back stack.
                                            Button(
                                                onClick = {
                                                    navController.navigate("auth") {
                                                        // These are the same back-stack options as the
                                                        // success effect, leaving one fresh "auth"
                                                        // destination on top.
                                                        popUpTo("auth") { inclusive = true }
                                                        launchSingleTop = true
                                                        restoreState = false
                                                    }
                                                },
                                                modifier = Modifier
                                                    .fillMaxWidth(),
                                                shape = RoundedCornerShape(10.dp),
                                                colors = ButtonDefaults.buttonColors(

                                                    containerColor = Color.Transparent, // Default background
                                                    contentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(
                                                        0xFF868686
                                                    ), // Default text color
                                                ),
                                                contentPadding = PaddingValues(
                                                    0.dp,
                                                    0.dp
                                                )
                                            ) {
                                                // The Button's underlying Surface clips its content
                                                // to the 10dp rounded shape, so this unshaped
                                                // background still shows rounded corners.
                                                Box(
                                                    modifier = Modifier
                                                        .fillMaxSize()
                                                        .background(if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB))
                                                        .padding(12.dp * scale),
                                                    contentAlignment = Alignment.Center
                                                ) {
                                                    // Unlike the reset button, this one has no enabled
                                                    // condition. During loading it shows a spinner yet
                                                    // still accepts clicks and navigates away.
                                                    if (isLoading) {
                                                        CircularProgressIndicator(
                                                            modifier = Modifier.size(20.dp * scale),
                                                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(
                                                                0xFF868686
                                                            )
                                                        )
                                                    } else {
                                                        Text(
                                                            text = Strings.cancel(currentLocale),
                                                            style = TextStyle(
                                                                fontSize = (18 * scale).sp,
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
                        }
                    }

                    // Footer Section
                    Text(
                        text = Strings.footer(currentLocale),
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (14 * scale).sp, // Scale Font Size
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(bottom = 60.dp * scale)
                    )
                }
                }
        }
    }
}
