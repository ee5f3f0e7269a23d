package com.ixnebex.lanbeza.ui.Payment

import lanbeza.composeapp.generated.resources.Res
import io.github.alexzhirkevich.compottie.LottieComposition

// Returns null when the animation file can't be read or parsed
private suspend fun loadAnimation(animationKey: String): LottieComposition? {
    return try {
        // The key comes without an extension; "loading" reads files/loading.json.
        val byteArray = Res.readBytes(path = "files/$animationKey.json")
        val jsonString: String = byteArray.decodeToString()
        LottieComposition.parse(jsonString)
    } catch (e: Exception) {
        null
    }
}
