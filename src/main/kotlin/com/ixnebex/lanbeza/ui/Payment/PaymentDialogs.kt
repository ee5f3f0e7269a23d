/*
 * Four modal payment dialogs, one per stage: starting, pending confirmation, success and failure.
 * The caller chooses which to compose and passes callbacks, and the dialogs share no state with
 * each other. Each one draws a rounded, bordered Surface whose colours depend on isDarkTheme. Text
 * comes from Strings for currentLocale, in the font from getFontForLocale. Most sizes, gaps and
 * font sizes are multiplied by scale, while corner radii and border widths stay fixed. Only the
 * starting dialog keeps its own state: a Lottie animation that a stable-mode flag can replace with
 * a static image.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ui.AI.loadLottieComposition
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.close1
import lanbeza.composeapp.generated.resources.paymentUnsuccessful
import lanbeza.composeapp.generated.resources.processingPayment
import lanbeza.composeapp.generated.resources.stablemode_payment_initiating
import lanbeza.composeapp.generated.resources.subscriptionActivated
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * =======================
 * Dialog 1: 支付发起中
 * =======================
 */
@Composable
fun PaymentInitiatingDialog(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // 动画资源键
    val animationKey = "payment_initiating"

    // Lottie动画状态
    var composition by remember { mutableStateOf<LottieComposition?>(null) }

    // 稳定模式支持
    val stableModeViewModel = koinInject<StableModeViewModel>()
    // Reading this collected flag in the Box below makes recomposition swap between the static
    // drawable and the Lottie animation whenever the view model's value changes, even while the
    // dialog is open.
    val isStableMode by stableModeViewModel.isStableMode.collectAsState()
    // 启动动画
    var isPlaying by remember { mutableStateOf(true) }

    // 加载Lottie动画资源（只在首次加载）
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the dialog enters composition and is not relaunched
        // by later recompositions. The load runs on Dispatchers.IO so reading the animation
        // resource does not block the composing thread. It runs even in stable mode, where the
        // result is never drawn.
        composition = withContext(Dispatchers.IO) {
            // The result is nullable; if it comes back null, composition stays null and the
            // animation branch below draws nothing.
            loadLottieComposition(animationKey)
        }
        // Playback is switched on only once a composition has actually loaded; a null result
        // leaves the flag as it was.
        if (composition != null) {
            isPlaying = true
        }
    }

    // Progress is derived from composition and isPlaying. With iterations at Int.MAX_VALUE the
    // loop effectively never ends. With restartOnPlay false, turning isPlaying back on resumes
    // from the current progress instead of starting over.
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = false,
        iterations = Int.MAX_VALUE,
    )

    // 清理资源
    DisposableEffect(Unit) {
        // Runs when the dialog leaves composition. It stops playback and drops the reference to
        // the loaded composition so the animation state is not kept past the dialog's lifetime.
        onDispose {
            isPlaying = false
            composition = null
        }
    }

    // With an empty dismiss callback and both dismiss flags false, back presses and taps outside
    // do nothing. This dialog goes away only when the caller stops composing it.
    Dialog(
        onDismissRequest = { /* 用户无法取消 */ },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        )
    ) {
        // The corner radius and border width are plain dp values, while content sizes inside are
        // multiplied by scale, so the frame does not grow with scale.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // The column takes 80% of the width the dialog offers its content; for example, 400dp
            // available gives a 320dp column.
            Column(
                modifier = Modifier.fillMaxWidth(0.8f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Lottie动画区域
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((300 * scale).dp),
                    contentAlignment = Alignment.Center
                ) {

                    // The box keeps its height of 300 * scale dp whichever branch is taken; at
                    // scale 1.5 that is 450dp. The layout therefore does not jump when the
                    // animation finishes loading or the stable-mode flag flips.
                    if (isStableMode) {
                        Image(
                            painter = painterResource(Res.drawable.stablemode_payment_initiating),
                            contentDescription = "Payment initiating",
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        // Until loading finishes, or if it failed, nothing is drawn here and the
                        // box stays empty at its fixed height.
                        composition?.let { comp ->
                            Image(
                                painter = rememberLottiePainter(
                                    composition = comp,
                                    progress = { animationState }
                                ),
                                contentDescription = "Payment initiating",
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                }

                // 文字
                Text(
                    text = Strings.initiatingPayment(currentLocale),
                    modifier = Modifier.padding(top = (8 * scale).dp, bottom = (24 * scale).dp),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
    }
}

/**
 * =======================================
 * Dialog 2: 支付确认中
 * =======================================
 */
@Composable
fun PaymentPendingDialog(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    planRole: String,
    planDuration: String,
    creditPoints: Long,
    onNavigate: () -> Unit,
    onDismiss: () -> Unit
) {
    // Back presses, outside taps and the close icon all go to onDismiss; only the bottom button
    // goes to onNavigate.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        )
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // The Box is 80% of the available width, and the Column is padded inside it. In the
            // other dialogs, the padding is applied outside the 80% width.
            Box(
                modifier = Modifier.fillMaxWidth(0.8f),
                contentAlignment = Alignment.TopStart
            ) {
                // Padding is applied before size and clickable, so the tap target is only the 18 *
                // scale dp icon, inset 20 * scale dp from the top-end corner; at scale 1 that is
                // an 18dp square 20dp from the corner. The Column below is laid over the same Box.
                Icon(
                    painter = painterResource(Res.drawable.close1),
                    contentDescription = "Close",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding((20 * scale).dp)
                        .size((18 * scale).dp)
                        .clickable { onDismiss() },
                    tint = if (isDarkTheme) Color(0xFFA1A1A1) else Color(0xFFC2C2C2)
                )

                // Padding of 30 * scale dp on every side sits inside the 80% Box, so at scale 1
                // and a 320dp Box the content is 260dp wide.
                Column(
                    modifier = Modifier
                        .padding((30 * scale).dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only the width is set, at 300 * scale dp, which can exceed the padded column
                    // on narrow screens or at large scale.
                    Image(
                        painter = painterResource(Res.drawable.processingPayment),
                        contentDescription = "Processing Payment",
                        modifier = Modifier.width((300*scale).dp)
                    )

                    // (1) 标题
                    Text(
                        text = Strings.paymentPending(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = (22 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    // Gaps of 24 * scale dp separate the title, the two descriptions and the
                    // button; the three spacers must change together to keep the rhythm even.
                    Spacer(modifier = Modifier.height((24 * scale).dp))

                    // (2) 计划说明
                    Text(
                        text = Strings.buildPaymentPendingDesc1(currentLocale, planRole, planDuration, creditPoints),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height((24 * scale).dp))

                    // (3) 支付处理说明
                    Text(
                        text = Strings.paymentPendingDesc2(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height((24 * scale).dp))

                    // (4) 底部按钮
                    Button(
                        onClick = onNavigate,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = (48 * scale).dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                        )
                    ) {
                        // The label is centred so that a long localised string wrapping to two
                        // lines stays centred. The button's heightIn(min) lets it grow for such a
                        // label, unlike the fixed-height buttons in the other dialogs.
                        Text(
                            text = Strings.paymentPendingButton(currentLocale),
                            style = TextStyle(
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * ============================
 * Dialog 3: 支付成功
 * ============================
 */
@Composable
fun PaymentSuccessDialog(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    planRole: String,
    planDuration: String,
    creditPoints: Long,
    onInfoNavigate: () -> Unit,
    onNodeNavigate: () -> Unit
) {
    // The dialog takes no separate dismiss callback: back presses and outside taps call
    // onInfoNavigate, the same as the primary button, so every way of closing it except the second
    // button leads there.
    Dialog(
        onDismissRequest = { onInfoNavigate() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        )
    ) {
        // Dark mode uses the same surface colour here as the starting dialog, and a different one
        // from the pending and failed dialogs. Each Surface sets its colours inline, so a theme
        // change means editing every dialog.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // Padding comes before fillMaxWidth(0.8f), so the 80% is taken of the width left after
            // padding. At scale 1 with 400dp available, the padding leaves 340dp, and the content
            // is 272dp wide.
            Column(
                modifier = Modifier
                    .padding((30 * scale).dp)
                    .fillMaxWidth(0.8f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Image
                Image(
                    painter = painterResource(Res.drawable.subscriptionActivated),
                    contentDescription = "Subscription Activated",
                    modifier = Modifier.width((300*scale).dp)
                )

                // The title uses the same size and weight as the other dialogs' titles: 22 * scale
                // sp in bold.
                Text(
                    text = Strings.paymentSuccess(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height((24 * scale).dp))

                // Strings.buildPaymentSuccessDesc combines the locale, plan role, duration and
                // credit points into one sentence; all formatting of those values happens there,
                // not in this dialog.
                Text(
                    text = Strings.buildPaymentSuccessDesc(currentLocale, planRole, planDuration, creditPoints),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height((24 * scale).dp))

                // The primary action uses a fixed height of 48 * scale dp rather than the minimum
                // height used in the pending dialog, so its label must fit on one line at that
                // height.
                Button(
                    onClick = onInfoNavigate,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((48 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        contentColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                    )
                ) {
                    Text(
                        text = Strings.viewMyInfo(currentLocale),
                        style = TextStyle(
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                // The gap between the two buttons is 12 * scale dp, half the 24 * scale dp used
                // between content blocks.
                Spacer(modifier = Modifier.height((12 * scale).dp))

                // The secondary button uses neutral, theme-dependent colours to set it apart from
                // the orange primary action; it calls onNodeNavigate and nothing else.
                Button(
                    onClick = onNodeNavigate,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((48 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                        contentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                    )
                ) {
                    Text(
                        text = Strings.connectNodes(currentLocale),
                        style = TextStyle(
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * =========================
 * Dialog 4: 支付失败
 * =========================
 */
@Composable
fun PaymentFailedDialog(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    // Back presses, outside taps and the second button all reach onDismiss; only the first button
    // calls onRetry.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        )
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // The same padding-then-80% order as the success dialog: at scale 1 with 400dp
            // available, the content is 272dp wide.
            Column(
                modifier = Modifier
                    .padding((30 * scale).dp)
                    .fillMaxWidth(0.8f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image width is 300 * scale dp, matching the pending and success dialogs so
                // that their sizes line up when the caller switches between them.
                Image(
                    painter = painterResource(Res.drawable.paymentUnsuccessful),
                    contentDescription = "Payment Unsuccessful",
                    modifier = Modifier.width((300 * scale).dp)
                )

                // The title text comes from Strings.paymentGatewayFailed, and the body below from
                // Strings.paymentFailedDesc, both chosen by currentLocale.
                Text(
                    text = Strings.paymentGatewayFailed(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height((24 * scale).dp))

                Text(
                    text = Strings.paymentFailedDesc(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height((24 * scale).dp))

                // The retry button uses the same orange container as the other primary actions,
                // and a content colour that changes with the theme.
                Button(
                    onClick = onRetry,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((48 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                    )
                ) {
                    Text(
                        text = Strings.paymentFailedRetry(currentLocale),
                        style = TextStyle(
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                Spacer(modifier = Modifier.height((12 * scale).dp))

                // The action is always onDismiss; only the label below changes by platform, so a
                // caller that needs a different behaviour per platform has to branch inside
                // onDismiss itself.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((48 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                        contentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                    )
                ) {
                    Text(
                        text = if (Platform.isIOS()) {
                            Strings.cancel(currentLocale)
                        } else {
                            Strings.paymentFailedChangeOption(currentLocale)
                        },
                        style = TextStyle(
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
