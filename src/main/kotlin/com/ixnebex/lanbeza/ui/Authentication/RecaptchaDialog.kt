/*
 * Shows a modal dialog where the user types the numeric answer to an image captcha, plus a helper
 * that decodes a base64 image for display. RecaptchaDialog keeps only the typed text itself; the
 * status, the loading and verifying flags, the image string and every action come from the caller.
 * When the status is SUCCESS the dialog shows a confirmation view; for any other status it shows
 * the entry form. The form's image area shows a spinner while loading, the image decoded by
 * CaptchaImage when the string is non-empty, or a placeholder otherwise. Every size is multiplied
 * by LocalScaleFactor, and the text and fonts follow the locale from a Koin-injected
 * LocaleManager.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.toImageBitmap
import com.ixnebex.lanbeza.ViewModels.RecaptchaStatus
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.SpinningDotsAnimation
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.lightF5F5F5

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.brokenImage
import lanbeza.composeapp.generated.resources.checkCircle
import lanbeza.composeapp.generated.resources.refresh

import kotlin.io.encoding.Base64

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The dialog never changes recaptchaStatus, isLoading or isVerifying itself, so it only moves
 * between views when the caller passes new values. isLoading disables Refresh, the text field,
 * Verify and Continue, while isVerifying disables only Verify.
 */
