/*
 * Asks for a developer access key in a modal dialog and, when the typed key is accepted, closes
 * the dialog and navigates to the "Developer" route. DeveloperModeDialog resolves the locale,
 * scale, keyboard controller and theme colors. It also creates remembered holders for the key
 * text, the visibility toggle, the status, the error animation flag and the loading flag, and
 * passes all of them to DeveloperModeAnimatedContent. DeveloperModeCardContent takes holders of
 * the same kinds and both reads and writes them. Its submit lambda sets the status to "success" or
 * "error", and typing after an error resets the status to empty.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Developer mode dialog: asks for the access key and, when it matches, opens the "Developer"
 * route. The access key is not part of this code base, so [correctPasskey] is empty here and the
 * check below never unlocks; the gate stays closed.
 */
@Composable
fun DeveloperModeDialog(
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    navController: NavController,
    correctPasskey: String = ""
) {
    // The LocaleManager comes from Koin. collectAsState yields a State that is passed on without
    // being read, so the children read the current locale when they compose.
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The FocusRequester is remembered so that the same instance survives recomposition; the card
    // content attaches it to the key field.
    val focusRequester = remember { FocusRequester() }

    // All five holders are remembered here, so their values persist across recompositions while
    // the dialog is composed and are lost once the caller stops showing it.
    val passkey = remember { mutableStateOf("") }
    val isPasswordVisible = remember { mutableStateOf(false) }
    // The card content writes "", "error" or "success" to this status; only "error" changes the
    // field's border, container color and message.
    val passkeyStatus = remember { mutableStateOf("") }
    val showErrorAnimation = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }

    val surfaceColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White
    val borderColor = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFE6E2E2)
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    val subtitleColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)

    // Outside dismiss requests, such as the back key or a tap outside the dialog, go straight to
    // onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // visible is always true, so the only animation is the enter: a fade combined with a scale
        // up from 90 percent when the dialog first appears.
        AnimatedVisibility(
            visible = true,
            enter = fadeIn() + scaleIn(initialScale = 0.9f)
        ) {
            DeveloperModeAnimatedContent(
                isDarkTheme = isDarkTheme,
                surfaceColor = surfaceColor,
                borderColor = borderColor,
                scale = scale,
                buttonPrimary = Color(0xFFFF6F00),
                textColor = textColor,
                subtitleColor = subtitleColor,
                keyboardController = keyboardController,
                navController = navController,
                onDismiss = onDismiss,
                currentLocale = currentLocale,
                focusRequester = focusRequester,
                errorColor = Color(0xFFFF2F2F),
                darkSurfaceVariant = Color(0xFF3F342F),
                buttonDisabled = if (isDarkTheme) Color(0xFF3D3733) else Color(0xFFE5E5E5),
                passkey = passkey,
                isPasswordVisible = isPasswordVisible,
                correctPasskey = correctPasskey,
                passkeyStatus = passkeyStatus,
                showErrorAnimation = showErrorAnimation,
                errorBackgroundColor = Color(0x1AFF2F2F),
                isLoading = isLoading
            )
        }
    }
}

/**
 * Card body of the developer mode dialog: title, prompt, access key field and the access button.
 * A key is accepted only when it is non-empty and equals [correctPasskey].
 */
