/*
 * Renders a credit history screen made of three parts: a top bar with back navigation and an icon
 * that toggles a range menu, a list that follows the view model's CreditHistoryState, and a
 * dropdown offering all, last 30 or last 7 days. The chosen range lives in the injected
 * FilterStateManager as a day count (0, 7 or 30). The screen turns that count into a localized
 * label. Picking an option writes the new count back and asks the view model for history, which
 * flows back through creditHistory and redraws the list. A first load runs once on entry, and the
 * filter is reset when the screen leaves composition.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.CreditHistoryState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ui.theme.AppTheme
import com.ixnebex.lanbeza.ui.theme.Strings

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.credit_card_share
import io.github.aakira.napier.Napier
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Wires the filter manager, the view model and local UI flags together, then hands the back
 * action, the dropdown toggle and the selected label to MyCreditScreenTopBar through lambdas so
 * both composables share the same remembered state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyCreditScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float
) {
    val platformContext = LocalPlatformContext.current
    // Delegated state, so a language change recomposes the screen and rebuilds every localized
    // label below. The fetch branches compare this value against the literal codes "en" and "cn".
    val currentLocale by LocalizationManager.currentLanguage
    var dropdownExpanded by remember { mutableStateOf(false) }
    // Guards popBackStack so that repeated taps on the back button pop the back stack at most
    // once.
    var hasNavigatedBack by remember { mutableStateOf(false) }
    val fanClubViewModel = koinInject<FanClubViewModel>()
    // Kept as a plain MutableState rather than a delegate, so it is read and written through
    // .value inside the effect.
    val initialLoadComplete = remember { mutableStateOf(false) }
    val filterStateManager = koinInject<FilterStateManager>()
    val selectedRange by filterStateManager.selectedRange.collectAsState() // Search range based on the selected option
    // Label of the currently selected range, in the current language
    val selectedRangeOption = when (selectedRange) {
        // A stored range of 7 gives the seven-day label and 30 gives the thirty-day label. Any
        // other value, including the default 0, shows the "all" label.
        7 -> Strings.lastSevenDays(currentLocale)
        30 -> Strings.lastThirtyDays(currentLocale)
        else -> Strings.paymentAll(currentLocale)
    }
    // Options for switching search range
    val dropDownOptions = remember(
        currentLocale
    ) {
        // List order sets the menu order from top to bottom. The list is rebuilt only when the
        // locale changes, so the labels always match the strings that onRangeSelected compares
        // against.
        listOf(
            Strings.paymentAll(currentLocale),
            Strings.lastThirtyDays(currentLocale),
            Strings.lastSevenDays(currentLocale)
        )
    }

    // Runs once when the screen enters composition and reads selectedRange as it is at that
    // moment. It fetches only when no range is set, passing 0 and 10 with the locale. Locales
    // other than "en" and "cn" trigger no fetch here.
    LaunchedEffect(Unit) {
        if (selectedRange == 0 && !initialLoadComplete.value) {
            initialLoadComplete.value = true
            if(currentLocale == "en")
            {
                fanClubViewModel.retrieveEnCreditHistory(0, 10, currentLocale)
            }
            else if(currentLocale == "cn") {
                fanClubViewModel.retrieveCnCreditHistory(0, 10, currentLocale)
            }
        }
    }


    // Clearing the filter on dispose means the next visit starts with range 0, which lets the
    // LaunchedEffect above perform its initial fetch again.
    DisposableEffect(Unit) {
        onDispose {
            filterStateManager.reset()
        }
    }

    // Every new state emitted by the view model recomposes the list and recomputes isEmptyList.
    val creditHistoryState by fanClubViewModel.creditHistory.collectAsState()

    // Recomputed only when the state object changes. It is true for Success with empty data and
    // for LoadingMoreHistory with empty currentData. Idle, Loading and Error all yield false.
    val isEmptyList = remember(creditHistoryState) {
        when (creditHistoryState) {
            is CreditHistoryState.Success -> (creditHistoryState as? CreditHistoryState.Success)?.data?.isEmpty() == true ||
                    (creditHistoryState as? CreditHistoryState.Success)?.data == null
            is CreditHistoryState.LoadingMoreHistory -> (creditHistoryState as? CreditHistoryState.LoadingMoreHistory)?.currentData?.isEmpty() == true
            is CreditHistoryState.Idle, is CreditHistoryState.Loading -> false // Loading states are not "empty"
            else -> false
        }
    }

    // The content lambda ignores the Scaffold padding, so the list below offsets itself by the
    // inset plus the bar height. The toggle lambda is remembered with no key, yet it still flips
    // the current value because dropdownExpanded is a delegated state.
    Scaffold(
        topBar = {
            MyCreditScreenTopBar(
                remember(navController) {
                    {
                        // Navigate back only once, even on repeated taps
                        if (!hasNavigatedBack) {
                            // The flag is set before popping, so a second tap arriving before this
                            // composable leaves composition sees true and does nothing.
                            hasNavigatedBack = true
                            navController.popBackStack()
                        }
                    }
                },
                isDarkTheme,
                currentLocale,
                scale,
                Strings.myCredit(currentLocale),
                fanClubViewModel,
                isEmptyList,
                dropdownExpanded,
                remember { { dropdownExpanded = !dropdownExpanded } },
                selectedRangeOption
            )
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The top offset is this inset plus 56dp times scale. For example, a 24dp inset at
            // scale 1.5 gives 24 + 84 = 108dp of top padding.
            val topInset = platformContext.getTopInsetDp()
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = 16.dp * scale,
                        top = topInset + 56.dp * scale // Assuming top bar height is 56.dp
                    ),
            )
            {
                // Each state produces a different set of list items: a spacer, a spinner, the
                // rows, a "no history" text, the rows with a trailing spinner, or an error text.
                when (creditHistoryState) {
                    is CreditHistoryState.Idle -> {
                        // Idle renders only a 4dp spacer, so the list area stays blank until a
                        // load begins.
                        item {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                    }
                    is CreditHistoryState.Loading -> {
                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                    is CreditHistoryState.Success -> {
                        val creditHistory = creditHistoryState as CreditHistoryState.Success
                        // A successful load with zero entries shows a single localized message in
                        // place of rows.
                        if (creditHistory.data.isEmpty()) {
                            item {
                                Text(
                                    text = Strings.noCreditHistory(currentLocale),
                                    color = if (isDarkTheme) Color.LightGray else Color.Gray,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp * scale)
                                )
                            }
                        } else {
                            // Dividers are drawn between rows only. With 3 entries, indices 0 and
                            // 1 get a divider and index 2, the lastIndex, does not.
                            itemsIndexed(creditHistory.data) { index, historyItem ->
                                CreditHistoryItem(
                                    item = historyItem,
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    currentLocale = currentLocale,
                                    showDivider = index < creditHistory.data.lastIndex
                                )
                            }
                        }
                    }
                    is CreditHistoryState.LoadingMoreHistory -> {
                        val creditHistory = creditHistoryState as CreditHistoryState.LoadingMoreHistory
                        // Logs how many rows are kept on screen while the next page is loading.
                        Napier.d("[MyCreditScreen] - Rendering LoadingMoreHistory with ${creditHistory.currentData.size} items")
                        // Rows already loaded stay visible, and the small spinner item below them
                        // marks the pending fetch.
                        items(creditHistory.currentData) { historyItem ->
                            CreditHistoryItem(
                                item = historyItem,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocale
                            )
                        }
                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp * scale),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(modifier = Modifier.size(24.dp * scale))
                            }
                        }
                    }
                    is CreditHistoryState.Error -> {
                        // Any Error state shows the same localized message, whatever its contents.
                        item {
                            Text(
                                text = Strings.creditHistoryError(currentLocale),
                                color = if (isDarkTheme) Color.LightGray else Color.Gray,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp * scale)
                            )
                        }
                    }
                }
            }

            // Update filter manager and call API for the chosen range
            val onRangeSelected: (String) -> Unit = { rangeOption ->
                dropdownExpanded = false
                val daysToQuery = when(rangeOption) {
                    // Labels are matched back to day counts by string equality with the current
                    // locale's text. A label that matches none of the three falls through to 0.
                    Strings.paymentAll(currentLocale) -> 0
                    Strings.lastSevenDays(currentLocale) -> 7
                    Strings.lastThirtyDays(currentLocale) -> 30
                    else -> 0 // Default if no match
                }
                filterStateManager.updateSelectedRange(daysToQuery)
                if(currentLocale == "en"){
                    // "en" goes to the English call with a hard-coded "en". Every other locale
                    // goes to the Cn call with "cn".
                    fanClubViewModel.retrieveEnCreditHistory(daysToQuery, 10, "en")
                }
                else {
                    fanClubViewModel.retrieveCnCreditHistory(daysToQuery, 10, "cn")}
            }

            // Visibility is driven only by dropdownExpanded, which the top bar icon toggles.
            // Tapping outside the menu, or choosing an item through onRangeSelected, sets it back
            // to false.
            DropdownMenu(
                expanded = dropdownExpanded,
                onDismissRequest = { dropdownExpanded = false },
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFE7DFFF),
                                Color(0xFFD8CEFF)
                            ),
                            start = Offset(0f, 0f),
                            end = Offset(300f, 300f)
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .shadowCustom(
                        color = Color.Black.copy(alpha = 0.3f),
                        borderRadius = 12.dp,
                        shadowRadius = 4.dp,
                        offsetY = (-1).dp,
                        offsetX = (-1).dp
                    )
            ) {
                // For each option, the trailing check icon and the highlighted background appear
                // only when the option equals selectedRangeOption, so exactly the stored range is
                // marked.
                dropDownOptions.forEach { rangeOption ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = rangeOption,
                                fontSize = MenuItemFontSize * scale,
                                color = MenuItemTextColor,
                                modifier = Modifier.padding(horizontal = MenuItemHorizontalPadding * scale)
                            )
                        },
                        onClick = { onRangeSelected(rangeOption) },
                        trailingIcon = {
                            if (rangeOption == selectedRangeOption) {
                                // A check mark is drawn only on the option whose label equals the
                                // current range label.
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = "Selected",
                                    tint = CheckBoxBackgroundColor,
                                    modifier = Modifier.size(CheckIconSize * scale)
                                )
                            }
                        },
                        modifier = Modifier
                            .padding(vertical = MenuItemVerticalPadding * scale)
                            .background(
                                if (rangeOption == selectedRangeOption) {
                                    SelectedItemBackgroundColor
                                } else {
                                    Color.Transparent
                                },
                            ),
                        colors = MenuDefaults.itemColors(textColor = MenuItemTextColor)
                    )
                    // Adds a thin separator after every option except the last. The comparison is
                    // by string value against the last element.
                    if (rangeOption != dropDownOptions.lastOrNull()) {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(0.5.dp)
                                .background(
                                    DividerColor
                                )
                        )
                    }
                }
            }


            // Remembered so the same host survives recomposition. Any snackbar shown through it is
            // drawn by the host below.
            val hostState = remember { SnackbarHostState() }

            Box(
                modifier = Modifier
                    .fillMatchHeight()
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Each snackbar wraps its message in PointFreeSnackbar with isCelebration set. The
                // host is placed at the bottom centre with scaled padding.
                SnackbarHost(
                    hostState = hostState,
                    snackbar = { data ->
                        Snackbar() {
                            PointFreeSnackbar(
                                isCelebration = true,
                                message = data.visuals.message,
                                scale = scale
                            )
                        }
                    },
                    modifier = Modifier.padding(
                        horizontal = 16.dp * scale,
                        vertical = 32.dp * scale
                    )
                )
            }
        }
    }
}

/**
 * Draws a gradient-backed app bar with a back button, the title text and an image that toggles the
 * range menu. Everything it shows or does comes from its parameters, so it holds no state of its
 * own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyCreditScreenTopBar(
    onBackClick: () -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    myCredit: String, // "My Credit" label
    fanClubViewModel: FanClubViewModel,
    isEmpty: Boolean,
    dropdownExpanded: Boolean,
    onDropdownToggle: () -> Unit,
    selectedRangeOption: String
) {
    // The top colour of the gradient is the same in both themes. Only the bottom colour switches
    // between the dark and light backgrounds.
    Box(modifier = Modifier
        .fillMatchHeight()
        .background(
            brush = Brush.verticalGradient(
                colors = if (isDarkTheme) listOf(
                    AppTheme.dialogsTextSelectedDark,
                    AppTheme.customBackgroundDark
                )
                else listOf(
                    AppTheme.dialogsTextSelectedDark,
                    AppTheme.customBackgroundLight
                )
            ),
        )
    ) {

        // The container colour is transparent, so the gradient of the enclosing Box shows through
        // behind the title and icons.
        TopAppBar(
            title = { Text(
                text = myCredit)
            },
            navigationIcon = {
                IconButton(
                    onClick = onBackClick,
                ) {
                    Icon(
                        Icons.AutoMirrored.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = backTextColor,
                        modifier = Modifier.size(iconSize * scale)
                    )
                }
            },
            actions = {
                Box(
                    modifier = Modifier.padding(end = 12.dp * scale),
                )
                {
                    // The modifier order matters here. The size includes the padding, and clip is
                    // applied before clickable, so the touch ripple follows the 6dp rounded shape.
                    // Tapping the image calls onDropdownToggle.
                    Image(
                        painter = painterResource(Res.drawable.credit_card_share),
                        contentDescription = "Credit Icon",
                        modifier = Modifier.size(28.dp * scale)
                            .padding(horizontal = 8.dp * scale)
                            .clip(RoundedCornerShape(6.dp * scale))
                            .clickable(
                                onClick = onDropdownToggle
                            )
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = AppTheme.creditScreenText,
            )
        )
        // A translucent line drawn over the bar in the creditScreenText colour at 30% alpha.
        HorizontalDivider(
            color = AppTheme.creditScreenText.copy(alpha = 0.3f),
            thickness = 0.7.dp,
            modifier = Modifier
                .align(MarginCenter)
        )
    }
}
