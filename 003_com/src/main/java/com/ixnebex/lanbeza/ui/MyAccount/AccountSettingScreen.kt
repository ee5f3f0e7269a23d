package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AccountSettingScreen(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    verifyOtpViewModel: VerifyOtpViewModel
) {
    val localeManager = koinInject<LocaleManager>()
    val userDataState = userViewModel.userData.collectAsState()
    val preferencesStorage = koinInject<PreferencesStorage>()
    val currentLocaleState = localeManager.currentLocale.collectAsState()
    val deviceViewModel: DeviceViewModel = koinViewModel()
    val devicesState = deviceViewModel.devices.collectAsState()
    val isSigningOutState = deviceViewModel.isSigningOut.collectAsState()
    val creditViewModel: CreditViewModel = koinInject()
    // remember keeps this flag across recompositions only; it goes back to false when the screen
    // leaves composition or the activity is recreated.
    val showLinkEmailDialogState = remember { mutableStateOf(false) }
    val showDialogState = remember { mutableStateOf(false) }
    val authenticationService: AuthenticationService = koinInject()
    val scale = localScaleFactor.current
    val scrollState = rememberScrollState()
    // Starts as null and is filled only by the effect keyed on isLoggedIn, so the first frame
    // always sees no stored e-mail.
    val storedUserEmailState = remember { mutableStateOf<String?>(null) }
    // Likewise false until the effect loads the stored flag.
    val storedIsVerifiedState = remember { mutableStateOf(false) }

    val userInfo = getUserData(userDataState)

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition; apply keeps resetApiState before refreshData.
    LaunchedEffect(Unit) {
        userViewModel.apply {
            resetApiState()
            refreshData()
        }
        deviceViewModel.refreshDevices()
    }

    // Reload the stored e-mail and verification flag whenever the login state changes
    LaunchedEffect(isLoggedIn) {
        setStoredUserEmail(storedUserEmailState, preferencesStorage.getUserEmail())
        setStoredIsVerified(storedIsVerifiedState, preferencesStorage.getIsVerified())
    }

    if (isLinkEmailDialogShown(showLinkEmailDialogState)) {
        AddEmailAddressPopUp(
            onDismiss = {
                onLinkEmailDialogDismiss(coroutineScope, showLinkEmailDialogState, authenticationService, userViewModel)
            },
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel
        )
    }

    ResponsiveUIProvider(scale = scale) {
        // State holders rather than their values are passed down, so the reads happen inside
        // AccountSettingContent and changes recompose it there.
        AccountSettingContent(
            isDarkTheme,
            navController,
            currentLocaleState,
            scrollState,
            scale,
            deviceViewModel,
            onSignOut,
            userInfo,
            coroutineScope,
            authenticationService,
            isLoggedIn,
            storedIsVerifiedState,
            showLinkEmailDialogState,
            showDialogState,
            storedUserEmailState,
            devicesState,
            isSigningOutState
        )
    }
}
