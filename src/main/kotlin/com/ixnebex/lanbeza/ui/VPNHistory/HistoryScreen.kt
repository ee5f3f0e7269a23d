/*
 * Shows the user's VPN connection history as a searchable, pull-to-refresh list of cards, each
 * with a delete button that opens a confirmation dialog. HistoryScreen holds the screen state
 * (search text and the id of the entry awaiting delete confirmation), collects the history and
 * locale flows, and filters and reverses the list before handing everything to stateless
 * composables. HistoryScreenBody lays out the top bar, SearchField and either an empty placeholder
 * or one HistoryItem per entry. Input flows back up only through callbacks: typing updates
 * searchQuery, and a delete tap stores the entry's dbId. Refresh requests go to the view model,
 * whose isRefreshing state drives the spinner.
 */
package com.ixnebex.lanbeza.ui.VPNHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.NodeSystem.renderRegionFlagsInNodeSystem
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight

import lanbeza.composeapp.generated.resources.delete
import lanbeza.composeapp.generated.resources.no_history
import lanbeza.composeapp.generated.resources.search_app
import lanbeza.composeapp.generated.resources.Res

import io.github.aakira.napier.Napier

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Entry composable for the history route; owns the search and delete-confirmation state and
 * decides whether the dialog is shown before composing the body.
 */
@Composable
fun HistoryScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    historyViewModel: HistoryViewModel,
    isLoggedIn: Boolean
) {
    val localeManager: LocaleManager = koinInject()
    // currentLocale is passed to every Strings lookup, font choice and duration formatting below,
    // so a locale change recomposes all visible text.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every emission recomposes the screen, which rebuilds the filtered list below by keeping
    // entries whose nodeName contains searchQuery ignoring case and then reversing the result; for
    // example [A, B, C] with an empty query, which every name contains, is shown as C, B, A.
    val historyList by historyViewModel.connectionHistory.collectAsState()
    val scale = LocalScaleFactor.current
    // Kept here rather than in SearchField so the filter and the placeholder read the same value;
    // remember resets it to empty whenever the screen leaves composition.
    var searchQuery by remember { mutableStateOf("") }
    var dragTriggered by remember { mutableStateOf(false) }
    // State to manage the dialog visibility
    var showConfirmDeleteDialog by remember { mutableStateOf<Int?>(null) }
    rememberStatusBarHeight()
    val authService: AuthenticationService = koinInject()
    var hasNavigatedBack by remember { mutableStateOf(false) }

    // Refresh the access token when the screen is shown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the token refresh runs once each time the screen enters composition
        // and is not repeated on recomposition.
        authService.refreshAccessToken()
    }

    // Filter history items based on searchQuery
    val filteredHistoryList = historyList.filter { history: UserConnectionHistory ->
        history.nodeName.contains(searchQuery, ignoreCase = true) // Case-insensitive comparison
    }.reversed()

    // Pull-to-refresh state
    var isRefreshing by historyViewModel.isRefreshing

    // Remembered with the view model as key, so the same lambda reaches rememberPullRefreshState
    // on every recomposition until a different view model is passed in.
    val onRefresh = remember(historyViewModel) {
        {
            Napier.i("OnRefresh")
            // This call only asks for new data; the spinner follows historyViewModel.isRefreshing,
            // which is read separately above.
            historyViewModel.refreshData()
        }
    }

    // Rebuilt from the current isRefreshing on every composition, so the gesture state and the
    // indicator agree about whether a refresh is running.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)

    // May be null when no software keyboard controller is available, which is why SearchField
    // calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Delete confirmation dialog
    showConfirmDeleteDialog?.let { dbId ->
        val history = historyList.find { it.dbId == dbId }
        // The entry is looked up in the full historyList, not the filtered one, so changing the
        // search text while the dialog is open does not hide it; only an id missing from the
        // current data does.
        if (history != null) {
            // Arguments are positional: dismiss callback, theme, region, node, formatted connect
            // date, formatted duration, formatted disconnect time, id and view model. This screen
            // removes nothing itself; it only hands the id and view model to the dialog.
            DeleteHistoryDialog(
                { showConfirmDeleteDialog = null },
                isDarkTheme,
                history.regionName,
                history.nodeName,
                historyViewModel.formatDate(history.timeConnected),
                historyViewModel.formatConnectionDuration(history.connectionTime, currentLocale),
                historyViewModel.formatTime(history.timeDisconnected),
                history.dbId,
                historyViewModel
            )
        } else {
            // The stored dbId is no longer in the data, for instance after a refresh, so the
            // pending request is cleared instead of leaving a dialog with nothing to show.
            showConfirmDeleteDialog = null
        }
    }
    
    ResponsiveUIProvider(scale) {
        // Every value and callback is hoisted, so the body never owns state; it reads
        // LocalResponsiveDimensions inside the ResponsiveUIProvider opened just above.
        HistoryScreenBody(
            isDarkTheme = isDarkTheme,
            pullRefreshState = pullRefreshState,
            navController = navController,
            currentLocale = currentLocale,
            scale = scale,
            keyboardController = keyboardController,
            filteredHistoryList = filteredHistoryList,
            searchQuery = searchQuery,
            onSearchQueryChange = { searchQuery = it },
            historyViewModel = historyViewModel,
            onShowDelete = { showConfirmDeleteDialog = it },
            isRefreshing = isRefreshing
        )
    }
}

