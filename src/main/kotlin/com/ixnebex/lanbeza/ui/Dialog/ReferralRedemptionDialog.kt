package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ReferralRedeemContext
import com.ixnebex.lanbeza.ReferralRedemptionDialogStates
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * The app host's referral dialogs: the global one (links and other contexts), cleared with the
 * redemption result, and the sign-up welcome.
 */
@Composable
fun ReferralRedemptionDialogs(referralViewModel: ReferralViewModel, isDarkTheme: Boolean) {
    val globalState by referralViewModel.globalDialogState.collectAsState()
    val signUpState by referralViewModel.signUpDialogState.collectAsState()
    ReferralRedemptionDialog(globalState, isDarkTheme) { referralViewModel.resetRedeemStatus() }
    ReferralRedemptionDialog(signUpState, isDarkTheme) { referralViewModel.hideDialogForContext(ReferralRedeemContext.SIGN_UP) }
}

/**
 * Outcome of a referral code redemption, one text per state; Hidden draws nothing. The dialog
 * never hides itself: the button and an outside tap call onDismiss, and the caller clears the
 * state.
 */
@Composable
fun ReferralRedemptionDialog(
    state: ReferralRedemptionDialogStates,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit
) {
    if (state is ReferralRedemptionDialogStates.Hidden) return
    val scale = LocalScaleFactor.current
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // A code applied at sign-up is a successful redemption too.
    val message = when (state) {
        is ReferralRedemptionDialogStates.SuccessReferralRedemption,
        is ReferralRedemptionDialogStates.ReferralRedemptionDuringSignUp -> Strings.referralRedeemPromoSuccess(currentLocale)
        is ReferralRedemptionDialogStates.UsedReferralRedemption -> Strings.redemptionUsed(currentLocale)
        is ReferralRedemptionDialogStates.SelfReferralRedemption -> Strings.redemptionSelfCode(currentLocale)
        else -> Strings.redemptionInvalid(currentLocale)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
        text = {
            Text(
                text = message,
                style = TextStyle(
                    fontSize = 15.sp * scale,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = Strings.confirm(currentLocale),
                    style = TextStyle(fontSize = 16.sp * scale, fontWeight = FontWeight.SemiBold, color = Color(0xFFFF6F00))
                )
            }
        }
    )
}
