/*
 * Builds the announcements screen. AnnouncementList collects the view model's flows into Compose
 * state, starts a refresh, passes locale changes to the view model and opens a requested
 * announcement once, then hands everything to announcementListContent. That function picks the
 * header and body from AnnouncementListState and, in the main case, shows a search field, optional
 * category tabs and a lazy list whose rows and load-more footer come from announcementListItems.
 * Selection, sheet visibility, drag arming and the navigation flag live in MutableState holders
 * remembered by AnnouncementList and written by callbacks deep in the tree. Leaving the screen
 * sets the navigation flag first, so popBackStack runs once and an overlay then swallows input.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.wrapContentWidth
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AnnouncementListState
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import androidx.compose.material3.SheetState
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.lazy.LazyListState
import lanbeza.composeapp.generated.resources.announcementSearch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.layout.ColumnScope
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/**
 * Screen entry point. It remembers the UI-only holders, collects each view model flow with
 * collectAsState so that an emission recomposes this function, and starts three effects. The
 * holders go to announcementListContent as MutableState objects rather than values, because the
 * content writes them back from clicks, drags and sheet dismissal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementList(navController: NavController, isDarkTheme: Boolean,
    initialAnnouncementId: String? = null,
){

    // The locale stays a State instead of a plain String: the content and the lazy-list builders
    // read it through helpers, so only those readers re-run when the language changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.currentLocale.collectAsState()

    // The same scale factor feeds ResponsiveUIProvider and every size computed in the content; for
    // example, a scale of 1.5 turns the 24 dp back icon into 36 dp.
    val scaleFactor = localScaleFactor.current
    // Set to true when a back action starts; it disables the back handler and shows the
    // input-blocking overlay. Nothing in this file sets it back to false, so it stays true until
    // the screen leaves composition.
    val isNavigating = remember { mutableStateOf(false) }
    // Holds a Job that back navigation cancels before popping, so the job cannot keep running for
    // a screen that is going away; null means there is nothing to cancel.
    val debounceJob = remember { mutableStateOf<kotlinx.coroutines.Job?>(null) }
    // Remembered at this level so the list keeps its scroll position when the content below
    // recomposes or switches from another branch back to the list.
    val listState = rememberLazyListState()
    val viewModel = koinViewModel<AnnouncementListViewModel>()
    // Each collected flow is read through a delegate; a new value recomposes AnnouncementList and
    // passes the fresh value down.
    val state by viewModel.announcementState.collectAsState()
    val announcements by viewModel.announcements.collectAsState()
    val canLoadMore by viewModel.canLoadMore.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val filteredAnnouncements by viewModel.filteredAnnouncements.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val selectedIndex by viewModel.selectedCategoryIndex.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()

    // With skipPartiallyExpanded set to false, the sheet can stop at the partially expanded height
    // before reaching the full one.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
    )

    // The sheet is composed only while this holder is non-null and showBottomSheet is true; the
    // dismiss callback clears both together.
    val selectedAnnouncement = remember { mutableStateOf<Announcement?>(null) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Track if we've already handled the initial announcement ID
    val hasHandledInitialAnnouncement = remember { mutableStateOf(false) }
    // Desktop only: armed when a vertical drag starts and cleared after it fires a refresh or when
    // the drag ends, so one drag triggers at most one refresh.
    val dragTriggered = remember { mutableStateOf(false) }

    // One refresh callback is shared by the pull-to-refresh state and the desktop drag detector,
    // so both paths go through pullToRefresh.
    val onRefresh: () -> Unit = {
        viewModel.pullToRefresh()
    }

    // refreshing follows the view model's isRefreshing flow, which drives the indicator drawn at
    // the top of the screen.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    // Enabled only while no navigation is under way and no sheet is shown. With the sheet open
    // this handler is off, so a back press does not pop the screen; once isNavigating is true,
    // repeated presses are ignored.
    backHandler(enabled = !isNavigating.value && !showBottomSheet.value) {
        popBackIfNotNavigating(navController, isNavigating)
    }

    // Keyed on Unit, so refresh runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // Keyed on the locale value: it runs on first composition and again whenever the language
    // changes, each time handing the new locale string to the view model.
    LaunchedEffect(currentLocale.value) {
        viewModel.updateLocale(locale = currentLocale.value)
    }

    // Re-runs whenever the list, the requested id or the handled flag changes. The flag becomes
    // true only after a match, so a miss keeps the request pending. If id "42" is not in the first
    // page and not active, nothing opens; when a later page adds it, the effect runs again and
    // opens the sheet. A null id or an empty list skips the whole block.
    LaunchedEffect(announcements, initialAnnouncementId, hasHandledInitialAnnouncement.value) {
        // Only handle the initial announcement once
        if (!hasHandledInitialAnnouncement.value &&
            initialAnnouncementId != null &&
            announcements.isNotEmpty()) {

            // Find the announcement by ID
            val announcementToOpen = announcements.find { it.announcementId == initialAnnouncementId }
            // Match in the loaded list: select it, show the sheet and mark the request handled, so
            // later list changes do not reopen it.
            if (announcementToOpen != null) {
                selectedAnnouncement.value = announcementToOpen
                showBottomSheet.value = true
                hasHandledInitialAnnouncement.value = true
                Napier.i("[AnnouncementList] Opening bottom sheet for announcement: $initialAnnouncementId")
            }else{
                // Fall back to the currently active announcements
                val currentActiveList = viewModel.activeAnnouncements.value
                // Converted with toAnnouncement so the sheet receives the same Announcement type
                // as a normal row click.
                val announcementToOpen = currentActiveList.find { it.announcementId == initialAnnouncementId }?.toAnnouncement()
                if (announcementToOpen != null) {
                    selectedAnnouncement.value = announcementToOpen
                    showBottomSheet.value = true
                    hasHandledInitialAnnouncement.value = true
                    Napier.i("[AnnouncementList] Opening bottom sheet for active announcement: $initialAnnouncementId")
                }
            }
        }
    }

    // The content is composed inside ResponsiveUIProvider with the same scale factor that the
    // content uses for its own sizes.
    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        // Plain values are passed for display. The MutableState holders are passed so the content
        // can write selection, sheet visibility, drag and navigation flags that the effects and
        // back handler above also read.
        announcementListContent(
            isDarkTheme = isDarkTheme,
            pullRefreshState = pullRefreshState,
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            focusManager = focusManager,
            dragTriggered = dragTriggered,
            sheetState = sheetState,
            scaleFactor = scaleFactor,
            navController = navController,
            isNavigating = isNavigating,
            debounceJob = debounceJob,
            announcementState = state,
            currentLocale = currentLocale,
            announcements = announcements,
            categories = categories,
            selectedCategoryIndex = selectedIndex,
            viewModel = viewModel,
            listState = listState,
            filteredAnnouncements = filteredAnnouncements,
            canLoadMore = canLoadMore,
            isLoadingMore = isLoadingMore,
            keyboardController = keyboardController,
            searchQuery = searchQuery,
            selectedAnnouncement = selectedAnnouncement,
            showBottomSheet = showBottomSheet,
        )
    }
}

// Navigates back only once, even if the back action fires repeatedly.
private fun popBackIfNotNavigating(navController: NavController, isNavigating: MutableState<Boolean>) {
    // The flag is checked and set before popBackStack, so a second back event that arrives before
    // the screen leaves sees true and does nothing.
    if (!isNavigating(isNavigating)) {
        setIsNavigating(isNavigating, true)
        navController.popBackStack()
    }
}

// Same guard as above, but also cancels a pending search debounce before leaving.
private fun popBackCancellingDebounce(
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>
) {
    if (!isNavigating(isNavigating)) {
        setIsNavigating(isNavigating, true)
        debounceJob(debounceJob)?.cancel()
        navController.popBackStack()
    }
}

/**
 * Back arrow sized at 24 dp times scale, tinted white in dark theme and near-black in light theme.
 */