@Composable
fun RecaptchaDialog(
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    onVerify: (String) -> Unit,
    onRefresh: () -> Unit,
    recaptchaStatus: RecaptchaStatus,
    isLoading: Boolean,
    isVerifying: Boolean,
    imageBase64: String,
    performLogin: () -> Unit
) {
    // Every dp and sp size below is multiplied by this factor, so at scale 1.5 the 24dp padding
    // becomes 36dp and the 24sp title becomes 36sp. Corner radii written as plain dp, such as
    // 10.dp and 12.dp, are not scaled.
    val scale = LocalScaleFactor.current
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state recomposes the dialog when it changes, so every Strings
    // lookup and getFontForLocale call picks up the new language without reopening the dialog.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Text field input
    var userInput by remember { mutableStateOf("") }


    // Back press and outside taps are both turned off, so onDismissRequest is not reached by those
    // gestures. The user leaves through Cancel, or through Continue after success.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The card background is dark grey in dark theme and white otherwise, and the content is
        // aligned to the top start of that card.
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().clip(RoundedCornerShape(10.dp))
                .background(
                    if (isDarkTheme) Color(0xFF424242) else Color.White
                ), contentAlignment = Alignment.TopStart
        ) {
            // Only SUCCESS swaps in the confirmation view. Every other status, including ERROR and
            // FAILED, keeps the entry form so the user can try again.
            if (recaptchaStatus == RecaptchaStatus.SUCCESS) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // CheckCircle Icon
                    Box(
                        modifier = Modifier.size(80.dp * scale).fillMaxWidth().background(
                            color = Color(0xFFFF6F00).copy(alpha = .1f), shape = RoundedCornerShape(
                                40.dp * scale
                            )
                        ), contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.checkCircle),
                            contentDescription = "Success",
                            modifier = Modifier.size(48.dp * scale).align(Alignment.Center),
                            tint = Color(0xFFFF6F00)
                        )
                    }
                    Spacer(modifier = Modifier.height(24.dp * scale))
                    // Success Title
                    Text(
                        text = Strings.recaptchaSuccess(currentLocale),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = (24 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    // The Continue button below calls onDismiss before performLogin in the same
                    // click, so the dialog is asked to close and the login starts together. It
                    // stays disabled while isLoading is true.
                    Spacer(modifier = Modifier.height(20.dp * scale))
                    // Continue button
                    Button(
                        onClick = {
                            onDismiss()
                            performLogin()
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp * scale),
                        enabled = !isLoading,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = Color.White
                        )
                    ) {
                        Text(
                            text = Strings.continueText(currentLocale),
                            style = TextStyle(
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )

                    }

                }
            } else {
                // The entry form stacks the title, image area, refresh action, input field,
                // optional error text, Verify button and Cancel link, in that order.
                Column(
                    modifier = Modifier.padding(24.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title
                    Text(
                        text = Strings.recaptcha(currentLocale),
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = (24 * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )

                    )
                    Spacer(modifier = Modifier.height(16.dp * scale))

                    // Image Container
                    Box(
                        modifier = Modifier.height(120.dp * scale).width(300.dp * scale).clip(
                            RoundedCornerShape(12.dp)
                        ).background(
                            if (isDarkTheme) Color(0xFF606060) else lightF5F5F5
                        ), contentAlignment = Alignment.Center
                    ) {
                        // The branch order matters here. isLoading is checked first, so while a
                        // new image loads the old imageBase64 is hidden behind the spinner. For
                        // example, isLoading true with a non-empty string still shows only the
                        // spinner.
                        when {
                            isLoading -> {
                                LoadingContent()
                            }

                            // A non-empty string goes to CaptchaImage even if it is malformed.
                            // CaptchaImage then draws its own red failure box, so bad data never
                            // reaches the placeholder branch below.
                            imageBase64.isNotEmpty() -> {
                                CaptchaImage(
                                    base64String = imageBase64,
                                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))
                                )
                            }

                            else -> {
                                // This placeholder is reached only when loading has finished and
                                // the image string is empty.
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        painter = painterResource(Res.drawable.brokenImage),
                                        contentDescription = "No image",
                                        modifier = Modifier.size(32.dp * scale),
                                        tint = if (isDarkTheme) Color.White else Color.Black
                                    )
                                    Spacer(modifier = Modifier.height(8.dp * scale))
                                    Text(
                                        text = Strings.noImageAvailable(currentLocale),
                                        style = TextStyle(
                                            color = if (isDarkTheme) Color.White else Color.Black,
                                            fontSize = (12 * scale).sp,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The Refresh button clears userInput as well as calling onRefresh, so an
                    // answer typed for the old image is not sent against the new one. It is
                    // disabled while isLoading is true.
                    Spacer(modifier = Modifier.height(12.dp * scale))

                    // Refresh Button
                    TextButton(
                        onClick = {
                            onRefresh()
                            userInput = "" // Clear input when refreshing
                        },
                        enabled = !isLoading
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.refresh),
                            contentDescription = "Refresh",
                            modifier = Modifier.size(18.dp * scale),
                            tint = Color(0xFFFF6F00)
                        )
                        Spacer(modifier = Modifier.width(4.dp * scale))
                        Text(
                            text = Strings.refreshImage(currentLocale),
                            style = TextStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = (14 * scale).sp,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp * scale))


                    // The keyboard type only hints at a numeric keyboard; the digit filter in
                    // onValueChange is what keeps the field's content numeric. Pasting "12a 3"
                    // stores "123". isDigit accepts any Unicode decimal digit, not just ASCII 0 to
                    // 9.
                    OutlinedTextField(
                        value = userInput,
                        onValueChange = { newValue ->
                            // Filter input to only allow numeric values
                            val filteredValue = newValue.filter { it.isDigit() }

                            userInput = filteredValue
                        },
                        modifier = Modifier.fillMaxWidth().height(56.dp * scale),
                        enabled = !isLoading,
                        textStyle = TextStyle(
                            color = if (isDarkTheme) Color.White else Color.Black,
                            fontSize = (16 * scale).sp,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        label = {
                            Text(
                                text = Strings.recaptchaTextField(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.Gray else Color.Gray,
                                    fontSize = (14 * scale).sp,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number // Numeric keyboard
                        ),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = if (isDarkTheme) Color.White else Color.Black,
                            unfocusedTextColor = if (isDarkTheme) Color.White else Color.Black,
                            cursorColor = Color(0xFFFF6F00),
                            focusedBorderColor = Color(0xFFFF6F00),
                            unfocusedBorderColor = if (isDarkTheme) Color.Gray else Color.LightGray,
                        )
                    )

                    // ERROR and FAILED both show red text under the field, with FAILED using
                    // recaptchaError1 and ERROR using recaptchaError2. Any other status that is
                    // not SUCCESS shows no message.
                    if (recaptchaStatus == RecaptchaStatus.ERROR || recaptchaStatus == RecaptchaStatus.FAILED) {
                        Spacer(modifier = Modifier.height(16.dp * scale))
                        // Error message
                        Text(
                            text = if (recaptchaStatus == RecaptchaStatus.FAILED) Strings.recaptchaError1(
                                currentLocale
                            ) else Strings.recaptchaError2(currentLocale),
                            style = TextStyle(
                                color = Color.Red,
                                fontSize = (14 * scale).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)

                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp * scale))


                    // Verify is enabled only when the dialog is not loading, no verification is in
                    // progress, and the trimmed input is non-empty. The field holds only digits,
                    // so trim changes nothing here and the check means at least one digit has been
                    // typed. onVerify receives that digit string.
                    Button(
                        onClick = { onVerify(userInput.trim()) },
                        modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                        enabled = !isLoading && userInput.trim().isNotEmpty() && !isVerifying,
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
                    ) {
                        Text(
                            text = Strings.recaptchaVerify(currentLocale),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )

                        )
                    }
                    Spacer(modifier = Modifier.height(14.dp * scale))

                    // Cancel is clickable text rather than a Button, so it has no enabled flag and
                    // works even while loading or verifying. It calls onDismiss and leaves
                    // userInput as it is.
                    Text(
                        text = Strings.cancel(currentLocale),
                        modifier = Modifier.clickable {
                            onDismiss()
                        }.align(Alignment.CenterHorizontally),
                        style = TextStyle(
                            color = Color(0xFF9BA8BA),
                            fontSize = (14 * scale).sp,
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
 * Fills the whole image box and centers the spinner, so the loading state takes the same 300 by
 * 120 scaled area as the image.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        SpinningDotsAnimation()
    }
}


/**
 * Decodes a base64 image string into a bitmap and draws it with the caller's modifier and content
 * scale. If decoding fails, it draws a red failure box in the same area instead.
 */
@Composable
fun CaptchaImage(
    base64String: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit
) {
    // The locale is used only to choose the failure text.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Keying remember on base64String means decoding runs once for each distinct string rather
    // than on every recomposition. A new string, such as one loaded after a refresh, starts a
    // fresh decode.
    val imageBitmap = remember(base64String) {
        try {
            // Data URLs are cut down to their payload, so "data:image/png;base64,AAAA" becomes
            // "AAAA". If the text starts with data:image but has no "base64," marker,
            // substringAfter returns the whole string, which then fails to decode.
            val cleanBase64 = if (base64String.startsWith("data:image")) {
                base64String.substringAfter("base64,")
            } else {
                base64String
            }
            // Kotlin's Base64 decoder throws on characters or padding that do not fit its
            // alphabet. That error is caught below, along with any error from toImageBitmap.
            val imageBytes = Base64.decode(cleanBase64)
            imageBytes.toImageBitmap()
        } catch (e: Exception) {
            // The failure is printed to standard output and null is returned, which selects the
            // fallback box below. The remembered null stays until base64String changes.
            println("Error decoding base64 image: ${e.message}")
            null
        }
    }

    // Both branches apply the caller's modifier, so the fallback takes the same size and clipping
    // the image would have had.
    if (imageBitmap != null) {
        // Use Compose Multiplatform's Image composable
        Image(
            bitmap = imageBitmap, contentDescription = "Captcha verification image", modifier = modifier, contentScale = contentScale
        )
    } else {
        // Fallback when image loading fails
        Box(
            modifier = modifier.background(Color.Red.copy(alpha = 0.1f)), contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // These sizes are fixed dp and sp values and do not use LocalScaleFactor, unlike
                // those in the dialog.
                Icon(
                    painter = painterResource(Res.drawable.brokenImage),
                    contentDescription = "Failed to load image",
                    modifier = Modifier.size(24.dp),
                    tint = Color.Red
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = Strings.failedToLoadImage(currentLocale),
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 10.sp
                    )
                )
            }
        }
    }
}
