/*
 * Shows a confirmation dialog for redeeming a credit plan and overlays the success or failure
 * dialog driven by CreditViewModel state. Confirm sends redemptionId to the view model. The
 * collected flags showRedeemDialog, redeemedPlan and showRedeemFailDialog then decide which result
 * dialog is composed above the base dialog, which stays composed beneath it. Either outcome
 * launches an access-token refresh, and success also refreshes user data. Each result dialog's
 * dismiss handler calls hideConfirmationDialog and then clears its own flag, so both layers close
 * together.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.confirm_redeem_credit_icon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import kotlinx.coroutines.launch

/**
 * planRequiredPoints and planName are only displayed, and redemptionId is only passed to the
 * redeem call. onDismissRequest is used solely by the Cancel button, while back press and outside
 * taps go through hideConfirmationDialog instead.
 */
@Composable
fun ConfirmRedeemCreditPlanDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    planRequiredPoints: Long,
    planName: String,
    redemptionId: Long,
    creditViewModel: CreditViewModel,
    navController: NavController,
    userViewModel: UserViewModel
) {
    // Localization
    val localeManager = koinInject<LocaleManager>()
    // The locale picks every string and font below, and also which plan title the success dialog
    // shows: "en" selects title, and any other value selects chineseTitle.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Multiplies every dp and sp size below; for example, a factor of 1.5 turns the 200.dp icon
    // into 300.dp and the 22.sp prompt into 33.sp.
    val scaleFactor = LocalScaleFactor.current
    val showRedeemSuccessfulDialog by creditViewModel.showRedeemDialog.collectAsState()
    val redeemedCreditPlan by creditViewModel.redeemedPlan.collectAsState()
    val showRedeemFailDialog by creditViewModel.showRedeemFailDialog.collectAsState()
    // Because this scope belongs to the whole composable, work launched in it outlives a
    // LaunchedEffect that leaves composition, and is cancelled only when this dialog itself
    // leaves.
    val coroutineScope = rememberCoroutineScope()

    val authService = koinInject<AuthenticationService>()

    // The token refresh launch and refreshData run once each time both the success flag and the
    // redeemed plan become set.
    if (showRedeemSuccessfulDialog && redeemedCreditPlan != null) {
        // Keyed on Unit, so it does not restart on recomposition while the branch stays active;
        // leaving the if block cancels it, and re-entering it starts it again.
        LaunchedEffect(Unit) {
            // refresh the access token once the user successfully redeems a credit plan
            coroutineScope.launch {
                // Launched into the outer scope so the refresh is not cut off if the user
                // dismisses the success dialog and the effect is cancelled before the refresh
                // finishes.
                authService.refreshAccessToken()
            }
            // refresh the user data
            userViewModel.refreshData()
        }
        // The name shown here comes from the view model's redeemed plan, not from the planName
        // parameter used in the prompt below.
        RedeemCreditPlanSuccessDialog(
            onDismissRequest = {
                // first, close the confirmation dialog
                creditViewModel.hideConfirmationDialog()
                // then, dismiss the success dialog
                creditViewModel.dismissDialog()
            },
            isDarkTheme = isDarkTheme,
            navController = navController,
            planName = if (currentLocale == "en") {
                // The !! is needed because a delegated property cannot be smart-cast, even after
                // the null check above; that check is what keeps it from throwing.
                redeemedCreditPlan!!.title
            } else {
                redeemedCreditPlan!!.chineseTitle
            }
        )
    }

    // Only show when redeeming failed
    if (showRedeemFailDialog) {
        // refresh the access token once the user fails to redeem a credit plan
        LaunchedEffect(Unit) {
            // Same pattern as the success path: the outer scope keeps the refresh running after
            // the fail flag clears and this effect is cancelled.
            coroutineScope.launch {
                // Like the success path, this launch runs once each time showRedeemFailDialog
                // becomes true.
                authService.refreshAccessToken()
            }
        }

        // Dismissing mirrors the success path by closing the confirmation layer and then clearing
        // the fail flag.
        RedeemCreditPlanFailDialog(
            onDismiss = {
                creditViewModel.hideConfirmationDialog()
                creditViewModel.dismissRedeemFailDialog()
            },
            isDarkTheme = isDarkTheme
        )
    }


    // Base dialog
    Dialog(
        onDismissRequest = { creditViewModel.hideConfirmationDialog() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Despite its name this is a plain Color, applied through the background modifier below.
        val backgroundBrush = if (isDarkTheme) {
            Color(0xFF2E2723) // Dark brown background
        } else {
            Color.White
        }

        // clip comes before background so the fill is cut to the 10.dp rounded corners; reversing
        // them would paint square corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(backgroundBrush),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding is applied outside verticalScroll, so the margin stays fixed while the
            // content scrolls when the dialog is shorter than the icon, text and buttons.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scaleFactor)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Confirmation icon
                val successIcon = painterResource(Res.drawable.confirm_redeem_credit_icon)
                // The icon is centred on its own, while the Column aligns other children to the
                // start.
                Image(
                    painter = successIcon,
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size(200.dp * scaleFactor)
                        .align(Alignment.CenterHorizontally)
                )

                // This spacing scales with scaleFactor, keeping the layout proportional to the
                // icon.
                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Confirmation prompt
                Text(
                    text = buildAnnotatedString {
                        // The prompt is built from four bold spans that alternate between neutral
                        // and orange: lead-in, points, connector, plan name. For example, with
                        // 1200 points and a plan named Gold, the orange parts read "1200 " plus
                        // the localized points word, and "Gold?".
                        withStyle(
                            SpanStyle(
                                color = if (isDarkTheme) Color.White else Color(
                                    0xFF1A1A1A
                                ),
                                fontSize = (22.sp) * scaleFactor,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // Any spacing between spans comes from the localized strings
                            // themselves; the code adds none here.
                            append(Strings.use(currentLocale))
                        }
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = (22.sp) * scaleFactor,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // The Long is formatted as plain digits, with no grouping separator,
                            // so 15000 shows as "15000".
                            append(planRequiredPoints.toString() + " ${Strings.points(currentLocale)}")
                        }
                        withStyle(
                            SpanStyle(
                                color = if (isDarkTheme) Color.White else Color(
                                    0xFF1A1A1A
                                ),
                                fontSize = (22.sp) * scaleFactor,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // This connector sits between the orange points span and the plan name
                            // span.
                            append(Strings.toRedeem(currentLocale))
                        }
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = (22.sp) * scaleFactor,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        ) {
                            // The question mark is attached directly to the name with no space.
                            append("$planName?")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                // This gap separates the prompt from the action buttons.
                Spacer(modifier = Modifier.height(24.dp * scaleFactor))

                // This button closes nothing itself; the dialog goes away only through a result
                // dialog's dismiss handler, after the view model raises one of its flags.
                Button(
                    onClick = {
                        creditViewModel.redeemCreditItems(redemptionId)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scaleFactor),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // In dark theme the label is dark on the orange button, and in light theme it
                    // is white.
                    Text(
                        text = Strings.confirm2(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18.sp) * scaleFactor,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Keeps Confirm and Cancel visually separate at every scale.
                Spacer(modifier = Modifier.height(10.dp * scaleFactor))

                // Cancel defers to the caller's callback rather than the view model, so the caller
                // decides how this dialog is hidden.
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scaleFactor),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    // Muted grey text marks this as the secondary action in both themes.
                    Text(
                        text = Strings.cancel(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18.sp) * scaleFactor,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
