/*
 * Adapts the split-tunneling apps entry for a lazy list by unwrapping each state holder into a
 * plain value for AppsCard. Expansion and search text are written back through callbacks into the
 * caller's MutableState objects, so the caller keeps ownership of them.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

/**
 * apps optionitem
 */
@Composable
fun LazyItemScope.AppsItem(
    cardColor: Color,
    textColor: Color,
    isDarkTheme: Boolean,
    scale: Float,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    isChecked: State<Boolean>,
    isAppsExpanded: MutableState<Boolean>,
    appsSearchQuery: MutableState<String>,
    filteredAppsData: State<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>>,
    paintersPreloaded: State<Boolean>,
    optionItemAlpha: State<Float>,
    currentLocale: State<String>
) {
    // Each .value read here subscribes this item to that state, so any change recomposes it; the
    // card only receives snapshots and setter lambdas.
    AppsCard(
        isChecked = isChecked.value,
        isAppsExpanded = isAppsExpanded.value,
        onToggleExpanded = { isAppsExpanded.value = it },
        appsSearchQuery = appsSearchQuery.value,
        onSearchChange = { appsSearchQuery.value = it },
        filteredAppsData = filteredAppsData.value,
        paintersPreloaded = paintersPreloaded.value,
        optionItemAlpha = optionItemAlpha.value,
        cardColor = cardColor,
        textColor = textColor,
        isDarkTheme = isDarkTheme,
        scale = scale,
        currentLocale = currentLocale.value,
        splitTunnelingViewModel = splitTunnelingViewModel
    )
}
