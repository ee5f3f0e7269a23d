package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.components.ConnectionState

// Content of the split tunnelling screen's lazy list; the last two items are a spacer and the apply button.
private fun LazyListScope.spiltTunnelScreenLazyColumnItems(
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    isChecked: State<Boolean>,
    currentLocale: State<String>,
    scale: Float,
    textColor: Color,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    isAppsExpanded: MutableState<Boolean>,
    appsSearchQuery: MutableState<String>,
    filteredAppsData: State<List<String>>,
    keyboardController: SoftwareKeyboardController?,
    isWebsiteExpanded: MutableState<Boolean>,
    websiteLink: MutableState<String>,
    websitesSearchQuery: MutableState<String>,
    filteredWebsites: State<List<String>>,
    selectedWebsites: State<List<String>>,
    connectionState: State<ConnectionState>
) {
    // Items have no keys, so the list identifies each one by its position; inserting or reordering
    // items shifts every later index.
    item {
        spiltTunnelScreenItem0(isDarkTheme, homeViewModel, isChecked, currentLocale, this)
    }
    item {
        spiltTunnelScreenItem1(scale, this)
    }
    item {
        spiltTunnelScreenItem2(
            textColor,
            isDarkTheme,
            scale,
            splitTunnelingViewModel,
            isAppsExpanded,
            appsSearchQuery,
            filteredAppsData,
            currentLocale,
            this
        )
    }
    item {
        spiltTunnelScreenItem3(scale, this)
    }
    item {
        spiltTunnelScreenItem4(
            textColor,
            isDarkTheme,
            scale,
            keyboardController,
            splitTunnelingViewModel,
            isWebsiteExpanded,
            websiteLink,
            websitesSearchQuery,
            filteredWebsites,
            selectedWebsites,
            currentLocale,
            this
        )
    }
    item {
        // The gap grows with the UI scale factor, so with scale 1.5 it is 120.dp tall.
        Spacer(modifier = Modifier.height(80.dp * scale))
    }
    item {
        // connectionState and currentLocale are read inside this item's lambda, so a change to
        // either recomposes only this item and not the whole list.
        ApplyButton(connectionState.value, scale, currentLocale.value, homeViewModel, isDarkTheme)
    }
}
