/*
 * Shows the password step of account deletion. The user types the current password, and the button
 * sends it with the current locale to the injected view model. The password text is kept only in
 * remembered local state. The view model's flows for loading, error and password visibility decide
 * what is enabled, what colour things are and which message appears. Typing clears the view
 * model's error, and leaving the composition calls the view model's resetPasswordScreenState.
 * Every size and font size is multiplied by the local scale factor.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.foundation.background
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.MyAccount.component.CustomInputField
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * The nav controller is used in two places: the top bar, and the "forgot_password" route opened
 * from the link under the field.
 */
@Composable
fun AccountDeregistrationPasswordScreen(
    isDarkTheme: Boolean,
    navController: NavController
) {
    val localeManager = koinInject<LocaleManager>()
    // The locale is collected as state, so a locale change recomposes the screen and re-runs every
    // Strings lookup and getFontForLocale call below.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scaleFactor = LocalScaleFactor.current

    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()

    // Visibility is read from the view model instead of local state, so only
    // toggleCurrentPasswordVisibility changes it.
    val isCurrentPasswordVisible by accountDeregistrationViewModel.currentPasswordVisible.collectAsState()
    // remember keeps the typed password across recompositions but not across a configuration
    // change or leaving the screen, because it is not rememberSaveable.
    var currentPassword by remember { mutableStateOf("") }

    val isLoading by accountDeregistrationViewModel.isLoading.collectAsState()
    val errorMessage by accountDeregistrationViewModel.errorMessage.collectAsState()
    val isCurrentPasswordError by accountDeregistrationViewModel.isCurrentPasswordError.collectAsState()

    // Both conditions must hold. For example, a password of three spaces is blank, so the button
    // stays disabled. The Button at the bottom repeats this same expression for its enabled flag,
    // and this value picks the button fill.
    val isButtonEnabled = !isLoading && currentPassword.isNotBlank()

    // With Unit as the key, the effect starts once when the screen enters composition. Its only
    // job is the onDispose callback, which runs when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            accountDeregistrationViewModel.resetPasswordScreenState()
        }
    }

    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        // This is read inside the provider's content so it sees the dimensions provided for this
        // scale factor.
        val responsiveDimensions = LocalResponsiveDimensions.current

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) BG_DARK else BG_LIGHT),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                TopBarBack(
                    navController = navController,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    title = Strings.accountDeletionAuthentication(currentLocale)
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = responsiveDimensions.horizontalPadding),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f) gives this form column all the height left after the button and
                    // footer. That pushes those two to the bottom of the screen.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        Text(
                            text = Strings.accountDeletionAuthenticationDesc(currentLocale),
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 16.sp * scaleFactor,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )

                        Spacer(modifier = Modifier.height(22.dp * scaleFactor))

                        // The field is disabled while loading, so the password cannot change
                        // during a request. Each edit clears the view model's error, so the red
                        // message disappears as soon as the user types. The empty KeyboardActions
                        // attaches no handler to the Done key, so only the button submits.
                        CustomInputField(
                            value = currentPassword,
                            placeholder = Strings.currentPassword(currentLocale),
                            modifier = Modifier.fillMaxWidth(),
                            scale = scaleFactor,
                            isDarkTheme = isDarkTheme,
                            isError = isCurrentPasswordError,
                            isPassword = true,
                            passwordVisible = isCurrentPasswordVisible,
                            enabled = !isLoading,
                            onValueChange = {
                                currentPassword = it
                                accountDeregistrationViewModel.clearError()
                            },
                            onPasswordToggle = {
                                accountDeregistrationViewModel.toggleCurrentPasswordVisibility()
                            },
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done,
                            keyboardActions = KeyboardActions()
                        )

                        Spacer(modifier = Modifier.height(10.dp * scaleFactor))

                        // The error column takes weight(1f), the width left after the
                        // forgot-password link. A long error therefore wraps instead of pushing
                        // the link aside.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(
                                modifier = Modifier.weight(1f)
                            ) {
                                // errorMessage only controls whether a message appears; its text
                                // is never shown. The wording depends on isCurrentPasswordError:
                                // true shows the incorrect-password string, and any other non-null
                                // error shows the network-error string.
                                if (errorMessage != null) {
                                    Text(
                                        text = if (isCurrentPasswordError)
                                            Strings.incorrectPasswordError(currentLocale)
                                        else
                                            Strings.networkError(currentLocale),
                                        modifier = Modifier.fillMaxWidth(),
                                        style = TextStyle(
                                            color = Color(0xFFFF2929),
                                            fontSize = 16.sp * scaleFactor,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                }
                            }

                            Text(
                                text = Strings.forgotPassword(currentLocale),
                                modifier = Modifier
                                    .padding(start = 10.dp * scaleFactor)
                                    .clickable {
                                        // Taps are ignored while a request is loading, so the user
                                        // cannot navigate away mid-request through this link.
                                        if (!isLoading) {
                                            navController.navigate("forgot_password")
                                        }
                                    },
                                style = TextStyle(
                                    color = Color(0xFFFF6F00),
                                    fontSize = 16.sp * scaleFactor,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                    }

                    // The container is transparent in both states, and contentPadding is zero.
                    // This lets the inner Box paint the whole visible button.
                    Button(
                        onClick = {
                            accountDeregistrationViewModel.requestAccountDeregistration(currentPassword, currentLocale)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = !isLoading && currentPassword.isNotBlank(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
                        ),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // The fill is drawn here instead of through ButtonDefaults so it can
                        // follow isButtonEnabled exactly.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (isButtonEnabled) {
                                        // The fill is orange only when the button is enabled.
                                        Color(0xFFFF6F00)
                                    } else {
                                        // The fill is grey when disabled. Loading also disables
                                        // the button, so the spinner appears on this grey fill.
                                        if (isDarkTheme) Color(0xFF989898) else Color(0xFFD9D9D9)
                                    }
                                )
                                .padding(14.dp * scaleFactor),
                            contentAlignment = Alignment.Center
                        ) {
                            // While loading, the spinner replaces the label at a fixed size of
                            // 20dp times the scale, and it uses the same colour as the enabled
                            // content.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp * scaleFactor),
                                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White
                                )
                            } else {
                                // The style sets no colour, so the label takes the Button's
                                // contentColor or disabledContentColor, depending on the enabled
                                // flag.
                                Text(
                                    text = Strings.deleteConfirmation(currentLocale),
                                    style = TextStyle(
                                        fontSize = 18.sp * scaleFactor,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(18.dp * scaleFactor))

                    // The 80dp bottom padding, scaled, keeps this centred footer text clear of the
                    // screen's lower edge.
                    Text(
                        text = Strings.deleteConfirmationDesc(currentLocale),
                        modifier = Modifier.padding(bottom = 80.dp * scaleFactor),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF9F9F9F) else Color(0xFF808080),
                            fontSize = 16.sp * scaleFactor,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
