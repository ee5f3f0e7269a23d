package com.ixnebex.lanbeza.ui.PaymentHistory

/**
 * Callable so it fits where an (Int) -> Any? content-type lambda is expected.
 */
class PaymentHistoryContentType(
    itemList: List<PaymentHistoryTab>
) : (Int) -> Any? {
    private val items: List<PaymentHistoryTab>

    init {

        items = itemList
    }


    // All tabs share the same (null) content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        val page = items[index]
        return null

    }
}
