package com.ixnebex.lanbeza.ui.CreditSystem

// Default content type: every item shares the same (null) type.
object NullLoadingMoreContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null included, yields null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
