/*
 * Builds the support centre screen: it gathers locale, FAQ, ticket and stable-mode state, derives
 * the category list and the filtered, ordered FAQ list, and hands all of it to
 * SupportCentreContent, which draws a header bar and a pull-to-refresh LazyColumn. The state
 * holders for the search text, selected category and expanded FAQ row are created once in
 * SupportCentreScreen and shared by reference. Child composables write to them, and derived values
 * recompute from them. Typed text goes into searchQuery, and after 300 ms of quiet it is copied
 * into debouncedQuery, which drives filtering and collapses any open row. One pull refreshes both
 * view models, and the indicator spins while either refreshing flag is true. A Lottie composition
 * is loaded once off the main thread, and a lifecycle observer pauses and resumes it.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import lanbeza.composeapp.generated.resources.leftArrowIcon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.text.style.TextAlign
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.helpCentre6
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.ixnebex.lanbeza.showToastMessage
import lanbeza.composeapp.generated.resources.helpCentre7
import lanbeza.composeapp.generated.resources.helpCentre8
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.ixnebex.lanbeza.Platform
import io.github.alexzhirkevich.compottie.LottieAnimationState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import com.ixnebex.lanbeza.ui.getCurrentTime
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.text.KeyboardActionScope
import lanbeza.composeapp.generated.resources.searchAnnouncement
import androidx.compose.foundation.lazy.LazyItemScope
import java.util.Locale
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import lanbeza.composeapp.generated.resources.helpCentre2
import lanbeza.composeapp.generated.resources.helpCentre3
import lanbeza.composeapp.generated.resources.helpCentre4
import lanbeza.composeapp.generated.resources.stablemode_help_center
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import com.ixnebex.lanbeza.ui.Announcement.CategoryTabsSkeleton
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.ui.input.pointer.pointerInput
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import androidx.compose.animation.AnimatedVisibilityScope
import com.ixnebex.lanbeza.ui.HtmlContentWithImages

/**
 * Root composable of the screen. It owns every remembered state holder and passes the holders, not
 * their values, down the tree, so a write in a child row is seen by every reader. The ticket view
 * model is supplied by the caller, while the FAQ, locale and stable-mode objects come from Koin
 * here.
 */
@Composable
fun SupportCentreScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    ticketListViewModel: TicketListViewModel
) {
    // The locale comes from a flow collected as Compose State. Any composable that reads
    // currentLocale.value recomposes when the language changes, and several remember blocks below
    // use it as a key.
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.getCurrentLocale().collectAsState()
    // The scale factor multiplies almost every dp and sp size in this file. For example, 18.sp *
    // 1.2 renders as 21.6 sp.
    val scale = LocalScaleFactor.current
    // koinViewModel ties this FAQ view model to the current ViewModelStoreOwner. Its flows survive
    // recomposition and are shared with FAQItemContent, which uses it as the HTML image provider.
    val faqViewModel: FAQViewModel = koinViewModel()
    
    // This scope is bound to the composition and is cancelled when the screen leaves it. It is
    // passed to the desktop drag handler.
    val coroutineScope = rememberCoroutineScope()

    // Navigation in progress flag
    val isNavigating = remember { mutableStateOf(false) }
    
    // Debounce job for search
    val debounceJob = remember { mutableStateOf<Job?>(null) }
    
    // Existing states
    val searchQuery = remember { mutableStateOf("") }
    // Only this lagging copy of the query feeds filterFAQItems. Fast typing therefore does not
    // refilter the list on every keystroke.
    val debouncedQuery = remember { mutableStateOf("") }
    // Position into the categories list. It starts at 0 and is written through the holder handed
    // to CategoryItemContent.
    val selectedCategoryIndex = remember { mutableStateOf(0) }
    // allFAQ and isLoading are StateFlows turned into Compose State, so new emissions recompose
    // this screen.
    val allFAQ = faqViewModel.allFAQ.collectAsState()
    val isLoading = faqViewModel.isLoadingViewModel.collectAsState()

    // The list is read once per recomposition so that the same reference serves as a remember key
    // for both derived values below.
    val allFAQList = allFAQ.value

    // Categories are rebuilt only when the FAQ list or the locale changes. remember compares its
    // keys with equals, so a new list with the same contents does not trigger a rebuild.
    val categories =
        remember(allFAQList, currentLocale.value) {
            buildCategories(allFAQList, currentLocale.value)
        }
    // Filtering depends on five keys. categories is one of them because selectedCategoryIndex only
    // has a meaning relative to a particular category list.
    val filteredFAQ =
        remember(allFAQList, selectedCategoryIndex.value, debouncedQuery.value, categories, currentLocale.value) {
            filterFAQItems(allFAQList, selectedCategoryIndex.value, debouncedQuery.value, categories, currentLocale.value)
        }

    // These refresh flags are already MutableState objects, so reading .value here subscribes the
    // reader without a collect step.
    val faqIsRefreshing = faqViewModel.isRefreshing
    val ticketIsRefreshing = ticketListViewModel.isRefreshing

    // Pull to refresh state - track if refresh was triggered by drag
    val dragTriggered = remember { mutableStateOf(false) }
    
    // Memoize onRefresh to prevent unnecessary recreations
    val onRefresh =
        remember(faqViewModel, ticketListViewModel) {
            {
                // Log line used to trace pull-to-refresh activity.
                Napier.i("[FAQScreen] - Pull to Refresh")
                // A single pull refreshes FAQs and tickets together. The refreshing flag below
                // combines both.
                faqViewModel.refreshData()
                // The ticket refresh starts right after the FAQ refresh call returns. Both proceed
                // independently inside their view models.
                ticketListViewModel.refreshData()
            }
        }
    // The state counts as refreshing while either flag is true. The spinner stays until the slower
    // of the two refreshes finishes.
    val pullRefreshState =
        rememberPullRefreshState(
            refreshing = faqIsRefreshing.value ||
                    ticketIsRefreshing.value,
            onRefresh = { onRefresh() }
        )

    // This can be null where no software keyboard controller is available. Every use below calls
    // it with ?.
    val keyboardController = LocalSoftwareKeyboardController.current
    
    //Ticket
    val isLoadingTickets = ticketListViewModel.isLoading.collectAsState()
    
    // firstOrNull on this list gives the ticket shown on the card. An empty list yields null,
    // which selects the "no ticket" prompt.
    val allTickets = ticketListViewModel.allTickets.collectAsState()
    
    // Latest ticket
    val firstTicket = allTickets.value.firstOrNull()
    // ✅ Include currentLocale in remember key to refresh status text when language changes
    val statusInfo =
        remember(firstTicket?.replyStatus, isDarkTheme, currentLocale.value) {
            // Status text and colours are recomputed only when the reply status, theme or locale
            // changes. A null status is passed when there are no tickets.
            getTicketStatusInfo(firstTicket?.replyStatus, isDarkTheme, currentLocale.value)
        }

    // Injected with koinInject rather than koinViewModel, so the instance comes from Koin's own
    // definition and not from the ViewModel store.
    val stableModeViewModel: StableModeViewModel =
        koinInject()
    // When true, the header shows a static image instead of the Lottie animation.
    val isStableMode = stableModeViewModel.isStableMode.collectAsState()

    // Clipboard manager
    val clipboardManager = LocalClipboardManager.current
    // A second composition-bound scope. It launches the scroll-to-item animation when a FAQ row is
    // toggled.
    val scope = rememberCoroutineScope()

    // LazyList state
    val listState = rememberLazyListState()

    // Lottie setup
    val animationKey = "help_center_animation"
    // Stays null until the background load finishes. Until then, the header shows an empty Spacer
    // of the same size.
    val composition = remember { mutableStateOf<LottieComposition?>(null) }
    // Playback starts enabled. The lifecycle observer and the load effect below are the only
    // writers in the screen.
    val isPlaying = remember { mutableStateOf(true) }

    // Expanded widget index
    val expandedIndex = remember { mutableStateOf<Int?>(null) }
    // Collapse any open FAQ when the search text or category changes
    LaunchedEffect(debouncedQuery.value, selectedCategoryIndex.value) { expandedIndex.value = null }
    // The list is re-sorted on every recomposition. Kotlin's sortedBy is stable, so FAQs with
    // equal order keep their filtered order; for example, orders [2,1,1] sort to the two 1s in
    // their original sequence followed by the 2.
    val filterFAQByOrder = filteredFAQ.sortedBy { it.order }

    // Debounce search
    LaunchedEffect(searchQuery.value) {
        // Each change of searchQuery restarts this effect, which cancels the pending delay. Typing
        // "a" and then "ab" within 300 ms copies only "ab".
        delay(300)
        // This write updates filteredFAQ and also triggers the effect that collapses the expanded
        // row.
        debouncedQuery.value = searchQuery.value
    }

    // Load Lottie animation
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition. The file read
        // happens on Dispatchers.IO and does not block the UI thread.
        val loadedComposition =
            withContext(Dispatchers.IO) {
                loadAnimationComposition(animationKey)
            }
        // Assigned back on the effect's own dispatcher after withContext returns. The Lottie
        // painter then appears on the next recomposition.
        composition.value = loadedComposition

        // ✅ IMPORTANT: If composition loaded successfully, start playing
        if (composition.value != null) {
            // Playback is switched on only once a composition exists. A failed load leaves
            // composition null and the slot empty.
            isPlaying.value = true
        }
    }

    // Drive animation frames
    val animationState =
        animateLottieCompositionAsState(
            composition = composition.value,
            isPlaying = isPlaying.value,
            restartOnPlay = true,
            iterations = Int.MAX_VALUE
        )

    // Lifecycle observer pausing and resuming the animation
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is attached once, to the lifecycle owner present on first
    // composition, and removed when the screen leaves composition.
    DisposableEffect(Unit) {
        val lifecycleObserver =
            LifecycleEventObserver { _, event ->
                when (event) {
                    // Stops frame updates while the host is paused, so no animation work runs in
                    // the background.
                    Lifecycle.Event.ON_PAUSE -> {
                        isPlaying.value = false
                    }

                    // Sets playback to true instead of toggling it, so repeated resume events
                    // cannot flip it off. The composition check keeps it from starting before the
                    // load completes.
                    Lifecycle.Event.ON_RESUME -> {
                        // ✅ IMPORTANT: Set to true when resuming (not toggle!)
                        if (composition.value != null) {
                            isPlaying.value = true
                        }
                    }
                    
                    else -> {}
                }
            }

        // The lifecycle is captured once, so onDispose removes the observer from the same object
        // it was added to.
        val lifecycle = lifecycleOwner.lifecycle

        // A newly added observer receives events to catch up to the current lifecycle state. If
        // the host is already resumed, ON_RESUME arrives immediately.
        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            // Removing the observer stops the lifecycle from keeping the state holders captured by
            // the lambda reachable after the screen is gone.
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Asks the ticket view model to start its initial refresh once, when the screen first
    // composes.
    LaunchedEffect(Unit) {
        ticketListViewModel.initRefresh()
    }

    // All content is rendered inside ResponsiveUIProvider with the current scale.
    ResponsiveUIProvider(scale) {
        // Holders are passed so that children such as the search field and FAQ rows can write back
        // into state owned by this screen.
        SupportCentreContent(
            isDarkTheme = isDarkTheme,
            scale = scale,
            keyboardController = keyboardController,
            pullRefreshState = pullRefreshState,
            coroutineScope = coroutineScope,
            faqIsRefreshing = faqIsRefreshing,
            ticketIsRefreshing = ticketIsRefreshing,
            onRefresh = onRefresh,
            navController = navController,
            isNavigating = isNavigating,
            debounceJob = debounceJob,
            currentLocale = currentLocale,
            dragTriggered = dragTriggered,
            listState = listState,
            isStableMode = isStableMode,
            composition = composition,
            animationState = animationState,
            isLoadingTickets = isLoadingTickets,
            allTickets = allTickets,
            firstTicket = firstTicket,
            statusInfo = statusInfo,
            isLoggedIn = isLoggedIn,
            clipboardManager = clipboardManager,
            isLoading = isLoading,
            categories = categories,
            filterFAQByOrder = filterFAQByOrder,
            scope = scope,
            faqViewModel = faqViewModel,
            searchQuery = searchQuery,
            selectedCategoryIndex = selectedCategoryIndex,
            expandedIndex = expandedIndex
        )
    }
}

