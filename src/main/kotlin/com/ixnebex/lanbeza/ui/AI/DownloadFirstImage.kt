/*
 * Downloads a message's first image via downloadAndCacheImage; an empty images list makes the
 * indexing throw.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel

suspend fun downloadFirstImage(aiViewModel: AIViewModel, message: AIChatMessage): ByteArray? =
    aiViewModel.downloadAndCacheImage(message.images[0])
