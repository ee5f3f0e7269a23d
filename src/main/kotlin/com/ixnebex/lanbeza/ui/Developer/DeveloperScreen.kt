/*
 * Builds the developer screen from a top bar, a tab row and a horizontal pager whose pages show
 * URL switching, connection and config controls, and a live log. Each page collects view model
 * StateFlows as Compose state and sends every action back to the view models. The URL page uses
 * only ChangeURLViewModel, and the log page uses only DeveloperViewModel, which is injected
 * through Koin rather than passed in. Suspending work runs in the caller's CoroutineScope. The tab
 * row and pager share one PagerState, so tapping a tab and swiping stay in step.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.ChangeURLState
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.ViewModels.DeveloperViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Developer screen with three pages: URLs (development mode, custom backend and Keycloak URLs,
 * layer 2 controls), connection (dev config, listen address) and the developer log.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DeveloperScreen(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    navController: NavController,
    homeViewModel: HomeViewModel,
    changeURLViewModel: ChangeURLViewModel,
    nodeViewModel: NodeViewModel,
    userViewModel: UserViewModel
) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.currentLocale.collectAsState()
    // DeveloperViewModel is injected here and shared by the connection and log pages, so both
    // pages see the same flows.
    val developerViewModel: DeveloperViewModel = koinInject()
    val scale = LocalScaleFactor.current
    // locale is a plain snapshot for this composition, while currentLocale is handed to the pages
    // as a State so that they can read it themselves.
    val locale = currentLocale.value

    // Messages of the URL view model follow the app language.
    LaunchedEffect(locale) { changeURLViewModel.setCurrentLocale(locale) }

    // The tab keys are English and are translated by Strings.getCategoryLabel when drawn. Their
    // order must match the page indices in the when below: 0 is URL, 1 is Connection and any other
    // index is Logs.
    val tabs = listOf("URL", "Connection", "Logs")
    // The page count comes from the tab list, so adding a tab adds a page that falls into the else
    // branch until the when gets a new case.
    val pagerState = rememberPagerState { tabs.size }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
    ) {
        TopBarBack(navController, isDarkTheme, locale, Strings.developerMode(locale))
        // The selected tab follows pagerState.currentPage, so a swipe also moves the tab
        // highlight.
        TabRow(selectedTabIndex = pagerState.currentPage) {
            tabs.forEachIndexed { index, category ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { coroutineScope.launch { scrollToPage(pagerState, index) } },
                    text = { Text(Strings.getCategoryLabel(category, locale)) }
                )
            }
        }
        // weight(1f) gives the pager all the height left below the top bar and the tab row.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            when (page) {
                0 -> DeveloperUrlPage(changeURLViewModel, isDarkTheme, scale, currentLocale)
                1 -> DeveloperConnectionPage(coroutineScope, isDarkTheme, scale, currentLocale, homeViewModel, nodeViewModel, userViewModel, developerViewModel)
                else -> DeveloperLogPage(isDarkTheme, scale, developerViewModel)
            }
        }
    }
}

/**
 * These are the shared page colors: main text is white in the dark theme and near-black in the
 * light one, secondary text is gray, and one orange is used for primary buttons on every page.
 */
private fun devTextColor(isDarkTheme: Boolean) = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
private fun devSubColor(isDarkTheme: Boolean) = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
private val devOrange = Color(0xFFFF6F00)

/**
 * A section heading with 16 dp of space above and 8 dp below, both multiplied by the scale.
 */
@Composable
private fun DevSectionTitle(text: String, isDarkTheme: Boolean, scale: Float) {
    Spacer(Modifier.height(16.dp * scale))
    Text(text, color = devTextColor(isDarkTheme), fontSize = 18.sp * scale, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp * scale))
}

/**
 * Prints "label: value" in the secondary color and shows a dash for an empty value; for example,
 * DevLine("State", "") renders "State: -".
 */
