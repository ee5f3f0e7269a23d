/*
 * Shows a dismissable dialog offering an optional app update, driven entirely by flows read from
 * AppUpdateViewModel. Locale, scale factor and a theme palette set the look. The download flags
 * are collapsed by resolveButtonState into one UpdateButtonState, which sets the primary button's
 * label and decides what its click does. That click either routes a logged-out user to login or
 * goes through handleOptionalButtonAction to a view model call. Progress display and the
 * download-specific titles apply only on Android and desktop, while iOS always gets the
 * update-available title.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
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
import lanbeza.composeapp.generated.resources.optionalUpdateIconNew

import org.koin.compose.koinInject

/**
 * Builds the light or dark palette for the dialog. progressTrack is the one entry that is the same
 * in both themes.
 */
private fun optionalDialogColors(isDark: Boolean) = UpdateDialogColors(
    surface = if (isDark) Color(0xFF2E2723) else Color.White,
    border = if (isDark) Color(0xFF453A34) else Color(0xFFC4C4C4),
    cardBackground = if (isDark) Color(0xFF3F342E) else Color(0xFFFAFAFA),
    cardBorder = if (isDark) Color(0xFF483D37) else Color(0xFFE6E2E2),
    textPrimary = if (isDark) Color.White else Color(0xFF1A1A1A),
    accentText = if (isDark) Color.White else Color(0xFF545454),
    laterText = if (isDark) Color.White else Color(0xFF797979),
    laterBackground = if (isDark) Color(0xFF3A3A3A) else Color(0xFFD8D8D8),
    progressTrack = Color(0xFF959393),
    scrollTrack = if (isDark) Color(0xFF504941) else Color(0xFFEBEBEB),
    scrollThumb = if (isDark) Color(0xFF2A2421) else Color(0xFFA5A5A5),
    textSecondary = if (isDark) Color(0xFFAEAEAE) else Color(0xFF868686)
)

@Composable
fun OptionalUpdateDialog(
    isDarkTheme: Boolean,
    appUpdateViewModel: AppUpdateViewModel,
    onDismissRequest: () -> Unit,
    isLoggedIn: Boolean = true,
    onNavigateToLogin: () -> Unit = {}
) {
    val localeManager: LocaleManager = koinInject()
    val locale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Keyed on isDarkTheme, so the palette is rebuilt only when the theme flips, not on every
    // recomposition.
    val colors = remember(isDarkTheme) { optionalDialogColors(isDarkTheme) }
    val fontFamily = getFontForLocale(locale)

    val downloadProgress by appUpdateViewModel.downloadProgress.collectAsState()
    val isDownloading by appUpdateViewModel.isDownloading.collectAsState()
    val isInstalling by appUpdateViewModel.isInstalling.collectAsState()
    val showInstall by appUpdateViewModel.showInstallButton.collectAsState()
    val canResume by appUpdateViewModel.canResumeDownload.collectAsState()
    // Only the first update log entry is shown. A null or empty log yields null, and the changelog
    // card below is then skipped.
    val log by remember { derivedStateOf { appUpdateViewModel.updateLog.value?.firstOrNull() } }

    // The animated value feeds only the bar and bubble. The button state below uses the raw flags,
    // so the label can change before the bar finishes animating.
    val animatedProgress by animatedDownloadProgress(downloadProgress.progress)
    // Both the button label and the click handler derive from this single state, so what the
    // button says and what it does cannot disagree.
    val btnState = resolveButtonState(isDownloading, showInstall, canResume, downloadProgress.state, isInstalling)

    // Back press and outside taps both dismiss, even mid-download. Closing only calls
    // onDismissRequest and makes no download call of its own.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = colors.surface,
            border = BorderStroke(0.5.dp, colors.border)
        ) {
            // Scrolling lets a long changelog fit on short screens. Padding is multiplied by the
            // scale factor like every other size here.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(26.dp * scale)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                UpdateHeaderImage(Res.drawable.optionalUpdateIconNew, "Optional Update", scale)
                Spacer(Modifier.height(10.dp * scale))

                OptionalTitleText(downloadProgress.state, locale, fontFamily, scale)
                Spacer(Modifier.height(26.dp * scale))

                log?.let {
                    UpdateChangelogCard(it, locale, colors, fontFamily, scale)
                    Spacer(Modifier.height(20.dp * scale))
                }

                // Two gates must both pass: Android or desktop, and the download-state check
                // below.
                val shouldShowProgress = (Platform.isAndroid() || Platform.isDesktop()) &&
                        shouldShowProgress(isDownloading, canResume, downloadProgress)

                if (shouldShowProgress) {
                    OptionalProgressSection(animatedProgress, locale, colors, fontFamily, scale)
                    Spacer(Modifier.height(26.dp * scale))
                }

                // Keyed on every value the lambda captures. Without the keys, a remembered lambda
                // would keep acting on an old btnState after the state changes.
                val onPrimaryAction: () -> Unit = remember(btnState, isLoggedIn, onDismissRequest, onNavigateToLogin, appUpdateViewModel) {
                    {
                        // A logged-out user pressing Update is sent to login after the dialog
                        // closes, instead of starting a download. Every other state still goes to
                        // the view model regardless of login.
                        if (btnState == UpdateButtonState.ShowUpdate && !isLoggedIn) {
                            onDismissRequest()
                            onNavigateToLogin()
                        } else {
                            handleOptionalButtonAction(btnState, appUpdateViewModel)
                        }
                    }
                }

                OptionalActionButtons(btnState, locale, colors, fontFamily, scale, onPrimaryAction, onDismissRequest)
            }
        }
    }
}

