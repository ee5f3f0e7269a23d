/*
 * Loads the Lottie animation for one onboarding page into shared mutable state. The page index
 * picks the item whose animationJson resource is read as bytes, decoded as UTF-8 text and parsed.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.runtime.MutableState
import lanbeza.composeapp.generated.resources.Res
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.LottieCompositionSpec

class CompositionLoader(
    private val introduceItems: List<IntroduceItem>,
    private val page: Int,
    private val compositionState: MutableState<LottieComposition?>
) {
    suspend fun load() {
        // A failed read or parse leaves the page without an animation
        val composition = try {
            // A page index outside introduceItems also throws here and ends up as null.
            val fileContent = Res.readBytes(introduceItems[page].animationJson)
            val jsonString = fileContent.decodeToString()
            LottieCompositionSpec.JsonString(jsonString).load()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The write follows the try, so a failure replaces any earlier composition with null.
        compositionState.value = composition
    }
}