@Composable
private fun BackIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size((24 * scale).dp),
        tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

/**
 * Clears focus first, then hides the software keyboard; a null controller skips the hide step.
 */
private fun hideKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope
) {
    focusManager.clearFocus()
    keyboardController?.hide()
}

/**
 * Each edit goes only to the view model. The text field shows the query flow, so typed text
 * appears once the view model publishes it.
 */
private fun updateSearchQueryFromField(announcementListViewModel: AnnouncementListViewModel, query: String) {
    announcementListViewModel.updateSearchQuery(query)
}

/**
 * Placeholder wrapper for a text field: the localized search label is drawn only while the query
 * is empty, and the inner field is drawn after it, so text and cursor sit on top at the same
 * top-start position.
 */
@Composable
private fun SearchInputDecoration(
    scale: Float,
    searchQuery: State<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // searchQuery(searchQuery) calls the top-level helper with the State parameter, because
        // State itself cannot be invoked.
        if (searchQuery(searchQuery).isEmpty()) {
            Text(
                text = Strings.search(currentLocale(currentLocale)),
                style = TextStyle(
                    color = Color(0xFFA1A1A1),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale(currentLocale))
                )
            )
        }
        innerTextField()
    }
}

/**
 * Reading the animated State's value inside composition makes the caller recompose as the
 * animation advances.
 */
