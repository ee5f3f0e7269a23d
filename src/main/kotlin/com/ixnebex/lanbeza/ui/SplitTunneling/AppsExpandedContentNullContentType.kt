/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import kotlin.jvm.internal.Lambda

object AppsExpandedContentNullContentType : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Any?): Nothing? = null
}
