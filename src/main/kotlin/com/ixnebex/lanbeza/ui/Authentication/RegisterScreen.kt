/*
 * Renders the username and password part of a registration form plus its sign-up button, reading
 * every field value, flag and error from AuthenticationViewModel state flows and sending edits and
 * clicks back through its methods. RegisterScreen checks both fields locally with regexes to
 * decide which red messages to show. One LaunchedEffect submits the registration when the view
 * model's performRegister flag is true. Another, after registrationSuccess, turns Remember Me on,
 * stores the credentials in PreferencesStorage and then logs in. RegisterCustomInputField is the
 * shared styled field used for both inputs, and RegisterButton either opens the captcha dialog or
 * submits directly, then shows AddInvitationSection below itself.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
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
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.RecaptchaStatus
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.alert
import lanbeza.composeapp.generated.resources.auth_password
import lanbeza.composeapp.generated.resources.auth_username
import lanbeza.composeapp.generated.resources.visibility
import lanbeza.composeapp.generated.resources.visibilityOff
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Each collectAsState makes the form recompose when the view model changes that value, so the
 * effects and fields below always work with the latest composed username, password and profile
 * values.
 */
@Composable
fun RegisterScreen(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    preferencesStorage: PreferencesStorage
) {
    // The locale from LocaleManager picks every localized string and font here and is also passed
    // to onRegisterClicked and performLoginAfterRegistration.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp size in this screen is multiplied by this factor.
    val scale = localScaleFactor.current
    val username by authenticationViewModel.registerUsername.collectAsState()
    val email by authenticationViewModel.registerEmail.collectAsState()
    val password by authenticationViewModel.registerPassword.collectAsState()
    val firstName by authenticationViewModel.registerFirstName.collectAsState()
    val lastName by authenticationViewModel.registerLastName.collectAsState()
    val promoCode by authenticationViewModel.registerPromoCode.collectAsState()
    val isUsernameInteracted by authenticationViewModel.isRegisterUsernameInteracted.collectAsState()
    val isPasswordInteracted by authenticationViewModel.isRegisterPasswordInteracted.collectAsState()
    val isPasswordVisible by authenticationViewModel.isRegisterPasswordVisible.collectAsState()

    val isLoadingRegister by authenticationViewModel.isLoadingRegister.collectAsState()
    val errorMessage by authenticationViewModel.errorMessageRegister.collectAsState()
    // A valid username has 5 to 15 characters, each a lowercase ASCII letter, digit, underscore or
    // hyphen. For example "john_doe" matches, "John" fails because of the uppercase letter and its
    // length of 4, and a 16-character name fails on length.
    val usernameRegex = Regex("^[a-z0-9_-]{5,15}\$");
    val isUsernameValid = usernameRegex.matches(username)
    // A valid password has at least six characters, none of them whitespace, with no upper limit.
    // "abc123" matches and "abc12" does not. The input field already strips spaces, so only other
    // whitespace such as tabs can fail the \S test.
    val passwordRegex = Regex("^\\S{6,}$")
    val isPasswordValid = passwordRegex.matches(password)

    val performRegister by authenticationViewModel.performRegister.collectAsState()
    val isIosTOSChecked by authenticationViewModel.isIosTOSChecked.collectAsState()


    // This is read directly rather than collected. The effect below is keyed on the value read at
    // this point, so it reruns only when a recomposition sees a changed value.
    val registrationSuccess = authenticationViewModel.registrationSuccess

    // The credentials are written before the auto-login call, using the username and password
    // currently held in the form.
    LaunchedEffect(registrationSuccess) {
        if (authenticationViewModel.registrationSuccess) {
            // Set Remember Me to ON for new user
            preferencesStorage.setRememberMeEnabled(true)
            // A null result takes the else branch, and so does a stored pair whose first element
            // is a different username.
            val existingCredentials = preferencesStorage.getLoginCredentials()
            if (existingCredentials != null && existingCredentials.first == username) {
                // Stored credentials already belong to this username
                preferencesStorage.saveLoginCredentials(username, password)
            } else {
                // No stored credentials for this username
                preferencesStorage.updateLoginCredentials(username, password)
            }
            // Auto-login after successful registration
            authenticationViewModel.performLoginAfterRegistration(username, password, currentLocale)
        }
    }

    // The effect runs on first composition and whenever performRegister changes, but it submits
    // only while the flag is true. It sends all six form values and the locale, and
    // resetRecaptchaStatusRegister is called only after onRegisterClicked.
    LaunchedEffect(performRegister) {
        if (performRegister) {
            authenticationViewModel.onRegisterClicked(
                username,
                password,
                firstName,
                lastName,
                email,
                promoCode,
                currentLocale
            )
            authenticationViewModel.resetRecaptchaStatusRegister()
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        // The error border and alert icon need three things together: the field was interacted
        // with, it is non-empty, and the regex fails. An empty field therefore never shows as an
        // error. The field is disabled while a registration request is loading.
        RegisterCustomInputField(
            value = username,
            onValueChange = { authenticationViewModel.onRegisterUsernameChange(it) },
            placeholder = Strings.username(currentLocale),
            isPassword = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
            isError = isUsernameInteracted && !usernameRegex.matches(username) && username.isNotEmpty(),
            enabled = !isLoadingRegister,
            modifier = Modifier.fillMaxWidth(),
            isDarkTheme = isDarkTheme,
            leadingIcon = Res.drawable.auth_username
        )

        // This uses the same condition as the field's isError above, so the message and the red
        // border appear and disappear together.
        if (isUsernameInteracted && !isUsernameValid && username.isNotEmpty()) {
            Spacer(modifier = Modifier.height(18.dp * scale))
            Text(
                text = Strings.usernameError(currentLocale),
                color = Color(0xFFFF2929),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        }

        Spacer(modifier = Modifier.height(18.dp * scale))

        // Because isPassword is true, RegisterCustomInputField shows the visibility toggle here
        // instead of the alert icon. Errors on this field show only through the border and the
        // message below.
        RegisterCustomInputField(
            value = password,
            onValueChange = { authenticationViewModel.onRegisterPasswordChange(it) },
            placeholder = Strings.password(currentLocale),
            isPassword = true,
            passwordVisible = isPasswordVisible,
            onPasswordToggle = { authenticationViewModel.toggleRegisterPasswordVisibility() },
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            isError = isPasswordInteracted && !passwordRegex.matches(password) && password.isNotEmpty(),
            enabled = !isLoadingRegister,
            modifier = Modifier.fillMaxWidth(),
            isDarkTheme = isDarkTheme,
            leadingIcon = Res.drawable.auth_password
        )
        if (isPasswordInteracted && !isPasswordValid && password.isNotEmpty()) {
            Spacer(modifier = Modifier.height(18.dp * scale))
            Text(
                text = Strings.passwordError(currentLocale),
                color = Color(0xFFFF2929),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        }

        // The iOS terms message appears only once both fields are interacted, non-empty and valid,
        // so it never stacks with a username or password error. It also requires the terms flag to
        // be unchecked.
        if (Platform.isIOS && !isIosTOSChecked && isPasswordInteracted && isPasswordValid && password.isNotEmpty() && isUsernameInteracted && isUsernameValid && username.isNotEmpty()) {
            Spacer(modifier = Modifier.height(18.dp * scale))
            Text(
                text = Strings.iosTOSError(currentLocale),
                color = Color(0xFFFF2929),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        }


        // An empty string means there is no error to show. Any other value from the view model is
        // displayed as it is.
        if (errorMessage != "") {
            Spacer(modifier = Modifier.height(18.dp * scale))
            Text(
                text = errorMessage,
                color = Color(0xFFFF2929),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        }

        Spacer(modifier = Modifier.height(24.dp * scale))

    }
}


/**
 * The field does not own its text: it shows the value it is given and passes edits up through
 * onValueChange. Its only local state is focus. For the border, an error forces red, focus gives
 * orange, and otherwise a theme gray is used.
 */
@Composable
fun RegisterCustomInputField(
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
    onFocusChanged: ((FocusState) -> Unit)? = null,
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = false,
    leadingIcon: DrawableResource? = null
) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = localScaleFactor.current
    val focusRequester = remember { FocusRequester() }
    // Focus is tracked separately for each field instance, so moving focus between username and
    // password changes only that field's border.
    var isFocused by remember { mutableStateOf(false) }

    Column(modifier = modifier) {
        // Both theme backgrounds are drawn at 60% opacity over whatever lies behind the form.
        val backgroundColor = if (isDarkTheme) Color(0xFF3F342E).copy(0.6f) else Color(0xFFFFFFFF).copy(0.6f)
        // A focused field gets a 1dp border, an unfocused one 0.5dp. The width depends only on
        // focus, so a focused field with an error has a 1dp red border.
        val borderWidth = if (isFocused) 1.dp else 0.5.dp
        val borderColor: Color = if (isError) {
            Color.Red
        } else {
            when {
                isFocused -> Color(0xFFFF8C00)
                isDarkTheme -> Color(0xFF483D37)
                else -> Color(0xFFD2D2D2)
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(backgroundColor, RoundedCornerShape(10.dp))
                .border(borderWidth, borderColor, RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp * scale, vertical = 8.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // Input Field Row
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leading Icon
                leadingIcon?.let { iconRes ->
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .size(26.dp * scale)
                            .padding(end = 10.dp * scale),
                        tint = Color(0xFFFF8C00)
                    )
                }

                // Every space is removed before the value reaches the caller, so typing or pasting
                // "john doe" stores "johndoe". Other whitespace is passed through unchanged.
                BasicTextField(
                    value = value,
                    onValueChange = { newValue ->
                        // Filter out spaces from the input
                        val updatedValue = newValue.replace(" ", "")
                        onValueChange(updatedValue)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                            // Local focus state is updated first, then the optional caller
                            // callback receives the same FocusState.
                            onFocusChanged?.invoke(focusState)
                        },
                    enabled = enabled,
                    textStyle = TextStyle(
                        color = if (isDarkTheme) Color(0xFFDBD6CE) else Color(0xFF291C0A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType,
                        imeAction = imeAction
                    ),
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    visualTransformation = if (isPassword && !passwordVisible) {
                        // Text is masked only for a password field whose visibility flag is off.
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                    cursorBrush = SolidColor(if (isDarkTheme) Color.White else Color.Black),
                    decorationBox = { innerTextField ->
                        if (value.isEmpty()) {
                            // The placeholder is drawn only while the value is empty, and
                            // innerTextField is drawn in the same box, so the cursor appears over
                            // the placeholder text.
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

                // Password Toggle Button
                if (isPassword && onPasswordToggle != null) {
                    // The toggle needs both isPassword and a callback. Its icon and description
                    // follow the current passwordVisible value passed in by the caller.
                    IconButton(
                        onClick = onPasswordToggle,
                        modifier = Modifier.size(24.dp * scale)
                    ) {
                        Icon(
                            painter = painterResource(
                                if (passwordVisible) Res.drawable.visibility
                                else Res.drawable.visibilityOff
                            ),
                            contentDescription = if (passwordVisible) "Hide password" else "Show password",
                            modifier = Modifier.size(20.dp * scale),
                            tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        )
                    }
                }

                // Error Icon
                if (!isPassword && isError) {
                    // The alert icon is limited to non-password fields, so a password field with
                    // an error never shows it.
                    Icon(
                        painter = painterResource(Res.drawable.alert),
                        contentDescription = "Indicator",
                        modifier = Modifier.size(20.dp * scale),
                        tint = Color(0xFFFF2929)
                    )
                }
            }
        }
    }
}

/**
 * This collects the same registration state as RegisterScreen but takes the locale as a parameter
 * instead of reading LocaleManager.
 */
@Composable
fun RegisterButton(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    currentLocale: String
) {
    val scale = localScaleFactor.current

    val username by authenticationViewModel.registerUsername.collectAsState()
    val email by authenticationViewModel.registerEmail.collectAsState()
    val password by authenticationViewModel.registerPassword.collectAsState()
    val firstName by authenticationViewModel.registerFirstName.collectAsState()
    val lastName by authenticationViewModel.registerLastName.collectAsState()
    val promoCode by authenticationViewModel.registerPromoCode.collectAsState()
    val isRegisterEnabled by authenticationViewModel.isRegisterEnabled.collectAsState()
    val isLoadingRegister by authenticationViewModel.isLoadingRegister.collectAsState()
    val captchaToken by authenticationViewModel.recaptchaStatusRegister.collectAsState()
    val isCaptchaTokenExists by authenticationViewModel.isCaptchaTokenExists.collectAsState()
    val isIosTOSChecked by authenticationViewModel.isIosTOSChecked.collectAsState()

    // The gradient needs isEnabled and isRegisterEnabled, while the Button's enabled flag uses
    // only isRegisterEnabled and loading. For example, with isRegisterEnabled true and a blank
    // username, the button is clickable with a gray background, and its click does nothing because
    // onClick rechecks for non-blank values.
    val isEnabled = !isLoadingRegister && username.isNotBlank() && password.isNotBlank()
    // Gradient when the button can be used, plain background otherwise
    val backgroundModifier = if (isEnabled && !isLoadingRegister && isRegisterEnabled) {
        Modifier.angledGradient(
            colors = listOf(0f to Color(0xFFFF6F00).copy(1f), 1f to Color(0xFFFF8C01).copy(1f)),
            angle = 150f,
            cornerRadius = 10.dp
        )
    } else {
        Modifier.background(
            color = if (isDarkTheme) Color(0xFF989898) else Color(0xFFD9D9D9),
            shape = RoundedCornerShape(10.dp)
        )
    }

    // On click, setRegisterFlow is always called first. The captcha dialog opens only when the
    // status is not SUCCESS and no token exists. With status SUCCESS, or with an existing token,
    // the registration is submitted at once.
    Button(
        onClick = {
            if (username.isNotBlank() && password.isNotBlank()) {
                // Set the registration flow flag for captcha handling
                authenticationViewModel.setRegisterFlow()
                // Handle registration flow with captcha check
                if (captchaToken != RecaptchaStatus.SUCCESS && !isCaptchaTokenExists) {
                    // Show captcha dialog if token doesn't exist
                    authenticationViewModel.showCaptchaDialog()
                } else {

                    // This direct path submits without calling resetRecaptchaStatusRegister,
                    // unlike the performRegister effect in RegisterScreen.
                    authenticationViewModel.onRegisterClicked(
                        username,
                        password,
                        firstName,
                        lastName,
                        email,
                        promoCode,
                        currentLocale
                    )
                }
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = isRegisterEnabled && !isLoadingRegister,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
        ),
        contentPadding = PaddingValues()
    ) {
        // The Button's container is transparent and its content padding is zero, so this Box
        // supplies the visible gradient or gray fill across the whole button area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(backgroundModifier)
                .padding(vertical = 12.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // While loading, a spinner replaces the label, and the Button is disabled through its
            // enabled flag.
            if (isLoadingRegister) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White
                )
            } else {
                Text(
                    text = Strings.signUp(currentLocale),
                    style = TextStyle(
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
    }

    // The invitation section is drawn after the button and outside it, so it is not covered by the
    // button's enabled state.
    AddInvitationSection(isDarkTheme, authenticationViewModel)
}