fun animatedTextColorValue(animatedTextColor: State<Color>): Color = animatedTextColor.value

/**
 * Adds one tab per category and a trailing spacer to a LazyRow. The States are read while the row
 * is built, so a new category list or selection rebuilds the items. Clicking a tab sends its
 * position, not its name, to the view model. Example: with categories [All, News, Events] and
 * selected index 1, only News is marked selected.
 */
private fun LazyListScope.categoryRow(
    categories: State<List<String>>,
    scale: Float,
    announcementListViewModel: AnnouncementListViewModel,
    selectedCategoryIndex: State<Int>,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // No key is given, so tabs are identified by position, and the selection is also compared by
    // index.
    itemsIndexed(categories(categories)) { index, category ->
        CategoryItem(
            category = category,
            index = index,
            scale = scale,
            isSelected = index == selectedCategoryIndex.value,
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            onClick = {
                announcementListViewModel.updateSelectedCategory(index)
            }
        )
    }
    // Adds 6 dp (times scale) after the last tab's own 30 dp end padding.
    item {
        Spacer(modifier = Modifier.width((6 * scale).dp))
    }
}

/**
 * Rows are keyed by announcementId and the index is ignored, so a row keeps its item state when
 * filtering moves it. Lazy lists require unique keys, so each id may appear only once in the
 * filtered list.
 */
