/*
 * Holds everything the FAQ screen needs as one object and draws it on request. The caller builds
 * an instance with the screen's state holders, callbacks, layout values and data. Calling the
 * instance with padding values fills the available space with a surface of fixed background
 * colour. Inside that surface it passes every captured value, in declaration order, to
 * FAQScreenBody.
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
 * The MutableState fields are passed as the state objects themselves, not their current values, so
 * any code given them reads and writes the same state the caller holds.
 */
class FAQScaffoldContent(
    val scale: Float,
    val statusBarHeight: Float,
    val isWideScreen: Boolean,
    val pullRefreshState: PullRefreshState,
    val coroutineScope: CoroutineScope,
    val isRefreshingState: MutableState<Boolean>,
    val onRefresh: () -> Unit,
    val drawerState: DrawerState,
    val currentLocaleState: State<String>,
    val dragTriggeredState: MutableState<Boolean>,
    val isLoadingState: State<Boolean>,
    val alphaState: State<Float>,
    val categories: List<String>,
    val isDarkTheme: Boolean,
    val keyboardController: SoftwareKeyboardController?,
    val filteredFAQ: List<AllFAQ>,
    val faqViewModel: FAQViewModel,
    val selectedCategoryIndexState: MutableState<Int>,
    val searchQueryState: MutableState<String>,
    val expandedIndicesState: MutableState<Set<Int>>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The background colour is fixed, so it does not change with isDarkTheme.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAF8F5))
        ) {
            // The arguments are positional, so their order must match FAQScreenBody's parameters.
            // Swapping two of the same type, such as isRefreshingState and dragTriggeredState,
            // would still compile but mix them up.
            FAQScreenBody(
                scale,
                statusBarHeight,
                isWideScreen,
                pullRefreshState,
                coroutineScope,
                isRefreshingState,
                onRefresh,
                drawerState,
                currentLocaleState,
                dragTriggeredState,
                isLoadingState,
                alphaState,
                categories,
                isDarkTheme,
                keyboardController,
                filteredFAQ,
                faqViewModel,
                selectedCategoryIndexState,
                searchQueryState,
                expandedIndicesState
            )
        }
    }
}
