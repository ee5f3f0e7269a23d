/*
 * An out-of-range index throws from items[index]. The key is whatever keySelector returns for that
 * item.
 */
package com.ixnebex.lanbeza.ui.AI

//ItemKeyLookup将items和keySelector整合，下次调用就只需传递index
class ItemKeyLookup(
    private val keySelector: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return keySelector(items[index])
    }
}
