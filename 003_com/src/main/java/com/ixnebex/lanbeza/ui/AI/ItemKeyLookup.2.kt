/*
 * Maps a list index to a key by passing the chat at that index to the key function; an index
 * outside the list throws.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.Network.AIChat

class ItemKeyLookup(
                    private val key: (AIChat) -> Any?,
                    private val items: List<AIChat>
                ) : (Int) -> Any? {
                    override fun invoke(index: Int) = key(items[index])
                }