@Composable
private fun DevLine(label: String, value: String, isDarkTheme: Boolean, scale: Float) {
    Text("$label: ${value.ifEmpty { "-" }}", color = devSubColor(isDarkTheme), fontSize = 13.sp * scale)
}

@Composable
private fun DevStatus(text: String, isDarkTheme: Boolean, scale: Float) {
    Text(text, color = devSubColor(isDarkTheme), fontSize = 13.sp * scale)
}

@Composable
private fun DeveloperUrlPage(
    viewModel: ChangeURLViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<String>
) {
    // Every change of the ChangeURLViewModel state recomposes the whole page. The buttons read its
    // busy flags and stay disabled while a mode toggle, a URL switch or a layer 2 extraction is
    // running.
    val state: ChangeURLState by viewModel.state.collectAsState()
    val locale = currentLocale.value
    // The custom URL section starts expanded. This flag lives only in this composition, not in the
    // view model.
    val showCustomURLs = remember { mutableStateOf(true) }
    val buttonColors = ButtonDefaults.buttonColors(containerColor = devOrange)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp * scale)
    ) {
        // Development mode
        DevSectionTitle(Strings.developmentMode(locale), isDarkTheme, scale)
        DevLine(Strings.developerMode(locale), Strings.developerModeStatus(locale, state.isDeveloperModeEnabled), isDarkTheme, scale)
        // Status lines appear only when their message is non-empty, which keeps the page compact
        // before any action.
        if (state.developerModeMessage.isNotEmpty()) DevStatus(Strings.statusMessage(locale, state.developerModeMessage), isDarkTheme, scale)
        Spacer(Modifier.height(8.dp * scale))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            // The toggle is disabled while isTogglingDevMode is set, and its label names the mode
            // it would switch to.
            Button(onClick = { viewModel.toggleDevelopmentMode() }, enabled = !state.isTogglingDevMode, colors = buttonColors) {
                Text(if (state.isDeveloperModeEnabled) Strings.switchToProductionMode(locale) else Strings.switchToDevelopmentMode(locale))
            }
            OutlinedButton(onClick = { viewModel.useDevUrls() }) { Text(Strings.useDevUrls(locale)) }
        }

        // URLs in use
        DevSectionTitle(Strings.currentUrlsStatus(locale), isDarkTheme, scale)
        DevLine(Strings.backendUrls(locale), state.currentBackendUrl, isDarkTheme, scale)
        DevLine(Strings.keycloakUrls(locale), state.currentKeycloakUrl, isDarkTheme, scale)
        if (state.isCustomUrlsActive) DevLine(Strings.customUrls(locale), Strings.customUrlsActive(locale), isDarkTheme, scale)

        // Custom URLs
        Row {
            DevSectionTitle(Strings.customUrls(locale), isDarkTheme, scale)
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { showCustomURLs.value = !showCustomURLs.value }) {
                ToggleButtonContent(scale, showCustomURLs, currentLocale)
            }
        }
        // The text fields send each keystroke to the view model and display its values, so the
        // typed URLs live in ChangeURLState and remain when the section is hidden.
        if (showCustomURLs.value) {
            OutlinedTextField(
                value = state.customBackendUrl,
                onValueChange = { viewModel.updateCustomBackendUrl(it) },
                label = { Text(Strings.customBackendUrl(locale)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(8.dp * scale))
            OutlinedTextField(
                value = state.customKeycloakUrl,
                onValueChange = { viewModel.updateCustomKeycloakUrl(it) },
                label = { Text(Strings.customKeycloakUrl(locale)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(8.dp * scale))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
                // Apply sends both custom URLs at once and is disabled while isSwitchingUrls is
                // set; the two set buttons below each send one URL.
                Button(onClick = { viewModel.applyCustomUrls() }, enabled = !state.isSwitchingUrls, colors = buttonColors) {
                    Text(Strings.applyBothUrls(locale))
                }
                OutlinedButton(onClick = { viewModel.clearCustomUrls() }) { Text(Strings.clearUrls(locale)) }
            }
            Text(Strings.orSetIndividually(locale), color = devSubColor(isDarkTheme), fontSize = 12.sp * scale)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
                OutlinedButton(onClick = { viewModel.setCustomBackendUrl() }) { Text(Strings.setBackend(locale)) }
                OutlinedButton(onClick = { viewModel.setCustomKeycloakUrl() }) { Text(Strings.setKeycloak(locale)) }
            }
            if (state.urlChangeMessage.isNotEmpty()) DevStatus(Strings.statusMessage(locale, state.urlChangeMessage), isDarkTheme, scale)
        }

        // Layer 2
        DevSectionTitle(Strings.layer2Controls(locale), isDarkTheme, scale)
        Button(onClick = { viewModel.extractLayer2Message() }, enabled = !state.isExtractingLayer2, colors = buttonColors) {
            // The helper returns row content that is invoked with the button's RowScope as its
            // receiver. The hide, status and label helpers below follow the same pattern.
            ExtractionStatusContent(state, scale, currentLocale)(this)
        }
        // The layer 2 info line appears only when showLayer2Message is set and the message is
        // non-null; hiding it goes through the view model.
        if (state.showLayer2Message) {
            state.layer2InfoMessage?.let { DevLine(Strings.layer2(locale), it, isDarkTheme, scale) }
            TextButton(onClick = { viewModel.hideLayer2Message() }) { HideLabel(scale, currentLocale)(this) }
        }
        Text(Strings.individualServiceControls(locale), color = devSubColor(isDarkTheme), fontSize = 12.sp * scale)
        // Each service button moves its service back to layer 1 when it is on layer 2, and
        // otherwise moves it to layer 2. It is enabled only when the service is already on layer 2
        // or a layer 2 message for it exists. For example, with isKeycloakLayer2 false and
        // layer2KeycloakMessage null, the Keycloak button is disabled.
        OutlinedButton(
            onClick = { if (state.isKeycloakLayer2) viewModel.switchKeycloakToLayer1() else viewModel.switchKeycloakToLayer2() },
            enabled = state.isKeycloakLayer2 || state.layer2KeycloakMessage != null
        ) { KeycloakStatusContent(state, scale, currentLocale)(this) }
        OutlinedButton(
            onClick = { if (state.isBackendLayer2) viewModel.switchBackendToLayer1() else viewModel.switchBackendToLayer2() },
            enabled = state.isBackendLayer2 || state.layer2BackendMessage != null
        ) { BackendStatusContent(state, scale, currentLocale)(this) }
        Text(Strings.bulkControls(locale), color = devSubColor(isDarkTheme), fontSize = 12.sp * scale)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            // Moving both services to layer 2 requires both layer 2 messages, while switching back
            // to automatic URLs is always enabled.
            OutlinedButton(
                onClick = { viewModel.switchBothToLayer2() },
                enabled = state.layer2KeycloakMessage != null && state.layer2BackendMessage != null
            ) { BothToLayer2Label(scale, currentLocale)(this) }
            OutlinedButton(onClick = { viewModel.switchBothToAutomatic() }) { Text(Strings.switchToAutomaticUrls(locale)) }
        }
        if (state.statusMessage.isNotEmpty()) DevStatus(Strings.statusMessage(locale, state.statusMessage), isDarkTheme, scale)
        // A non-null error is shown in red below all the status text.
        state.error?.let { Text(it, color = Color(0xFFFF2F2F), fontSize = 13.sp * scale) }
        Spacer(Modifier.height(24.dp * scale))
    }
}

