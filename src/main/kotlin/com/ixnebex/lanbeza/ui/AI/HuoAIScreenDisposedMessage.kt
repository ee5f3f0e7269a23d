package com.ixnebex.lanbeza.ui.AI

/**
 * Message for screen disposal
 */
internal val HuoAIScreenDisposedMessage = { "[HuoAI] Screen disposed, memory cleared" }
