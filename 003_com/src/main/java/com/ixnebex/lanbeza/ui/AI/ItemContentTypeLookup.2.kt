/*
 * Maps a list index to a content type by applying the given function to the item at that index.
 */
package com.ixnebex.lanbeza.ui.AI

class ItemContentTypeLookup(
                    private val contentType: (Any?) -> Any?,
                    private val items: List<Any?>
                ) : (Int) -> Any? {
                    override fun invoke(index: Int) = contentType(items[index])
                }
