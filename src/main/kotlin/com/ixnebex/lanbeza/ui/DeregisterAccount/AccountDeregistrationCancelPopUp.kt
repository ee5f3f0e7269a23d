/*
 * Shows a modal dialog that asks the user whether to cancel a pending account deregistration, or
 * to sign out instead. It reads the locale, the scale factor and three Koin-provided view models,
 * and loads the remaining day count once when the dialog first composes. The "Yes" button starts
 * the cancellation in a coroutine but does not use its result directly. Instead, an effect watches
 * loginSuccess and, once it becomes true, dismisses the dialog and navigates back. The "Nevermind"
 * button and the back press both sign out the current device, and both sign-out outcomes run the
 * same dismiss and sign-out callbacks.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.deregister_popup
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Modal dialog shown to users to confirm cancelling account deregistration.
 *
 * This component displays a confirmation UI for canceling the account deregistration process.
 * It handles localization, theme adaptation (dark/light), and scaling for responsive design.
 * Upon confirmation, it reactivates the user's account via the ViewModel.
 *
 * @param onDismissRequest Callback triggered when the dialog is dismissed (e.g., if signing out).
 * @param isDarkTheme Flag indicating if the dark theme is active to adjust styling.
 * @param navController The navigation controller used to return to the previous screen upon success.
 * @param onSignOut Callback triggered after successfully signing out the device.
 */
