/*
 * Fetches image bytes for one uuid through downloadAndCacheImage; the result may be null.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.ViewModels.AIViewModel

suspend fun downloadImage(aiViewModel: AIViewModel, uuid: String): ByteArray? =
    aiViewModel.downloadAndCacheImage(uuid)
