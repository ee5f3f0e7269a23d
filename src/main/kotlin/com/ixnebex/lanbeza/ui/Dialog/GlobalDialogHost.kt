/*
 * Shows at most one app-wide modal at a time, chosen by the current value of the dialog state.
 * GlobalDialogHost collects dialogState and isProcessing from GlobalDialogViewModel and the notice
 * flag from HomeViewModel, and a when on the state picks which dialog composable to draw. Each
 * branch wires that dialog's buttons to view-model calls, navigation routes and preference writes,
 * and many of those paths end with dismissDialog. Preference writes run in coroutines launched
 * from a scope tied to this composable, so a click handler returns before the write finishes. The
 * file also holds the device-limit picker and two plain title-and-message dialogs with an OK
 * button.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController

import com.ixnebex.lanbeza.CrossPlatformUtils.openWindowsUpdateSettings
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import io.github.aakira.napier.Napier

import kotlinx.coroutines.launch

import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.annotation.KoinExperimentalAPI

@OptIn(KoinExperimentalAPI::class)
@Composable
fun GlobalDialogHost(
    globalDialogViewModel: GlobalDialogViewModel,
    deviceViewModel: DeviceViewModel,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    nodeViewModel: NodeViewModel,
    userViewModel: UserViewModel,
    homeViewModel: HomeViewModel,
    appUpdateViewModel: AppUpdateViewModel,
    preferencesStorage: PreferencesStorage,
    networkStateCoordinator: NetworkStateCoordinator
) {
    // This scope is tied to GlobalDialogHost's place in the composition, so jobs launched from
    // dialog callbacks are cancelled if the host leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // 获取当前的对话框状态和处理状态
    val dialogState by globalDialogViewModel.dialogState.collectAsState()
    // isProcessing is forwarded only to the device-limit dialog, where it locks the selection and
    // the button.
    val isProcessing by globalDialogViewModel.isProcessing.collectAsState()
    // The State object is kept as well as its delegated value, because the checkbox callback
    // passes the State itself to setTunNoticeDontShowAgain, while the delegated value below only
    // feeds the checkbox's displayed value.
    val noticeDontShowAgainState = homeViewModel.noticeDontShowAgain.collectAsState()
    val noticeDontShowAgain by noticeDontShowAgainState

    // 使用 when 语句来决定显示哪个对话框
    when (val state = dialogState) {

        is GlobalDialogState.DeviceLimitExceeded -> {
            // This branch never calls dismissDialog. Its only action is
            // removeDeviceAndRegisterCurrent with the chosen id, so the modal stays up until
            // dialogState changes to another value.
            DeviceLimitExceededDialog(
                devices = state.devices,
                isDarkTheme = isDarkTheme,
                isProcessing = isProcessing,
                onRemoveDevice = { deviceId -> deviceViewModel.removeDeviceAndRegisterCurrent(deviceId) }
            )
        }
        is GlobalDialogState.NoNetwork -> {
            // One click runs both resets, the global dialog first and then the coordinator's.
            NoNetworkDialog(
                isDarkTheme = isDarkTheme,
                onClick = {
                    globalDialogViewModel.dismissDialog()
                    networkStateCoordinator.resetDialogState()
                }
            )
        }

        is GlobalDialogState.ConnectionFailed -> {
            // Contact support opens the chat list route with showDialog=true and then dismisses.
            // UsedUpPlan's close button uses the same route but dismisses before navigating.
            val onMaintenance = {
                navController.navigate("chatBoxList?showDialog=true")
                globalDialogViewModel.dismissDialog()
            }
            val onDismiss = { globalDialogViewModel.dismissDialog() }
            // Forwards all eight node fields unchanged and in the same order to
            // HomeViewModel.onProtocolSelected. Nothing here calls dismissDialog, so picking a
            // node leaves this dialog's state in place.
            val onProtocolSelected = { nodeId: Long, nodeIp: String, regionNameCn: String, regionNameEn: String, nameCn: String, nameEn: String, status: String, nodeLevel: String ->
                homeViewModel.onProtocolSelected(nodeId, nodeIp, regionNameCn, regionNameEn, nameCn, nameEn, status, nodeLevel)
            }
            val onNodeSystem = {
                navController.navigate("nodeSystemMainScreen")
                globalDialogViewModel.dismissDialog()
            }
            // Retry only starts a new connect through HomeViewModel and leaves dialogState as it
            // is.
            val onRetryConnection = {
                homeViewModel.onConnectButtonClick() // 调用 HomeViewModel 的方法
            }

            // Besides these callbacks, the dialog receives several view models and the
            // NavController, so it can act on nodes, users and navigation by itself. currentNodeId
            // is taken from the ConnectionFailed state.
            ConnectionFailedDialog(
                onContactSupport = onMaintenance,
                onDismiss = onDismiss,
                isDarkTheme = isDarkTheme,
                isLoggedIn = isLoggedIn,
                navController = navController,
                nodeViewModel = nodeViewModel,
                onProtocolSelected = onProtocolSelected,
                userViewModel = userViewModel,
                onChangeServerClick = onNodeSystem,
                onButtonClick = onRetryConnection,
                homeViewModel = homeViewModel,
                currentNodeId = state.currentNodeId
            )
        }
        is GlobalDialogState.ConnectionFailedTripoff -> {
            // Both actions navigate first and then dismiss. Upgrade goes to subscriptionPlan and
            // support goes to the huoAI route.
            val onPlan = {
                navController.navigate("subscriptionPlan")
                globalDialogViewModel.dismissDialog()
            }
            val onHuoAi = {
                navController.navigate("huoAI")
                globalDialogViewModel.dismissDialog()
            }
            val onClose = { globalDialogViewModel.dismissDialog() }

            ConnectionFailedTripOffDialog(
                onUpgradeNow = onPlan,
                onContactSupport = onHuoAi,
                onDismissRequest = onClose,
                isDarkTheme = isDarkTheme
            )
        }

        is GlobalDialogState.ConnectionPermissionFailed -> {
            // Only a dismiss callback is given, so the dialog offers no action beyond closing.
            ConnectionPermissionFailedDialog(
                onDismissRequest = { globalDialogViewModel.dismissDialog() },
                isDarkTheme = isDarkTheme
            )
        }

        is GlobalDialogState.UsedUpPlan -> {
            // Both buttons dismiss before navigating. Unlike PlanExpired, closing also navigates,
            // to the chat list with showDialog=true.
            UsedUpPlanDialog(
                isDarkTheme = isDarkTheme,
                onProceedClick = {
                    globalDialogViewModel.dismissDialog()
                    navController.navigate("subscriptionPlan")
                },
                onCloseClick = {
                    globalDialogViewModel.dismissDialog()
                    navController.navigate("chatBoxList?showDialog=true")
                }
            )
        }
        is GlobalDialogState.PlanExpired -> {
            // Buying dismisses and opens the plans; closing just dismisses, so an expired plan can
            // prompt again.
            PlanExpiredDialog(
                isDarkTheme = isDarkTheme,
                onProceedClick = {
                    globalDialogViewModel.dismissDialog()
                    navController.navigate("subscriptionPlan")
                },
                onCloseClick = { globalDialogViewModel.dismissDialog() }
            )
        }

        is GlobalDialogState.ForceUpdate -> {
            // The host passes no dismiss callback. Among the callbacks given here, only
            // onNavigateToLogin clears the state, and it then routes to auth.
            ForceUpdateDialog(
                isDarkTheme = isDarkTheme,
                appUpdateViewModel = appUpdateViewModel,
                isLoggedIn = isLoggedIn,
                onNavigateToLogin = {
                    globalDialogViewModel.dismissDialog()
                    navController.navigate("auth")
                }
            )
        }
        is GlobalDialogState.OptionalUpdate -> {
            // Both exits clear the update view model's optional-dialog flag and the global state.
            // Only a plain dismiss records the version.
            OptionalUpdateDialog(
                isDarkTheme = isDarkTheme,
                appUpdateViewModel = appUpdateViewModel,
                onDismissRequest = {
                    Napier.i("[GlobalDialogHost] OptionalUpdate onDismissRequest CALLED")
                    state.latestVersion?.let {
                        // The save is launched and not awaited, so both dismiss calls below run at
                        // once. If latestVersion is null, nothing is saved but the dialog still
                        // closes.
                        coroutineScope.launch {
                            // The captured version comes from this OptionalUpdate state, not from
                            // appUpdateViewModel.
                            saveLastShownVersion(preferencesStorage, it)
                        }
                    }
                    appUpdateViewModel.dismissOptionalUpdateDialog()
                    globalDialogViewModel.dismissDialog()
                },
                isLoggedIn = isLoggedIn,
                onNavigateToLogin = {
                    appUpdateViewModel.dismissOptionalUpdateDialog()
                    globalDialogViewModel.dismissDialog()
                    navController.navigate("auth")
                }
            )
        }

        is GlobalDialogState.Feedback -> {
            //在 GlobalDialogHost 内部，直接获取 FeedbackViewModel 的实例
            val feedbackViewModel: FeedbackViewModel = koinViewModel()

            // The FeedbackViewModel is resolved with koinViewModel only while this branch is
            // composed. On success the state is replaced by FeedbackSuccess without calling
            // resetFeedbackForm or dismissDialog, so the form is reset only on the dismiss path.
            FeedbackDialog(
                onDismissRequest = {
                    feedbackViewModel.resetFeedbackForm()
                    coroutineScope.launch {
                        // dismissDialog below runs right after this launch and does not wait for
                        // the record to be written.
                        recordFeedbackDialogShown(preferencesStorage)
                    }
                    globalDialogViewModel.dismissDialog()
                },
                onSuccess = {
                    globalDialogViewModel.showFeedbackSuccessDialog()
                },
                coroutineScope = coroutineScope,
                isDarkTheme = isDarkTheme,
                // 将 ViewModel 实例传递给 Composable
                feedbackViewModel = feedbackViewModel
            )
        }
        is GlobalDialogState.FeedbackSuccess -> {
            // Closing the success dialog only clears the global state. The form view model is not
            // touched here.
            SubmitFeedbackSuccessDialog(
                onDismissRequest = { globalDialogViewModel.dismissDialog() },
                isDarkTheme = isDarkTheme
            )
        }

        is GlobalDialogState.Error -> {
            // Title and message come directly from the Error state, and the same dismiss is used
            // for the button and the outside or back dismissal.
            ErrorDialog(
                title = state.title,
                message = state.message,
                isDarkTheme = isDarkTheme,
                onDismiss = { globalDialogViewModel.dismissDialog() }
            )
        }

        is GlobalDialogState.Info -> {
            // Same wiring as the Error branch. Only the composable differs.
            InfoDialog(
                title = state.title,
                message = state.message,
                isDarkTheme = isDarkTheme,
                onDismiss = { globalDialogViewModel.dismissDialog() }
            )
        }

        is GlobalDialogState.SystemTrayShow -> {
            // Only onConfirm is wired, and it does not call dismissDialog here.
            // globalDialogViewModel is handed to recordTrayDialogShown inside the coroutine, so
            // any closing is left to that call.
            SystemTrayDialog(
                isDarkTheme = isDarkTheme,
                onConfirm = {
                    coroutineScope.launch {
                        // Runs after the click handler has returned, inside the host scope.
                        recordTrayDialogShown(preferencesStorage, globalDialogViewModel)
                    }
                }
            )
        }
        is GlobalDialogState.IosTosConfirmShow -> {
            // Declining does not close the flow. It swaps in ForceIosTosConfirmShow, and that
            // dialog's retry swaps this one back, so the two alternate until onConfirm runs.
            // Confirm also does not dismiss here and leaves that to confirmIosTos.
            AppNativeAlertDialog(
                onConfirm = {
                    coroutineScope.launch {
                        // Both the storage and the dialog view model go to confirmIosTos, which
                        // runs in the host scope.
                        confirmIosTos(preferencesStorage, globalDialogViewModel)
                    }
                },
                onDismiss = {
                    // 关闭前置对话框，显示强制置顶的终极拦截对话框
                    globalDialogViewModel.dismissDialog()
                    globalDialogViewModel.showForceIosTosDialog()
                },
                isDarkTheme = isDarkTheme
            )
        }

        is GlobalDialogState.ForceIosTosConfirmShow -> {
            // The same composable is called with onRetry instead of onConfirm and onDismiss, so
            // this variant offers no direct way to accept.
            AppNativeAlertDialog(
                isDarkTheme = isDarkTheme,
                onRetry = {
                    // 关闭终极对话框，恢复显示普通的对话框
                    globalDialogViewModel.dismissDialog()
                    globalDialogViewModel.showIosTosDialog()
                }
            )
        }
        is GlobalDialogState.ForceCloseTun -> {
            // clearResult from the state is passed through for the dialog to display. Dismissing
            // only clears the global state.
            ForceCloseTunDialog(
                onDismissRequest = { globalDialogViewModel.dismissDialog() },
                isDarkTheme = isDarkTheme,
                clearResult = state.clearResult
            )
        }
        is GlobalDialogState.Tun2proxyNotice -> {
            // Confirm closes the notice. The checkbox writes the flag and keeps the notice open,
            // and isDontShowAgain re-renders from the collected flow.
            Tun2proxyNoticeDialog(
                isDarkTheme = isDarkTheme,
                onConfirmClick = {
                    globalDialogViewModel.dismissDialog()
                },
                onDontShowAgainCheck = {
                    coroutineScope.launch {
                        // The flag is read from its state when the checkbox is tapped. The dialog
                        // itself is not dismissed here.
                        setTunNoticeDontShowAgain(homeViewModel, noticeDontShowAgainState)
                    }
                },
                isDontShowAgain = noticeDontShowAgain
            )
        }
        is GlobalDialogState.WindowsUpdate -> {
            // Opens the system's update settings first and then clears the state, so the dialog is
            // gone when the user returns.
            val onOpen = {
                openWindowsUpdateSettings()
                globalDialogViewModel.dismissDialog()
            }
            val onDismiss = {
                globalDialogViewModel.dismissDialog()
            }
            // The trailing comma after isDarkTheme is allowed in Kotlin argument lists and has no
            // effect.
            WindowsOutdatedDialog(
                onUpdateSystemClick = onOpen,
                onDismissRequest = onDismiss,
                isDarkTheme = isDarkTheme,
            )
        }
        is GlobalDialogState.None -> { }
    }
}

/**
 * 弹窗：设备已满
 */
