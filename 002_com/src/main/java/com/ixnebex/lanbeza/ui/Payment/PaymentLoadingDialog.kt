/*
 * Starts a payment through the view model when shown, opens the returned session URL in the
 * browser, and polls the payment status until it equals 3, while a looping Lottie animation plays
 * in a card. Every view-model state read here triggers recomposition when it changes, and the
 * keyed effects restart with it. When the status reaches 3, onPaymentSuccess runs. When showDialog
 * is raised, a PaymentStatusDialog is layered on top, and dismissing it resets the payment state
 * before calling onDismiss.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import lanbeza.composeapp.generated.resources.Res
import io.github.aakira.napier.Napier
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import kotlinx.coroutines.delay
import org.koin.compose.koinInject

@Composable
fun PaymentLoadingDialog(
    isDarkTheme: Boolean,
    viewModel: SubscriptionViewModel,
    onPaymentSuccess: () -> Unit,
    onDismiss: () -> Unit,
    navController: NavController,
) {
    val localeManager = koinInject<LocaleManager>()
    // Collected as state so the card text recomposes when the locale changes.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current

    val showDialog by viewModel.showDialog
    val paymentStatusId by viewModel.paymentStatusId
    val paymentError by viewModel.paymentError
    val sessionUrl by viewModel.sessionUrl
    val transactionId by viewModel.transactionId

    val uriHandler = LocalUriHandler.current

    // Starts false and is set true in the first effect below, so playback begins after the first
    // composition, and restartOnPlay rewinds it.
    var isPlaying by remember { mutableStateOf(false) }
    val composition by rememberLottieComposition {
        LottieCompositionSpec.JsonString(
            Res.readBytes("files/loading_payment.json").decodeToString()
        )
    }

    // The animated progress value is handed to the card content along with the composition.
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = true,
        iterations = Int.MAX_VALUE // Ensures the animation repeats forever
    )

    LaunchedEffect(Unit) {
        isPlaying = true
    }

    LaunchedEffect(Unit) {
        // The Unit key runs this once each time the dialog enters composition, so recompositions
        // do not start a second payment.
        viewModel.makePayment() // Trigger payment
    }

    // Open payment URL when sessionUrl is available
    LaunchedEffect(sessionUrl) {
        // Keyed on sessionUrl, so each new non-null URL is opened once and null does nothing.
        sessionUrl?.let {
            uriHandler.openUri(it)
        }
    }

    // Start polling for payment status after a 3-second delay
    LaunchedEffect(transactionId, paymentStatusId) {
        // The effect is keyed on both values, so any status change cancels the running loop and
        // starts a fresh one. For example, a change to 2 waits 3 s again and then polls every 5 s,
        // while a change to 3 skips both the delay and the loop. Nothing happens while
        // transactionId is null.
        transactionId?.let {
            // Wait 3 seconds before starting polling
            if (paymentStatusId == null || paymentStatusId != 3) { // Only delay if not already completed
                // The condition holds for null and for every status except 3.
                delay(3000)
            }
            // Then poll for status every 5 seconds until completed
            while (paymentStatusId != 3) { // 3 is the "completed" status
                // The loop tests the status value captured when this effect started, so it ends
                // through a restart of the effect rather than through its own condition.
                viewModel.checkPaymentStatus()
                delay(5000) // Poll every 5 seconds
            }
        }
    }

    // Main dialog UI
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Taking 90% of the width only works because usePlatformDefaultWidth is false above.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .padding(16.dp*scale),
            shape = RoundedCornerShape(16.dp * scale),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) Color.Black.copy(alpha = 0.9f) else Color.White
            )
        ) {
            paymentLoadingCardContent(
                scale,
                animationState,
                isDarkTheme,
                onDismiss,
                isPlaying,
                composition,
                currentLocale
            )
        }

        // Handle payment completion
        if (paymentStatusId == 3) {
            // This runs once when the status first becomes 3. It fires again only if the status
            // leaves 3 and later returns to it.
            LaunchedEffect(Unit) {
                onPaymentSuccess()
            }
        }

        if (showDialog) {
            // Remembered per viewModel and onDismiss so the nested dialog gets the same lambda
            // across recompositions.
            val onDismissWithReset = remember(viewModel, onDismiss) {
                {
                    viewModel.resetPaymentState() // Reset when dismissed
                    onDismiss()
                }
            }
            PaymentStatusDialog(
                onDismiss = onDismissWithReset,
                isDarkTheme = isDarkTheme,
                navController = navController,
                paymentStatusId = paymentStatusId
            )
        }

        // Log error and status
        paymentError?.let { error ->
            Napier.i("Error: $error") // Log error for debugging
        }

        // Logged on every recomposition of the dialog content, and any value outside 1 to 3 is
        // reported as unknown.
        paymentStatusId?.let { statusId ->
            val statusMessage = when (statusId) {
                1 -> "Payment Failed"
                2 -> "Payment Pending"
                3 -> "Payment Completed"
                else -> "Unknown Status"
            }
            Napier.i("Status: $statusMessage") // Log status for debugging
        }
    }
}
