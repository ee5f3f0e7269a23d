/*
 * Wraps the FAQ screen body in a full-size Surface and passes it all the state, callbacks and data
 * it needs. An instance is built once with every state holder and value, then called with the
 * PaddingValues that a content slot supplies. The MutableState fields are shared by reference, so
 * changes FAQScreenContent makes to the category, search query, expanded items, refresh flag or
 * drag flag are seen by whoever created those states.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ViewModels.FAQViewModel

import dev.materii.pullrefresh.PullRefreshState

import kotlinx.coroutines.CoroutineScope

/**
 * Every field is a read-only val set at construction, so new lists such as filteredFAQ or
 * categories only reach the screen through a new instance.
 */
private class FAQScreenPaddingContent(
    private val scale: Float,
    private val isWideScreen: Boolean,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val pullRefreshState: PullRefreshState,
    private val isRefreshing: MutableState<Boolean>,
    private val onRefresh: () -> Unit,
    private val currentLocale: State<String>,
    private val dragTriggered: MutableState<Boolean>,
    private val isLoading: State<Boolean>,
    private val alpha: State<Float>,
    private val categories: List<String>,
    private val isDarkTheme: Boolean,
    private val keyboardController: SoftwareKeyboardController,
    private val filteredFAQ: List<AllFAQ>,
    private val faqViewModel: FAQViewModel,
    private val selectedCategoryIndex: MutableState<Int>,
    private val searchQuery: MutableState<String>,
    private val expandedIndices: MutableState<Set<Int>>
) {
    /**
     * As an operator, an instance can be called like a function taking PaddingValues, the same
     * shape as a content lambda.
     */
    @Composable
    operator fun invoke(it: PaddingValues) {
        // The Surface fills all available space and paints a fixed background behind the FAQ
        // content.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAF8F5)),
            content = {
                FAQScreenContent(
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
                    filteredFAQ = filteredFAQ,
                    faqViewModel = faqViewModel,
                    selectedCategoryIndex = selectedCategoryIndex,
                    searchQuery = searchQuery,
                    expandedIndices = expandedIndices
                )
            }
        )
    }
}
