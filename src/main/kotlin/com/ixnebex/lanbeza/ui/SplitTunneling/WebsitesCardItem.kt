/*
 * Adapts the websites section of the split-tunneling list into a lazy-list entry. Read-only State
 * holders are unwrapped when the item composes. The three MutableState holders for expansion, link
 * text and search query become setter callbacks. WebsitesCard therefore reads plain values and
 * writes back, through those callbacks, into state owned by whoever built this item. The view
 * model, keyboard controller and focus requester pass through unchanged.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel

/**
 * Holds State objects rather than values, so the item can be built once and still show the latest
 * data each time it recomposes.
 */
internal class WebsitesCardItem(
   private val cardColor: Color,
   private val textColor: Color,
   private val isDarkTheme: Boolean,
   private val scale: Float,
   private val keyboardController: SoftwareKeyboardController,
   private val focusRequester: FocusRequester,
   private val splitTunnelingViewModel: SplitTunnelingViewModel,
   private val isCheckedState: State<Boolean>,
   private val isWebsiteExpandedState: MutableState<Boolean>,
   private val websiteLinkState: MutableState<String>,
   private val websitesSearchQueryState: MutableState<String>,
   private val filteredWebsitesState: State<List<Domain>>,
   private val selectedWebsitesState: State<List<Domain>>,
   private val optionItemAlphaState: State<Float>,
   private val currentLocaleState: State<String>,
) {
   @Composable
   operator fun invoke(item: LazyItemScope) {
                       // Each .value read during composition subscribes this item, so a change to
                       // any of these states recomposes the card.
                       val isChecked = isCheckedState.value
                       val isWebsiteExpanded = isWebsiteExpandedState.value
                       // remember with no keys creates each setter lambda once and keeps the same
                       // instance across recompositions. Each lambda stays tied to the
                       // MutableState object it first captured, so those holders must stay the
                       // same objects while this item is in composition.
                       val onWebsiteExpandedChange = remember { { expanded: Boolean -> isWebsiteExpandedState.value = expanded } }
                       val websiteLink = websiteLinkState.value
                       val onWebsiteLinkChange = remember { { link: String -> websiteLinkState.value = link } }
                       val websitesSearchQuery = websitesSearchQueryState.value
                       val onSearchQueryChange = remember { { query: String -> websitesSearchQueryState.value = query } }
                       WebsitesCard(
                           isChecked = isChecked,
                           isWebsiteExpanded = isWebsiteExpanded,
                           onWebsiteExpandedChange = onWebsiteExpandedChange,
                           websiteLink = websiteLink,
                           onWebsiteLinkChange = onWebsiteLinkChange,
                           websitesSearchQuery = websitesSearchQuery,
                           onSearchQueryChange = onSearchQueryChange,
                           filteredWebsites = filteredWebsitesState.value,
                           selectedWebsites = selectedWebsitesState.value,
                           optionItemAlpha = optionItemAlphaState.value,
                           cardColor = cardColor,
                           textColor = textColor,
                           isDarkTheme = isDarkTheme,
                           scale = scale,
                           currentLocale = currentLocaleState.value,
                           keyboardController = keyboardController,
                           focusRequester = focusRequester,
                           splitTunnelingViewModel = splitTunnelingViewModel
                       )
                   }
}