/**
 * Progress stays visible while downloading, after completion and during extraction. A resumable
 * but paused download shows it only when totalBytes is known. For example, canResume true with
 * totalBytes 0 hides the section.
 */
private fun shouldShowProgress(
    isDownloading: Boolean,
    canResume: Boolean,
    downloadProgress: DownloadProgress
) = isDownloading
        || downloadProgress.state == DownloadState.Completed
        || downloadProgress.state == DownloadState.Extracting
        || (canResume && downloadProgress.totalBytes > 0)

/**
 * ShowAppStore shares installUpdate with ShowInstall. Cancel pauses on desktop and cancels
 * elsewhere. Every other state is a no-op, so a disabled or spinner button cannot trigger a call.
 */
private fun handleOptionalButtonAction(state: UpdateButtonState, vm: AppUpdateViewModel) {
    when (state) {
        UpdateButtonState.ShowInstall, UpdateButtonState.ShowAppStore -> vm.installUpdate()
        UpdateButtonState.ShowResume -> vm.resumeDownload()
        UpdateButtonState.ShowUpdate -> vm.startDownload()
        UpdateButtonState.ShowCancel -> if (Platform.isDesktop()) vm.pauseDownload() else vm.cancelDownload()
        else -> {}
    }
}

@Composable
private fun OptionalTitleText(
    state: DownloadState,
    locale: String,
    fontFamily: FontFamily,
    scale: Float
) {
    // Branch order matters: the iOS check comes first, so iOS gets updateAvailableTitle2 whatever
    // the state. Only Completed and Downloading have their own titles; Extracting and other states
    // fall back to the update-available title.
    val title = when {
        Platform.isIOS() -> Strings.updateAvailableTitle2(locale)
        (Platform.isDesktop() || Platform.isAndroid()) && state == DownloadState.Completed ->
            Strings.downloadCompleteTitle2(locale)
        (Platform.isDesktop() || Platform.isAndroid()) && state == DownloadState.Downloading ->
            Strings.downloadCompleteTitle3(locale)
        else -> Strings.updateAvailableTitle2(locale)
    }
    Text(
        text = title,
        style = TextStyle(color = updateOrange, fontSize = (24 * scale).sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily),
        textAlign = TextAlign.Center
    )
}

@Composable
private fun OptionalProgressSection(
    progress: Float,
    locale: String,
    colors: UpdateDialogColors,
    fontFamily: FontFamily,
    scale: Float
) {
    // Assumes progress in 0..1 and truncates toward zero, so 0.996 shows as 99 rather than 100.
    val pct = (progress * 100).toInt()
    // maxWidth from the constraints is handed to the bubble along with progress. The bubble is
    // emitted after the column in the same box, so it is drawn on top of the label and bar.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            Text(
                text = Strings.yourProgress(locale),
                style = TextStyle(
                    color = Color.Gray, fontSize = (12 * scale).sp,
                    fontWeight = FontWeight.Normal, fontFamily = fontFamily
                )
            )
            Spacer(Modifier.height(8.dp * scale))
            // The bar's thickness is a fixed 4.dp, with scale passed separately for the callee to
            // apply.
            UpdateProgressBar(progress, colors.progressTrack, 4.dp, scale)
        }
        UpdateProgressBubble(pct, progress, maxWidth, Color.White, fontFamily, scale)
    }
}

@Composable
private fun OptionalActionButtons(
    state: UpdateButtonState,
    locale: String,
    colors: UpdateDialogColors,
    fontFamily: FontFamily,
    scale: Float,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit
) {
    // The resume and cancel labels are passed in, so the shared helper can use this dialog's
    // string variants. It returns label, background, enabled flag and whether to show a spinner.
    val (text, bgColor, enabled, showSpinner) = resolveButtonParams(
        state, locale, Strings.resume2(locale), Strings.cancel2(locale)
    )

    Button(
        onClick = onPrimaryAction,
        modifier = Modifier.fillMaxWidth().height(45.dp * scale),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = bgColor,
            disabledContainerColor = bgColor
        )
    ) {
        // The spinner replaces the label entirely rather than sitting beside it.
        if (showSpinner) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp * scale), color = colors.accentText, strokeWidth = 2.dp * scale
            )
        } else {
            Text(
                text = text,
                style = TextStyle(
                    color = colors.accentText, fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Bold, fontFamily = fontFamily
                )
            )
        }
    }

    Spacer(Modifier.height(12.dp * scale))

    // The "later" button is always enabled and only dismisses. It has the same effect as a back
    // press or an outside tap.
    Button(
        onClick = onDismiss,
        modifier = Modifier.fillMaxWidth().height(45.dp * scale),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.laterBackground
        )
    ) {
        Text(
            text = Strings.updateLater2(locale),
            style = TextStyle(
                color = colors.laterText, fontSize = (18 * scale).sp,
                fontWeight = FontWeight.Medium, fontFamily = fontFamily
            )
        )
    }
}
