package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.setMacosExtension
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.SettingRowSwitch
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.me_about_app
import lanbeza.composeapp.generated.resources.me_adblock
import lanbeza.composeapp.generated.resources.me_announcements
import lanbeza.composeapp.generated.resources.me_help_centre
import lanbeza.composeapp.generated.resources.me_manage_devices
import lanbeza.composeapp.generated.resources.me_other_settings
import lanbeza.composeapp.generated.resources.me_stablemode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Composables of the My Account screen: the account rows
// (ad block, stable mode, devices, announcements, help) and the settings rows
// (other settings, macOS extension, about).
@Composable
private fun MyAccountAccountSection(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    stableModeViewModel: StableModeViewModel,
    currentLocale: State<String>,
    isAdsBlockEnabled: State<Boolean>,
    isStableMode: State<Boolean>
) {
    // Ad blocking is never offered on iOS.
    if (!Platform.isIOS()) {
        SettingRowSwitch(
            icon = Res.drawable.me_adblock,
            title = Strings.adBlock(currentLocale.value),
            description = Strings.adBlockDesc(currentLocale.value),
            isDarkTheme = isDarkTheme,
            initialChecked = isAdsBlockEnabled.value,
            onCheckChange = {
                if (!isLoggedIn) {
                    // Logged-out users are sent to the "auth" route and the toggle is not called.
                    navController.navigate("auth")
                } else {
                    // Toggle ad blocking
                    coroutineScope.launch {
                        // This runs in the caller's scope, so cancelling that scope also cancels a
                        // pending toggle.
                        homeViewModel.toggleAdsBlock()
                    }
                }
            }
        )
    }
    SettingRowSwitch(
        icon = Res.drawable.me_stablemode,
        title = Strings.stableMode(currentLocale.value),
        description = Strings.stableModeDesc(currentLocale.value),
        isDarkTheme = isDarkTheme,
        initialChecked = isStableMode.value,
        onCheckChange = {
            // Stable mode can be toggled without being logged in.
            coroutineScope.launch {
                // Unlike ad block, this toggle runs whether or not the user is logged in.
                stableModeViewModel.toggle()
            }
        }
    )

    // Device management needs a login; otherwise the tap opens "auth".
    SettingRow(
        icon = Res.drawable.me_manage_devices,
        title = Strings.manageDevices(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            if (!isLoggedIn) {
                navController.navigate("auth")
            } else {
                navController.navigate("manageDevices")
            }
        }
    )

    // Announcements are also hidden on iOS and need a login like the other gated rows.
    if (!Platform.isIOS()) {
        SettingRow(
            icon = Res.drawable.me_announcements,
            title = Strings.announcements(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    navController.navigate("announcementList")
                }
            }
        )
    }

    // The help centre is reachable without logging in.
    SettingRow(
        icon = Res.drawable.me_help_centre,
        title = Strings.helpCentre(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = { navController.navigate("helpCentre") }
    )
}

@Composable
private fun MyAccountSettingsSection(
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // On iOS this section shows only the about row, plus the extension row when deviceOS matches.
    if (!Platform.isIOS()) {
        SettingRow(
            icon = Res.drawable.me_other_settings,
            title = Strings.otherSettings(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                navController.navigate("setting")
            }
        )
    }
    // The check is an exact, case-sensitive match on "MacOS". Any other spelling hides the
    // extension row.
    if (deviceInfo.deviceOS == "MacOS") {
        // This row reuses the other-settings icon. Its tap calls setMacosExtension directly rather
        // than navigating to a route.
        SettingRow(
            icon = Res.drawable.me_other_settings,
            title = Strings.setMacosExtension(currentLocale.value),
            description = Strings.setExtensionSubtitle(currentLocale.value),
            isDarkTheme = isDarkTheme,
            onClick = {
                setMacosExtension()
            }
        )
    }
    SettingRow(
        icon = Res.drawable.me_about_app,
        title = Strings.aboutApp(currentLocale.value),
        isDarkTheme = isDarkTheme,
        onClick = {
            navController.navigate("about")
        }
    )
}
