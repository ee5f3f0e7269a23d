package com.ixnebex.lanbeza.ui.Dialog

internal class ItemContentTypeSelector(
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside the list.
        items[index]
        // No content type is specified for the items
        return null
    }
}