@Composable
private fun DeviceLimitExceededDialog(
    devices: List<UserDeviceInfoResponse>,
    isDarkTheme: Boolean,
    isProcessing: Boolean,
    onRemoveDevice: (String) -> Unit
) {
    // The locale is collected as state, so a locale change recomposes every label and font choice
    // in this dialog.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale multiplies most sizes here. For example, at scale 1.5 the 24.dp padding becomes
    // 36.dp and the 24.sp title becomes 36.sp.
    val scale = LocalScaleFactor.current

    // 记录当前选中的设备 ID
    var selectedDeviceId by remember { mutableStateOf<String?>(null) }

    // 不允许通过返回键或点击外部关闭
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The selected id above starts as null, so no device is preselected and the button starts
        // disabled. Empty onDismissRequest plus the disabled back and outside dismissals mean the
        // modal leaves only when the host stops composing it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color.Black else Color.White)
        ) {
            // The padding sits on the Column inside the clipped Box, so the background fills the
            // rounded corners behind the padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses a fixed orange, whichever theme is active.
                Text(
                    text = Strings.exceedDeviceLimit(currentLocale),
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 24.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                // The spacing rhythm is 16 under the title and 28 before and after the list, all
                // scaled.
                Spacer(modifier = Modifier.height(16.dp * scale))

                // The details text is centered, unlike the device labels, which start-align inside
                // their weighted slot.
                Text(
                    text = Strings.exceedDeviceLimitDetails(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(28.dp * scale))

                // Items are keyed by position only, since no key is passed to itemsIndexed.
                LazyColumn {
                    // A row counts as selected when its deviceId equals the remembered id, so two
                    // devices sharing an id would both show as selected.
                    itemsIndexed(devices) { index, device ->
                        val isSelected = selectedDeviceId == device.deviceId

                        // Tapping anywhere on the row selects the device, and this is disabled
                        // while a removal is processing, in step with the radio button.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !isProcessing) { selectedDeviceId = device.deviceId }
                                .padding(vertical = 8.dp * scale),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The radio button sets the same state as the row click, so either
                            // target gives the same selection.
                            RadioButton(
                                selected = isSelected,
                                onClick = { selectedDeviceId = device.deviceId },
                                enabled = !isProcessing
                            )

                            Spacer(modifier = Modifier.width(8.dp * scale))

                            // weight(1f) takes the space left after the radio button and spacer,
                            // and a long model name is cut to one line with an ellipsis.
                            Text(
                                text = device.deviceModel,
                                modifier = Modifier.weight(1f),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color.Black,
                                    fontSize = 14.sp * scale,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }

                        // Dividers go only between rows. With 3 devices, index 0 and 1 get one and
                        // index 2 does not. With 1 device there is none.
                        if (index < devices.size - 1) {
                            // The divider alpha is low in both themes: 0.08 white on black and
                            // 0.05 black on white.
                            HorizontalDivider(
                                color = if (isDarkTheme) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.05f)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(28.dp * scale))

                // Enabled only when a device is chosen and no removal is running, so the let below
                // never skips in practice and repeat taps during processing are blocked.
                Button(
                    onClick = {
                        selectedDeviceId?.let { onRemoveDevice(it) }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    enabled = selectedDeviceId != null && !isProcessing,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200)
                    )
                ) {
                    // While processing, a spinner and an 8.dp gap come before the label. Neither
                    // is scaled, unlike the button height.
                    if (isProcessing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // The label text comes from Strings.signOut for the current locale.
                    Text(
                        text = Strings.signOut(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * 内部辅助：主体错误提示弹窗
 */
@Composable
private fun ErrorDialog(
    title: String,
    message: String,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit
) {
    // Only the scale is read here. Unlike the device dialog, the text keeps the default font
    // instead of a locale-specific font.
    val scale = LocalScaleFactor.current

    // The back press, a tap outside and the OK button all call the same onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // Padding is applied after clip and background, so it insets the content inside the
        // colored rounded card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color.Black else Color.White)
                .padding(24.dp * scale)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp * scale,
                    color = if (isDarkTheme) Color.White else Color.Black
                )

                Spacer(modifier = Modifier.height(12.dp * scale))

                // The message is centered and drawn at 70% opacity in both themes, to sit under
                // the title.
                Text(
                    text = message,
                    fontSize = 14.sp * scale,
                    textAlign = TextAlign.Center,
                    color = if (isDarkTheme) Color.White.copy(alpha = 0.7f) else Color.Black.copy(alpha = 0.7f)
                )

                Spacer(modifier = Modifier.height(24.dp * scale))

                // The button fills the width and uses the same orange as the device dialog's
                // action button.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200)
                    )
                ) {
                    // The label is a fixed "OK" and is not looked up through Strings for the
                    // locale.
                    Text("OK")
                }
            }
        }
    }
}

/**
 * The layout, colors and dismiss behavior are identical to ErrorDialog, so a visual change made to
 * one has to be copied to the other to keep them alike.
 */
@Composable
private fun InfoDialog(
    title: String,
    message: String,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit
) {
    val scale = LocalScaleFactor.current

    // As in ErrorDialog, the back press, an outside tap and OK all end in onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color.Black else Color.White)
                .padding(24.dp * scale)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp * scale,
                    color = if (isDarkTheme) Color.White else Color.Black
                )

                Spacer(modifier = Modifier.height(12.dp * scale))

                // The message is centered at 70% opacity, matching the error dialog.
                Text(
                    text = message,
                    fontSize = 14.sp * scale,
                    textAlign = TextAlign.Center,
                    color = if (isDarkTheme) Color.White.copy(alpha = 0.7f) else Color.Black.copy(alpha = 0.7f)
                )

                Spacer(modifier = Modifier.height(24.dp * scale))

                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200)
                    )
                ) {
                    // This is also a fixed "OK" that is not localized.
                    Text("OK")
                }
            }
        }
    }
}