// Expandable FAQ item: a clickable title row with a toggle icon, and the content revealed below it.
@Composable
private fun FAQItemRow(item: AllFAQ, isExpanded: Boolean, onToggle: () -> Unit, isDarkTheme: Boolean, currentLocale: String, scale: Float, faqViewModel: FAQViewModel) {
    // The icon switches between collapse and expand drawables on each toggle.
    val chevron = if (isExpanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes
    // Title and body are chosen for the current locale on every recomposition, so a language
    // change updates an already open row.
    val title = item.getTitle(currentLocale)
    val contents = item.getContent(currentLocale)

    // This bottom gap spaces consecutive FAQ rows. The skeleton rows use the same 8 dp * scale so
    // the list does not jump when loading ends.
    Column(modifier = Modifier.padding(bottom = 8.dp * scale)) {
        // Clipping comes before background and clickable, so both the fill and the ripple follow
        // the 14 dp rounded corners.
        Row(
            modifier = Modifier.clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .clickable(onClick = onToggle),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left after the icon, which keeps the icon at
            // the end of the row.
            Text(title, modifier = Modifier.weight(1f).padding(16.dp * scale), style = TextStyle(color = SupportCentreColors.textPrimary(isDarkTheme), fontSize = 18.sp * scale, fontWeight = FontWeight.Normal, fontFamily = getFontForLocale(currentLocale)))
            // The icon has no content description; the tap target is the whole row.
            Icon(painterResource(chevron), null, modifier = Modifier.padding(end = 10.dp * scale).size(24.dp * scale), tint = Color(0xFF989898))
        }
        // AnimatedVisibility uses its default expand and fade transitions when isExpanded changes.
        AnimatedVisibility(visible = isExpanded) {
            // The expanded body renders the answer as HTML with its images.
            FAQItemContent(isDarkTheme, scale, contents, faqViewModel, currentLocale)
        }
    }
}

// Back arrow icon and the triangular tail of a chat bubble.
@Composable
fun BackArrowIcon(isDarkTheme: Boolean, scale: Float) {
    // The tint follows the theme: white on dark, near-black on light.
    Icon(
        painter            = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier           = Modifier.size(24.dp * scale),
        tint               = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

/**
 * Draws a left-pointing triangle. It runs from the right edge at one sixth of the height, to the
 * left edge at mid-height, and back to the right edge at five sixths. For a 16x20 canvas the
 * points are (16, 3.33), (0, 10) and (16, 16.67).
 */
fun DrawScope.drawBubble(isDarkTheme: Boolean) {
    val trianglePath = Path().apply {
        moveTo(size.width, size.height / 6)
        lineTo(0f, size.height / 2)
        lineTo(size.width, size.height / 6 * 5)
        close()
    }
    // The fill is drawn before the outline so the stroke sits on top.
    drawPath(trianglePath, SupportCentreColors.bubbleBackground(isDarkTheme))

    // Open outline along the two slanted edges only
    val borderPath = Path().apply {
        // The outline uses the same three points but is not closed. Only the two slanted edges get
        // a stroke, and the vertical side that meets the bubble body stays unbordered.
        moveTo(size.width, size.height / 6)
        lineTo(0f, size.height / 2)
        lineTo(size.width, size.height / 6 * 5)
    }
    // 0.5 dp is converted to pixels with the DrawScope density, so the line keeps the same
    // physical width on every screen.
    drawPath(
        path  = borderPath,
        color = SupportCentreColors.bubbleBorder(isDarkTheme),
        style = Stroke(width = 0.5.dp.toPx())
    )
}

// Content of the help-centre card: the title, the ticket preview (shimmer while tickets load)
// and the bottom button that leads to the login screen or to the ticket list.
@Composable
private fun ColumnScope.SupportCentreCardContent(
    isDarkTheme: Boolean,
    scale: Float,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: List<CreateTicketResponse>,
    currentLocale: String,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: Boolean,
    statusInfo: TicketStatusInfo
) {
    // The card's gradient fill and gradient border are both chosen by theme and share the 14 dp
    // corner shape.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDarkTheme)
                    SupportCentreBrushes.supportCentreNormalDark()
                else
                    SupportCentreBrushes.supportCentreNormal(),
                RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5f.dp,
                brush = if (isDarkTheme) {
                    SupportCentreBrushes.supportCentreNormalDarkBorder()
                } else {
                    SupportCentreBrushes.supportCentreNormalBorder()
                },
                shape = RoundedCornerShape(14.dp)
            )
    ) {
        // Inner padding for the title, the ticket section and the button.
        Column(modifier = Modifier.padding(14.dp * scale)) {
            // 标题 Title
            Text(
                text = Strings.helpCentre2(currentLocale),
                modifier = Modifier.padding(top = 10.dp * scale, end = 60.dp * scale),
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Start

            )

            // Together with the matching weighted Spacer further down, this splits leftover height
            // evenly, so the ticket section sits midway between the title and the bottom button.
            Spacer(Modifier.weight(1f))

            // A single shimmer brush paints every placeholder in this card.
            val shimmerBrush = rememberShimmerBrush(isDarkTheme)

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp * scale)
            ) {
                // Branch order matters. The skeleton shows only while loading with no tickets. A
                // refresh that starts with three cached tickets keeps showing the real first
                // ticket instead of falling back to the skeleton.
                when {
                    // The first load with no cached tickets shows this skeleton.
                    isLoadingTickets && allTickets.isEmpty() -> {
                        // The skeleton border uses the same brushes as the real ticket card, so
                        // the outline does not change when data arrives.
                        val skeletonBorderColor = if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder() else SupportCentreBrushes.supportCentreTicketBorder()
                        val cardBorderShape = RoundedCornerShape(12.dp)
                        // This placeholder mirrors the ticket summary layout: a small pill and a
                        // badge on one line, then a title line at 65% width.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(cardBorderShape)
                                .border(1.dp, skeletonBorderColor, cardBorderShape)
                                .background(SupportCentreColors.ticketCardBackground(isDarkTheme))
                                .padding(horizontal = 12.dp * scale, vertical = 16.dp * scale)
                        ) {
                            Column {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // tag pill placeholder
                                    Box(
                                        modifier = Modifier
                                            .width((80 * scale).dp)
                                            .height((10 * scale).dp)
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(shimmerBrush)
                                    )
                                    // The weighted spacer pushes the status-badge placeholder to
                                    // the right end, matching FirstTicketSummary.
                                    Spacer(modifier = Modifier.weight(1f))
                                    // status badge placeholder
                                    Box(
                                        modifier = Modifier
                                            .width((52 * scale).dp)
                                            .height((18 * scale).dp)
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(shimmerBrush)
                                    )
                                }
                                // Same 12 dp * scale gap as between the time row and the title in
                                // FirstTicketSummary.
                                Spacer(modifier = Modifier.height(12.dp * scale))
                                // ticket title line
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(0.65f)
                                        .height((14 * scale).dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(shimmerBrush)
                                )
                            }
                        }
                    }
                    // Reached when not in the first-load case and the list is non-empty.
                    // firstTicket is the first element of allTickets.
                    firstTicket != null -> {
                        // =========================
                        // 工单卡片区域 Ticket card section
                        // =========================
                        val borderColor =
                            if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder()
                            else SupportCentreBrushes.supportCentreTicketBorder()
                        // The 12 dp shape is used for clipping, border and Surface, so all three
                        // outlines match.
                        val shape = RoundedCornerShape(12.dp)

                        // ✅ 缓存 onClick 回调，跟着 navController & ticket 变化才更新
                        val onTicketClick = remember(navController, firstTicket) {
                            { navController.navigate("chatPanel/${firstTicket.ticketId}") }
                        }

                        // Tapping opens the route "chatPanel/" followed by this ticket's id. The
                        // remembered click lambda is rebuilt only when the nav controller or the
                        // ticket changes.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(shape)
                                .border(1.dp, borderColor, shape)
                                .clickable { onTicketClick() },
                            shape = shape,
                            color = SupportCentreColors.ticketCardBackground(isDarkTheme)
                        ) {
                            // rememberUpdatedState wraps the plain locale string into a State,
                            // which is what FirstTicketSummary takes.
                            FirstTicketSummary(scale, firstTicket, isDarkTheme, statusInfo, rememberUpdatedState(currentLocale))
                        }
                    }
                    else -> {
                        // =========================
                        // 无工单提示区域 No ticket prompt area
                        // =========================
                        val borderColor =
                            if (isDarkTheme) SupportCentreBrushes.supportCentreTicketDarkBorder()
                            else SupportCentreBrushes.supportCentreTicketBorder()
                        // Same shape as the ticket card. Here, though, the border width is
                        // multiplied by scale, and this prompt card has no click handler.
                        val shape = RoundedCornerShape(12.dp)

                        // With no tickets, the card shows two localized help lines instead of a
                        // summary.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(shape)
                                .border(1.dp * scale, borderColor, shape),
                            shape = shape,
                            color = SupportCentreColors.ticketCardBackground(isDarkTheme)
                        ) {
                            // HelpCentreTexts is a ColumnScope extension that uses weight, so it
                            // has to be called inside a Column.
                            Column { HelpCentreTexts(scale, isDarkTheme, rememberUpdatedState(currentLocale)) }
                        }
                    }
                }
            }

            Spacer(Modifier.weight(1f)) // 撑开地底

            // ✅ 按钮永远贴在底部 Always pinned to bottom
            if (isLoadingTickets && allTickets.isEmpty()) {
                // button-shaped shimmer placeholder
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((46 * scale).dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(shimmerBrush)
                )
            } else {
                // A tinted button brush when tickets exist; otherwise a theme-specific brush.
                val buttonBg = when {
                    allTickets.isNotEmpty() -> SupportCentreBrushes.supportCentreButton()
                    isDarkTheme -> SupportCentreBrushes.supportCentreButtonDark()
                    else        -> SupportCentreBrushes.supportCentreButtonLight()
                }

                // ✅ 缓存 onClick，跟着 isLoggedIn / allTickets / navController 变化才更新
                val onButtonClick = remember(isLoggedIn, navController, allTickets) {
                    {
                        // Logged-out users go to "auth". Logged-in users with tickets go to the
                        // ticket list without the dialog. Logged-in users with no tickets match no
                        // branch, so the tap does nothing.
                        when {
                            !isLoggedIn                   -> navController.navigate("auth")
                            allTickets.isNotEmpty()       -> navController.navigate("chatBoxList?showDialog=false")
                        }
                    }
                }

                // Icon and text colour follow the same tickets-or-not split as the button
                // background.
                val contentColor = if (allTickets.isNotEmpty()) {
                    SupportCentreColors.buttonIconColor(isDarkTheme)
                } else {
                    SupportCentreColors.buttonTextColor(isDarkTheme)
                }

                // The shaped background is drawn first, then clip bounds the ripple, and the
                // padding after clickable keeps the whole padded area tappable.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(buttonBg, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onButtonClick() }
                        .padding(vertical = 10.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    // Icon and label are centred together with a 10 dp * scale gap.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp * scale),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon sets only its height; its width follows the drawable's aspect
                        // ratio.
                        Icon(
                            painter = painterResource(Res.drawable.helpCentre6),
                            contentDescription = null,
                            modifier = Modifier.height(18.dp * scale),
                            tint = contentColor
                        )
                        // The label is bold and uses the locale-specific font family.
                        Text(
                            text = Strings.helpCentre5(currentLocale),
                            color = contentColor,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }
            }


        }
    }

}