private fun announcementKey(index: Int, item: Announcement): Any = item.announcementId

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun announcementListContent(
    isDarkTheme: Boolean,
    pullRefreshState: PullRefreshState,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    focusManager: FocusManager,
    dragTriggered: MutableState<Boolean>,
    sheetState: SheetState,
    scaleFactor: Float,
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>,
    announcementState: AnnouncementListState,
    currentLocale: State<String>,
    announcements: List<Announcement>,
    categories: List<String>,
    selectedCategoryIndex: Int,
    viewModel: AnnouncementListViewModel,
    listState: LazyListState,
    filteredAnnouncements: List<Announcement>,
    canLoadMore: Boolean,
    isLoadingMore: Boolean,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: String,
    selectedAnnouncement: MutableState<Announcement?>,
    showBottomSheet: MutableState<Boolean>,
) {
    // The screen state lives in AnnouncementList; the holders are read and written through these
    // delegates under the names the body uses.
    val currentLocaleState = currentLocale
    val currentLocale by currentLocaleState
    val scale = scaleFactor
    val announcementListViewModel = viewModel
    val isNavigatingState = isNavigating
    val debounceJobState = debounceJob
    val dragTriggeredState = dragTriggered
    val selectedAnnouncementState = selectedAnnouncement
    val showBottomSheetState = showBottomSheet
    var isNavigating by isNavigatingState
    var debounceJob by debounceJobState
    var dragTriggered by dragTriggeredState
    var selectedAnnouncement by selectedAnnouncementState
    var showBottomSheet by showBottomSheetState
    // State views of the list values for the lazy list builders
    val categoriesState = rememberUpdatedState(categories)
    val selectedCategoryIndexState = rememberUpdatedState(selectedCategoryIndex)
    val filteredAnnouncementsState = rememberUpdatedState(filteredAnnouncements)
    val canLoadMoreState = rememberUpdatedState(canLoadMore)
    val isLoadingMoreState = rememberUpdatedState(isLoadingMore)

    // Horizontal padding for the top bar, search field, category row and list rows comes from this
    // composition local, so all their edges line up.
    val responsivePadding = LocalResponsiveDimensions.current

    // Handle drag gesture on desktop, tap-to-dismiss keyboard elsewhere
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
            .pullRefresh(pullRefreshState)
            .then(
                if (Platform.isDesktop()) {
                    // Keyed on Unit, the detector is installed once and is not restarted on
                    // recomposition; dragTriggered is read through its State on every event. Drag
                    // amounts are in pixels, positive downward. A single 12 px movement after the
                    // drag starts calls onRefresh and disarms, while 5 px steps never pass the 10
                    // px threshold on their own.
                    Modifier.pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragStart = {
                                dragTriggered = true
                            },
                            onVerticalDrag = { _, dragAmount ->
                                if (dragAmount > 10 && !isRefreshing && dragTriggered) {
                                    onRefresh()
                                    dragTriggered = false
                                }
                            },
                            onDragEnd = {
                                dragTriggered = false
                            }
                        )
                    }
                } else {
                    // On other platforms, a tap on any area that does not consume it clears focus,
                    // taking focus away from the search field.
                    Modifier.pointerInput(Unit) {
                        detectTapGestures(
                            onTap = {
                                focusManager.clearFocus()
                            }
                        )
                    }
                }
            )
    ) {
        // The inner container holds the column plus the sheet and the blocking overlay. The pull
        // indicator is placed after it in the outer box, so it draws above the screen content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // Top Bar
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Same check-then-set as popBackCancellingDebounce, written against the
                        // delegated properties: the flag is set and the job cancelled before the
                        // pop.
                        IconButton(
                            onClick = {
                                if (!isNavigating) {
                                    isNavigating = true
                                    debounceJob?.cancel()
                                    navController.popBackStack()
                                }
                            },
                            modifier = Modifier
                                .size(36.dp * scale)
                                .offset(x = (-6).dp * scale)
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.leftArrowIcon),
                                contentDescription = "Back",
                                modifier = Modifier.size(24.dp * scale),
                                tint = if (isDarkTheme) Color.White else Color.Black
                            )
                        }

                        Spacer(modifier = Modifier.width(10.dp * scale))

                        // Calculate and display the announcement count
                        val headerText = when (announcementState) {
                            is AnnouncementListState.Loading -> {
                                Strings.announcement(currentLocale)
                            }
                            is AnnouncementListState.Error -> {
                                Strings.announcement(currentLocale)
                            }
                            else -> {
                                val count = announcements.size
                                "${Strings.announcement(currentLocale)} ($count)"
                            }
                        }
                        Text(
                            text = headerText,
                            style = TextStyle(
                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = 22.sp * scale,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocale)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // Binding the state lets the smart casts below work. Success is matched by type,
                // while Idle and LoadingMore are matched by equality.
                when (val state = announcementState) {
                    is AnnouncementListState.Loading -> {
                        // A fixed five-row skeleton stands in for the list while loading.
                        AnnouncementListSkeleton(isDarkTheme, scale, itemCount = 5)
                    }
                    is AnnouncementListState.Error -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = Strings.loadingFailed(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White.copy(alpha = 0.7f) else Color(0xFF1A1A1A).copy(alpha = 0.7f),
                                    fontSize = 20.sp * scale,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                    }
                    is AnnouncementListState.Success,
                    AnnouncementListState.Idle,
                    AnnouncementListState.LoadingMore -> {
                        // An empty list shows a skeleton while Idle and the empty message on
                        // Success. Any other combination, including LoadingMore or a non-empty
                        // list, falls through to the search field and list.
                        if (state is AnnouncementListState.Idle && announcements.isEmpty()){
                            AnnouncementListSkeleton(isDarkTheme, scale, itemCount = 5)
                        }
                        else if (announcements.isEmpty() && state is AnnouncementListState.Success) {
                            // Empty state
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.noAnnouncements(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color.White.copy(alpha = 0.7f) else Color(0xFF1A1A1A).copy(alpha = 0.7f),
                                        fontSize = 20.sp * scale,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                )
                            }
                        } else {
                            // Main content
                            Column(modifier = Modifier.fillMaxSize()) {
                                // Search Bar
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = responsivePadding.horizontalPadding, vertical = 12.dp * scale)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
                                        .padding(horizontal = 14.dp * scale, vertical = 14.dp * scale)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            painter = painterResource(Res.drawable.announcementSearch),
                                            contentDescription = "Search",
                                            modifier = Modifier.size(16.dp * scale),
                                            tint = Color(0xFFA1A1A1)
                                        )
                                        Spacer(modifier = Modifier.width(20.dp * scale))
                                        // The value comes from the view model's query flow and
                                        // every change is forwarded there, so the shown text
                                        // follows that single source. The Search key only clears
                                        // focus and hides the keyboard; it sends nothing to the
                                        // view model.
                                        BasicTextField(
                                            value = searchQuery,
                                            onValueChange = { updateSearchQueryFromField(announcementListViewModel, it) },
                                            modifier = Modifier.weight(1f),
                                            textStyle = TextStyle(
                                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 18.sp * scale,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale)
                                            ),
                                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                            keyboardActions = KeyboardActions(
                                                onSearch = {
                                                    focusManager.clearFocus()
                                                    keyboardController?.hide()
                                                }
                                            ),
                                            decorationBox = { innerTextField ->
                                                Box(contentAlignment = Alignment.CenterStart) {
                                                    // The hint is drawn under the inner field only while
                                                    // the query is empty and disappears with the first
                                                    // character.
                                                    if (searchQuery.isEmpty()) {
                                                        Text(
                                                            text = Strings.searchHint(currentLocale),
                                                            style = TextStyle(
                                                                color = Color(0xFF6B7885),
                                                                fontSize = 18.sp * scale,
                                                                fontWeight = FontWeight.Normal,
                                                                fontFamily = getFontForLocale(currentLocale)
                                                            )
                                                        )
                                                    }
                                                    innerTextField()
                                                }
                                            },
                                            singleLine = true,
                                            cursorBrush = SolidColor(if (isDarkTheme) Color.White else Color.Black)
                                        )
                                    }
                                }

                                // Category Filter Row (only with more than one category)
                                if (categories.size > 1) {
                                    LazyRow(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = responsivePadding.horizontalPadding)
                                            .padding(top = 18.dp * scale),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The State holders are passed rather than plain values,
                                        // so the row builder reads the latest categories,
                                        // selection and locale.
                                        categoryRow(categoriesState, scale, announcementListViewModel, selectedCategoryIndexState, isDarkTheme, currentLocaleState)
                                    }
                                    Spacer(modifier = Modifier.height(16.dp * scale))
                                }

                                // Announcement List with lazy loading
                                LazyColumn(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxWidth(),
                                    state = listState
                                ) {
                                    // Rows, the optional load-more footer and a bottom spacer are
                                    // added in that order. The weight on the list gives it all the
                                    // height left under the search field and tabs.
                                    announcementListItems(filteredAnnouncementsState, isDarkTheme, scale, responsivePadding,
                                        currentLocaleState, selectedAnnouncementState, showBottomSheetState,
                                        canLoadMoreState, announcementListViewModel, isLoadingMoreState)
                                }
                            }
                        }
                    }
                }
            }

            // Bottom Sheet for Announcement Detail
            if (showBottomSheet && selectedAnnouncement != null) {
                val sheetBackgroundColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                val sheetShape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)

                // Dismissal clears both the flag and the selection, which removes the sheet from
                // composition on the next recomposition. sheetState is remembered in
                // AnnouncementList, so it survives recompositions of this content.
                ModalBottomSheet(
                    onDismissRequest = {
                        showBottomSheet = false
                        selectedAnnouncement = null
                    },
                    sheetState = sheetState,
                    containerColor = sheetBackgroundColor,
                    shape = sheetShape,
                    dragHandle = {
                        dragHandle(scale, isDarkTheme)
                    }
                ) {
                    // The sheet's ColumnScope is passed on so the detail content can use
                    // column-only modifiers.
                    bottomSheetContent(scale, isDarkTheme, announcementListViewModel, selectedAnnouncementState, currentLocaleState, this)
                }
            }

            // Navigation debounce overlay
            if (isNavigating) {
                // While navigation is under way, this transparent box covers the screen and
                // consumes every pointer change in an endless loop, so handlers underneath see
                // those changes as already consumed. The constant key keeps the loop from
                // restarting on recomposition.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .pointerInput("block") { awaitPointerEventScope { while(true) awaitPointerEvent().changes.forEach { it.consume() } } }
                )
            }
        }

        // Pull Refresh Indicator
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color(0xFFFF6F00)
        )
    }
}

