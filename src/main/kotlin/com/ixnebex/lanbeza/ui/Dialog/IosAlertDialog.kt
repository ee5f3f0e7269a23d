/*
 * Shows modal privacy-policy dialogs styled after iOS alerts, built with Compose, in two
 * overloads: a consent dialog with cancel and confirm buttons, and a forced dialog whose only
 * action is retry. Both read a scale factor from LocalScaleFactor and the locale from a
 * Koin-injected LocaleManager. Both then build the same stack: a rounded Surface holding a title,
 * a divider, a height-capped scrolling body and a button row. Every text comes from
 * PrivacyPolicyStrings or Strings keyed by the current locale, so a locale change recomposes them.
 * Neither dialog hides itself; the caller must stop composing it in response to the callbacks.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import org.koin.compose.koinInject

/**
 * iOS 风格原生 Android 弹窗
 *
 * @param onConfirm 确认按钮点击回调，隐私政策同意等
 * @param onDismiss 取消按钮点击回调，隐私政策不同意等
 * @param isDarkTheme 是否深色
 */
@Composable
fun AppNativeAlertDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    isDarkTheme: Boolean
) {
    // The scale multiplies every padding, spacer, font size, button height and the body height cap
    // below. Corner radii, border and divider widths and the 8dp button gap stay fixed. With scale
    // 1.5, the padding becomes 36dp and the title 27sp.
    val scale = LocalScaleFactor.current
    val localeManager = koinInject<LocaleManager>()
    // The locale is collected as state, so switching language recomposes the dialog and every text
    // below re-reads its string for the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // 使用 Compose 自带的 Dialog
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Back press and outside taps are enabled on the enclosing Dialog, but its
        // onDismissRequest is empty. Those gestures therefore leave the dialog on screen, and only
        // the two buttons report a choice.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4))
        ) {
            // The padding is applied before fillMaxWidth, so the content fills the Surface width
            // minus 24dp times the scale on each side.
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is left-aligned across the full width. It is near-black on white in
                // the light theme and white on the dark brown surface in the dark theme.
                Text(
                    text = PrivacyPolicyStrings.iosPrivacyDialogTitle(currentLocale),
                    style = TextStyle(
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Bold,
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(12.dp * scale))
                // The divider stays 0.5dp at any scale. It is white in the dark theme, so it
                // contrasts with the dark surface.
                HorizontalDivider(thickness = 0.5.dp, color = if (isDarkTheme) Color.White else Color(0xFFC4C4C4))
                Spacer(modifier = Modifier.height(12.dp * scale))
                // The policy body is capped at 350dp times the scale and scrolls beyond that, so
                // long text cannot push the buttons off the dialog. Shorter text takes only its
                // own height. With scale 1.2, the cap is 420dp.
                Column(
                    modifier=Modifier.heightIn(max = 350.dp*scale).verticalScroll(rememberScrollState())
                ) {
                    // The body shows the merged policy string for the current locale in muted
                    // grey, at 14sp times the scale.
                    Text(
                        text = PrivacyPolicyStrings.getMergedPrivacyPolicyString(currentLocale),

                        style = TextStyle(
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Spacer(modifier = Modifier.height(20.dp * scale))
                // Each button has weight 1f, so the two split equally the width left after the 8dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel gets a grey filled container from buttonColors plus a 1dp orange
                    // border. It only calls onDismiss and does not close the dialog itself.
                    OutlinedButton(
                        onClick = { onDismiss() },
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp * scale),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                            contentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        ),
                        border = BorderStroke(1.dp, Color(0xFFFF6F00)) // 边框使用界面配色
                    ) {
                        Text(
                            text = Strings.cancel(currentLocale),
                            style = TextStyle(fontSize = 16.sp * scale, fontWeight = FontWeight.SemiBold)
                        )
                    }

                    // Confirm is solid orange, with dark text in the dark theme and white text
                    // otherwise. It only forwards to onConfirm; the caller decides what consent
                    // means and removes the dialog.
                    Button(
                        onClick = { onConfirm() },
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp * scale),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                        )
                    ) {
                        // Button labels come from the shared Strings table, not from
                        // PrivacyPolicyStrings, so they follow the same locale as other dialogs.
                        Text(
                            text = Strings.confirm(currentLocale),
                            style = TextStyle(fontSize = 16.sp * scale, fontWeight = FontWeight.SemiBold)
                        )
                    }
                }
            }
        }
    }
}

/**
 * iOS 风格原生 Android 弹窗
 *
 * @param isDarkTheme 是否深色
 * @param onRetry 重试按钮点击回调
 */
@Composable
fun AppNativeAlertDialog(
    isDarkTheme: Boolean,
    onRetry: () -> Unit,
) {
    // Scale and locale are read the same way as in the consent overload. All sizes below scale
    // identically.
    val scale = LocalScaleFactor.current
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // As in the consent dialog, onDismissRequest is empty. Back and outside taps do not close this
    // dialog, so retry is its only action.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4))
        ) {
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                // This overload uses the forced-dialog title string instead of the consent title,
                // while keeping the same size, weight and colours.
                Text(
                    text = PrivacyPolicyStrings.iosForcePrivacyDialogTitle(currentLocale),
                    style = TextStyle(
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Bold,
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(12.dp * scale))
                HorizontalDivider(thickness = 0.5.dp, color = if (isDarkTheme) Color.White else Color(0xFFC4C4C4))
                Spacer(modifier = Modifier.height(12.dp * scale))
                // The body uses the same 350dp-times-scale cap and scroll as the consent dialog,
                // so long forced-dialog text stays scrollable.
                Column(
                    modifier=Modifier.heightIn(max = 350.dp*scale).verticalScroll(rememberScrollState())
                ) {
                    // The body shows the forced-dialog content string rather than the merged
                    // privacy policy text.
                    Text(
                        text = PrivacyPolicyStrings.iosForcePrivacyDialogContent(currentLocale),
                        style = TextStyle(
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                        ),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Spacer(modifier = Modifier.height(20.dp * scale))
                // The row holds a single button with weight 1f, so it fills the full row width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Retry is an OutlinedButton given the orange filled colours of the consent
                    // confirm button. Its border is the same orange, so the edge blends into the
                    // container. It only calls onRetry.
                    OutlinedButton(
                        onClick = { onRetry() },
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp * scale),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF6F00),
                            contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                        ),
                        border = BorderStroke(1.dp, Color(0xFFFF6F00))
                    ) {
                        // The retry label comes from PrivacyPolicyStrings rather than Strings,
                        // keyed by the same collected locale.
                        Text(
                            text = PrivacyPolicyStrings.retry(currentLocale),
                            style = TextStyle(fontSize = 16.sp * scale, fontWeight = FontWeight.SemiBold)
                        )
                    }
                }
            }
        }
    }
}
