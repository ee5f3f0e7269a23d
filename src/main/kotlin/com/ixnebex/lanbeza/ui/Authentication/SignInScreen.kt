/*
 * Renders the sign-in form: username and password fields, a remember-me box and a forgot-password
 * link, plus a separate sign-in button, all bound to state flows of AuthenticationViewModel.
 * SignInScreen collects those flows and runs three effects. One loads remember-me state and saved
 * credentials on entry. One stores credentials and pops the back stack once loginSuccess turns
 * true. One runs the full login once performLogin turns true. SignInCustomInputField is a styled
 * single-line BasicTextField that strips whitespace from every edit, and both the password field's
 * Done key and SignInButton start signInButtonLogin in a coroutine, passing live State objects for
 * the failed-attempt count, username and password.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.auth_email
import lanbeza.composeapp.generated.resources.auth_password
import lanbeza.composeapp.generated.resources.check1
import lanbeza.composeapp.generated.resources.visibility
import lanbeza.composeapp.generated.resources.visibilityOff
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The column holds no submit button; a login is started either from the password field's Done key
 * or from SignInButton, which is a separate composable built from the same view-model flows.
 */
@Composable
fun SignInScreen(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    navController: NavController,
    preferencesStorage: PreferencesStorage
) {
    // The locale is observed because placeholders, labels, fonts and the locale sent with the
    // login request all follow it; when it changes, the whole form recomposes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // These delegated values are used for drawing and inside the effects; the same flows are
    // collected again below as raw State objects for signInButtonLogin.
    val username by authenticationViewModel.loginUsername.collectAsState()
    val password by authenticationViewModel.loginPassword.collectAsState()
    val passwordVisible by authenticationViewModel.passwordVisibleLogin.collectAsState()
    val isRememberMeChecked by authenticationViewModel.isRememberMeCheckedLogin.collectAsState()
    val isUsernameInteracted by authenticationViewModel.isUsernameInteractedLogin.collectAsState()
    val isPasswordInteracted by authenticationViewModel.isPasswordInteractedLogin.collectAsState()
    val errorMessage by authenticationViewModel.errorMessageLogin.collectAsState()
    val isLoadingLogin by authenticationViewModel.isLoadingLogin.collectAsState()
    // This is kept as a State rather than delegated, because signInButtonLogin takes the State
    // object itself.
    val attemptFailedLogin = authenticationViewModel.attemptLoginFailed.collectAsState()
    // Passing the State instead of the String lets a reader of .value see the latest emission when
    // the coroutine runs, not the text captured when the keyboard-action lambda was built.
    val usernameState = authenticationViewModel.loginUsername.collectAsState()
    val passwordState = authenticationViewModel.loginPassword.collectAsState()
    // This scope belongs to this composable, so a coroutine launched from the Done key is
    // cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // performLogin and loginSuccess act as triggers: the effects below are keyed on them and do
    // work only when they are true.
    val performLogin by authenticationViewModel.performLogin.collectAsState()
    val loginSuccess by authenticationViewModel.loginSuccess.collectAsState()

    // Load saved credentials when screen opens
    LaunchedEffect(Unit) {
        // The Unit key makes this run once each time the screen enters composition; recomposition
        // does not rerun it, but leaving the screen and coming back does.
        authenticationViewModel.initializeRememberMeState(preferencesStorage)

        // Load saved credentials if they exist
        val savedCredentials = preferencesStorage.getLoginCredentials()
        // A null result means nothing was saved, so the fields keep whatever the view model
        // already holds.
        if (savedCredentials != null) {
            val (savedEmail, savedPassword) = savedCredentials
            // Saved values go through the same change handlers that the text fields call, so they
            // skip the whitespace stripping done inside SignInCustomInputField.
            authenticationViewModel.onEmailChange(savedEmail)
            authenticationViewModel.onPasswordChange(savedPassword)
            // Only the email is logged, never the password.
            Napier.i("Auto-loaded saved credentials for $savedEmail")
        }
    }

    // Observe loginSuccess state and save/update credentials if remember me is checked
    LaunchedEffect(loginSuccess) {
        // The effect restarts whenever the flag changes, and the restart on false does nothing.
        // isRememberMeChecked, username and password are the values from the composition that
        // launched this run.
        if (loginSuccess) {
            // With remember-me unchecked, nothing is written, but the flag is still reset and the
            // screen still pops.
            if (isRememberMeChecked) {
                // Check if credentials were previously saved with the same username
                val previousCredentials = preferencesStorage.getLoginCredentials()
                // Example: with ("a@x", "p1") saved, a login as "a@x" goes to
                // saveLoginCredentials; a login as "b@y", or one with nothing saved, goes to
                // updateLoginCredentials.
                if (previousCredentials != null && previousCredentials.first == username) {
                    // Same user - save credentials
                    preferencesStorage.saveLoginCredentials(username, password)
                } else {
                    // First time or different username
                    preferencesStorage.updateLoginCredentials(username, password)
                }
            }
            // Reset loginSuccess to prevent re-triggering
            authenticationViewModel.resetLoginSuccess()
            // Navigate back
            navController.popBackStack()
        }
    }


    // Perform login when triggered
    LaunchedEffect(performLogin) {
        // Only true starts a login; when performLogin goes back to false, the effect restarts and
        // skips the block.
        if (performLogin) {
            // The callback always forwards the loading flag, but forwards the error only when it
            // is non-null, so a report with a null error leaves an existing message on screen.
            authenticationViewModel.performCompleteLoginWithDeviceInfo(
                email = username,
                password = password,
                locale = currentLocale,
                onLoadingChange = { isLoading, error ->
                    authenticationViewModel.setLoadingLogin(isLoading)
                    if (error != null) {
                        // Any non-empty errorMessage turns both field borders red and shows the
                        // text below the password field, because each isError check tests
                        // errorMessage != "".
                        authenticationViewModel.setErrorMessageLogin(error)
                    }
                }
            )
            // This runs after the login call returns, within the same effect run.
            authenticationViewModel.resetRecaptchaStatusLogin()
        }
    }


    // Form fields
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Email/Username field
        SignInCustomInputField(
            value = username,
            onValueChange = {
                authenticationViewModel.onEmailChange(it)
                authenticationViewModel.setErrorMessageLogin("")
            },
            placeholder = Strings.username(currentLocale),
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next,
            isError = errorMessage != "" || (isUsernameInteracted && username.isEmpty()),
            enabled = !isLoadingLogin,
            modifier = Modifier.fillMaxWidth(),
            isDarkTheme = isDarkTheme,
            scale = scale,
            leadingIcon = Res.drawable.auth_email
        )

        // Like every size in this file, the spacing is multiplied by LocalScaleFactor so the
        // layout scales as a whole.
        Spacer(modifier = Modifier.height(18.dp * scale))

        // Password field
        SignInCustomInputField(
            value = password,
            onValueChange = {
                authenticationViewModel.onPasswordChange(it)
                authenticationViewModel.setErrorMessageLogin("")
            },
            placeholder = Strings.password(currentLocale),
            isPassword = true,
            passwordVisible = passwordVisible,
            onPasswordToggle = {
                authenticationViewModel.togglePasswordVisibility()
            },
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            keyboardActions = KeyboardActions(
                onDone = {
                    // Manually trigger login when Done is pressed
                    if (username.isNotBlank() && password.isNotBlank()) {
                        // The non-blank check matches the enabled rule of SignInButton, so the
                        // keyboard cannot submit what the button would refuse.
                        coroutineScope.launch {
                            // From three failed attempts on, the captcha comes first (signInButtonLogin).
                            signInButtonLogin(authenticationViewModel, currentLocale, attemptFailedLogin, usernameState, passwordState)
                        }
                    }
                }
            ),
            isError = errorMessage != "" || (isPasswordInteracted && password.isEmpty()),
            enabled = !isLoadingLogin,
            modifier = Modifier.fillMaxWidth(),
            isDarkTheme = isDarkTheme,
            scale = scale,
            leadingIcon = Res.drawable.auth_password
        )

        // Error message
        if (errorMessage != "") {
            // The message is shown only while errorMessage is non-empty; either field's
            // onValueChange sets it back to "", so the message disappears on the next edit.
            Text(
                text = errorMessage,
                modifier = Modifier.padding(top = 16.dp * scale),
                color = Color(0xFFFF2929),
                style = TextStyle(
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        Spacer(modifier = Modifier.height(16.dp * scale))

        // Remember Me checkbox and Forgot Password link
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Custom checkbox
            Box(
                modifier = Modifier
                    .size(16.dp * scale)
                    .border(
                        width = 1.dp,
                        color = if (isRememberMeChecked) Color(0xFFFF6F00) else Color(0xFFAFAFAF),
                        shape = RoundedCornerShape(2.dp)
                    )
                    .background(
                        color = if (isRememberMeChecked) Color(0xFFFF6F00) else Color.Transparent,
                        shape = RoundedCornerShape(2.dp)
                    )
                    .clickable {
                        // Only the box is clickable; the "remember me" label beside it does not
                        // toggle. The new value and preferencesStorage are handed to the view
                        // model together.
                        authenticationViewModel.onRememberMeChange(!isRememberMeChecked, preferencesStorage)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The check icon appears only when checked; the orange fill and border come from
                // the modifiers above.
                if (isRememberMeChecked) {
                    Icon(
                        painter = painterResource(Res.drawable.check1),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp * scale),
                        tint = Color.White
                    )
                }
            }
            // This gap separates the box from its label and scales with the rest of the row.
            Spacer(modifier = Modifier.width(8.dp * scale))
            Text(
                text = Strings.rememberMe(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // The weighted spacer takes all the leftover width, which pushes the forgot-password
            // link to the row's end.
            Spacer(modifier = Modifier.weight(1f))

            // Forgot Password link
            Text(
                text = Strings.forgotPassword(currentLocale),
                modifier = Modifier.clickable {
                    // Navigate to forgot password flow
                    if (!isLoadingLogin) {
                        // Taps are ignored during a login, matching the disabled fields; the route
                        // string must match a destination in the navigation graph.
                        navController.navigate("forgot_password")
                    }
                },
                style = TextStyle(
                    color = Color(0xFFFF8C00),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // This bottom gap separates the form from whatever the caller places after it.
        Spacer(modifier = Modifier.height(24.dp * scale))
    }
}

/**
 * The text is hoisted and comes in through value and onValueChange; only focus is kept as local
 * state. Every edit is reported after whitespace removal.
 */
@Composable
fun SignInCustomInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    onPasswordToggle: (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    isError: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = false,
    scale: Float = 1f,
    leadingIcon: DrawableResource? = null
) {
    // Each field collects the locale itself, only to pick the font for its text and placeholder.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val focusRequester = remember { FocusRequester() }
    // isFocused mirrors the text field's focus through onFocusChanged and sets the border width (1
    // dp focused, 0.5 dp otherwise) and color.
    var isFocused by remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Input container with leading icon
        val fieldModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = (if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFFFFFFF)).copy(alpha = 0.6f),
                shape = RoundedCornerShape(10.dp)
            )
            .border(
                width = if (isFocused) 1.dp else 0.5.dp,
                color = when {
                    // The when checks error before focus before theme, so a focused field with an
                    // error stays red, and orange appears only on a focused field without an
                    // error.
                    isError -> Color.Red
                    isFocused -> Color(0xFFFF8C00) // Orange border when focused
                    isDarkTheme -> Color(0xFF483D37)
                    else -> Color(0xFFD2D2D2)
                },
                shape = RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 14.dp * scale, vertical = 8.dp * scale)

        // The container's background, border and padding come from fieldModifier, so all of the
        // styling lives on the Box and not on the text field.
        Box(modifier = fieldModifier, contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Leading icon
                if (leadingIcon != null) {
                    Icon(
                        painter = painterResource(leadingIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(26.dp * scale)
                            .padding(end = 10.dp * scale),
                        tint = Color(0xFFFF8C00)
                    )
                }

                // weight(1f) gives the text field all width left after the optional leading icon
                // and visibility button.
                val textFieldModifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        isFocused = focusState.isFocused
                    }

                // The text color depends only on the theme and does not change with error or
                // focus.
                val textColor = if (isDarkTheme) Color(0xFFDBD6CE) else Color(0xFF291C0A)

                val textStyle = TextStyle(
                    color = textColor,
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )

                // Masking applies only when isPassword is true and passwordVisible is false, so
                // passwordVisible has no effect on non-password fields.
                val visualTransformation = if (isPassword && !passwordVisible) {
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                }

                // The IME action chooses the keyboard's action key; what happens on Done comes
                // only from the keyboardActions passed in.
                val keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = imeAction
                )

                BasicTextField(
                    value = value,
                    onValueChange = { newValue ->
                        // Remove all whitespace characters (spaces, tabs, newlines)
                        val cleanedValue = newValue.replace(Regex("\\s"), "")
                        onValueChange(cleanedValue)
                    },
                    modifier = textFieldModifier,
                    enabled = enabled,
                    textStyle = textStyle,
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    visualTransformation = visualTransformation,
                    cursorBrush = SolidColor(if (isDarkTheme) Color.White else Color.Black),
                    decorationBox = { innerTextField ->
                        if (value.isEmpty()) {
                            // The placeholder is drawn only while value is empty and disappears as
                            // soon as one character is reported back.
                            Text(
                                text = placeholder,
                                style = TextStyle(
                                    color = Color(0xFF989898),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                        innerTextField()
                    }
                )

                // Password visibility toggle button (at the end of the row)
                if (isPassword && onPasswordToggle != null) {
                    // The button appears only when isPassword is true and a callback is given;
                    // with isPassword alone, the text is masked and cannot be revealed.
                    IconButton(
                        onClick = onPasswordToggle,
                        modifier = Modifier.size(24.dp * scale)
                    ) {
                        // The icon and its description show what a tap will do: the visibility
                        // icon and "Hide password" while the password is shown.
                        Icon(
                            painter = painterResource(
                                if (passwordVisible) Res.drawable.visibility else Res.drawable.visibilityOff
                            ),
                            contentDescription = if (passwordVisible) "Hide password" else "Show password",
                            modifier = Modifier.size(20.dp * scale),
                            tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        )
                    }
                }
            }
        }
    }
}

/**
 * The locale comes in as a parameter here rather than from LocaleManager, so the label follows
 * whatever the caller passes.
 */
@Composable
fun SignInButton(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    currentLocale: String
) {
    // Sizes and paddings are multiplied by this factor, except the spinner, which stays 20 dp.
    val scale = LocalScaleFactor.current
    // These are kept as State objects because the click lambda passes them on to signInButtonLogin
    // unchanged.
    val username = authenticationViewModel.loginUsername.collectAsState()
    val password = authenticationViewModel.loginPassword.collectAsState()
    val isLoadingLogin by authenticationViewModel.isLoadingLogin.collectAsState()
    val attemptFailedLogin = authenticationViewModel.attemptLoginFailed.collectAsState()
    // Coroutines launched from clicks belong to this composable and are cancelled when it leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // The button is usable only when no login is running and both values are non-blank; text typed
    // through SignInCustomInputField contains no whitespace, so for it isNotBlank acts like
    // isNotEmpty.
    val isEnabled = !isLoadingLogin && username.value.isNotBlank() && password.value.isNotBlank()

    // The button's container colors are transparent, so this modifier alone paints the background:
    // a gradient when enabled and flat gray when disabled.
    val backgroundModifier = if (isEnabled) {
        // The gradient runs from the first color at stop 0 to the second at stop 1 along a
        // 150-degree angle, with 10 dp corners matching the button shape.
        Modifier.angledGradient(
            colors = listOf(
                0f to Color(0xFFFF6F00).copy(alpha = 1f),
                1f to Color(0xFFFF8C01).copy(alpha = 1f)
            ),
            angle = 150f,
            cornerRadius = 10.dp
        )
    } else {
        // Solid gray background when disabled
        Modifier.background(
            color = if (isDarkTheme) Color(0xFF989898) else Color(0xFFD9D9D9),
            shape = RoundedCornerShape(10.dp)
        )
    }

    // Vertical content padding is zero so the inner Box fills the button, and its own 12 dp
    // padding sits inside the painted background.
    Button(
        onClick = {
            coroutineScope.launch {
                // From three failed attempts on, the captcha comes first (signInButtonLogin).
                signInButtonLogin(authenticationViewModel, currentLocale, attemptFailedLogin, username, password)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = isEnabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
        ),
        contentPadding = PaddingValues(vertical = 0.dp)
    ) {
        // Drawing the background inside the Box makes it cover the full button area, including the
        // area around the label.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(backgroundModifier)
                .padding(vertical = 12.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // The spinner replaces the label while loading; isEnabled is false at the same time,
            // so a second click cannot launch another attempt.
            if (isLoadingLogin) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White
                )
            } else {
                // The label color comes from the button's contentColor, which changes between the
                // enabled and disabled states.
                Text(
                    text = Strings.loginButton(currentLocale),
                    style = TextStyle(
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
    }
}
