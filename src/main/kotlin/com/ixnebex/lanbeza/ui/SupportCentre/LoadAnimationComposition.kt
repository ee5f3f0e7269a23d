/*
 * Reads a bundled Lottie JSON file by key and parses it, returning null if reading, decoding or
 * parsing throws.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import lanbeza.composeapp.generated.resources.Res
import io.github.alexzhirkevich.compottie.LottieComposition
import org.jetbrains.compose.resources.ExperimentalResourceApi

@OptIn(ExperimentalResourceApi::class)
suspend fun loadAnimationComposition(animationKey: String): LottieComposition? {
    return try {
        // For key "intro", the path becomes files/intro.json.
        val animationPath = "files/$animationKey.json"
        val bytes = Res.readBytes(animationPath)
        val animationData = bytes.decodeToString()
        LottieComposition.parse(animationData)
    } catch (e: Exception) {
        null
    }
}