/**
 * Second help card. It differs from SupportCentreCardContent only in the case of its first letter,
 * shows a fixed localized title and a single button, and reads the locale through State.
 */
@Composable
fun ColumnScope.supportCentreCardContent(
    isDarkTheme: Boolean, scale: Float, navController: NavController, currentLocale: State<String>
) {
    // 使用 Box 来堆叠背景和内容
    Box(
        modifier = Modifier
            .fillMaxSize()
            // --- 卡片背景 ---
            // 背景渐变颜色
            .background(
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDark() else SupportCentreBrushes.supportCentreNormal(),
                shape = RoundedCornerShape(14.dp)
            ).border(
                width = 0.5.dp,
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDarkBorder() else SupportCentreBrushes.supportCentreNormalBorder(),
                shape = RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.TopStart // --- 内部内容布局 ---
    ) {
        // Top-start column. The weighted Spacer below pushes the button to the bottom of the card.
        Column(
            modifier = Modifier.padding(12.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- 标题 ---
            Text(
                text = Strings.helpCentre3(currentLocale.value),
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = (18.sp) * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                modifier = Modifier.padding(end = 60.dp * scale),
                textAlign = TextAlign.Start
            )
            // Takes all vertical space not used by the title and the button.
            Spacer(modifier = Modifier.weight(1f))

            // --- 按钮 ---
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    .background(
                        brush = SupportCentreBrushes.supportCentreButton(), shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { // 使用 clickable
                        // 导航到聊天列表界面并显示对话框
                        navController.navigate("chatBoxList?showDialog=true")
                    }.padding(vertical = 8.dp * scale), // 垂直内边距
                contentAlignment = Alignment.Center,
            ) {
                // Icon and label in one centred row with an 8 dp * scale gap.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp * scale)
                ) {
                    // Positional arguments: painter, no content description, height modifier.
                    Icon(
                        painterResource(Res.drawable.helpCentre7),
                        null,
                        Modifier.height(18.dp * scale),
                        tint = SupportCentreColors.buttonIconColor(isDarkTheme)
                    )
                    // Same button colour as the icon, at 16 sp * scale.
                    Text(
                        Strings.helpCentre6(currentLocale.value),
                        color = SupportCentreColors.buttonIconColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                }
            }
        }
    }
}

// --- Action Handlers ---
// 复制邮箱到剪贴板并显示 Toast
fun copyServiceEmail(clipboardManager: ClipboardManager, currentLocale: State<String>) {
    // The fixed support address string that is placed on the clipboard.
    val email = "service@support.example"
    // The toast text is looked up for the current locale at the moment of the click.
    val toastString = Strings.copiedEmail(currentLocale.value)
    // The toast is shown before the clipboard write.
    showToastMessage(toastString) // Notify user
    // ClipboardManager.setText takes an AnnotatedString, so the plain address is wrapped.
    clipboardManager.setText(AnnotatedString(email)) // Set text to clipboard
}

// Help card: a gradient panel with a title, a spacer, and a tappable button
// that runs the clipboard action.
@Composable
private fun ColumnScope.SupportCentreCard(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<String>,
    clipboardManager: ClipboardManager,
) {
    // Read once per recomposition; the same value selects strings and font below.
    val supportCentreLocale = supportCentreLocale(currentLocale)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDark() else SupportCentreBrushes.supportCentreNormal(),
                shape = RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5.dp,
                brush = if (isDarkTheme) SupportCentreBrushes.supportCentreNormalDarkBorder() else SupportCentreBrushes.supportCentreNormalBorder(),
                shape = RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(12.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // (60.dp * scale).value.dp gives the same width as 60.dp * scale and reserves room for
            // the corner icon that overlaps the card.
            Text(
                text = Strings.helpCentre4(supportCentreLocale),
                modifier = Modifier.padding(end = (60.dp * scale).value.dp),
                textAlign = TextAlign.Start,
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(supportCentreLocale)
                )
            )
            Spacer(modifier = Modifier.weight(1f))
            // The 6 dp top padding comes before the background, so the gap above the button is
            // left unpainted.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp * scale)
                    .wrapContentHeight()
                    .background(
                        brush = SupportCentreBrushes.supportCentreButton(),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {
                        // Tapping copies the support address and shows a localized toast.
                        copyServiceEmail(
                            clipboardManager = clipboardManager,
                            currentLocale = currentLocale
                        )
                    }
                    .padding(vertical = 8.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // Icon and label share a row centred in the button.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp * scale)
                ) {
                    // Height-only sizing, as on the other card buttons.
                    Icon(
                        painter = painterResource(Res.drawable.helpCentre8),
                        contentDescription = null,
                        modifier = Modifier.height(18.dp * scale),
                        tint = SupportCentreColors.buttonIconColor(isDarkTheme)
                    )
                    // Label for the copy action in the current locale.
                    Text(
                        text = Strings.helpCentre7(supportCentreLocale),
                        color = SupportCentreColors.buttonIconColor(isDarkTheme),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(supportCentreLocale)
                    )
                }
            }
        }
    }
}