@Composable
fun DeveloperModeCardContent(
    scale: Float,
    buttonPrimary: Color,
    textColor: Color,
    subtitleColor: Color,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    onDismiss: () -> Unit,
    currentLocale: State<String>,
    focusRequester: FocusRequester,
    errorColor: Color,
    borderColor: Color,
    isDarkTheme: Boolean,
    darkSurfaceVariant: Color,
    buttonDisabled: Color,
    passkey: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>,
    correctPasskey: String,
    passkeyStatus: MutableState<String>,
    showErrorAnimation: MutableState<Boolean>,
    errorBackgroundColor: Color,
    isLoading: MutableState<Boolean>
) {
    // Reading the State here subscribes this composable to locale changes. The same font family is
    // used for every text in the card.
    val locale = currentLocale.value
    val fontFamily = getFontForLocale(locale)

    // One submit lambda serves both the access button and the keyboard's Done action, so the two
    // behave the same. For example, with correctPasskey "abc", typing "abd" sets "error" and turns
    // on the animation flag. Typing "abc" sets "success", clears the flag, closes the dialog and
    // then navigates. Done also works on an empty field, which the button does not allow, and an
    // empty key always ends in the error branch.
    val submit = {
        keyboardController?.hide()
        isLoading.value = true
        val accepted = correctPasskey.isNotEmpty() && passkey.value == correctPasskey
        isLoading.value = false
        if (accepted) {
            passkeyStatus.value = "success"
            showErrorAnimation.value = false
            onDismiss()
            navController.navigate("Developer")
        } else {
            passkeyStatus.value = "error"
            showErrorAnimation.value = true
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(24.dp * scale))
        Text(
            text = Strings.developerMode(locale),
            color = textColor,
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fontFamily
        )
        Spacer(Modifier.height(8.dp * scale))
        Text(
            text = Strings.enterAccessKeyPrompt(locale),
            color = subtitleColor,
            fontSize = 14.sp * scale,
            fontFamily = fontFamily
        )
        Spacer(Modifier.height(20.dp * scale))

        // isError is computed once per composition and captured by onValueChange. The first
        // keystroke after a failed attempt therefore clears both the status and the animation
        // flag, and the red border and message disappear as soon as the key is edited.
        val isError = passkeyStatus.value == "error"
        OutlinedTextField(
            value = passkey.value,
            onValueChange = {
                passkey.value = it
                if (isError) {
                    passkeyStatus.value = ""
                    showErrorAnimation.value = false
                }
            },
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .focusRequester(focusRequester),
            label = { Text(Strings.accessKey(locale), fontFamily = fontFamily) },
            singleLine = true,
            enabled = !isLoading.value,
            isError = isError,
            visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            trailingIcon = {
                IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
                    // The icon button only flips isPasswordVisible, which switches the field
                    // between masked and plain text; the icon shows what a tap would do.
                    Icon(
                        imageVector = if (isPasswordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = null,
                        tint = subtitleColor
                    )
                }
            },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                focusedBorderColor = buttonPrimary,
                unfocusedBorderColor = borderColor,
                errorBorderColor = errorColor,
                focusedContainerColor = if (isDarkTheme) darkSurfaceVariant else Color.White,
                unfocusedContainerColor = if (isDarkTheme) darkSurfaceVariant else Color.White,
                errorContainerColor = errorBackgroundColor
            )
        )

        // The message and its spacer appear only in the error state, so the layout grows by the
        // message height after a wrong key.
        if (isError) {
            Spacer(Modifier.height(8.dp * scale))
            Text(
                text = Strings.incorrectAccessKey(locale),
                color = errorColor,
                fontSize = 13.sp * scale,
                fontFamily = fontFamily
            )
        }

        Spacer(Modifier.height(20.dp * scale))
        Row(
            modifier = Modifier.fillMaxWidth(0.9f),
            horizontalArrangement = Arrangement.spacedBy(12.dp * scale)
        ) {
            // Cancel only calls onDismiss and does not change the typed key or the status.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f)
            ) {
                Text(Strings.cancel(locale), color = subtitleColor, fontFamily = fontFamily)
            }
            // The button needs a non-empty key and isLoading false; the same isLoading flag also
            // disables the text field.
            Button(
                onClick = { submit() },
                modifier = Modifier.weight(1f),
                enabled = passkey.value.isNotEmpty() && !isLoading.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonPrimary,
                    disabledContainerColor = buttonDisabled
                )
            ) {
                // While isLoading is true, the label changes to a small white spinner and the
                // accessing text.
                if (isLoading.value) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp * scale), color = Color.White, strokeWidth = 2.dp)
                    Spacer(Modifier.size(8.dp * scale))
                    Text(Strings.accessing(locale), fontFamily = fontFamily)
                } else {
                    Text(Strings.accessDeveloperMode(locale), color = Color.White, fontFamily = fontFamily)
                }
            }
        }
        Spacer(Modifier.height(24.dp * scale))
    }
}
