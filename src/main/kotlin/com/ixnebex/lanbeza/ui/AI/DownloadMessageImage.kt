/*
 * Fetches only the message's first image through the view model's caching download, so images must
 * be non-empty.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel

internal suspend fun downloadMessageImage(
    aiViewModel: AIViewModel,
    message: AIChatMessage
): ByteArray? = aiViewModel.downloadAndCacheImage(message.images[0])