/**
 * Stateless layout: a pull-refresh box containing the top bar, the search field and either the
 * placeholder or the cards, with the refresh indicator drawn on top.
 */
@Composable
private fun HistoryScreenBody(
    isDarkTheme: Boolean,
    pullRefreshState: PullRefreshState,
    navController: NavController,
    currentLocale: String,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    filteredHistoryList: List<UserConnectionHistory>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    historyViewModel: HistoryViewModel,
    onShowDelete: (Int) -> Unit,
    isRefreshing: Boolean
) {
    BoxWithConstraints {
        // Only horizontalPadding is used, for the column holding the search field and the list.
        val responsivePadding = LocalResponsiveDimensions.current
        
        // Main content with pull refresh
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // pullRefresh sits on the outer Box, so drags over any child feed pullRefreshState,
            // and the indicator, declared after the column, is drawn above the content at the top
            // centre.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .background(if (!isDarkTheme) Color(0xFFF5F5F5) else Color(0xFF24201B))
            ) {
                // Main content column
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The back bar spans the full width because it sits outside the padded inner
                    // column.
                    TopBarBack(navController, isDarkTheme, currentLocale, Strings.usageHistory(currentLocale))
                    
                    Column(
                        modifier = Modifier
                            .padding(horizontal = responsivePadding.horizontalPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                    // Search Field
                    SearchField(
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLocale = currentLocale,
                        searchQuery = searchQuery,
                        onSearchQueryChange = onSearchQueryChange,
                        keyboardController = keyboardController
                    )
                    
                    // The check uses the filtered list, so a query matching nothing shows the same
                    // empty-history placeholder as having no records at all.
                    if (filteredHistoryList.isEmpty()) {
                        // The placeholder is still vertically scrollable, so drags over the empty
                        // state are handled as scrolls inside the pull-refresh box.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Sizes throughout scale linearly with the factor; at scale 1.5 this
                            // 66 dp image is drawn at 99 dp and the spacer below at 33 dp.
                            Image(
                                painter = painterResource(Res.drawable.no_history),
                                contentDescription = "Empty History",
                                modifier = Modifier
                                    .size(66.dp * scale),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Fit,
                                colorFilter = ColorFilter.tint(
                                    if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                                )
                            )
                            Spacer(modifier = Modifier.height(22.dp * scale))
                            
                            Text(
                                text = Strings.emptyHistory(currentLocale),
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight(500),
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center
                            )
                        }
                    } else{
                        // Gap between the search field and the first card; the empty branch has no
                        // such gap because its content is centred.
                        Spacer(modifier = Modifier.height(22.dp * scale))
                        // A plain scrolling Column with forEach composes every card at once rather
                        // than lazily; navigation-bar insets are applied only on platforms other
                        // than iOS.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .then(
                                    if (!Platform.isIOS()) Modifier.navigationBarsPadding() else Modifier
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each card's delete callback captures that entry's own dbId, which
                            // becomes the dialog key in HistoryScreen.
                            filteredHistoryList.forEach { history ->
                                HistoryItem(
                                    history = history,
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    currentLocale = currentLocale,
                                    historyViewModel = historyViewModel,
                                    onDelete = {
                                        onShowDelete(history.dbId)
                                    }
                                )
                            }
                            // Each HistoryItem already ends with a 20 dp spacer, so the last card
                            // is followed by 40 dp at the same scale, with nav-bar padding below
                            // on platforms other than iOS.
                            Spacer(modifier = Modifier.height(20.dp * scale))
                        }
                    }
                }
                }
                
                // Pull refresh indicator overlay
                PullRefreshIndicator(
                    refreshing = isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = Color(0xFFFF6F00)
                )
            }
        }
    }
}

/**
 * Controlled single-line field: the text comes from searchQuery and each edit goes straight back
 * through onSearchQueryChange, so the list refilters on every keystroke.
 */