// Builds the list content of the support centre screen: header, categories, skeleton
// placeholders while loading or the FAQ items otherwise, and a bottom spacer.
private fun LazyListScope.supportCentreListContent(
    filterFAQByOrder: List<AllFAQ>,
    scale: Float,
    animationState: LottieAnimationState,
    isStableMode: State<Boolean>,
    composition: MutableState<LottieComposition?>,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: State<List<CreateTicketResponse>>,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: State<Boolean>,
    statusInfo: TicketStatusInfo,
    clipboardManager: ClipboardManager,
    categories: List<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    faqViewModel: FAQViewModel,
    expandedIndex: MutableState<Int?>
) {
    // Fixed item order: the help header is list index 0 and the search/category block is index 1,
    // so FAQ rows start at index 2. SupportCentreFaqItem depends on that offset for its scroll
    // target.
    item {
        SupportCentreItemContent(
            scale,
            animationState,
            isStableMode,
            composition,
            isDarkTheme,
            currentLocale,
            isLoggedIn,
            navController,
            allTickets,
            firstTicket,
            isLoadingTickets,
            statusInfo,
            clipboardManager
        )
    }

    // Heading, search field and category tabs, built as one list item.
    item {
        SupportCentreItem(
            scale,
            isDarkTheme,
            categories,
            currentLocale,
            keyboardController,
            searchQuery,
            isLoading,
            selectedCategoryIndex
        )
    }

    // While FAQs load, six skeleton rows replace the real list.
    if (getIsLoading(isLoading)) {
        // Six placeholder rows, with no keys.
        items(6) {
            SupportCentreItemSkeleton(isDarkTheme, scale = scale)
        }
    } else {
        // Rows are keyed by faqId, so each row's state follows its FAQ when the list is re-sorted.
        // Lazy lists reject duplicate keys, so faqId must be unique in the filtered list.
        itemsIndexed(
            filterFAQByOrder,
            key = { _, item -> item.faqId }
        ) { index, item ->
            SupportCentreFaqItem(
                item,
                scope,
                listState,
                index,
                isDarkTheme,
                scale,
                faqViewModel,
                expandedIndex,
                currentLocale
            )
        }
    }

    // The bottom spacer keeps the last row clear of the screen edge.
    item {
        Spacer(
            Modifier
                .padding(bottom = 16.dp * scale)
                .then(
                    if (!Platform.isIOS()) {
                        // On non-iOS platforms, the navigation bar inset is added below the 16 dp
                        // * scale padding.
                        Modifier.navigationBarsPadding()
                    } else {
                        // On iOS, a fixed 30 dp * scale is added instead of a measured inset.
                        Modifier.padding(bottom = 30.dp * scale)
                    }
                )
        )
    }
}

/**
 * Returns the current locale string. searchFieldDecoration reads it through this helper, and a
 * read during composition subscribes the caller to locale changes.
 */
internal fun getCurrentLocale(currentLocale: State<String>): String {
    return currentLocale.value
}

/**
 * Reads the navigation guard flag. navigateBackOnce reads the same holder directly.
 */
private fun getIsNavigating(isNavigating: MutableState<Boolean>): Boolean {
    return isNavigating.value
}

/**
 * Sets the navigation guard. Once it is true, navigateBackOnce ignores further back taps.
 */
private fun setIsNavigating(isNavigating: MutableState<Boolean>, value: Boolean) {
    isNavigating.value = value
}

/**
 * Returns the job held in the debounce holder, or null when none is set.
 */
private fun getDebounceJob(debounceJob: MutableState<Job?>): Job? {
    return debounceJob.value
}

/**
 * Replaces the held job without cancelling the previous one.
 */