@Composable
private fun DeveloperConnectionPage(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<String>,
    homeViewModel: HomeViewModel,
    nodeViewModel: NodeViewModel,
    userViewModel: UserViewModel,
    developerViewModel: DeveloperViewModel
) {
    val locale = currentLocale.value
    // Where these flows are handed to the suspending connection helpers, they are kept as State
    // objects rather than unwrapped, so the helpers can read the value that is current when they
    // run.
    val isDevConfig = homeViewModel.isDevConfig.collectAsState()
    val selectedProtocol = homeViewModel.selectedNodeEnglishName.collectAsState()
    val connectionState = homeViewModel.connectionState.collectAsState()
    val isDevListenMode by homeViewModel.isDevListenMode.collectAsState()
    val allNodes = nodeViewModel.allNodes.collectAsState()
    val role by userViewModel.userRole.collectAsState()
    // rememberUpdatedState keeps one State whose value follows the latest role, with null mapped
    // to an empty string. A coroutine launched by an earlier click therefore still sees the newest
    // role.
    val userRole = rememberUpdatedState(role ?: "")
    val showConfigEditDialog by developerViewModel.showConfigEditDialog.collectAsState()
    val devConfig by developerViewModel.devConfig.collectAsState()
    val trafficUsage by developerViewModel.trafficUsage.collectAsState()
    val serverLimit by developerViewModel.serverLimit.collectAsState()
    val historySize by developerViewModel.historySize.collectAsState()
    val buttonColors = ButtonDefaults.buttonColors(containerColor = devOrange)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp * scale)
    ) {
        DevSectionTitle(Strings.getCategoryLabel("Connection", locale), isDarkTheme, scale)
        DevLine("State", connectionState.value.name, isDarkTheme, scale)
        DevLine("Node", selectedProtocol.value ?: "", isDarkTheme, scale)
        DevLine("Config", if (isDevConfig.value) "dev" else "remote", isDarkTheme, scale)
        // Both byte counts go through the view model's formatBytes and are shown as used traffic
        // over the server limit.
        DevLine("Traffic", "${developerViewModel.formatBytes(trafficUsage)} / ${developerViewModel.formatBytes(serverLimit)}", isDarkTheme, scale)
        DevLine("History", historySize.toString(), isDarkTheme, scale)
        Spacer(Modifier.height(8.dp * scale))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            Button(
                onClick = {
                    coroutineScope.launch {
                        // The config edit dialog further down appears whenever developerViewModel
                        // reports showConfigEditDialog as true.
                        connectionEditConfig(homeViewModel, developerViewModel, isDevConfig, selectedProtocol, connectionState, allNodes, userRole, currentLocale)
                    }
                },
                colors = buttonColors
            ) { EditConfigButtonContent(scale, currentLocale)(this) }
            // Going back to the original config is offered only while a dev config is in use.
            OutlinedButton(
                onClick = { coroutineScope.launch { connectionUseOriConfig(homeViewModel, developerViewModel) } },
                enabled = isDevConfig.value
            ) { UseOriginalButtonContent(scale, currentLocale)(this) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            // The button offers the address that is not in use now.
            OutlinedButton(
                onClick = {
                    coroutineScope.launch {
                        // With no node selected, the click goes to connectionListenModeSelect with
                        // the node list, the role and the locale. With a node selected, it goes to
                        // connectionSetListenMode, which takes only the home view model.
                        if (selectedProtocol.value == null) {
                            connectionListenModeSelect(homeViewModel, allNodes, userRole, currentLocale)
                        } else {
                            connectionSetListenMode(homeViewModel)
                        }
                    }
                }
            ) {
                if (isDevListenMode) LocalhostAddressText(scale, currentLocale)(this) else ZeroAddressText(scale, currentLocale)(this)
            }
            // Stopping calls disconnect directly, without launching a coroutine.
            OutlinedButton(onClick = { homeViewModel.disconnect() }) { StopConnectionText(scale, currentLocale)(this) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            OutlinedButton(onClick = { coroutineScope.launch { developerViewModel.getDataUsage() } }) { Text(Strings.refreshing(locale)) }
            OutlinedButton(onClick = { coroutineScope.launch { developerViewModel.clearHistory() } }) { Text(Strings.clearUrls(locale)) }
        }
    }

    if (showConfigEditDialog) {
        // The edit buffer is keyed on devConfig: it starts as the view model's config and is reset
        // to it whenever devConfig changes, which discards any text typed before that change.
        var editedConfig by remember(devConfig) { mutableStateOf(devConfig) }
        // Confirm passes the edited text to both view models: to DeveloperViewModel directly and
        // to HomeViewModel inside a launched coroutine. Dismissing or cancelling only calls
        // onEditConfigDismiss and applies nothing. The field is monospaced and 200 to 420 dp tall,
        // without scaling.
        AlertDialog(
            onDismissRequest = { developerViewModel.onEditConfigDismiss() },
            title = { Text(Strings.editConfig(locale)) },
            text = {
                OutlinedTextField(
                    value = editedConfig,
                    onValueChange = { editedConfig = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp, max = 420.dp),
                    textStyle = androidx.compose.ui.text.TextStyle(fontFamily = FontFamily.Monospace, fontSize = 12.sp)
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        developerViewModel.onChangeConfigApply(editedConfig)
                        coroutineScope.launch { homeViewModel.onChangeConfigApply(editedConfig) }
                    },
                    colors = buttonColors
                ) { Text(Strings.confirm(locale)) }
            },
            dismissButton = {
                TextButton(onClick = { developerViewModel.onEditConfigDismiss() }) { Text(Strings.cancel(locale)) }
            },
            shape = RoundedCornerShape(16.dp)
        )
    }
}

