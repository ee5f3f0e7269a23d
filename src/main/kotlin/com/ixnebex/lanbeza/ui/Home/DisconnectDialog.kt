/*
 * Shows a modal dialog asking the user to confirm a disconnect, with theme-dependent colors and
 * sizes multiplied by the ambient scale factor. Locale and disconnect progress come from two
 * flows, the injected LocaleManager's locale and the view model's isDisconnecting, collected as
 * Compose state, so a change to either recomposes the dialog. While disconnecting, the title and
 * both buttons give way to a progress spinner. The dialog never closes itself: the caller must
 * stop composing it in response to onConfirm or onCancel.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeDisconnectBanner
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller supplies onConfirm and onCancel, which run only from the two buttons; isDarkTheme
 * picks each color pair, and viewModel is read only for its isDisconnecting flow.
 */
@Composable
fun DisconnectDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    isDarkTheme: Boolean,
    viewModel: HomeViewModel
){

    // Resolved from the Koin container on each composition; the locale it exposes picks both the
    // text and the font family.
    val localeManager = koinInject<LocaleManager>()
    // Collecting as state means a locale switch while the dialog is open redraws the title and
    // both button labels in the new language and font.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every size below that is multiplied by this value grows with it; with scale 1.5, the padding
    // becomes 30dp, the image cap 450dp, the title 33sp and each button 67.5dp tall.
    val scale = LocalScaleFactor.current
    // Only this flow switches between the buttons and the spinner; nothing in this dialog sets it,
    // so tapping Confirm shows the spinner only once the view model reports it.
    val isLoading by viewModel.isDisconnecting.collectAsState()

    // The empty handler makes back presses and taps outside do nothing, so the user can leave only
    // through the buttons.
    Dialog(
        onDismissRequest = { }
    ) {
        // The card takes 90% of the width the dialog window offers, and its height follows the
        // content.
        Card(
            modifier = Modifier
                .fillMaxWidth(.9f)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp)
        ) {
            // Modifier order matters here: the background and border cover the whole column, the
            // padding sits inside the border, and scrolling applies to the padded content, so a
            // tall image on a short screen scrolls instead of being cut off.
            Column(
                modifier = Modifier
                    .background(
                        if (isDarkTheme)
                            Color(0xFF2E2723)
                        else
                            Color(0xFFF4F4F4)
                    )
                    .border(
                        width = .5.dp,
                        color = if (isDarkTheme)
                            Color(0xFF453A34)
                        else
                            Color(0xFFC4C4C4),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(20.dp * scale)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // Image
                Image(
                    painter = painterResource(Res.drawable.homeDisconnectBanner),
                    contentDescription = "Disconnect Illustration",
                    modifier = Modifier
                        .heightIn(max = 300.dp * scale) // Set maximum height
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )

                // Title, hidden while disconnecting
                if (!isLoading){
                    // While disconnecting the title is removed but the spacer below stays, so the
                    // spinner still sits 30dp times scale under the image.
                    Text(
                        text = Strings.wantToDisconnect(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme)
                                Color.White
                            else
                                Color(0xFF1A1A1A),
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center,
                        )
                    )
                }
                //giving bottom space
                Spacer(
                    modifier = Modifier
                        .height(30.dp * scale),
                )

                // Full width with centered content keeps the spinner in the middle of the space
                // where the buttons were.
                Box(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    if (isLoading) {
                        // Uses the same orange as the Confirm button.
                        CircularProgressIndicator(color = Color(0xFFFF6F00))
                    } else {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The callback is passed straight through, so a second tap before the
                            // spinner appears calls onConfirm again.
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(45.dp * scale),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFFF6F00)
                                )
                            ) {
                                // In dark theme the label is dark on the orange button, and in
                                // light theme it is white.
                                Text(
                                    text = Strings.confirm2(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme)
                                            Color(0xFF24201B)
                                        else
                                            Color.White,
                                        fontSize = 18.sp * scale,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center,
                                    )
                                )
                            }
                            // Leaves a 10dp gap, times scale, between the two buttons.
                            Spacer(
                                modifier = Modifier.height(10.dp * scale),
                            )
                            // Muted gray colors set Cancel apart from the orange Confirm button;
                            // it calls onCancel directly, with no check of the loading state,
                            // since it is hidden then anyway.
                            Button(
                                onClick = onCancel,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(45.dp * scale),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if(isDarkTheme)
                                        Color(0xFF3F342E)
                                    else
                                        Color(0xFFEBEBEB)
                                )
                            ) {
                                Text(
                                    text = Strings.cancel(currentLocale),
                                    style = TextStyle(
                                        color = if(isDarkTheme)
                                            Color(0xFFAEAEAE)
                                        else
                                            Color(0xFF868686),
                                        fontSize = 18.sp * scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