// Load-more footer and bottom gap of the announcement list
/**
 * 列表底部的加载更多项：加载中显示进度指示器，否则显示可点击的加载更多按钮。
 */
@Composable
internal fun LazyItemScope.AnnouncementListLoadMoreItem(
    scale: Float,
    isDarkTheme: Boolean,
    announcementListViewModel: AnnouncementListViewModel,
    isLoadingMore: androidx.compose.runtime.State<Boolean>,
    currentLocale: androidx.compose.runtime.State<String>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // While a page loads, the button is replaced by the spinner, so it cannot be clicked again
        // until isLoadingMore turns false.
        if (isLoadingMore.value) {
            // A 32 dp spinner (times scale) whose 3 dp stroke does not scale.
            CircularProgressIndicator(
                modifier = Modifier.size(32.dp * scale),
                color = Color(0xFFFFA500),
                strokeWidth = 3.dp
            )
        } else {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp * scale))
                    .background(
                        if (isDarkTheme) {
                            Color(0xFF3A342C)
                        } else {
                            Color(0xFFE8E8E8)
                        }
                    )
                    .clickable {
                        // canLoadMore is not checked again here; the footer is only added to the
                        // list while it is true.
                        announcementListViewModel.loadMore()
                    }
                    .padding(horizontal = 24.dp * scale, vertical = 12.dp * scale),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = Strings.announcementLoadMore(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
        }
    }
}