@Composable
private fun DeveloperLogPage(
    isDarkTheme: Boolean,
    scale: Float,
    developerViewModel: DeveloperViewModel
) {
    // The page reads four flows: whether logging is running, the entries, the tag filter and the
    // auto scroll flag. Every change goes back through DeveloperViewModel methods.
    val isLiveLogging by developerViewModel.isLiveLogging.collectAsState()
    val entries by developerViewModel.liveLogEntries.collectAsState()
    val filterTag by developerViewModel.filterTag.collectAsState()
    val autoScroll by developerViewModel.autoScroll.collectAsState()
    val listState = rememberLazyListState()
    // A blank filter shows every entry. Otherwise an entry stays when its tag contains the filter,
    // ignoring case, so the filter "net" keeps the tag "Network" and drops "Auth".
    val shown = if (filterTag.isBlank()) entries else entries.filter { it.tag.contains(filterTag, ignoreCase = true) }

    // New entries scroll into view while auto scroll is on.
    LaunchedEffect(shown.size, autoScroll) {
        // The effect reruns when the shown count or the flag changes, so a new entry, or switching
        // auto scroll on, jumps to the last index, which is size minus one. The non-empty check
        // avoids index -1. A list replaced by one of the same length does not trigger a scroll.
        if (autoScroll && shown.isNotEmpty()) listState.scrollToItem(shown.size - 1)
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp * scale)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp * scale)) {
            // One button starts or stops live logging depending on isLiveLogging, and its label
            // reads Start or Stop to match.
            Button(
                onClick = { if (isLiveLogging) developerViewModel.stopLogging() else developerViewModel.startLiveLogging() },
                colors = ButtonDefaults.buttonColors(containerColor = devOrange)
            ) { Text(if (isLiveLogging) "Stop" else "Start") }
            OutlinedButton(onClick = { developerViewModel.clearLogs() }) { Text("Clear") }
            OutlinedButton(onClick = { developerViewModel.toggleAutoScroll() }) { Text(if (autoScroll) "Auto scroll: on" else "Auto scroll: off") }
        }
        // Each keystroke goes to setTagFilter and comes back through filterTag, which recomputes
        // shown.
        OutlinedTextField(
            value = filterTag,
            onValueChange = { developerViewModel.setTagFilter(it) },
            label = { Text("Tag") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp * scale))
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // Each entry is shown as the string from formattedLogOutput, in monospace at 11 sp
            // times the scale.
            items(shown) { log ->
                Text(
                    text = developerViewModel.formattedLogOutput(log),
                    color = devTextColor(isDarkTheme),
                    fontSize = 11.sp * scale,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
    }
}
