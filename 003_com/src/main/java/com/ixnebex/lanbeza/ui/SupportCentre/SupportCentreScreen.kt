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
import androidx.lifecycle.ProcessLifecycleOwner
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

@Composable
fun SupportCentreScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    ticketListViewModel: TicketListViewModel
) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.getCurrentLocale().collectAsState()
    val scale = LocalScaleFactor.current
    val faqViewModel: FAQViewModel = koinViewModel()
    
    val coroutineScope = rememberCoroutineScope()

    // Navigation in progress flag
    val isNavigating = remember { mutableStateOf(false) }
    
    // Debounce job for search
    val debounceJob = remember { mutableStateOf<Job?>(null) }
    
    // Existing states
    val searchQuery = remember { mutableStateOf("") }
    val debouncedQuery = remember { mutableStateOf("") }
    val selectedCategoryIndex = remember { mutableStateOf(0) }
    val allFAQ = faqViewModel.getAllFAQ().collectAsState()
    val isLoading = faqViewModel.isLoadingViewModel().collectAsState()

    val allFAQList = allFAQ.value

    val categories =
        remember(allFAQList, currentLocale.value) {
            buildCategories(allFAQList, currentLocale.value)
        }
    val filteredFAQ =
        remember(allFAQList, selectedCategoryIndex.value, debouncedQuery.value, categories, currentLocale.value) {
            filterFAQItems(allFAQList, selectedCategoryIndex.value, debouncedQuery.value, categories, currentLocale.value)
        }

    val faqIsRefreshing by faqViewModel.isRefreshing()
    val ticketIsRefreshing by ticketListViewModel.isRefreshing()

    // Pull to refresh state - track if refresh was triggered by drag
    val dragTriggered = remember { mutableStateOf(false) }
    
    // Memoize onRefresh to prevent unnecessary recreations
    val onRefresh =
        remember(faqViewModel, ticketListViewModel) {
            {
                Napier.i("[FAQScreen] - Pull to Refresh")
                faqViewModel.refreshData()
                ticketListViewModel.refreshData()
            }
        }
    val pullRefreshState =
        rememberPullRefreshState(
            isRefreshing = faqIsRefreshing ||
                    ticketIsRefreshing,
            onRefresh = { onRefresh() }
        )

    val keyboardController = LocalSoftwareKeyboardController.current
    
    //Ticket
    val isLoadingTickets = ticketListViewModel.isLoading().collectAsState()
    
    val allTickets = ticketListViewModel.getAllTickets().collectAsState()
    
    // Latest ticket
    val firstTicket = allTickets.value.firstOrNull()
    // ✅ Include currentLocale in remember key to refresh status text when language changes
    val statusInfo =
        remember(firstTicket?.getReplyStatus(), isDarkTheme, currentLocale.value) {
            getTicketStatusInfo(firstTicket?.getReplyStatus(), isDarkTheme, currentLocale.value)
        }

    val stableModeViewModel: StableModeViewModel =
        koinInject()
    val isStableMode = stableModeViewModel.isStableMode().collectAsState()

    // Clipboard manager
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // LazyList state
    val listState = rememberLazyListState()

    // Lottie setup
    val animationKey = "help_center_animation"
    val composition = remember(isDarkTheme) { mutableStateOf<LottieComposition?>(null) }
    val isPlaying = remember { mutableStateOf(true) }

    // Expanded widget index
    val expandedIndex = remember { mutableStateOf<Int?>(null) }
    // Re-sorted by ascending order on every recomposition.
    val filterFAQByOrder = filteredFAQ.sortedBy { it.order }

    // Debounce search
    LaunchedEffect(searchQuery.value) {
        // Each new search text restarts this effect and cancels the pending delay, so only text
        // left unchanged for 300 ms reaches debouncedQuery.
        delay(300)
        debouncedQuery.value = searchQuery.value
    }

    // Load Lottie animation
    LaunchedEffect(Unit) {
        val loadedComposition =
            withContext(Dispatchers.IO) {
                loadLottieComposition(animationKey)
            }
        composition.value = loadedComposition

        // ✅ IMPORTANT: If composition loaded successfully, start playing
        if (composition.value != null) {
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
    DisposableEffect(Unit) {
        val lifecycleObserver =
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        isPlaying.value = false
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        // ✅ IMPORTANT: Set to true when resuming (not toggle!)
                        if (composition.value != null) {
                            // Resume only once a composition exists; before loading finishes there
                            // is nothing to play.
                            isPlaying.value = true
                        }
                    }
                    
                    else -> {}
                }
            }

        // This is the process lifecycle, so the animation pauses only when the whole app leaves
        // the foreground, not when another in-app screen covers this one.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle

        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            // Removing the observer on dispose stops the process-wide lifecycle from calling into
            // this screen's state after it leaves composition.
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    LaunchedEffect(Unit) {
        // Unit key runs this once, when the screen first enters composition.
        ticketListViewModel.initRefresh()
    }

    ResponsiveUIProvider(scale) {
    }
}