/**
 * 列表末尾的留白。
 */
@Composable
internal fun LazyItemScope.AnnouncementListBottomSpacerItem(scale: Float) {
    Spacer(modifier = Modifier.height(16.dp * scale))
}

/**
 * Fills the LazyColumn from State holders, reading them when the builder runs. It adds one keyed
 * row per filtered announcement, then the load-more footer only while more pages exist, then a
 * bottom spacer that is always last. A change to the filtered list or to canLoadMore rebuilds the
 * item set.
 */
private fun LazyListScope.announcementListItems(
    filteredAnnouncementsState: State<List<Announcement>>,
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    currentLocaleState: State<String>,
    selectedAnnouncementState: MutableState<Announcement?>,
    showBottomSheetState: MutableState<Boolean>,
    canLoadMoreState: State<Boolean>,
    announcementListViewModel: AnnouncementListViewModel,
    isLoadingMoreState: State<Boolean>
) {
    // The filtered list is read once per build, so the keys and the row content below see the same
    // list.
    val items = filteredAnnouncements(filteredAnnouncementsState)

    // AnnouncementListItemContent is called to get a function, which is then invoked with this
    // item scope and the row index.
    itemsIndexed(
        items = items,
        key = { index, item -> announcementKey(index, item) }
    ) { index, announcement ->
        // The row click stores the announcement and opens the sheet.
        AnnouncementListItemContent(
            items = items,
            isDarkTheme = isDarkTheme,
            scale = scale,
            responsivePadding = responsivePadding,
            currentLocale = currentLocaleState,
            selectedAnnouncement = selectedAnnouncementState,
            showBottomSheet = showBottomSheetState,
            filteredAnnouncements = filteredAnnouncementsState
        )(this, index)
    }

    // When no more pages exist, the footer is left out and the spacer directly follows the last
    // row.
    if (canLoadMore(canLoadMoreState)) {
        item {
            AnnouncementListLoadMoreItem(
                scale,
                isDarkTheme,
                announcementListViewModel,
                isLoadingMoreState,
                currentLocaleState
            )
        }
    }

    item {
        AnnouncementListBottomSpacerItem(scale)
    }
}

