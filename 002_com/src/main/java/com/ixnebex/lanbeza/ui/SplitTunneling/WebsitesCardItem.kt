/*
 * Adapts the WebsitesCard composable into an object a lazy list can invoke as an item body. It is
 * built with colours, a theme flag, scale, keyboard and focus handles, the SplitTunnelingViewModel
 * and several state holders, and it reads their current values on each composition. Expansion,
 * link text and search query stay in MutableState objects owned by the caller, so edits reach them
 * only through callbacks.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

// 添加WebsitesCard
class WebsitesCardItem(
    private val cardColor: Color,
    private val textColor: Color,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val splitTunnelingViewModel: SplitTunnelingViewModel,
    private val isChecked: androidx.compose.runtime.State<Boolean>,
    private val isWebsiteExpanded: MutableState<Boolean>,
    private val websiteLink: MutableState<String>,
    private val websitesSearchQuery: MutableState<String>,
    private val filteredWebsites: androidx.compose.runtime.State<List<Domain>>,
    private val selectedWebsites: androidx.compose.runtime.State<List<Domain>>,
    private val optionItemAlpha: androidx.compose.runtime.State<Float>,
    private val currentLocale: androidx.compose.runtime.State<String>
) : @Composable LazyItemScope.() -> Unit {
    /**
     * Every .value read below subscribes this item to that state, so a change to any of them
     * recomposes the card.
     */
    @Composable
    override fun invoke(item: LazyItemScope) {

        // Each change lambda writes into the caller's MutableState, and the new value returns as
        // isExpanded, addButtonLink or searchQuery on the next recomposition.
        WebsitesCard(
            isChecked = isChecked.value,
            isExpanded = isWebsiteExpanded.value,
            onExpandChange = { isWebsiteExpanded.value = it },
            addButtonLink = websiteLink.value,
            onAddButtonLinkChange = { websiteLink.value = it },
            searchQuery = websitesSearchQuery.value,
            onSearchQueryChange = { websitesSearchQuery.value = it },
            filteredWebsites = filteredWebsites.value,
            selectedWebsites = selectedWebsites.value,
            optionItemAlpha = optionItemAlpha.value,
            cardColor = cardColor,
            textColor = textColor,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale.value,
            keyboardController = keyboardController,
            focusRequester = focusRequester,
            splitTunnelingViewModel = splitTunnelingViewModel,
        )
    }
}
