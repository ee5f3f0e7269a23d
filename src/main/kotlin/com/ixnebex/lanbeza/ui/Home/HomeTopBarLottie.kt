package com.ixnebex.lanbeza.ui.Home

import lanbeza.composeapp.generated.resources.Res

import io.github.alexzhirkevich.compottie.LottieComposition

// Reads the animation JSON from resources and parses it; null on any failure
suspend fun loadHomeTopBarAnimation(animationKey: String): LottieComposition? = try {
    // The key is used as a file name under files/, so "globe" reads files/globe.json.
    val bytes = Res.readBytes("files/$animationKey.json")
    LottieComposition.parse(bytes.decodeToString())
} catch (_: Exception) {
    null
}