/**
 * Custom sheet handle: a 90 by 4 dp bar (times scale) with rounded ends, centred in a full-width
 * box with 18 dp of padding above and below.
 */
@Composable
private fun dragHandle(
    scale: Float,
    isDarkTheme: Boolean
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = (18.dp * scale)
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width((90.dp * scale))
                .height((4.dp * scale))
                .clip(RoundedCornerShape(7.dp))
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342E)
                    else Color(0xFFE6E2E2)
                )
        )
    }
}

/**
 * Unwraps the selection and locale and draws AnnouncementSheetContent in the sheet's ColumnScope.
 * The non-null assertion depends on the call site, which composes the sheet only while the
 * selection is non-null.
 */
@Composable
private fun bottomSheetContent(
    scale: Float,
    isDarkTheme: Boolean,
    announcementListViewModel: AnnouncementListViewModel,
    selectedAnnouncementState: MutableState<Announcement?>,
    currentLocaleState: State<String>,
    sheetScope: ColumnScope
) {
    val selectedAnnouncement = selectedAnnouncement(selectedAnnouncementState)
    with(sheetScope) {
        AnnouncementSheetContent(
            selectedAnnouncement!!,
            scale,
            isDarkTheme,
            currentLocale(currentLocaleState),
            announcementListViewModel
        )
    }
}

/**
 * This helper and the ones below each read or write one holder. A read during composition or in a
 * lazy builder registers the caller as a reader of that State, and a write goes to the holder
 * shared with AnnouncementList.
 */
internal fun currentLocale(currentLocaleState: State<String>): String = currentLocaleState.value

private fun isNavigating(isNavigatingState: MutableState<Boolean>): Boolean =
    isNavigatingState.value

/**
 * Callers pass only true, which is what makes the back guard one-shot.
 */
private fun setIsNavigating(
    isNavigatingState: MutableState<Boolean>,
    value: Boolean
) {
    isNavigatingState.value = value
}

private fun debounceJob(debounceJobState: MutableState<Job?>): Job? =
    debounceJobState.value

private fun setDebounceJob(
    debounceJobState: MutableState<Job?>,
    job: Job?
) {
    debounceJobState.value = job
}

private fun announcementState(announcementStateState: State<AnnouncementListState>): AnnouncementListState =
    announcementStateState.value

private fun announcements(announcementsState: State<List<Announcement>>): List<Announcement> =
    announcementsState.value

private fun canLoadMore(canLoadMoreState: State<Boolean>): Boolean =
    canLoadMoreState.value