@Composable
fun AccountDeregistrationCancelPopUp(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    navController: NavController,
    onSignOut: () -> Unit
) {
    // The locale is collected as Compose state, so every string and font below is recomputed when
    // LocaleManager switches language while the dialog is open.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp size in the dialog is multiplied by this factor; with scale 1.5, the 140.dp
    // icon becomes 210.dp and the 22.sp title becomes 33.sp.
    val scale = localScaleFactor.current

    // Inject ViewModels
    val deviceViewModel: DeviceViewModel = koinViewModel()
    // Unlike deviceViewModel, which koinViewModel ties to the current view model store owner,
    // these two are resolved with koinInject and so follow whatever lifetime their Koin
    // definitions declare.
    val authenticationViewModel: AuthenticationViewModel = koinInject()
    val accountDeregistrationViewModel: AccountDeregistrationViewModel = koinInject()
    val coroutineScope = rememberCoroutineScope()

    // Observe ViewModel states
    val loginSuccess by authenticationViewModel.loginSuccess.collectAsState()
    // isLoading swaps the "Yes" label for a spinner, greys that button, and disables both buttons
    // through isInteractive.
    val isLoading by authenticationViewModel.isLoading.collectAsState()
    // isSigningOut comes from the same device view model that performs the sign-out, so it
    // reflects a sign-out started either from the "Nevermind" button or from a back press.
    val isSigningOut by deviceViewModel.isSigningOut.collectAsState()
    // daysLeft is shown in the highlighted middle span of the message, and the text updates when
    // fetchDaysLeft delivers a value.
    val daysLeft by accountDeregistrationViewModel.daysLeft.collectAsState()

    // Trigger fetching the remaining days left for deregistration
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the dialog enters composition, not on each
        // recomposition.
        accountDeregistrationViewModel.fetchDaysLeft()
    }

    // Observe `loginSuccess` to handle successful deregistration cancellation
    LaunchedEffect(loginSuccess) {
        // The effect restarts whenever loginSuccess changes but acts only on true, so this is
        // where a successful cancellation is finished rather than in the button's click handler.
        if (loginSuccess) {
            // The order matters: the confirm handler runs first, then the dialog closes and the
            // flag is reset, and navigation happens last, so the back stack is popped only after
            // the popup is gone.
            authenticationViewModel.onCancelAccountDeregistrationConfirm()
            onDismissRequest()
            authenticationViewModel.resetLoginSuccess()
            navController.popBackStack()
        }
    }

    // Because dismissOnClickOutside is false, this request comes only from a back press, and it
    // signs the device out instead of just closing. Both callbacks are identical, so the user
    // leaves the dialog whether or not the sign-out succeeds.
    Dialog(
        onDismissRequest = {
            deviceViewModel.signOutCurrentDevice(
                onSuccess = {
                    onDismissRequest()
                    onSignOut()
                },
                onError = {
                    onDismissRequest()
                    onSignOut()
                }
            )
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        // The background and the half-dp border share the same 16.dp rounded shape, so the outline
        // follows the card's corners; both colours switch with isDarkTheme.
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .padding(2.dp * scale)
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    0.5.dp,
                    color = if (isDarkTheme)
                        Color(0xFF453A34)
                    else
                        Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(16.dp)
                )
        ) {
            // The 20.dp inner padding sits inside the card's 2.dp outer padding, both scaled, and
            // all children are centred horizontally.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Display cancel deregistration image icon at top
                Image(
                    painter = painterResource(Res.drawable.deregister_popup),
                    contentDescription = "Deregister Account",
                    modifier = Modifier
                        .size(140.dp * scale)
                )
                Spacer(modifier = Modifier.height(6.dp * scale))

                // Modal title text
                Text(
                    text = Strings.deleteAccount(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.height(16.dp * scale))

                // Rich text modal message describing cancellation process and days left
                Text(
                    text = buildAnnotatedString {
                        // Three styled spans are joined into one centred Text: grey description,
                        // green day count, then grey description again. The grey shade depends on
                        // the theme, while the green is the same in both themes.
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme)
                                    Color(0xFF868686)
                                else
                                    Color(0xFFAEAEAE),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            append(Strings.deleteAccountPopUpDesc1(currentLocale))
                        }
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFF66D880),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // daysLeft is passed to the string builder, so the number and any
                            // wording around it are formatted per locale.
                            append(Strings.deleteAccountPopUpDesc2(currentLocale, daysLeft))
                        }
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme)
                                    Color(0xFF868686)
                                else
                                    Color(0xFFAEAEAE),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // The closing span uses the same style as the first, so only the day
                            // count stands out in medium-weight green.
                            append(Strings.deleteAccountPopUpDesc3(currentLocale))
                        }
                    },
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(22.dp * scale))

                // Disables UI interactions when processing or signing out
                val isInteractive = !isLoading && !isSigningOut

                // "Yes" Confirmation Button to cancel the deregistration
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = isInteractive) {
                            // Trigger cancellation confirmation process
                            coroutineScope.launch {
                                // The launch runs in the scope from rememberCoroutineScope, which
                                // is cancelled if the dialog leaves composition before the call
                                // finishes.
                                authenticationViewModel.cancelAccountDeregistration()
                            }
                        }
                        .background(
                            color = when {
                                // The button stays green whenever isLoading is false, including
                                // while a sign-out is running; only the loading state greys it,
                                // using a darker grey in dark theme.
                                !isLoading -> Color(0xFF66D880)
                                isDarkTheme -> Color(0xFF989898)
                                else -> Color(0xFFD9D9D9)
                            }
                        )
                        .padding(vertical = 8.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    // The 18.dp spinner replaces the label while loading, and the Box keeps its
                    // full width, so the button does not change width during the request.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp * scale),
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White
                        )
                    } else {
                        // In dark theme, the label colour 0xFF2E2723 is the same as the card
                        // background, so the text reads as cut out of the green button.
                        Text(
                            text = Strings.yes(currentLocale),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp * scale))

                // "Nevermind" Secondary Button to dismiss the dialog and sign out
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = isInteractive) {
                            // Sign out the current device and dismiss the dialog
                            deviceViewModel.signOutCurrentDevice(
                                onSuccess = {
                                    Napier.i("[CancelDeregisterPopUp] Device generated and removed successfully")
                                    onDismissRequest()
                                    onSignOut()
                                },
                                onError = { error ->
                                    Napier.w("[CancelDeregisterPopUp] Device handling failed, but proceeding with sign out")
                                    onDismissRequest()
                                    onSignOut()
                                }
                            )
                        }
                        .background(
                            color = if (isDarkTheme)
                                Color(0xFF3F342E)
                            else
                                Color(0xFFEBEBEB)
                        )
                        .padding(8.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    // This spinner appears for any sign-out in progress, including one started by
                    // a back press, because it reads the shared isSigningOut state.
                    if (isSigningOut) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp * scale),
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        )
                    } else {
                        // The semibold grey label and the muted background mark this as the
                        // secondary action next to the green "Yes" button.
                        Text(
                            text = Strings.nevermind(currentLocale),
                            style = TextStyle(
                                color = if (isDarkTheme)
                                    Color(0xFFAEAEAE)
                                else
                                    Color(0xFF868686),
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                }
            }
        }
    }
}
