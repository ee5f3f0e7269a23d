/*
 * Four node-list tabs, each resolving its label from the matching Strings lookup for the given
 * locale code.
 */
package com.ixnebex.lanbeza.ui.Nodes

import com.ixnebex.lanbeza.ui.theme.Strings

enum class Tabs {
    Favorites, Nodes, VIPNodes, SVIPNodes;
    fun getLocalizedText(locale: String): String {
        return when (this) {
            Favorites -> Strings.favoritesTab(locale)
            Nodes -> Strings.nodesTab(locale)
            VIPNodes -> Strings.VIP(locale)
            SVIPNodes -> Strings.SVIP(locale)
        }
    }
}
