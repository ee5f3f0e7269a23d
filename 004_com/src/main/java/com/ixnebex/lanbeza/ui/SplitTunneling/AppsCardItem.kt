/*
 * Wraps the split-tunneling apps card as a composable function of LazyItemScope, the shape a lazy
 * list item body takes. The constructor captures the colors, theme flag, scale, view model and
 * screen states. Each composition forwards them to AppsCard: the state reads go through the
 * SpiltTunnelScreenLambda helpers, and writes for expansion and search text go through remembered
 * callbacks.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

/**
 * Takes State holders rather than their current values, so one instance stays valid while those
 * values change. Only isAppsExpanded and appsSearchQuery are MutableState, since they are the two
 * that the card's callbacks write.
 */
class AppsCardItem(
    private val cardColor: Long,
    private val textColor: Long,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val splitTunnelingViewModel: SplitTunnelingViewModel,
    private val isChecked: State<Boolean>,
    private val isAppsExpanded: MutableState<Boolean>,
    private val appsSearchQuery: MutableState<String>,
    private val filteredAppsData: State<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>>,
    private val paintersPreloaded: State<Boolean>,
    private val optionItemAlpha: State<Float>,
    private val currentLocale: State<String>
) : @Composable ((LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Both change callbacks use remember with no keys. One lambda instance, holding the state
        // objects seen on first composition, is therefore reused on each recomposition at this
        // position rather than a new one being passed every time.
        AppsCard(
            isChecked = SpiltTunnelScreenLambda1(isChecked),
            isExpanded = SpiltTunnelScreenLambda7(isAppsExpanded),
            onExpandedChange = remember {
                { expanded: Boolean ->
                    SpiltTunnelScreenLambda8(isAppsExpanded, expanded)
                }
            },
            searchQuery = SpiltTunnelScreenLambda16(appsSearchQuery),
            onSearchQueryChange = remember {
                { query: String ->
                    SpiltTunnelScreenLambda17(appsSearchQuery, query)
                }
            },
            filteredAppsData = SpiltTunnelScreenLambda29(filteredAppsData),
            paintersPreloaded = SpiltTunnelScreenLambda4(paintersPreloaded),
            optionItemAlpha = SpiltTunnelScreenLambda23(optionItemAlpha),
            cardColor = cardColor,
            textColor = textColor,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocaleLambda = SpiltTunnelScreenLambda0(currentLocale),
            viewModel = splitTunnelingViewModel
        )
    }
}
