/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.ixnebex.lanbeza.ui.AI

object NullItemKey : (Any?) -> Any?  {
                override fun invoke(it: Any?) = null
            }