private fun setDebounceJob(debounceJob: MutableState<Job?>, value: Job?) {
    debounceJob.value = value
}

/**
 * Current raw search text. searchFieldDecoration shows its placeholder when this is empty.
 */
private fun getSearchQuery(searchQuery: MutableState<String>): String {
    return searchQuery.value
}

/**
 * Writes raw search text. The screen's debounce effect copies it to debouncedQuery 300 ms later.
 */
private fun setSearchQuery(searchQuery: MutableState<String>, value: String) {
    searchQuery.value = value
}

/**
 * Filtered results follow this lagging value, not the raw query.
 */
private fun getDebouncedQuery(debouncedQuery: MutableState<String>): String {
    return debouncedQuery.value
}

/**
 * Writing this directly skips the 300 ms debounce.
 */
private fun setDebouncedQuery(debouncedQuery: MutableState<String>, value: String) {
    debouncedQuery.value = value
}

/**
 * Index into the categories list built by buildCategories.
 */
internal fun getSelectedCategoryIndex(selectedCategoryIndex: MutableState<Int>): Int {
    return selectedCategoryIndex.value
}

/**
 * Changing this also collapses any expanded FAQ, through the screen's effect keyed on the index.
 */
internal fun setSelectedCategoryIndex(selectedCategoryIndex: MutableState<Int>, value: Int) {
    selectedCategoryIndex.value = value
}

/**
 * Current FAQ list snapshot from the view model.
 */
private fun getAllFAQ(allFAQ: State<List<AllFAQ>>): List<AllFAQ> {
    return allFAQ.value
}

/**
 * supportCentreListContent uses this to choose between skeleton rows and real FAQ rows.
 */
private fun getIsLoading(isLoading: State<Boolean>): Boolean {
    return isLoading.value
}

/**
 * Reads the FAQ refreshing flag. The indicator ORs it with the ticket flag.
 */
private fun getFaqIsRefreshing(faqIsRefreshing: MutableState<Boolean>): Boolean {
    return faqIsRefreshing.value
}

/**
 * Writes the FAQ refreshing flag held by the view model's MutableState.
 */
internal fun setFaqIsRefreshing(faqIsRefreshing: MutableState<Boolean>, value: Boolean) {
    faqIsRefreshing.value = value
}

/**
 * Reads the ticket refreshing flag.
 */
private fun getTicketIsRefreshing(ticketIsRefreshing: MutableState<Boolean>): Boolean {
    return ticketIsRefreshing.value
}

/**
 * Writes the ticket refreshing flag held by the view model.
 */
internal fun setTicketIsRefreshing(ticketIsRefreshing: MutableState<Boolean>, value: Boolean) {
    ticketIsRefreshing.value = value
}

/**
 * Reads the drag flag that the screen creates for the desktop pull handler.
 */
internal fun getDragTriggered(dragTriggered: MutableState<Boolean>): Boolean {
    return dragTriggered.value
}

/**
 * Writes the drag flag shared with the desktop pull handler.
 */
internal fun setDragTriggered(dragTriggered: MutableState<Boolean>, value: Boolean) {
    dragTriggered.value = value
}

/**
 * True while the ticket view model is loading.
 */
private fun getIsLoadingTickets(isLoadingTickets: State<Boolean>): Boolean {
    return isLoadingTickets.value
}

/**
 * Ticket list snapshot; its first element feeds the summary card.
 */
private fun getAllTickets(allTickets: State<List<CreateTicketResponse>>): List<CreateTicketResponse> {
    return allTickets.value
}

/**
 * Whether the static image replaces the Lottie animation.
 */
private fun getIsStableMode(isStableMode: State<Boolean>): Boolean {
    return isStableMode.value
}

/**
 * The loaded Lottie composition, or null while loading or after a failed load.
 */
private fun getComposition(composition: MutableState<LottieComposition?>): LottieComposition? {
    return composition.value
}

/**
 * Setting null clears the animation slot to an empty Spacer.
 */
internal fun setComposition(composition: MutableState<LottieComposition?>, value: LottieComposition?) {
    composition.value = value
}

/**
 * Reads the playback flag.
 */
private fun getIsPlaying(isPlaying: MutableState<Boolean>): Boolean {
    return isPlaying.value
}

/**
 * Writes the playback flag. The lifecycle observer sets it to false on pause and true on resume.
 */
internal fun setIsPlaying(isPlaying: MutableState<Boolean>, value: Boolean) {
    isPlaying.value = value
}

/**
 * Index of the open FAQ row in the filtered list, or null when none is open.
 */
internal fun getExpandedIndex(expandedIndex: MutableState<Int?>): Int? {
    return expandedIndex.value
}

/**
 * Setting an index opens that row; because there is only one holder, any other open row closes.
 */
internal fun setExpandedIndex(expandedIndex: MutableState<Int?>, value: Int?) {
    expandedIndex.value = value
}

/**
 * Returns the float held by the Lottie animation state.
 */
private fun getAnimationProgress(animationState: LottieAnimationState): Float {
    return animationState.value
}

// Disposal effect of the screen: releases the animation state when it leaves the composition.
private fun DisposableEffectScope.stopPlaybackOnDispose(
    isPlaying: MutableState<Boolean>, composition: MutableState<LottieComposition?>
): DisposableEffectResult {
    // Nulls the composition before clearing playback. After this, the resume branch's composition
    // check cannot restart playback.
    return onDispose {
        composition.value = null
        isPlaying.value = false
    }
}

// ==================== 骨架屏组件 ====================

/**
 * 支持中心列表项骨架屏（支持暗黑模式 + 缩放适配）
 */
@Composable
private fun SupportCentreItemSkeleton(isDarkTheme: Boolean, scale: Float) {
    // One brush for both placeholder shapes in the row.
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)
    // Padding, corner radius, border and icon size copy FAQItemRow, so swapping skeleton for
    // content keeps row heights close.
    Column(modifier = Modifier.padding(bottom = (8 * scale).dp)) {
        // The 16 dp * scale padding sits inside the border, matching the title padding of a real
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .padding((16 * scale).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weighted bar stands in for the title text and takes all width not used by the
            // icon placeholder.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height((20 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush = shimmerBrush)
            )
            // Gap between the title bar and the icon placeholder.
            Spacer(modifier = Modifier.width((10 * scale).dp))
            // 24 dp * scale square in the chevron icon's position.
            Box(
                modifier = Modifier
                    .size((24 * scale).dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(brush = shimmerBrush)
            )
        }
    }
}

// Back navigation that runs only once while a navigation is already in progress.
private fun navigateBackOnce(
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>
): Unit {
    // The first tap sets the flag and pops the back stack. The flag is never cleared here, so
    // later taps on the same screen instance do nothing, which prevents a double pop.
    if (!isNavigating.value) {
        isNavigating.value = true
        // Cancels any job held in the debounce holder before leaving. A null holder is skipped by
        // ?.
        debounceJob.value?.cancel()
        // Pops the current destination off the NavController back stack.
        navController.popBackStack()
    }
    // Returns Unit explicitly to match the declared return type.
    return Unit
}

// Draws the summary row of the first ticket:
// its update time, a status badge, and the ticket number with title.
@Composable
private fun FirstTicketSummary(
    scale: Float,
    firstTicket: CreateTicketResponse,
    isDarkTheme: Boolean,
    statusInfo: TicketStatusInfo,
    currentLocale: State<String>
) {
    // The outer row holds one weighted column containing the time/badge line and the title line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp * scale, vertical = 16.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the column fill the card's width.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Time on the left, status badge on the right, vertically centred.
            Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The text shown is getCurrentTime applied to the ticket's updatedAt and the
                // current locale.
                val time = getCurrentTime(firstTicket.updatedAt, currentLocale.value)
                // Font family for the time text in the current locale.
                val fontFamily = getFontForLocale(currentLocale.value)
                // Small secondary-coloured time label at 10 sp * scale.
                Text(
                    text = time,
                    style = TextStyle(
                        color = SupportCentreColors.textSecondary(isDarkTheme),
                        fontSize = 10.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily
                    )
                )
                // Pushes the status badge to the far end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // Badge fill and text colour come from statusInfo, which is recomputed on
                // reply-status, theme or locale changes.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(statusInfo.backgroundColor)
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 4.dp * scale, vertical = 2.dp * scale),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The badge text uses the locale-specific font.
                    val fontForLocale = getFontForLocale(currentLocale.value)
                    // The badge is limited to one line.
                    Text(
                        text = statusInfo.text,
                        maxLines = 1,
                        style = TextStyle(
                            color = statusInfo.textColor,
                            fontSize = 10.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = fontForLocale,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            // Gap between the time row and the title, matching the skeleton's 12 dp * scale.
            Spacer(modifier = Modifier.height(12.dp * scale))
            // Builds "#" + the last three characters of the id + " " + the title. Id 1234567 with
            // title "Login" gives "#567 Login"; takeLast returns a short id whole, so id 42 gives
            // "#42 Login". Long titles end in an ellipsis on one line.
            Text(
                text = "#" + firstTicket.ticketId.toString().takeLast(3) + " " + firstTicket.ticketTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = SupportCentreColors.textPrimary(isDarkTheme),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )
        }
    }
}

