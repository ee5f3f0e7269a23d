/*
 * Renders the FAQ screen by collecting FAQ items, loading flags and the current locale, deriving a
 * localized category list and a filtered item list, and passing them with local UI state to
 * FAQContent inside a Scaffold whose floating action slot holds FAQTopBar. A typed search takes
 * priority over the selected category. Two effects run beside the UI: a polling loop that
 * re-triggers refreshes while loading stays stuck without a healthy cache, and an image preload
 * each time the item list changes to a non-empty one that the view model approves.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import dev.materii.pullrefresh.rememberPullRefreshState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.koin.compose.koinInject

@Composable
fun FAQScreen(
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    navController: NavController,
    isDarkTheme: Boolean,
    faqViewModel: FAQViewModel,
    isLoggedIn: Boolean
) {
    // Get locale manager for reactive locale updates
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state makes the category list and the filter recompute when the
    // language switches.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    var searchQuery by remember { mutableStateOf("") }
    // Index 0 is the localized "all" entry whenever categories exist, so the screen opens showing
    // every item.
    var selectedCategoryIndex by remember {
        var selectedCategoryIndex = 0
        mutableStateOf(selectedCategoryIndex)
    }

    // Get FAQ data and loading state from ViewModel
    val allFAQ by faqViewModel.allFAQ.collectAsState()
    val isLoading by faqViewModel.isLoadingViewModel.collectAsState()
    val isCacheHealthy by faqViewModel.isCacheHealthy.collectAsState()
    val isPreloadingImages by faqViewModel.isPreloadingImages.collectAsState()

    // Calculate status bar height once
    val statusBarHeight = rememberStatusBarHeight()

    // Memoize expensive category calculations
    val categories = remember(allFAQ, currentLocale) {
        // Example: English categories Billing, Account, Billing under "en" give the list of the
        // "all" label, Billing and Account, since distinct keeps first-seen order; with no items
        // the list is empty and filtering yields nothing.
        if (allFAQ.isNotEmpty()) {
            listOf(Strings.all(currentLocale)) +
                    allFAQ.map { if (currentLocale == "en") it.englishCategory else it.chineseCategory }.distinct()
        } else emptyList()
        
    }

    // Calculate filteredFAQ on demand
    val filteredFAQ = remember(allFAQ, selectedCategoryIndex, searchQuery, currentLocale, categories) {
        // Search ignores the selected category and matches case-insensitively against both English
        // and Chinese titles, whatever the locale.
        when {
            searchQuery.isNotEmpty() -> {
                allFAQ.filter { faqItem ->
                    faqItem.englishTitle.contains(searchQuery, ignoreCase = true) ||
                    faqItem.chineseTitle.contains(searchQuery, ignoreCase = true)
                }
            }
            categories.isNotEmpty() -> {
                // An index past the end, for instance after a refresh shrinks the list, gives null
                // here instead of throwing.
                val selectedCategory = categories.getOrNull(selectedCategoryIndex)
                // The choice is made by comparing with the localized "all" label, so a real
                // category with that same text would also show every item.
                if (selectedCategory == Strings.all(currentLocale)) {
                    allFAQ
                } else {
                    allFAQ.filter { faqItem ->
                        if (currentLocale == "en") {
                            faqItem.englishCategory == selectedCategory
                        } else {
                            faqItem.chineseCategory == selectedCategory
                        }
                    }
                }
            }
            else -> emptyList()
        }
    }

    // Pull to refresh functionality
    var isRefreshing by faqViewModel.isRefreshing

    var dragTriggered by remember { mutableStateOf(false) }
    
    val onRefresh: () -> Unit = {
        Napier.i("[FAQScreen] - Pull to Refresh")
        faqViewModel.refreshData()
    }

    // The refresh indicator is driven by the view model's isRefreshing state, so it stops spinning
    // when the view model clears that flag.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)

    // Loading animation
    val infiniteTransition = rememberInfiniteTransition()
    // Alpha eases from 0.3 to 0.7 over 1000 ms and back, repeating forever, for the loading
    // display.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    val keyboardController = LocalSoftwareKeyboardController.current
    var expandedIndices by remember { mutableStateOf(setOf<Int>()) }

    // Track retry attempts for loading screen
    LaunchedEffect(Unit) {
        // Check every 5 seconds whether loading is still stuck without a healthy cache
        var retryCount = 0
        // The delegated states are read on each pass, so the loop sees current values rather than
        // those from launch time.
        while (true) {
            delay(5000)
            // The loop stops as soon as loading ends or the cache is healthy; the first check
            // comes 5 s after entering the screen.
            if (!(isLoading && !isCacheHealthy)) break
            // When loading stays stuck, refreshes fire at 5, 10, 15 and 20 s, and on the fourth
            // the count reaches 4 and control passes to the backoff retry.
            retryCount++
            Napier.i("[FAQScreen] Auto-retry attempt $retryCount")
            
            // Trigger a refresh on each attempt
            onRefresh()
            
            // After more than 3 attempts, hand over to the ViewModel's backoff retry
            if (retryCount > 3) {
                faqViewModel.retryWithBackoff()
                break
            }
        }
    }

    // Trigger image preloading when FAQ data loads successfully
    LaunchedEffect(allFAQ) {
        // Keyed on the list, so this reruns on each new list, and shouldPreloadImages decides
        // whether another preload is needed.
        if (allFAQ.isNotEmpty() && faqViewModel.shouldPreloadImages()) {
            Napier.i("[FAQScreen] Triggering image preload for ${allFAQ.size} FAQ items")
            faqViewModel.preloadImages()
        }
    }

    // Detect if we're on a wide screen using Compose approach
    BoxWithConstraints {
        // Above 900 dp of available width the content is told to use its wide layout.
        val isWideScreen = maxWidth > 900.dp

        // The content's top padding is the Scaffold's top inset plus Dimens.faqScreenTopPadding
        // multiplied by the scale factor.
        Scaffold(
            floatingActionButton = {
                FAQTopBar(
                    scale =scale,
                    isLoggedIn=isLoggedIn,
                    navController =navController
                )
            },
            content = { innerPadding ->
                FAQContent(
                    innerPadding = PaddingValues(top = innerPadding.calculateTopPadding()+Dimens.faqScreenTopPadding*scale),
                    scale = scale,
                    isWideScreen = isWideScreen,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState,
                    pullRefreshState = pullRefreshState,
                    isRefreshing = isRefreshing,
                    onRefresh = onRefresh,
                    currentLocale = currentLocale,
                    dragTriggered = dragTriggered,
                    isLoading = isLoading,
                    alpha = alpha,
                    categories = categories,
                    isDarkTheme = isDarkTheme,
                    keyboardController = keyboardController,
                    searchQuery = searchQuery,
                    filteredFAQ = filteredFAQ,
                    faqViewModel = faqViewModel,
                    selectedCategoryIndex = selectedCategoryIndex,
                    expandedIndices = expandedIndices
                )
            }
        )
    }
}
