/*
 * Shows a force-update dialog that the user cannot dismiss, built in Compose and driven by the
 * state flows of AppUpdateViewModel. Each recomposition collects download progress, downloading,
 * installing, install-button and resume flags, and folds them into one UpdateButtonState. That
 * state sets the button's look and decides which view model call a click makes. A signed-out user
 * who taps Update is sent to login instead. The progress section appears only on Android and
 * desktop, and titles and messages change with platform and DownloadState.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.Core.DownloadProgress
import com.ixnebex.lanbeza.Core.DownloadState
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.forceUpdateIconNew

import org.koin.compose.koinInject

/**
 * Builds the palette by position, each slot taking its dark or light value from isDark, so the
 * order must match UpdateDialogColors' constructor; the last two slots are transparent in both
 * themes.
 */
private fun forceDialogColors(isDark: Boolean) = UpdateDialogColors(
    if (isDark) Color(0xFF2E2723) else Color.White,
    if (isDark) Color(0xFF453A34) else Color(0xFFC4C4C4),
    if (isDark) Color(0xFF3F342E) else Color(0xFFFAFAFA),
    if (isDark) Color(0xFF483D37) else Color(0xFFE6E2E2),
    if (isDark) Color.White else Color(0xFF1A1A1A),
    if (isDark) Color(0xFFC2C2C2) else Color(0xFF868686),
    if (isDark) Color(0xFF504941) else Color(0xFFEBEBEB),
    if (isDark) Color(0xFF2A2421) else Color(0xFFA5A5A5),
    if (isDark) Color(0xFF3F342E) else Color(0xFFEBEBEB),
    if (isDark) Color(0xFF2E2723) else Color.White,
    Color.Transparent,
    Color.Transparent,
)

/**
 * Takes all its state from appUpdateViewModel plus the locale flow, so it redraws whenever any of
 * those flows emits.
 */
@Composable
fun ForceUpdateDialog(
    isDarkTheme: Boolean,
    appUpdateViewModel: AppUpdateViewModel,
    isLoggedIn: Boolean = true,
    onNavigateToLogin: () -> Unit = {}
) {
    val localeManager = koinInject<LocaleManager>()
    val locale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Keyed on isDarkTheme, so the palette is rebuilt only when the theme flips, not on every
    // progress tick.
    val colors = remember(isDarkTheme) { forceDialogColors(isDarkTheme) }
    val fontFamily = getFontForLocale(locale)
    val downloadProgress by appUpdateViewModel.downloadProgress.collectAsState()
    val isDownloading by appUpdateViewModel.isDownloading.collectAsState()
    val isInstalling by appUpdateViewModel.isInstalling.collectAsState()
    val showInstall by appUpdateViewModel.showInstallButton.collectAsState()
    val canResume by appUpdateViewModel.canResumeDownload.collectAsState()
    // Takes the first updateLog entry, or null when the log is null or empty; null makes the
    // dialog show the fallback message in place of the changelog card.
    val log by remember { derivedStateOf { appUpdateViewModel.updateLog.value?.firstOrNull() } }
    val animatedProgress by animatedDownloadProgress(downloadProgress.progress)
    // Recomputed on every recomposition, so the button always reflects the latest combination of
    // flags and DownloadState.
    val btnState = resolveButtonState(isDownloading, showInstall, canResume, downloadProgress.state, isInstalling)
    // The click lambda is keyed on btnState and the login inputs, so it is rebuilt when they
    // change and never acts on a stale button state.
    val onAction = remember(btnState, isLoggedIn, onNavigateToLogin, appUpdateViewModel) {
        {
            // Starting a download requires a signed-in user
            if (btnState == UpdateButtonState.ShowUpdate && !isLoggedIn) {
                onNavigateToLogin()
            } else {
                handleForceButtonAction(btnState, appUpdateViewModel)
            }
        }
    }
    // An empty onDismissRequest plus disabled back-press and outside-click dismissal leave the
    // action button as the only way to interact with the dialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Surface(shape = RoundedCornerShape(16.dp), color = colors.surface, border = BorderStroke(0.5.dp, colors.border)) {
            // Vertical scrolling keeps the button reachable when the scaled content is taller than
            // the window.
            Column(Modifier.verticalScroll(rememberScrollState()).padding(26.dp * scale).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                UpdateHeaderImage(Res.drawable.forceUpdateIconNew, "Force Update", scale)
                Spacer(Modifier.height(10.dp * scale))
                ForceTitleText(downloadProgress.state, locale, fontFamily, scale)
                Spacer(Modifier.height(26.dp * scale))
                // A changelog entry, when present, replaces the generic message.
                log?.let { UpdateChangelogCard(it, locale, colors, fontFamily, scale) } ?: ForceFallbackMessage(downloadProgress.state, locale, colors, fontFamily, scale)
                Spacer(Modifier.height(20.dp * scale))
                // iOS never shows the progress section, whatever the download flags say.
                if ((Platform.isAndroid() || Platform.isDesktop()) && shouldShowProgress(isDownloading, canResume, downloadProgress)) {
                    ForceProgressSection(animatedProgress, downloadProgress.state, locale, colors, fontFamily, scale)
                    Spacer(Modifier.height(26.dp * scale))
                }
                ForceActionButton(btnState, locale, colors, fontFamily, scale, onAction)
            }
        }
    }
}