/**
 * Two centred lines separated by a divider, shown in the ticket card when the user has no tickets.
 */
@Composable
private fun ColumnScope.HelpCentreTexts(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // weight(1f) makes this column fill the remaining height of its parent Column.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 16.dp * scale, vertical = 12.dp * scale),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Main title
        val fontFamily = getFontForLocale(supportCentreLocale(currentLocale))
        // First line of the prompt, SemiBold, in secondary colour.
        Text(
            text = Strings.helpCentre9(supportCentreLocale(currentLocale)),
            style = TextStyle(
                color = SupportCentreColors.textSecondary(isDarkTheme),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = fontFamily
            ),
            textAlign = TextAlign.Center
        )

        // Spacer
        Spacer(modifier = Modifier.height(5.dp * scale))

        // Divider line
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp * scale,
            color = SupportCentreColors.dividerColor(isDarkTheme)
        )

        // Spacer
        Spacer(modifier = Modifier.height(4.dp * scale))

        // Sub-heading
        val subHeadingFontFamily = getFontForLocale(supportCentreLocale(currentLocale))
        // Second line of the prompt, smaller and Normal weight.
        Text(
            text = Strings.helpCentre10(supportCentreLocale(currentLocale)),
            style = TextStyle(
                color = SupportCentreColors.textSecondary(isDarkTheme),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = subHeadingFontFamily
            ),
            textAlign = TextAlign.Center
        )
    }
}

// Reads the current locale from its state holder
private fun supportCentreLocale(currentLocale: androidx.compose.runtime.State<String>): String =
    currentLocale.value

/**
 * Unwraps an animated colour State into its current Color.
 */
fun animatedTextColorValue(animatedTextColor: State<Color>): Color {
    return animatedTextColor.value
}

/**
 * Decoration layout for a search field: search icon, a gap, then a box where a placeholder sits
 * under the field's own text.
 */
@Composable
private fun searchFieldDecoration(
    scale: Float,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit,
) {
    // Full-width row, vertically centred.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The search icon is tinted with searchIconColor.
        Icon(
            painter = painterResource(Res.drawable.searchAnnouncement),
            contentDescription = "Search Icon",
            modifier = Modifier.size(18.dp * scale),
            tint = SupportCentreColors.searchIconColor
        )
        // Fixed gap between the icon and the text area.
        Spacer(modifier = Modifier.width(16.dp * scale))

        // The box takes all remaining width. Placeholder and inner field overlap inside it.
        Box(modifier = Modifier.weight(1f)) {
            // Placeholder text shown while the search query is empty
            val searchQueryValue = getSearchQuery(searchQuery)
            // The placeholder is drawn only while the query is empty and before the inner field,
            // so the cursor and typed text render on top.
            if (searchQueryValue.isEmpty()) {
                // Localized placeholder in the same grey as the icon.
                Text(
                    text = Strings.helpCentre8(getCurrentLocale(currentLocale)),
                    style = TextStyle(
                        color = SupportCentreColors.searchIconColor,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(getCurrentLocale(currentLocale))
                    )
                )
            }
            // BasicTextField requires its decoration box to call innerTextField exactly once.
            innerTextField()
        }
    }
}

/**
 * Hides the software keyboard. The action scope argument is not read, and a null controller does
 * nothing.
 */
private fun keyboardHideAction(
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope
) {
    // Hides the keyboard when a controller is present.
    keyboardController?.hide()
}

/**
 * Routes a new query through setSearchQuery. Filtering catches up only after the 300 ms debounce.
 */
private fun searchQueryChange(searchQuery: MutableState<String>, newQuery: String) {
    setSearchQuery(searchQuery, newQuery)
}

/**
 * 6 dp * scale spacer placed before the first category chip.
 */
@Composable
internal fun LazyItemScope.leadingCategorySpacer(
    scale: Float
) {
    // Fixed-width horizontal gap.
    Spacer(modifier = Modifier.width(6.dp * scale))
}

/**
 * 6 dp * scale spacer after the last category chip.
 */
@Composable
internal fun LazyItemScope.trailingCategorySpacer(
    scale: Float
) {
    // Mirrors the leading spacer, so the first and last chips get equal end margins.
    Spacer(modifier = Modifier.width(6.dp * scale))
}

/**
 * Emits a leading spacer, one item per category, and a trailing spacer. The chip lists therefore
 * sit at lazy indices 1 through categories.size.
 */
internal fun LazyListScope.categoryRow(
    categories: List<String>,
    scale: Float,
    selectedCategoryIndex: MutableState<Int>,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // Leading spacer
    item {
        // Lazy index 0 in this row.
        leadingCategorySpacer(scale = scale)
    }
    // Category list items
    itemsIndexed(categories) { index, category ->
        CategoryItemContent(
            items = categories,
            selectedCategoryIndex = selectedCategoryIndex,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale
        )(this, index)
    }
    // Trailing spacer
    item {
        // The last lazy index in this row.
        trailingCategorySpacer(scale = scale)
    }
}

