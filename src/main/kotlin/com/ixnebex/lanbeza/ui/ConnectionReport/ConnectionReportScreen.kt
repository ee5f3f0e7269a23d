/*
 * Shows a summary of the last connection as label and value rows read from
 * HomeViewModel.reportUiModel, and lets the user open a feedback dialog. Two local flags drive the
 * dialogs. The button sets showFeedback, FeedbackDialog's onSuccess sets showFeedbackSuccess, and
 * each dialog's dismiss clears only its own flag, so the success dialog can stay open on its own.
 * Closing the feedback dialog also launches recordFeedbackDialogShown with the preferences storage
 * on the caller's coroutineScope.
 */
package com.ixnebex.lanbeza.ui.ConnectionReport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.Dialog.FeedbackDialog
import com.ixnebex.lanbeza.ui.Dialog.SubmitFeedbackSuccessDialog
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The report of the session that just ended (HomeViewModel.reportUiModel: region, node, IP,
 * duration, average speeds in KB/s). The back arrow returns to home; the rate button opens the
 * feedback dialog on the feedbackViewModel handed in.
 */
@Composable
fun ConnectionReportScreen(
    navController: NavHostController,
    isDarkTheme: Boolean,
    viewModel: HomeViewModel,
    coroutineScope: CoroutineScope,
    feedbackViewModel: FeedbackViewModel,
    userViewModel: UserViewModel,
    preferencesStorage: PreferencesStorage
) {
    // The locale flow is collected as state, so a language change recomposes the whole screen with
    // new strings and a new font family.
    val currentLocale by koinInject<LocaleManager>().currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // The report is collected as state, so the rows refresh whenever the view model publishes a
    // new report model.
    val report by viewModel.reportUiModel.collectAsState()
    // Both flags are held with remember, so they reset to false when the screen leaves
    // composition.
    var showFeedback by remember { mutableStateOf(false) }
    var showFeedbackSuccess by remember { mutableStateOf(false) }
    val textColor = if (isDarkTheme) Color.White else Color(0xFF424242)
    // Every text below starts from this style and changes size, color or weight through copy,
    // which keeps the locale font and the scale factor.
    val style = TextStyle(color = textColor, fontSize = 16.sp * scale, fontFamily = getFontForLocale(currentLocale))

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF8F4EC))
            .verticalScroll(rememberScrollState())
    ) {
        TopBarBack(navController, isDarkTheme, currentLocale, Strings.connectionReport(currentLocale))
        Column(
            modifier = Modifier.padding(horizontal = 24.dp * scale),
            verticalArrangement = Arrangement.spacedBy(12.dp * scale)
        ) {
            Text(Strings.reportDisconnected(currentLocale), style = style.copy(fontSize = 20.sp * scale, fontWeight = FontWeight.Bold))
            // Each pair becomes one row, with the label on the left and the value on the right.
            // The speeds get two decimals, so 12.3456 becomes "12.35 KB/s". String.format uses the
            // device's default locale, so the decimal separator can differ by region.
            listOf(
                Strings.country(currentLocale) to report.regionName,
                Strings.nodeName(currentLocale) to report.nodeName,
                Strings.ip(currentLocale) to report.ipAddress,
                Strings.duration(currentLocale) to report.connectionDurationFormatted,
                Strings.uploadSpeed(currentLocale) to "%.2f KB/s".format(report.avgUploadSpeed),
                Strings.downloadSpeed(currentLocale) to "%.2f KB/s".format(report.avgDownloadSpeed)
            ).forEach { (label, value) ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(label, style = style)
                    Text(value, style = style.copy(fontWeight = FontWeight.SemiBold))
                }
            }
            Button(
                onClick = { showFeedback = true },
                modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
            ) {
                Text(Strings.rateUs(currentLocale), style = style.copy(color = Color.White, fontWeight = FontWeight.SemiBold))
            }
        }
    }

    // The dialogs sit outside the scrolling Column, so they are not part of the scrolled content.
    if (showFeedback) {
        // onSuccess only raises the success flag and does not clear showFeedback, so this dialog
        // closes only when its onDismissRequest runs. That path is also the only one that records
        // the dialog as shown.
        FeedbackDialog(
            onDismissRequest = {
                showFeedback = false
                coroutineScope.launch { recordFeedbackDialogShown(preferencesStorage) }
            },
            onSuccess = { showFeedbackSuccess = true },
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            feedbackViewModel = feedbackViewModel
        )
    }
    // This dialog has its own flag, so it can appear and stay after the feedback dialog is gone,
    // and it closes only through its own dismiss.
    if (showFeedbackSuccess) {
        SubmitFeedbackSuccessDialog(onDismissRequest = { showFeedbackSuccess = false }, isDarkTheme = isDarkTheme)
    }
}
