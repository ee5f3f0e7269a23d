package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AnnouncementListState
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.announcementSearch
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.painterResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnouncementList(
    navController: NavController,
    isDarkTheme: Boolean,
    initialAnnouncementId: String? = null
) {
    val currentLocale by com.ixnebex.lanbeza.ui.theme.currentLocale
    // The initializer runs only when no instance exists for the current owner, so the view model
    // and its loaded data survive recomposition.
    val announcementListViewModel: AnnouncementListViewModel = viewModel { AnnouncementListViewModel() }

    // Responsive sizing
    val scale = LocalResponsiveDimensions.current.fontScale

    // Debounce navigation
    var isNavigating by remember { mutableStateOf(false) }
    // This job is cancelled before popping the back stack.
    var debounceJob by remember { mutableStateOf<Job?>(null) }

    // Focus manager for dismissing keyboard
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // State for selected announcement and bottom sheet
    var selectedAnnouncement by remember { mutableStateOf<Announcement?>(null) }
    // The sheet shows only when this flag is true and selectedAnnouncement is non-null.
    var showBottomSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the detail sheet open fully expanded, never at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This flag arms the desktop drag-to-refresh for one gesture at a time.
    var dragTriggered by remember { mutableStateOf(false) }

    // ViewModel state
    val announcementState by announcementListViewModel.uiState.collectAsState()
    val announcements by announcementListViewModel.announcements.collectAsState()
    val filteredAnnouncements by announcementListViewModel.filteredAnnouncements.collectAsState()
    val searchQuery by announcementListViewModel.searchQuery.collectAsState()
    val isLoadingMore by announcementListViewModel.isLoadingMore.collectAsState()
    val categories by announcementListViewModel.categories.collectAsState()
    val selectedCategoryIndex by announcementListViewModel.selectedCategoryIndex.collectAsState()
    val isRefreshing by announcementListViewModel.isRefreshing.collectAsState()
    val loadedAnnouncementId by announcementListViewModel.loadedAnnouncementId.collectAsState()

    // Derived state
    val canLoadMore by remember {
        // The value is recomputed only when snapshot state read inside canLoadMore() changes.
        // Plain fields read there would not trigger an update.
        derivedStateOf { announcementListViewModel.canLoadMore() }
    }

    // List state
    val listState = rememberLazyListState()

    // Load announcement by ID if provided
    LaunchedEffect(initialAnnouncementId, filteredAnnouncements) {
        // The locale is initialised before anything else runs, so strings and fonts resolve.
        // currentLocale is not a key, so a later locale change does not re-run this effect.
        if (currentLocale.isEmpty()) {
            com.ixnebex.lanbeza.ui.theme.initializeLanguageIfNeeded()
        }
        // This loads the requested announcement once. A null or empty id is ignored, and the load
        // is skipped if the view model already reports it loaded or a sheet selection is open. The
        // effect is keyed on filteredAnnouncements, so it re-runs whenever that list changes, and
        // these guards stop a repeat load.
        if (initialAnnouncementId != null && initialAnnouncementId.isNotEmpty() &&
            !loadedAnnouncementId && selectedAnnouncement == null) {
            announcementListViewModel.loadAnnouncementById(initialAnnouncementId)
            // The local sheet stays closed here. showBottomSheet becomes true only through the
            // item click callback below.
            selectedAnnouncement = null
            showBottomSheet = false
        }
    }

    // The same callback serves both the pull-refresh state and the desktop drag.
    val onRefresh: () -> Unit = { announcementListViewModel.refresh() }

    // Pull to refresh state
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    // horizontalPadding comes from the same responsive dimensions as scale. Vertical sizes are dp
    // or sp multiplied by scale, for example 20.dp at scale 1.2 gives 24.dp.
    val responsivePadding = LocalResponsiveDimensions.current

    // Handle drag gesture on desktop, tap-to-dismiss keyboard elsewhere
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
            .pullRefresh(pullRefreshState)
            .then(
                if (Platform.isDesktop()) {
                    // On desktop there is no touch pull, so a mouse drag stands in for it. A
                    // single move event of more than 10 px downward (a positive dragAmount) calls
                    // onRefresh. Nothing happens while a refresh is already running. The Unit key
                    // keeps this gesture loop alive across recompositions instead of restarting
                    // it.
                    Modifier.pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragStart = {
                                dragTriggered = true
                            },
                            onVerticalDrag = { _, dragAmount ->
                                if (dragAmount > 10 && !isRefreshing && dragTriggered) {
                                    // Clearing dragTriggered right after refreshing means one
                                    // continuous drag refreshes at most once. Only the next
                                    // onDragStart re-arms it.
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
                    // Off desktop, a tap on empty space clears focus, which dismisses the search
                    // keyboard. Children that consume their own taps, such as buttons and the text
                    // field, are not affected.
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
                        IconButton(
                            onClick = {
                                if (!isNavigating) {
                                    // isNavigating is set before popBackStack, so a second tap
                                    // during the transition cannot pop a further screen. The same
                                    // flag also shows the input-blocking overlay below.
                                    isNavigating = true
                                    // Any pending debounce job is cancelled before leaving the
                                    // screen.
                                    debounceJob?.cancel()
                                    navController.popBackStack()
                                }
                            },
                            modifier = Modifier
                                .size(36.dp * scale)
                                .offset(x = (-6).dp * scale)
                        ) {
                            Icon(
                                painter = painterResource(com.ixnebex.lanbeza.RR.drawable.back_square),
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
                                // The header count uses the full announcements list, not
                                // filteredAnnouncements, so searching or picking a category does
                                // not change it. No count is shown while loading or after an
                                // error.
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

                // The subject is bound to state so the is-checks in the combined branch below can
                // smart-cast it.
                when (val state = announcementState) {
                    is AnnouncementListState.Loading -> {
                        AnnouncementListSkeleton(isDarkTheme, scale, count = 5)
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
                        // Idle with no data shows the skeleton, just like Loading. The "no
                        // announcements" text therefore appears only after a Success with an empty
                        // list. LoadingMore with an empty list falls through to the main content.
                        if (state is AnnouncementListState.Idle && announcements.isEmpty()){
                            AnnouncementListSkeleton(isDarkTheme, scale, count = 5)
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
                                        // Each keystroke goes straight to onSearchQueryChanged.
                                        // The IME search action submits nothing; it only clears
                                        // focus and hides the keyboard.
                                        BasicTextField(
                                            value = searchQuery,
                                            onValueChange = { announcementListViewModel.onSearchQueryChanged(it) },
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
                                                    // The placeholder sits in the same box underneath
                                                    // the field and shows only while the query is empty.
                                                    // innerTextField must always be called, or the field
                                                    // itself would not be drawn.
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
                                    // The filter row appears only with at least two categories.
                                    // With one or none there is nothing to choose between.
                                    LazyRow(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = responsivePadding.horizontalPadding)
                                            .padding(top = 18.dp * scale),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The LazyRow scope is passed explicitly so the helper can
                                        // add its items to this row.
                                        announcementCategoryRow(categories, scale, announcementListViewModel, selectedCategoryIndex, isDarkTheme, currentLocale, this)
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
                                    // The list renders filteredAnnouncements. A click both stores
                                    // the item and opens the sheet, because the sheet needs both
                                    // to be set. canLoadMore and isLoadingMore are passed through
                                    // for paging at the end of the list.
                                    announcementItems(filteredAnnouncements, isDarkTheme, scale, responsivePadding,
                                        currentLocale, { announcement ->
                                            selectedAnnouncement = announcement
                                            showBottomSheet = true
                                        },
                                        canLoadMore, announcementListViewModel, isLoadingMore, this)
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

                // Dismissing resets both flags, so the condition above turns false and the sheet
                // leaves composition. The next open then starts from a fresh selection.
                ModalBottomSheet(
                    onDismissRequest = {
                        showBottomSheet = false
                        selectedAnnouncement = null
                    },
                    sheetState = sheetState,
                    containerColor = sheetBackgroundColor,
                    shape = sheetShape,
                    dragHandle = {
                        announcementDragHandle(scale, isDarkTheme)
                    }
                ) {
                    // selectedAnnouncement is a delegated var, so it cannot be smart-cast and is
                    // passed as a nullable value.
                    announcementSheetContent(scale, isDarkTheme, announcementListViewModel, selectedAnnouncement, currentLocale, this)
                }
            }

            // Navigation debounce overlay
            if (isNavigating) {
                // This transparent overlay consumes every pointer event while navigation is under
                // way, so nothing underneath reacts to taps or drags. The loop only ends when the
                // box leaves composition.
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