// Help centre list item: logo (image or Lottie animation) with a speech bubble, then the three help cards.
@Composable
private fun LazyItemScope.SupportCentreItemContent(
    scale: Float,
    animationState: LottieAnimationState,
    isStableMode: State<Boolean>,
    compositionState: MutableState<LottieComposition?>,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: State<List<CreateTicketResponse>>,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: State<Boolean>,
    statusInfo: TicketStatusInfo,
    clipboardManager: ClipboardManager
) {
    // Top gap above the logo and bubble row.
    Spacer(modifier = Modifier.height(24.dp * scale))

    // ── Chat bubble row: logo pinned to the very left corner + bubble text ──
    Row(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 10.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Logo — fixed square, pinned to absolute left edge
        Box(
            modifier = Modifier
                .width(160.dp * scale)
                .height(160.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // Stable mode shows a fixed image. Otherwise the Lottie painter is used once a
            // composition is loaded, and an empty Spacer of the same 160 dp * scale square holds
            // the space until then.
            if (isStableMode.value) {
                // Show static stablemode image when stable mode is ON
                Image(
                    painter = painterResource(resource = Res.drawable.stablemode_help_center),
                    contentDescription = "Help Center Stable Mode Image",
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // Show Lottie animation when stable mode is OFF
                compositionState.value?.let { composition ->
                    Image(
                        painter = rememberLottiePainter(
                            composition = composition,
                            progress = remember(animationState) { { animationState.progress } }
                        ),
                        contentDescription = "Help Center Animation",
                        modifier = Modifier.fillMaxSize()
                    )
                } ?: Spacer(modifier = Modifier.fillMaxSize())
            }
        }

        // Bubble with pointer
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // Bubble body
            Box(
                modifier = Modifier
                    .offset(x = (-6).dp * scale, y = 0.dp)    // Shift bubble to the left
                    .clip(RoundedCornerShape(18.dp))
                    .background(SupportCentreColors.bubbleBackground(isDarkTheme))
                    .border(0.5.dp, SupportCentreColors.bubbleBorder(isDarkTheme), RoundedCornerShape(18.dp))
                    .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Bubble text in the current locale, at 20 sp * scale. Text colour follows the
                // theme.
                Text(
                    text = Strings.helpCentre1(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale.value)
                    ),
                    textAlign = TextAlign.Center
                )
            }

            // Pointer at the bubble's left edge
            Canvas(
                modifier = Modifier
                    .size(16.dp * scale, 20.dp * scale)
                    .offset(x = (-20).dp * scale, y = 0.dp)    // Shift pointer to the left
                    .align(Alignment.CenterStart),
                onDraw = remember(isDarkTheme) { { drawBubble(isDarkTheme) } }
            )
        }
    }

    // ── Help cards: left-aligned with padding, not full width ──
    Row(
        modifier = Modifier.height(300.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // ── Left: Card 1 (tall, slightly more width) ──
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 10.dp * scale, end = 6.dp * scale, bottom = 20.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // The 1 : 0.85 weight split gives the left card about 54% of the row width; at 340 dp
            // the split is about 184 dp to 156 dp. The card's container is transparent with no
            // elevation, so the gradient painted by its content shows through.
            Card(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // State values are unwrapped here, so this card recomposes from plain values.
                SupportCentreCardContent(isDarkTheme, scale, isLoggedIn, navController, allTickets.value, currentLocale.value, firstTicket, isLoadingTickets.value, statusInfo)
            }
            // Top-right corner icon
            Icon(
                painter = painterResource(Res.drawable.helpCentre2),
                contentDescription = null,
                modifier = Modifier
                    .height(85.dp * scale)
                    .align(Alignment.TopEnd)
                    .offset(x = (-6).dp * scale, y = (-14).dp * scale),
                tint = Color.Unspecified
            )
        }

        // ── Right column: Card 2 (top) + Card 3 (bottom) ──
        Column(
            modifier = Modifier
                .weight(0.85f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Card 2: top half
            Box(
                modifier = Modifier
                    .padding(start = 6.dp * scale, top = 10.dp * scale, end = 0.dp, bottom = 6.dp * scale)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Top half of the right column. Both halves use weight(1f) and split the column
                // height equally.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // Receives the locale as State and reads it inside.
                    supportCentreCardContent(isDarkTheme, scale, navController, currentLocale)
                }
                // Top-right corner icon
                Icon(
                    painter = painterResource(Res.drawable.helpCentre3),
                    contentDescription = null,
                    modifier = Modifier
                        .height(75.dp * scale)
                        .align(Alignment.TopEnd)
                        .offset(x = (-10).dp * scale, y = (-18).dp * scale),
                    tint = Color.Unspecified
                )
            }
            // Card 3: bottom half
            Box(
                modifier = Modifier
                    .padding(start = 6.dp * scale, top = 6.dp * scale, end = 0.dp, bottom = 20.dp * scale)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Bottom half of the right column. Its larger bottom padding matches the left
                // card's 20 dp * scale.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // Card whose button copies the support address to the clipboard.
                    SupportCentreCard(isDarkTheme, scale, currentLocale, clipboardManager)
                }
                // Top-right corner icon
                Icon(
                    painter = painterResource(Res.drawable.helpCentre4),
                    contentDescription = null,
                    modifier = Modifier
                        .height(60.dp * scale)
                        .align(Alignment.TopEnd)
                        .offset(x = (-2).dp * scale, y = (-6).dp * scale),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

// Top item of the support centre list: FAQ heading, search field and category tabs.
@Composable
private fun LazyItemScope.SupportCentreItem(
    scale: Float,
    isDarkTheme: Boolean,
    categories: List<String>,
    currentLocale: State<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>
) {
    // Heading, search field and category row stacked top-down, with 20 dp * scale above.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Localized FAQ heading at 22 sp * scale.
        Text(
            text = Strings.faq(currentLocale.value),
            modifier = Modifier.padding(start = 8.dp * scale),
            style = TextStyle(
                color = SupportCentreColors.textPrimary(isDarkTheme),
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        // Gap between the heading and the search box.
        Spacer(modifier = Modifier.height(16.dp * scale))

        // The search box background is a fixed warm tone in dark theme and white in light theme,
        // with a border that scales.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp * scale, top = 0.dp, end = 8.dp * scale, bottom = 0.dp)
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342E) else Color.White,
                    shape = RoundedCornerShape(14.dp)
                )
                .border(
                    width = 0.5.dp * scale,
                    color = SupportCentreColors.cardBorder(isDarkTheme),
                    shape = RoundedCornerShape(14.dp)
                )
        ) {
            // Each edit writes searchQuery directly, and the screen-level debounce copies it to
            // debouncedQuery. The IME Search key only hides the keyboard; it does not filter
            // immediately.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { newQuery ->
                    searchQuery.value = newQuery
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
                textStyle = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF2C3E50),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                cursorBrush = SolidColor(SupportCentreColors.accentColor),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        keyboardController?.hide()
                    }
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The placeholder shows only while the field is empty and is drawn beneath
                        // the editable text.
                        if (searchQuery.value.isEmpty()) {
                            Text(
                                text = Strings.enterKeywords(currentLocale.value),
                                style = TextStyle(
                                    color = Color(0xFFB0B0B0),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                        // Called exactly once, as BasicTextField requires.
                        innerTextField()
                    }
                }
            )
        }
        // Gap between the search box and the category section.
        Spacer(modifier = Modifier.height(16.dp * scale))

        // While FAQs load, a skeleton replaces the tabs. With an empty category list, neither tabs
        // nor the trailing spacer are shown.
        if (isLoading.value) {
            // Tab placeholders shown during loading.
            CategoryTabsSkeleton(isDarkTheme, scale)
            // Keeps the same gap as the real tabs so the list does not shift when loading ends.
            Spacer(modifier = Modifier.height(16.dp * scale))
        } else if (categories.isNotEmpty()) {
            // A horizontal lazy row inside a vertical list item. Each category becomes its own
            // unkeyed item, with 24 dp * scale between chips.
            LazyRow(
                content = {
                    categories.forEachIndexed { index, category ->
                        item {
                            // The returned item function is called with this item scope and the
                            // chip's index.
                            CategoryItemContent(
                                items = categories,
                                selectedCategoryIndex = selectedCategoryIndex,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocale
                            )(this, index)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            )
            // Gap after the tabs, shown only when tabs are present.
            Spacer(modifier = Modifier.height(16.dp * scale))
        }
    }
}

/**
 * Lays out the themed background, the header bar, and a tap-to-dismiss, pull-to-refresh box
 * holding the LazyColumn and the refresh indicator.
 */
@Composable
private fun SupportCentreContent(
    isDarkTheme: Boolean,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    pullRefreshState: PullRefreshState,
    coroutineScope: CoroutineScope,
    faqIsRefreshing: MutableState<Boolean>,
    ticketIsRefreshing: MutableState<Boolean>,
    onRefresh: () -> Unit,
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>,
    currentLocale: State<String>,
    dragTriggered: MutableState<Boolean>,
    listState: LazyListState,
    isStableMode: State<Boolean>,
    composition: MutableState<LottieComposition?>,
    animationState: LottieAnimationState,
    isLoadingTickets: State<Boolean>,
    allTickets: State<List<CreateTicketResponse>>,
    firstTicket: CreateTicketResponse?,
    statusInfo: TicketStatusInfo,
    isLoggedIn: Boolean,
    clipboardManager: ClipboardManager,
    isLoading: State<Boolean>,
    categories: List<String>,
    filterFAQByOrder: List<AllFAQ>,
    scope: CoroutineScope,
    faqViewModel: FAQViewModel,
    searchQuery: MutableState<String>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int?>,
) {
    
    
    // Base background colour across the whole screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SupportCentreColors.backgroundColor(isDarkTheme))
    ) {
        // 渐变背景（顶部60%高度）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.6f)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            SupportCentreColors.gradientTop(isDarkTheme),
                            Color.Transparent
                        ),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY
                    )
                )
        )

        // The header is laid out first, and the list box takes the remaining height through
        // weight(1f).
        Column(modifier = Modifier.fillMaxSize()) {
            // 顶部标题栏
            val responsiveDimensions = LocalResponsiveDimensions.current
            // statusBarsPadding keeps the header below the system status bar, with horizontal
            // padding from the responsive dimensions.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(
                        horizontal = responsiveDimensions.horizontalPadding,
                        vertical = 20.dp * scale,
                    )
            ) {
                // Back button, a fixed gap, then the title.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 返回按钮
                    val onBackClick = remember(navController) {
                        {
                            // The lambda is remembered per nav controller. The guard and job
                            // holders it captures are themselves remembered, so they stay the same
                            // objects.
                            navigateBackOnce(navController, isNavigating, debounceJob)
                        }
                    }
                    // The 36 dp * scale button wraps the 24 dp * scale arrow.
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier.size(36.dp * scale).offset(x = -(6.dp * scale)) // 视觉纠偏：左移6dp
                    ) {
                        // 图标内容（缓存，不随语言变化）
                        BackArrowIcon(isDarkTheme = isDarkTheme, scale = scale)
                    }

                    // Gap between the back button and the title.
                    Spacer(modifier = Modifier.width(10.dp * scale))

                    // 标题"客服中心"
                    val title = Strings.supportCentre(currentLocale.value)
                    // Font family for the title in the current locale.
                    val fontFamily = getFontForLocale(currentLocale.value)
                    // The title is limited to one line and ends in an ellipsis if too long.
                    Text(
                        text = title,
                        style = TextStyle(
                            color = SupportCentreColors.textPrimary(isDarkTheme),
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = fontFamily
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

            }

            // 可滚动内容区
            // 使用 remember 避免重复创建 MutableInteractionSource
            val interactionSource = remember {
                // A single interaction source reused across recompositions for the background
                // click.
                MutableInteractionSource()
            }
            
            // 使用 remember 避免重复创建 keyboardController?.hide() lambda
            val onKeyboardHide: () -> Unit = remember(keyboardController) {
                {
                    // Hides the keyboard when a controller exists; otherwise does nothing.
                    keyboardController?.hide()
                }
            }
            
            // Desktop平台拖拽检测修饰符（移动端不使用）
            // 使用 remember 确保 DragPointerHandler 在组件重组时保持引用稳定
            val dragHandler = if (Platform.isDesktop()) {
                // PullToRefreshHandler returns a Modifier that is rebuilt only when the scope,
                // refresh flags or refresh callback change. dragTriggered is passed in but is not
                // a key.
                remember(coroutineScope, faqIsRefreshing, ticketIsRefreshing, onRefresh) {
                    PullToRefreshHandler(
                        dragTriggered = dragTriggered,
                        coroutineScope = coroutineScope,
                        onRefresh = onRefresh,
                        faqIsRefreshing = faqIsRefreshing,
                        ticketIsRefreshing = ticketIsRefreshing
                    )
                }
            } else {
                // No drag handler on other platforms; they rely on pullRefresh alone.
                null
            }
            // Falls back to the empty Modifier, so the then call below adds nothing off desktop.
            val desktopModifier = if (Platform.isDesktop() && dragHandler != null) {
                dragHandler
            } else {
                // Empty modifier used on non-desktop platforms.
                Modifier
            }
            
            // Tapping empty space hides the keyboard, with no ripple because indication is null.
            // The pull-refresh modifier and, on desktop, the drag handler are chained after it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    // 点击背景区域隐藏键盘
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onKeyboardHide
                    )
                    // 下拉刷新修饰符
                    .pullRefresh(pullRefreshState)
                    // Desktop平台拖拽检测修饰符（移动端不使用）
                    .then(desktopModifier)
            ) {
                // The list builder is rebuilt only when a key changes. remember compares keys with
                // equals, so a freshly sorted filterFAQByOrder with the same contents does not
                // rebuild it. searchQuery, selectedCategoryIndex and expandedIndex are not keys;
                // they are fixed holders read inside the builder.
                val contentBlock = remember(
                    scale,
                    isStableMode,
                    composition,
                    animationState,
                    isDarkTheme,
                    currentLocale,
                    isLoadingTickets,
                    allTickets,
                    firstTicket,
                    navController,
                    statusInfo,
                    isLoggedIn,
                    clipboardManager,
                    keyboardController,
                    isLoading,
                    categories,
                    filterFAQByOrder,
                    scope,
                    listState,
                    faqViewModel
                ) {
                    { listScope: LazyListScope ->
                        listScope.supportCentreListContent(
                            filterFAQByOrder = filterFAQByOrder,
                            scale = scale,
                            animationState = animationState,
                            isStableMode = isStableMode,
                            composition = composition,
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            isLoggedIn = isLoggedIn,
                            navController = navController,
                            allTickets = allTickets,
                            firstTicket = firstTicket,
                            isLoadingTickets = isLoadingTickets,
                            statusInfo = statusInfo,
                            clipboardManager = clipboardManager,
                            categories = categories,
                            keyboardController = keyboardController,
                            searchQuery = searchQuery,
                            isLoading = isLoading,
                            selectedCategoryIndex = selectedCategoryIndex,
                            scope = scope,
                            listState = listState,
                            faqViewModel = faqViewModel,
                            expandedIndex = expandedIndex
                        )
                    }
                }
                
                // imePadding keeps rows above the keyboard. The refresh indicator is declared
                // after the list in the same Box, so it draws over the list at the top centre.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding()
                        .padding(horizontal = responsiveDimensions.horizontalPadding),
                    state = listState,
                    content = contentBlock
                )
                
                // 刷新指示器（在内容之上显示）
                PullRefreshIndicator(
                    refreshing = faqIsRefreshing.value || ticketIsRefreshing.value,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = SupportCentreColors.accentColor
                )
            }

        }

    }
}