private fun isLoadingMore(isLoadingMoreState: State<Boolean>): Boolean =
    isLoadingMoreState.value

internal fun filteredAnnouncements(filteredAnnouncementsState: State<List<Announcement>>): List<Announcement> =
    filteredAnnouncementsState.value

private fun categories(categoriesState: State<List<String>>): List<String> =
    categoriesState.value

private fun searchQuery(searchQueryState: State<String>): String =
    searchQueryState.value

internal fun selectedCategoryIndex(selectedCategoryIndexState: State<Int>): Int =
    selectedCategoryIndexState.value

internal fun isRefreshing(isRefreshingState: State<Boolean>): Boolean =
    isRefreshingState.value

private fun selectedAnnouncement(
    selectedAnnouncementState: MutableState<Announcement?>
): Announcement? = selectedAnnouncementState.value

internal fun setSelectedAnnouncement(
    selectedAnnouncementState: MutableState<Announcement?>,
    announcement: Announcement?
) {
    selectedAnnouncementState.value = announcement
}

private fun showBottomSheet(showBottomSheetState: MutableState<Boolean>): Boolean =
    showBottomSheetState.value

internal fun setShowBottomSheet(
    showBottomSheetState: MutableState<Boolean>,
    value: Boolean
) {
    showBottomSheetState.value = value
}

private fun hasHandledInitialAnnouncement(hasHandledState: MutableState<Boolean>): Boolean =
    hasHandledState.value

private fun setHasHandledInitialAnnouncement(
    hasHandledState: MutableState<Boolean>,
    value: Boolean
) {
    hasHandledState.value = value
}

internal fun dragTriggered(dragTriggeredState: MutableState<Boolean>): Boolean =
    dragTriggeredState.value

internal fun setDragTriggered(
    dragTriggeredState: MutableState<Boolean>,
    value: Boolean
) {
    dragTriggeredState.value = value
}

// One category tab (the row body of the former AnnouncementItemContent lambda class): the name,
// and an orange bar under the selected one.
@Composable
private fun CategoryItem(
    category: String,
    index: Int,
    scale: Float,
    isSelected: Boolean,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    onClick: () -> Unit
) {
    // Padding is uneven: at scale 1 there are 10 dp before each item and 30 dp after it.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(start = 10.dp * scale, end = 30.dp * scale) // 设置外边距
            .clickable( // 添加点击事件
                interactionSource = remember { MutableInteractionSource() },
                indication = null // 禁用默认点击效果
            ) {
                // 点击项目时切换选中分类
                onClick()
            }
    ) {
        // 文本颜色随选中状态和主题变化，切换时带有动画
        val animatedTextColor by animateColorAsState(
            targetValue = if (isSelected) { if (isDarkTheme) Color.White else Color(0xFF1A1A1A) } else Color(0xFFA1A1A1),
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
        )
        // 根据当前语言环境选择字体
        val fontForLocale = getFontForLocale(currentLocale.value)

        // wrapContentWidth keeps the text at its own width, and the column centres the 24 dp bar
        // below it; only the selected tab is bold.
        Text(
            text = category, // 显示当前分类名称
            modifier = Modifier.wrapContentWidth(),
            style = TextStyle(
                color = animatedTextColor,
                fontSize = 16.sp * scale,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = fontForLocale
            )
        )
        // A 4 dp gap (times scale) separates the name from the selection bar.
        Spacer(modifier = Modifier.height(4.dp * scale))
        // 选中指示条，未选中时透明
        Box(
            modifier = Modifier
                .height(3.dp * scale)
                .width(24.dp * scale)
                .background(
                    if (isSelected) Color(0xFFFF8C00) else Color.Transparent,
                    RoundedCornerShape(10.dp)
                )
        )
    }
}

// An active announcement shown in the detail sheet; it has no category.
private fun ActiveAnnouncements.toAnnouncement(): Announcement = Announcement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)

