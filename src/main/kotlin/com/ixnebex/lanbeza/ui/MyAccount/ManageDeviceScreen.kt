/*
 * Shows the account's devices in a scrolling list, marks the one this app is running on, and lets
 * a user with loaded account data open a remove-device dialog for any row. The device list comes
 * from a DeviceViewModel flow collected as state, and it is refreshed once on first composition
 * and again whenever the login flag changes. Tapping a row's remove icon stores that device's id
 * and model in remembered state and then raises a flag, and RemoveDevicePopUp is composed whenever
 * the flag is set. Below the list, an upgrade button leads to the subscription screen for every
 * role except "SVIP". Most sizes and font sizes are multiplied by the scale factor.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.dark1A1A1A
import com.ixnebex.lanbeza.ui.theme.dark24201B
import com.ixnebex.lanbeza.ui.theme.dark3F342F
import com.ixnebex.lanbeza.ui.theme.dark483D37
import com.ixnebex.lanbeza.ui.theme.dark534741
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.lightE6E2E2
import com.ixnebex.lanbeza.ui.theme.lightEDEDED
import com.ixnebex.lanbeza.ui.theme.lightF5F5F5
import com.ixnebex.lanbeza.ui.theme.orangeFFAE00
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.logout
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * isLoggedIn keys the device refresh and decides Android bottom padding, onSignOut and
 * navController are only handed on to the dialog and top bar, and userViewModel supplies the
 * current device, user data and role.
 */
