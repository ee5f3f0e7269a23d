/*
 * Renders a password change form whose field values, visibility toggles, error flags and loading
 * state all come from AccountSettingsViewModel flows collected as Compose state. Data moves one
 * way: each flow feeds a CustomInputField or a message line, and each edit or eye-icon toggle
 * calls straight back into the view model, which emits the new value. On entry the screen asks
 * AuthenticationService to refresh the access token. Tapping save launches savePasswordFromScreen
 * on the caller's coroutine scope, and once changePasswordSuccess turns non-null a local flag
 * shows a popup and the view model is reset. The locale from LocaleManager picks every string and
 * font, and scaleFactor sizes most text and the button.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.AccountSettingsViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.MyAccount.component.CustomInputField
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.Dark24201B
import com.ixnebex.lanbeza.ui.theme.LightF5F5F5
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * This screen changes the password. It only reads view-model state and forwards edits, visibility
 * toggles and the save action back to the view model.
 */
@Composable
fun ChangePasswordScreen(
    coroutineScope: CoroutineScope,
    isDarkTheme : Boolean,
    navController : NavController,
    accountSettingsViewModel: AccountSettingsViewModel
) {
    // Each of these flows is collected as Compose state, so any emission from the view model
    // recomposes the screen. All field values and error flags are owned by the view model.
    val currentPassword by accountSettingsViewModel.currentPassword.collectAsState()
    // newPassword and confirmPassword are also read by the save button's enabled check, so the
    // button becomes tappable as soon as both hold non-blank text, without any extra local state.
    val newPassword by accountSettingsViewModel.newPassword.collectAsState()
    val confirmPassword by accountSettingsViewModel.confirmPassword.collectAsState()
    // The three visibility flags are passed to each field's passwordVisible. The toggle callbacks
    // flip them inside the view model, and the new value returns through these flows, so a field's
    // eye icon changes only after the flow emits.
    val currentPasswordVisible by accountSettingsViewModel.currentPasswordVisible.collectAsState()
    val newPasswordVisible by accountSettingsViewModel.newPasswordVisible.collectAsState()
    val confirmPasswordVisible by accountSettingsViewModel.confirmPasswordVisible.collectAsState()
    // isCurrentPasswordError and isChangePasswordLock both turn the current-password field red.
    // However, each selects a different message under it, and the messages are chosen with
    // mutually exclusive checks further down.
    val isCurrentPasswordError by accountSettingsViewModel.isCurrentPasswordError.collectAsState()
    val isChangePasswordLock by accountSettingsViewModel.isChangePasswordLock.collectAsState()
    // isSixCharacterError and isOldPasswordError together drive the new-password field's error
    // state. Their message lines also require isVerificationSuccess, so the highlight and the text
    // can disagree.
    val isSixCharacterError by accountSettingsViewModel.isSixCharacterError.collectAsState()
    val isConfirmPasswordError by accountSettingsViewModel.isConfirmPasswordError.collectAsState()
    val isOldPasswordError by accountSettingsViewModel.isOldPasswordError.collectAsState()
    // isVerificationSuccess gates the length, same-as-old and mismatch messages but not the
    // fields' isError values. As a result, a field can turn red before any text explains why.
    val isVerificationSuccess by accountSettingsViewModel.isVerificationSuccess.collectAsState()
    // lockTimeMinutes is used only inside the lock message string, inserted as the raw value the
    // view model holds, with no plural handling or formatting.
    val lockTimeMinutes by accountSettingsViewModel.lockTimeMinutes.collectAsState()
    // isNetworkError is passed to all three fields and is also shown as a text line under the
    // confirm field, where it yields to the mismatch message.
    val isNetworkError by accountSettingsViewModel.isNetworkError.collectAsState()
    // One isLoading flag disables all three inputs, the save button and the forgot-password link
    // at once, and it swaps the button label for a spinner.
    val isLoading by accountSettingsViewModel.isLoading.collectAsState()
    // Only whether successMessage is null matters on this screen. It keys the popup effect below,
    // and its content is never displayed here.
    val successMessage by accountSettingsViewModel.changePasswordSuccess.collectAsState()

    // koinInject resolves LocaleManager from the Koin container. Because currentLocale is
    // collected as state, every Strings lookup and getFontForLocale call is recomputed when the
    // locale changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // scaleFactor multiplies font sizes, the button height and corner radius, and the link
    // padding, while spacer heights and the spinner size stay in fixed dp. For example, 1.5 gives
    // a 84dp button and 24sp message text, from 56 × 1.5 and 16 × 1.5.
    val scaleFactor = LocalScaleFactor.current

    rememberStatusBarHeight()

    // This flag lives only in this composition, not in the view model, so the view model's reset
    // cannot hide the popup. It is read and written through .value.
    var showSuccessPopup = remember { mutableStateOf(false) }

    // The service is resolved from Koin once per composition and is used only by the entry effect
    // that follows.
    val authService = koinInject<AuthenticationService>()
    // Refresh token when entering the screen
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once each time the screen enters composition. It does
        // not run again on recomposition.
        authService.refreshAccessToken()
    }

    // Show success popup when change password is done
    LaunchedEffect(successMessage) {
        // The popup flag is set before resetState() runs, and it is local state, so the popup
        // stays up after the view model clears its fields. The effect is keyed on successMessage,
        // so it reruns only when that value changes, and the null check ignores changes back to
        // null.
        if (successMessage!= null) {
            showSuccessPopup.value = true
            accountSettingsViewModel.resetState()
        }
    }

    // The scroll state is remembered, so the scroll position survives the recompositions caused by
    // error lines appearing or the loading flag changing.
    val scrollState = rememberScrollState()

    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        BoxWithConstraints {
            // The horizontal padding for the input column comes from the dimensions read here,
            // inside ResponsiveUIProvider.
            val responsivePadding = LocalResponsiveDimensions.current



            Surface(modifier = Modifier.fillMaxSize()) {
                // The background picks LightF5F5F5 unless isDarkTheme is true, in which case it
                // uses Dark24201B. The Surface underneath fills the screen, so no area is left
                // uncoloured.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            if (!isDarkTheme){LightF5F5F5}else{Dark24201B}
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The outer column scrolls vertically. With three 60dp gaps plus message rows,
                    // the save button can fall below the fold on small screens and is reached by
                    // scrolling.
                    Column(
                        modifier = Modifier.fillMaxSize()
                            .verticalScroll(scrollState),
                    ) {
                        // This column centres its children horizontally. The top bar sits above
                        // the padded input column, outside its horizontal padding.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The title is looked up for currentLocale, so the top bar text
                            // follows locale changes from localeManager.
                            TopBarBack(navController,isDarkTheme,currentLocale, Strings.changePassword(currentLocale))

                            // All inputs, message rows, the save button and the popup call share
                            // this horizontal padding, so the left and right edges of the form
                            // line up.
                            Column(
                                modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding)
                            ) {
                                // The value shown is always the view model's currentPassword.
                                // Typing calls updateCurrentPassword, and the text on screen
                                // changes only when the flow emits back.
                                CustomInputField(
                                    value = currentPassword,
                                    placeholder = Strings.currentPassword(currentLocale),
                                    modifier = Modifier.fillMaxWidth(),
                                    scale = scaleFactor,
                                    isDarkTheme = isDarkTheme,
                                    isError = isCurrentPasswordError || isChangePasswordLock,
                                    isNetworkError = isNetworkError,
                                    isPassword = true,
                                    passwordVisible = currentPasswordVisible,
                                    enabled = !isLoading,
                                    onValueChange = { accountSettingsViewModel.updateCurrentPassword(it) },
                                    onPasswordToggle = { accountSettingsViewModel.toggleCurrentPasswordVisibility() },
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Next,
                                    keyboardActions = KeyboardActions()
                                )
                                // This fixed 10dp gap separates the field from its message row and
                                // does not scale with scaleFactor.
                                Spacer(modifier = Modifier.height(10.dp))

                                // The message column takes weight 1f and so fills the space left
                                // by the link. A long error message wraps within that space
                                // instead of pushing the forgot-password link off the row.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Column(
                                        modifier = Modifier.weight(1f)
                                    ) {
                                        // The field turns red when either flag is set, but this
                                        // message and the lock message below each require the
                                        // other flag to be false. If both are true, no text is
                                        // shown under the field even though it is marked as an
                                        // error.
                                        if (isCurrentPasswordError && !isChangePasswordLock) {
                                            // The incorrect-password text uses the same red,
                                            // weight and scaled size as the other error lines,
                                            // with the font picked for the current locale.
                                            Text(
                                                text = Strings.incorrectPasswordError(currentLocale),
                                                style = TextStyle(
                                                    fontFamily = getFontForLocale(currentLocale),
                                                    color = Color(0xFFFF2929),
                                                    fontSize = (16 * scaleFactor).sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            )
                                        }
                                        // The lock message replaces the incorrect-password
                                        // message, because each condition excludes the other flag.
                                        if (isChangePasswordLock && !isCurrentPasswordError) {
                                            // This builds the text from three parts joined by
                                            // spaces. For example, lockTimeMinutes = 5 gives
                                            // "<tooManyAttempt> 5 <minute>".
                                            Text(
                                                text = "${Strings.tooManyAttemptError(currentLocale)} $lockTimeMinutes ${Strings.minute(currentLocale)}",
                                                style = TextStyle(
                                                    fontFamily = getFontForLocale(currentLocale),
                                                    color = Color(0xFFFF2929),
                                                    fontSize = (16 * scaleFactor).sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            )
                                        }
                                    }
                                    // The link keeps the same orange in both themes, and its left
                                    // padding scales, so it keeps a gap from the message column.
                                    // For example, 10 × 1.2 gives 12dp.
                                    Text(
                                        text = Strings.forgotPassword(currentLocale),
                                        modifier = Modifier
                                            .padding(start = (10 * scaleFactor).dp)
                                            .clickable {
                                                // The link does nothing while a request is in
                                                // flight, so the user cannot navigate away
                                                // mid-change.
                                                if (!isLoading) {
                                                    // This navigates by the route string
                                                    // "forgot_password" without popUpTo, so this screen
                                                    // stays on the back stack beneath it and Back
                                                    // returns here.
                                                    navController.navigate("forgot_password")
                                                }
                                            },
                                        style = TextStyle(
                                            fontFamily = getFontForLocale(currentLocale),
                                            color = Color(0xFFFF6F00),
                                            fontSize = (16 * scaleFactor).sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                }


                                // The 60dp gaps between field groups are fixed dp and, unlike the
                                // text, do not grow with scaleFactor.
                                Spacer(modifier = Modifier.height(60.dp))

                                // The new-password field is red when either the length error or
                                // the same-as-old error is set. The value shown is the view
                                // model's newPassword, updated through updateNewPassword.
                                CustomInputField(
                                    value = newPassword,
                                    placeholder = Strings.newPassword(currentLocale),
                                    modifier = Modifier.fillMaxWidth(),
                                    scale = scaleFactor,
                                    isDarkTheme = isDarkTheme,
                                    isError = isSixCharacterError || isOldPasswordError,
                                    isNetworkError = isNetworkError,
                                    isPassword = true,
                                    passwordVisible = newPasswordVisible,
                                    enabled = !isLoading,
                                    onValueChange = { accountSettingsViewModel.updateNewPassword(it) },
                                    onPasswordToggle = { accountSettingsViewModel.toggleNewPasswordVisibility() },
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Next,
                                    keyboardActions = KeyboardActions()
                                )
                                // This gives the same fixed 10dp gap between the field and its
                                // message row as under the current-password field.
                                Spacer(modifier = Modifier.height(10.dp))
                                // This row holds both new-password messages, but because each
                                // condition excludes the other flag, at most one line is ever laid
                                // out here.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Length and same-as-old messages appear only once
                                    // isVerificationSuccess is true, and each hides the other. If
                                    // both errors are set, the field is red with no message.
                                    if (isSixCharacterError && isVerificationSuccess && !isOldPasswordError) {
                                        // The length message appears only when isSixCharacterError
                                        // and isVerificationSuccess are true and
                                        // isOldPasswordError is false.
                                        Text(
                                            text = Strings.atLeastSixCharacterError(currentLocale),
                                            style = TextStyle(
                                                fontFamily = getFontForLocale(currentLocale),
                                                color = Color(0xFFFF2929),
                                                fontSize = (16 * scaleFactor).sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                    // The same-as-old message mirrors the length check. It needs
                                    // isOldPasswordError and isVerificationSuccess, with
                                    // isSixCharacterError false.
                                    if (isOldPasswordError && isVerificationSuccess && !isSixCharacterError) {
                                        Text(
                                            text = Strings.sameOldNewPasswordError(currentLocale),
                                            style = TextStyle(
                                            fontFamily = getFontForLocale(currentLocale),
                                            color = Color(0xFFFF2929),
                                            fontSize = (16 * scaleFactor).sp,
                                            fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                }


                                Spacer(modifier = Modifier.height(60.dp))

                                // This field's isError follows only isConfirmPasswordError. A
                                // network failure reaches it solely through the separate
                                // isNetworkError parameter.
                                CustomInputField(
                                    value = confirmPassword,
                                    placeholder = Strings.confirmNewPassword(currentLocale),
                                    modifier = Modifier.fillMaxWidth(),
                                    scale = scaleFactor,
                                    isDarkTheme = isDarkTheme,
                                    isError = isConfirmPasswordError,
                                    isNetworkError = isNetworkError,
                                    isPassword = true,
                                    passwordVisible = confirmPasswordVisible,
                                    enabled = !isLoading,
                                    onValueChange = { accountSettingsViewModel.updateConfirmPassword(it) },
                                    onPasswordToggle = { accountSettingsViewModel.toggleConfirmPasswordVisibility() },
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Next,
                                    keyboardActions = KeyboardActions()
                                )
                                // This gives the same fixed 10dp gap before the confirm field's
                                // message row.
                                Spacer(modifier = Modifier.height(10.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The mismatch message gives way to the network error, and the
                                    // network error shows only when there is no mismatch. If both
                                    // are set, neither line appears.
                                    if (isConfirmPasswordError && isVerificationSuccess && !isNetworkError) {
                                        // The mismatch text needs isVerificationSuccess, like the
                                        // new-password messages. It is also suppressed while
                                        // isNetworkError is set.
                                        Text(
                                            text = Strings.passwordNotMatchError(currentLocale),
                                            style = TextStyle(
                                            fontFamily = getFontForLocale(currentLocale),
                                            color = Color(0xFFFF2929),
                                            fontSize = (16 * scaleFactor).sp,
                                            fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                    // The network message needs only isNetworkError and the
                                    // absence of a mismatch. It does not wait for
                                    // isVerificationSuccess.
                                    if (isNetworkError && !isConfirmPasswordError) {
                                        // textAlign Center applies within the Text's own width. In
                                        // this Start-arranged row that width wraps its content, so
                                        // centring shows only when the message breaks onto several
                                        // lines.
                                        Text(
                                            text = Strings.networkError(currentLocale),
                                            textAlign = TextAlign.Center,
                                            style = TextStyle(
                                                fontFamily = getFontForLocale(currentLocale),
                                                color = Color(0xFFFF2929),
                                                fontSize = (16 * scaleFactor).sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                }

                                // This fixed 60dp gap separates the last message row from the save
                                // button.
                                Spacer(modifier = Modifier.height(60.dp))

                                // onClick launches savePasswordFromScreen on the coroutineScope
                                // passed in by the caller, so the request's lifetime follows that
                                // scope rather than this composable. The enabled check tests
                                // newPassword and confirmPassword with isNotBlank but not
                                // currentPassword. For example, a confirm value of "  " keeps the
                                // button disabled.
                                Button(
                                    onClick = { coroutineScope.launch { savePasswordFromScreen(accountSettingsViewModel) } },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height((56 * scaleFactor).dp),
                                    enabled = !isLoading && newPassword.isNotBlank() && confirmPassword.isNotBlank(),
                                    shape = RoundedCornerShape((12 * scaleFactor).dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFFFF6F00),
                                        contentColor = if (isDarkTheme) { Color(0xFF24201B) } else { Color.White },
                                        disabledContainerColor = if (isDarkTheme) { Color(0xFF3D3733) } else { Color(0xFFE5E5E5) },
                                        disabledContentColor = Color(0xFFA1A1A1)
                                    )
                                ) {
                                    // While loading, the spinner replaces the label and the button
                                    // is disabled, so a second tap cannot start another request.
                                    // The inputs and the forgot-password link are also locked by
                                    // the same isLoading flag.
                                    if (isLoading) {
                                        // While loading, the button is disabled, so the spinner is
                                        // drawn on disabledContainerColor rather than the orange
                                        // container. It keeps a fixed 20dp size regardless of
                                        // scaleFactor.
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(20.dp),
                                            color = Color(0xFFFF6F00)
                                        )
                                    } else {
                                        // The label's TextStyle sets no colour, so it takes the
                                        // button's content colour: dark brown on orange in dark
                                        // theme and white in light theme, or the grey
                                        // disabledContentColor while disabled.
                                        Text(
                                            Strings.savePassword(currentLocale),
                                            style = TextStyle(
                                                fontFamily = getFontForLocale(currentLocale),
                                                fontSize = (18 * scaleFactor).sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                }
                                // The popup is controlled only by the local showSuccessPopup flag,
                                // so it stays visible after resetState clears the view model.
                                // isDarkTheme is passed positionally as the second argument. The
                                // popUpTo with inclusive removes the existing home entry and
                                // everything above it, including this screen, so Back from the new
                                // home does not return to this form.
                                if (showSuccessPopup.value) {
                                    // The flag is cleared first so the popup closes, and then
                                    // navigation goes to home.
                                    ChangePasswordSuccessPopUp(onDismissRequest = { showSuccessPopup.value = false
                                        navController.navigate("home") {
                                            // Pop back to the existing Home entry and replace it
                                            popUpTo("home") { inclusive = true }
                                        }
                                    },
                                        isDarkTheme
                                    )
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
