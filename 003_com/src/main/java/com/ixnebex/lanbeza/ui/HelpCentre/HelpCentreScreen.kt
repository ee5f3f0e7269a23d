package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.SupportCentre.buildCategories
import com.ixnebex.lanbeza.ui.SupportCentre.filterFAQItems
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Holds the help-centre state and passes the mutable holders down so the content composable can
 * update them.
 */
@Composable
fun HelpCentreScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    bottomPadding: Dp,
) {

    // Locale manager
    val localeManager = koinInject<LocaleManager>()

    // Locale strings
    val currentLocale by localeManager.currentLocale.collectAsState()

    // UI Scale Factor
    val scale = LocalScaleFactor.current

    // ViewModels
    val faqViewModel: FAQViewModel = koinViewModel()

    // Coroutine scopes
    val coroutineScope = rememberCoroutineScope()

    // Navigation debounce
    val isNavigating = remember { mutableStateOf(false) }
    val debounceJob = remember { mutableStateOf<Job?>(null) }

    // Search query state
    val searchQuery = remember { mutableStateOf("") }

    // Index into `categories`. It starts at 0, so the first entry is selected initially.
    val selectedCategoryIndex = remember { mutableStateOf(0) }

    // FAQ items
    val allFAQ by faqViewModel.allFAQ.collectAsState()

    // Loading state
    val isLoading by faqViewModel.isLoadingViewModel.collectAsState()

    // Track which FAQ item is expanded
    val expandedIndex = remember { mutableStateOf<Int?>(null) }

    // Rebuilt only when the FAQ list or the locale changes, not on every recomposition.
    val categories = remember(allFAQ, currentLocale) {
        buildCategories(allFAQ, currentLocale)
    }

    // Recomputed whenever the list, the selected category index, the query, the categories or the
    // locale changes. Reading the two `.value`s here makes their changes re-key it, and
    // `categories` is a key because the index is resolved against it.
    val filteredFAQ = remember(
        allFAQ,
        selectedCategoryIndex.value,
        searchQuery.value,
        categories,
        currentLocale
    ) {
        filterFAQItems(
            allFAQ,
            selectedCategoryIndex.value,
            searchQuery.value,
            categories,
            currentLocale
        )
    }

    // Pull to Refresh
    val faqIsRefreshing by faqViewModel.isRefreshing
    val dragTriggered = remember { mutableStateOf(false) }

    // Keyed on the view model so the same lambda instance is kept across recompositions and passed
    // unchanged to the content.
    val onRefresh: () -> Unit = remember(faqViewModel) {
        {
            Napier.i(message = "[FAQScreen] - Pull to Refresh")
            faqViewModel.refreshData()
        }
    }

     // The refresh indicator follows the view model's `isRefreshing` state rather than local
     // state.
     val pullRefreshState = rememberPullRefreshState(
         refreshing = faqIsRefreshing,
         onRefresh = { onRefresh() }
     )

    // Keyboard controller
    val keyboardController = LocalSoftwareKeyboardController.current

    // List state
    val scope = rememberCoroutineScope()
    // Remembered so the scroll position survives recomposition.
    val listState = rememberLazyListState()

    ResponsiveUIProvider(scale = scale) {
        // Screen content
        HelpCentreScreenContent(
            isDarkTheme = isDarkTheme,
            scale = scale,
            keyboardController = keyboardController,
            pullRefreshState = pullRefreshState,
            coroutineScope = coroutineScope,
            faqIsRefreshing = faqIsRefreshing,
            onRefresh = onRefresh,
            navController = navController,
            isNavigating = isNavigating,
            debounceJob = debounceJob,
            currentLocale = currentLocale,
            dragTriggered = dragTriggered,
            listState = listState,
            isLoading = isLoading,
            categories = categories,
            filteredFAQ = filteredFAQ,
            scope = scope,
            faqViewModel = faqViewModel,
            bottomPadding = bottomPadding,
            searchQuery = searchQuery,
            selectedCategoryIndex = selectedCategoryIndex,
            expandedIndex = expandedIndex,
        )
    }
}