// Expanded body of a FAQ item: a card with a divider and the rendered HTML content.
@Composable
private fun AnimatedVisibilityScope.FAQItemContent(
    isDarkTheme: Boolean,
    scale: Float,
    contents: String,
    faqViewModel: FAQViewModel,
    currentLocale: String
) {
    // The answer card sits below the title row with the same 14 dp rounded fill and border.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(SupportCentreColors.cardBackground(isDarkTheme))
            .border(
                width = 0.5.dp,
                color = SupportCentreColors.cardBorder(isDarkTheme),
                shape = RoundedCornerShape(14.dp))
            ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A divider across the top of the body, inset 20 dp * scale on each side. In dark theme it
        // is drawn at 10% opacity.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 20.dp * scale),
            color = if (isDarkTheme) Color(0xFFEBEBEB).copy(alpha = 0.1f) else Color(0xFFEBEBEB)
        )

        // Padding around the rendered answer.
        Box(modifier = Modifier.padding(16.dp * scale)) {
            // The FAQ view model serves as the image provider for pictures embedded in the HTML.
            HtmlContentWithImages(
                htmlContent = contents,
                imageProvider = faqViewModel,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale
            )
        }
    }
}

// One FAQ row of the support centre list (the row body of FaqItemContent). A single shared
// expanded index means at most one FAQ row is open.
@Composable
private fun LazyItemScope.SupportCentreFaqItem(
    faq: AllFAQ,
    scope: CoroutineScope,
    listState: LazyListState,
    index: Int,
    isDarkTheme: Boolean,
    scale: Float,
    faqViewModel: FAQViewModel,
    expandedIndexState: MutableState<Int?>,
    currentLocaleState: State<String>
) {
    // The expanded state is a position in the filtered list, not a faqId. That is why the screen
    // resets it whenever the debounced query or the category changes.
    val isExpanded = expandedIndexState.value == index
    // Collapses the row if it is open, otherwise expands it and scrolls it into view.
    val onToggle: () -> Unit = remember(index, scope, listState) {
        {
            // Tapping the open row sets null; tapping any other row moves the single expanded
            // index to it. With row 3 open, tapping row 5 opens 5 and closes 3.
            expandedIndexState.value = if (expandedIndexState.value == index) null else index
            // The scroll runs on both expand and collapse. The header and the search/category
            // items come before the FAQ rows in the list, so the row's list index is index + 2.
            scope.launch { listState.animateScrollToItem(index + 2) }
        }
    }
    // The locale is unwrapped here; FAQItemRow takes a plain string.
    FAQItemRow(faq, isExpanded, onToggle, isDarkTheme, currentLocaleState.value, scale, faqViewModel)
}