/**
 * Shows progress while downloading, once the download has completed or is extracting, or when a
 * paused download can resume and has a known size; for example, canResume true with totalBytes 0
 * keeps the bar hidden.
 */
private fun shouldShowProgress(isDownloading: Boolean, canResume: Boolean, downloadProgress: DownloadProgress) =
    isDownloading || downloadProgress.state == DownloadState.Completed || downloadProgress.state == DownloadState.Extracting || (canResume && downloadProgress.totalBytes > 0)

/**
 * Maps each button state to one view model call; ShowInstall and ShowAppStore both call
 * installUpdate, and any other state does nothing on click.
 */
private fun handleForceButtonAction(state: UpdateButtonState, vm: AppUpdateViewModel) {
    when (state) {
        UpdateButtonState.ShowInstall, UpdateButtonState.ShowAppStore -> vm.installUpdate()
        UpdateButtonState.ShowResume -> vm.resumeDownload()
        UpdateButtonState.ShowUpdate -> vm.startDownload()
        // On desktop, Cancel pauses the download instead of cancelling it.
        UpdateButtonState.ShowCancel -> if (Platform.isDesktop()) vm.pauseDownload() else vm.cancelDownload()
        else -> Unit
    }
}

@Composable
private fun ForceTitleText(state: DownloadState, locale: String, fontFamily: FontFamily, scale: Float) {
    // iOS always gets the generic title; the downloading title is used only on desktop or Android
    // while the state is Downloading.
    val title = when {
        Platform.isIOS() -> Strings.updateAvailableTitle(locale)
        (Platform.isDesktop() || Platform.isAndroid()) && state == DownloadState.Downloading -> Strings.forceUpdateDownloading(locale)
        else -> Strings.updateAvailableTitle(locale)
    }
    Text(
        title,
        textAlign = TextAlign.Center,
        style = TextStyle(updateOrange, fontSize = (24 * scale).sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily),
    )
}

@Composable
private fun ForceFallbackMessage(state: DownloadState, locale: String, colors: UpdateDialogColors, fontFamily: FontFamily, scale: Float) {
    // Same platform split as the title: the completed message replaces the generic one only on
    // desktop or Android once the state is Completed.
    val msg = when {
        Platform.isIOS() -> Strings.updateAvailableMessage(locale)
        (Platform.isDesktop() || Platform.isAndroid()) && state == DownloadState.Completed -> Strings.downloadCompleted(locale)
        else -> Strings.updateAvailableMessage(locale)
    }
    Text(
        msg,
        textAlign = TextAlign.Center,
        style = TextStyle(colors.textPrimary, fontSize = (16 * scale).sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily),
    )
}

@Composable
private fun ForceProgressSection(progress: Float, state: DownloadState, locale: String, colors: UpdateDialogColors, fontFamily: FontFamily, scale: Float) {
    // Truncates rather than rounds, so a progress of 0.999 shows as 99 and 100 appears only at
    // exactly 1.0.
    val pct = (progress * 100).toInt()
    val done = state == DownloadState.Completed
    // BoxWithConstraints provides maxWidth for positioning the bubble, and the Box stacks the
    // bubble over the label and bar.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.Start) {
            Text(
                if (done) Strings.yourProgressDone(locale) else Strings.yourProgress(locale),
                style = TextStyle(if (done) updateOrange else Color(0xFFAEAEAE), fontSize = (14 * scale).sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily),
            )
            Spacer(Modifier.height(8.dp * scale))
            // The 6.dp bar height is passed unscaled together with scale.
            UpdateProgressBar(progress, colors.progressTrack, 6.dp, scale)
        }
        // The bubble gets both the integer percent for its text and the raw fraction, together
        // with maxWidth.
        UpdateProgressBubble(pct, progress, maxWidth, colors.accentText, fontFamily, scale)
    }
}

@Composable
private fun ForceActionButton(state: UpdateButtonState, locale: String, colors: UpdateDialogColors, fontFamily: FontFamily, scale: Float, onAction: () -> Unit) {
    // Destructures the four values resolveButtonParams returns for this state: label, background,
    // enabled flag and spinner flag.
    val (text, bgColor, enabled, showSpinner) = resolveButtonParams(state, locale)
    Button(
        onClick = onAction,
        modifier = Modifier.fillMaxWidth().height(45.dp * scale),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = bgColor,
            disabledContainerColor = bgColor,
        ),
    ) {
        // While the spinner shows, it replaces the label entirely.
        if (showSpinner) {
            CircularProgressIndicator(Modifier.size(20.dp * scale), color = colors.accentText, strokeWidth = 2.dp * scale)
        } else {
            Text(text, style = TextStyle(colors.accentText, fontSize = (18 * scale).sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily))
        }
    }
}
