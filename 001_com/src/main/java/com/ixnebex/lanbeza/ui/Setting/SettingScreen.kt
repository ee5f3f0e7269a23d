package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.R
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Dialog.OptionalUpdateDialog
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject

// Settings screen: reads its services and state, shows the settings body,
// and opens the optional update dialog when requested.
@Composable
fun SettingScreen(
    coroutineScope: CoroutineScope,
    navController: NavController,
    isDarkTheme : Boolean,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    appUpdateViewModel: AppUpdateViewModel
) {
    val localeManager: LocaleManager = koinInject()
    // Locale changes recompose the screen, so currentLocaleTag stays in step with LocaleManager.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale= LocalScaleFactor.current
    val vpnManager: VPNManager = koinInject()

    val authService: AuthenticationService = koinInject()
    // isLoggedIn is read only by the update dialog. A login change still recomposes this screen.
    val isLoggedIn by authService.isLoggedIn().collectAsState()

    // Saved across activity recreation so an open dialog stays open.
    val showOptionalUpdateDialog = rememberSaveable { mutableStateOf(false) }

    // Only the settings body is inside this provider. The update dialog below is composed outside
    // it.
    ResponsiveUIProvider(scale){

        MainSettingsScaffold(
            currentTheme = currentTheme,
            onThemeChange = onThemeChange,
            scale = scale,
            coroutineScope = coroutineScope,
            onLanguageSelected = { },
            currentLocaleTag = currentLocale,
            vpnManager = vpnManager,
            navController = navController
        )

    }

    if (showOptionalUpdateDialog.value) {
        // Callbacks are remembered against the dialog state so the same instances are reused across recompositions.
        val dialogDismiss = remember(showOptionalUpdateDialog) { { showOptionalUpdateDialog.value = false } }
        val dialogConfirm = remember(showOptionalUpdateDialog, navController) { {
            // The review request runs before the flag is cleared, in the same click, so it still
            // sees the dialog as open.
            maybeShowRequestReview(navController)
            showOptionalUpdateDialog.value = false       // close dialog
        } }
        OptionalUpdateDialog(
            isDarkTheme= isDarkTheme,
            viewModel  = appUpdateViewModel,
            onDismiss  = dialogDismiss,
            isLoggedIn = isLoggedIn,
            onConfirm  = dialogConfirm
        )
    }
}

// Settings content

@Composable
fun MainSettingsScaffold(
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    scale: Float,
    onLanguageSelected: (String?) -> Unit,
    coroutineScope: CoroutineScope,
    currentLocaleTag: String?,
    vpnManager: VPNManager,
    navController: NavController

    ) {

    // The column has a fixed size with scrolling content, so sections taller than the screen can
    // be scrolled.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0D1B2A))
            .verticalScroll(rememberScrollState())
    ) {
        SectionHeader(text = stringResource(R.string.settings), scale = scale)

        // Spacing is scaled with the screen. At scale 1.5 this gap is 15dp and the gaps between
        // sections are 48dp.
        Spacer(modifier = Modifier.height(((10 * scale)).dp))

        ThemeSection(
            currentTheme = currentTheme,
            onThemeChange = onThemeChange,
            scale = scale
        )

        Spacer(modifier = Modifier.height((32 * scale).dp))

        LanguageSection(
            onLanguageSelected = onLanguageSelected,
            scale = scale,
            coroutineScope = coroutineScope,
            currentLocale = currentLocaleTag,

        )

        Spacer(modifier = Modifier.height((32 * scale).dp))

        ConnectionSection(
            scale = scale,
            vpnManager = vpnManager,
            navController = navController
        )
        Spacer(modifier = Modifier.height((32 * scale).dp))

        AppInfoSection(scale = scale)

    }
}
