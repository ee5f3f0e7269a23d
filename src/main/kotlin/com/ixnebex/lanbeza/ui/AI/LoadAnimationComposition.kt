/*
 * Loads the JSON file files/<key>.json from bundled resources and parses it into a Lottie
 * composition.
 */
package com.ixnebex.lanbeza.ui.AI

import lanbeza.composeapp.generated.resources.Res
import io.github.alexzhirkevich.compottie.LottieComposition

/**
 * Loads an animation composition from the given animation key.
 */
internal suspend fun loadAnimationComposition(animationKey: String): LottieComposition? {
    return try {
        val jsonBytes = Res.readBytes("files/$animationKey.json")
        val jsonContent = jsonBytes.decodeToString()
        LottieComposition.parse(jsonContent)
    } catch (e: Exception) {
        // A missing resource and malformed JSON both end up here and return null.
        null
    }
}
