/*
 * Shows a confirmation dialog for removing a device from the account and runs the removal through
 * a DeviceViewModel obtained from Koin. The view model's isRemoving flag locks dismissal and both
 * buttons while a request is in flight. On success it signs the user out when the removed id
 * matches this device, and otherwise shows a success dialog; on error it shows a failure dialog.
 * Two local flags, checked before the main Dialog is built, swap in those follow-up dialogs, so
 * only one of the three is composed at a time.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.remove_device
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * deviceId and deviceName identify the device to remove. onDismissRequest closes the whole flow
 * and is also called when the success or failure dialog closes. onSignOut runs only when the
 * removed device is the one in use.
 */
@Composable
fun RemoveDevicePopUp(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    deviceId: String,
    deviceName: String,
    navController: NavController,
    onSignOut: () -> Unit
) {
    val localeManager: LocaleManager = koinInject()
    // currentLocale is collected as state, so a locale change recomposes every Strings lookup and
    // getFontForLocale call below.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val deviceViewModel = koinViewModel<DeviceViewModel>()
    // Read on every recomposition; only its deviceId is used, to tell whether the removed device
    // is this one.
    val deviceInfo = getDeviceInfo()
    val isRemoving by deviceViewModel.isRemoving.collectAsState()
    // remember keeps these flags across recompositions; the removeDevice callbacks set them to
    // choose which dialog renders next.
    var showSuccessDialog by remember { mutableStateOf(false) }
    var showFailDialog by remember { mutableStateOf(false) }

    // The early return means the confirmation Dialog is not composed at all, so the success dialog
    // replaces it. Closing it resets the flag and then calls onDismissRequest so the parent can
    // close the flow.
    if (showSuccessDialog) {
        RemoveDeviceSuccessPopUp(
            isDarkTheme = isDarkTheme,
            onDismissRequest = { showSuccessDialog = false; onDismissRequest() },
            deviceName = deviceName,
        )
        return
    }

    // Same replacement for failure; if both flags were ever true, the success branch wins because
    // it is checked first.
    if (showFailDialog) {
        RemoveDeviceFailDialog(
            isDarkTheme = isDarkTheme,
            onDismissRequest = { showFailDialog = false; onDismissRequest() },
            navController = navController,
            deviceName = deviceName
        )
        return
    }

    // The lambda repeats the isRemoving check on top of DialogProperties, so a dismiss request
    // that still arrives during removal is ignored.
    Dialog(
        onDismissRequest = {
            // Prevent dismissing while remove operation is in progress
            if (!isRemoving) {
                onDismissRequest()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !isRemoving,
            dismissOnClickOutside = !isRemoving,
        )
    ) {
        // Background and border share the same 16dp rounded shape so the border follows the card
        // edge. The outer 20dp padding is fixed, while the inner padding below scales.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Sizes multiply by the scale factor; for example, scale 1.5 gives 30dp padding here
            // and a 300dp illustration.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Illustration
                Image(
                    painter = painterResource(Res.drawable.remove_device),
                    contentDescription = "Illustration",
                    modifier = Modifier
                        .size(200.dp * scale)
                )

                Spacer(modifier = Modifier.height(4.dp * scale))

                // Title
                Text(
                    text = Strings.removeDeviceTitle(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 24.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(14.dp * scale))

                // Content with highlighted device name
                Text(
                    text = buildAnnotatedString {
                        // First part of the content text
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        ) {
                            append(Strings.removeDeviceContent(currentLocale))
                        }

                        // Device name in orange
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        ) {
                            append(deviceName)
                        }

                        // Second part of the content text
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                        ) {
                            append(Strings.removeDeviceContent2(currentLocale))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                // Remove Device button (orange)
                Button(
                    onClick = {
                        deviceViewModel.removeDevice(
                            deviceId = deviceId,
                            onSuccess = {
                                if (deviceId == deviceInfo.deviceId) {
                                    onDismissRequest()
                                    onSignOut()
                                } else {
                                    showSuccessDialog = true
                                }
                            },
                            onError = {
                                showFailDialog = true
                            }
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isRemoving,
                    shape = RoundedCornerShape(8.dp * scale),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200),
                    )
                ) {
                    // While removing, a small white spinner appears before the label; the spacer
                    // sets the gap between them inside the button's row content.
                    if (isRemoving) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    Text(
                        text = Strings.removeDeviceButton(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale),
                        )
                    )
                }

                Spacer(modifier = Modifier.height(5.dp * scale))

                // Maybe Later button
                Button(
                    onClick = { onDismissRequest() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isRemoving,
                    shape = RoundedCornerShape(8.dp * scale),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                    )
                ) {
                    Text(
                        text = Strings.maybeLater(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale),
                        )
                    )
                }
            }
        }
    }
}