@Composable
private fun SearchField(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?
) {
    // The corner radius and border width stay fixed, while the inner padding and text sizes scale.
    BasicTextField(
        value = searchQuery,
        onValueChange = onSearchQueryChange,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (isDarkTheme) 0xFF3F342F else 0xFFFFFFFF), RoundedCornerShape(12.dp))
            .border(0.5.dp, Color(if (isDarkTheme) 0xFF483D37 else 0xFFE6E2E2), RoundedCornerShape(12.dp))
            .padding(8.dp * scale),
        textStyle = TextStyle(
            color = if (isDarkTheme) Color.White else Color(0xFF9E9E9E),
            fontSize = 18.sp * scale,
            fontWeight = FontWeight(400),
            fontFamily = getFontForLocale(currentLocale),
            lineHeight = 22.sp * scale
        ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                Napier.i("Searching for: $searchQuery")
                keyboardController?.hide()
            }
        ),
        singleLine = true,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The leading icon is part of the decoration, so it stays visible whether or not
                // the field has text.
                Icon(
                    painter = painterResource(Res.drawable.search_app),
                    contentDescription = "Search Icon",
                    modifier = Modifier.size(20.dp * scale),
                    tint = Color(0xFFFF6F00)
                )
                
                Spacer(modifier = Modifier.width(12.dp * scale))
                
                // The weighted Box takes the rest of the row, and the placeholder and the real
                // input share it, so the hint sits exactly where typed text will appear.
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    // Placeholder while the query is empty
                    if (searchQuery.isEmpty()) {
                        // Shown only while the query is empty; the first character typed removes
                        // it on the next recomposition.
                        Text(
                            text = Strings.search(currentLocale),
                            style = TextStyle(
                                color = Color(0xFFCBCCCE),
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight(400),
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    // The decoration box has to place the inner text field, or the field shows no
                    // editable text.
                    innerTextField()
                }
            }
        }
    )
}

/**
 * One history card: region flag, node name, date and duration line, start and end time line, and a
 * trailing delete button.
 */
@Composable
private fun HistoryItem(
    history: UserConnectionHistory,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    historyViewModel: HistoryViewModel,
    onDelete: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (isDarkTheme) 0xFF3F342F else 0xFFFFFFFF), RoundedCornerShape(14.dp))
            .border(BorderStroke(0.5.dp * scale, Color(if (isDarkTheme) 0xFF483D37 else 0xFFE6E2E2)), RoundedCornerShape(14.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The flag painter is chosen from regionName by renderRegionFlagsInNodeSystem; tint
            // Color.Unspecified keeps the image's own colours instead of recolouring it.
            Icon(
                painter = painterResource(renderRegionFlagsInNodeSystem(history.regionName)),
                contentDescription = "Expand Region",
                modifier = Modifier.size(32.dp * scale),
                tint = Color.Unspecified
            )
            
            Column(
                modifier = Modifier.padding(start = 18.dp * scale),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = history.nodeName,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight(500),
                    fontFamily = getFontForLocale(currentLocale)
                )
                
                Spacer(modifier = Modifier.height(8.dp * scale))
                
                // The date line uses formatDate on the connect time, then the localised "active
                // for" label joined directly to the formatted duration.
                Text(
                    text = "${historyViewModel.formatDate(history.timeConnected)} | ${Strings.activeFor(currentLocale)}${historyViewModel.formatConnectionDuration(history.connectionTime, currentLocale)}",
                    color = Color(0xFF9E9E9E),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight(400),
                    fontFamily = getFontForLocale(currentLocale)
                )
                
                Spacer(modifier = Modifier.height(8.dp * scale))
                
                // Both times go through formatTime, the connect time as start and the disconnect
                // time as end, each after its localised label.
                Text(
                    text = "${Strings.startTime(currentLocale)}${historyViewModel.formatTime(history.timeConnected)} | ${Strings.endTime(currentLocale)}${historyViewModel.formatTime(history.timeDisconnected)}",
                    color = Color(0xFF9E9E9E),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight(400),
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
            
            // The weighted spacer takes all remaining width, pushing the delete button to the
            // trailing edge whatever the text lengths.
            Spacer(modifier = Modifier.weight(1f))
            
            // Tapping only reports the request upward; the entry is not removed until the user
            // confirms in the dialog.
            IconButton(onClick = onDelete) {
                Icon(
                    painter = painterResource(Res.drawable.delete),
                    contentDescription = "Delete History",
                    modifier = Modifier.size(24.dp * scale),
                    tint = Color.Red
                )
            }
        }
    }
    
    // The spacer is outside the card's Box, so each item carries its own 20 dp gap below, which
    // sets the spacing between cards.
    Spacer(modifier = Modifier.height(20.dp * scale))
}