@Composable
fun ManageDeviceScreen(
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean
) {
    // The locale is collected as state, so a locale change recomposes the screen and every Strings
    // and getFontForLocale call below picks up the new language.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale factor is read from the composition local outside ResponsiveUIProvider and then
    // passed back into it, so both this screen and its children use the same value.
    val scaleFactor = localScaleFactor.current

    // Device management state
    val deviceViewModel: DeviceViewModel = koinViewModel()
    // Each new list emitted by the view model recomposes the rows, so a device removed elsewhere
    // disappears without further calls here.
    val devices by deviceViewModel.devices.collectAsState()
    // Read as a plain property, not collected, and matched against each row by deviceId to pick
    // the one that gets the current-device label.
    val currentDevice = userViewModel.deviceInfo
    // The scope is tied to this composition, so a coroutine launched from a row click is cancelled
    // if the screen leaves composition first.
    val coroutineScope = rememberCoroutineScope()
    val authService: AuthenticationService = koinInject()

    val userData by userViewModel.userData.collectAsState()

    // State for remove device dialog
    var showRemoveDeviceDialog by remember { mutableStateOf(false) }
    // Id and name start empty and are only filled by a row's remove button, which always sets them
    // before raising the dialog flag, so the dialog never opens with the empty start values.
    var deviceIdToRemove by remember { mutableStateOf("") }
    var deviceNameToRemove by remember { mutableStateOf("") }
    var hasNavigatedBack by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    // Orange-to-deeper-orange gradient painted behind the upgrade button below, with default start
    // and end points spanning its bounds.
    val gradientButton = Brush.linearGradient(
        0f to Color(0xFFFFAE00),
        1f to Color(0xFFFF6F00)
    )

    // Compared with "SVIP" further down, where an exact match hides the upgrade button and any
    // other value, including null, shows it.
    val userRole = userViewModel.userRole.value

    // Runs on first composition and again each time isLoggedIn changes value, cancelling a refresh
    // still running from the previous key, so logging in or out reloads the list.
    LaunchedEffect(isLoggedIn) {
        deviceViewModel.refreshDevices()
    }

    // The dialog is composed ahead of the page layout whenever the flag is true, and its dismiss
    // callback clears the flag to remove it; the stored id and name stay until the next tap
    // overwrites them.
    if(showRemoveDeviceDialog){
        RemoveDevicePopUp(
            isDarkTheme = isDarkTheme,
            onDismissRequest = {showRemoveDeviceDialog = false},
            deviceId = deviceIdToRemove,
            deviceName = deviceNameToRemove,
            navController = navController,
            onSignOut = onSignOut
        )
    }

    ResponsiveUIProvider(
        scaleFactor = scaleFactor
    ) {
        BoxWithConstraints {
            // Read inside ResponsiveUIProvider so it gets the dimensions that provider supplies
            // for the given scale factor.
            val responsivePadding = localResponsiveDimensions.current

            Surface(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier.fillMaxSize()
                        .background(if (isDarkTheme) dark24201B else lightF5F5F5),
                    contentAlignment = Alignment.TopStart
                ) {

                    // The whole page scrolls as one column and the device rows are not lazy, so
                    // every device in the list is composed at once.
                    Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)){

                        // Navigation-bar padding is added only on Android when logged out, while
                        // logged-in Android and all iOS cases add none.
                        Column(
                            modifier = Modifier.fillMaxWidth().then(if(!Platform.isIOS()){
                                // For Android
                                if(!isLoggedIn){
                                    Modifier.navigationBarsPadding()
                                }else {
                                    Modifier
                                }
                            }else{
                                // For iOs
                                Modifier
                            }),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // Top bar
                            TopBarBack(
                                navController = navController,
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale,
                                title = Strings.manageDevices(currentLocale)
                            )

                            // Main Content
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = responsivePadding.horizontalPadding)
                            ) {

                                // Device list container
                                Box(modifier = Modifier.fillMaxSize().background(
                                        color = if (isDarkTheme) dark3F342F else Color.White,
                                        shape = RoundedCornerShape(14.dp)
                                    ).border(
                                        width = 0.5.dp,
                                        color = if (isDarkTheme) dark483D37 else lightE6E2E2,
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                ){
                                    // Inner padding scales with the factor, for example 22dp at
                                    // 1.0 and 33dp at 1.5.
                                    Column(
                                        modifier = Modifier.fillMaxSize().padding(22.dp * scaleFactor)
                                    ) {

                                        // List of devices
                                        devices.forEach { device ->
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {

                                                // Device info
                                                Column(
                                                    verticalArrangement = Arrangement.Center,
                                                    horizontalAlignment = Alignment.Start
                                                ) {
                                                    // The model name is both the row's title and the
                                                    // name handed to the dialog when this row's remove
                                                    // icon is tapped.
                                                    Text(
                                                        text = device.deviceModel,
                                                        style = TextStyle(
                                                            color = if (isDarkTheme) Color.White else dark1A1A1A,
                                                            fontSize = 20.sp * scaleFactor,
                                                            fontWeight = FontWeight.Medium,
                                                            fontFamily = getFontForLocale(currentLocale)
                                                        )
                                                    )

                                                    // Current device indicator
                                                    if (device.deviceId == currentDevice.deviceId) {
                                                        // This spacer and label appear only on the row whose
                                                        // deviceId equals the current device's, so at most
                                                        // rows sharing that id are marked.
                                                        Spacer(modifier = Modifier.height(6.dp * scaleFactor))
                                                        Text(
                                                            text = Strings.currentDevice(currentLocale),
                                                            style = TextStyle(
                                                                color = orangeFFAE00,
                                                                fontSize = 16.sp * scaleFactor,
                                                                fontWeight = FontWeight.Medium,
                                                                fontFamily = getFontForLocale(currentLocale)
                                                            )
                                                        )
                                                    } else {
                                                        // Fallback logic
                                                        Spacer(modifier = Modifier.height(0.dp))
                                                    }
                                                }

                                                // Device actions
                                                if(userData != null) {
                                                    // The remove action is offered only once user data
                                                    // is non-null, and until then rows show the model
                                                    // name alone.
                                                    IconButton(
                                                        onClick = {
                                                            userViewModel.resetApiState()
                                                            coroutineScope.launch {
                                                                // resetApiState runs synchronously before this
                                                                // coroutine, and inside it the id and name are
                                                                // written before the flag, so the recomposition that
                                                                // shows the dialog already sees this row's values.
                                                                deviceIdToRemove = device.deviceId
                                                                deviceNameToRemove = device.deviceModel
                                                                showRemoveDeviceDialog = true
                                                            }
                                                        },
                                                        modifier = Modifier.size(24.dp * scaleFactor)
                                                    ) {
                                                        Image(
                                                            painter = painterResource(Res.drawable.logout),
                                                            contentDescription = "Remove Device",
                                                            modifier = Modifier.size(20.dp * scaleFactor)
                                                        )
                                                    }
                                                }
                                            }
                                            // Divider between devices (except last one)
                                            if (devices.size > 1 && device != devices.last()) {
                                                // A divider goes after every row except the last, so
                                                // 3 devices give 2 dividers and a single device
                                                // gives none; the test uses equality, so any entry
                                                // equal to the last one also gets no divider.
                                                HorizontalDivider(
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .padding(horizontal = 0.dp, vertical = 22.dp * scaleFactor),
                                                    thickness = 1.dp,
                                                    color = if (isDarkTheme) dark534741 else lightEDEDED
                                                )
                                            } else {
                                                // Fallback logic
                                                Spacer(modifier = Modifier.padding(0.dp))
                                            }
                                        }
                                    }
                                }

                                // Fixed gap between the device card and the upgrade button, scaled
                                // like the other spacing, for example 18dp at 1.0.
                                Spacer(modifier = Modifier.height(18.dp * scaleFactor))

                                // Upgrade to add more devices button
                                if(userRole != "SVIP"){
                                    // Clip comes before background and clickable, so the gradient
                                    // and the press ripple both follow the rounded corners, and
                                    // the padding applied after clickable sits inside the tappable
                                    // area.
                                    Box(
                                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                                            .clip(RoundedCornerShape(14.dp))
                                            .background(gradientButton, shape = RoundedCornerShape(14.dp))
                                            .clickable{
                                                // Navigates by the literal route "subscriptionPlan",
                                                // which must match a destination registered on this
                                                // NavController.
                                                navController.navigate("subscriptionPlan")
                                            }.padding(12.dp * scaleFactor),
                                        contentAlignment = Alignment.Center
                                    ){
                                        Text(
                                            text = Strings.upgradeToAddMoreDevices(currentLocale),
                                            color = Color.White,
                                            fontSize = 18.sp * scaleFactor,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    }
                                }else{
                                    // Zero-height spacer standing in for the button when the role
                                    // is "SVIP", so nothing visible takes its place.
                                    Spacer(modifier = Modifier.height(0.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
