package com.ixnebex.lanbeza.ui.NodeSystem

/**
 * LazyColumn 项 contentType 生成 Lambda
 */
internal class RegionItemContentType(
    private val items: List<String>
) : (Int) -> Any? {
    /**
     * Every region reports the same null content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
