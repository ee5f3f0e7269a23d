package com.ixnebex.lanbeza.ui.AI

import lanbeza.composeapp.generated.resources.Res
import io.github.alexzhirkevich.compottie.LottieComposition

/**
 * Loads a Lottie composition from composeResources.
 *
 * Reads `files/{animationKey}.json`; returns null if reading or parsing fails.
 */
internal suspend fun loadLottieComposition(animationKey: String): LottieComposition? {
    // Any read or parse exception becomes null, so callers cannot tell a missing file from
    // malformed JSON.
    return try {
        val path = "files/$animationKey.json"
        val bytes = Res.readBytes(path)
        LottieComposition.parse(bytes.decodeToString())
    } catch (e: Exception) {
        null
    }
}
