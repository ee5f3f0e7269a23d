/*
 * A singleton function object returning a fixed screen-disposed log message.
 */
package com.ixnebex.lanbeza.ui.AI

object ScreenDisposedMessage : () -> String {
    override fun invoke() = "[HuoAI] Screen disposed, memory cleared"
}
