/*
 * Shows a full-window splash screen that plays a bundled Lottie logo animation once and then calls
 * the completion callback. The animation data is loaded asynchronously into remembered state. Its
 * animated progress drives both the painter and the completion check. The background follows the
 * theme, and the image size is multiplied by the ambient scale factor.
 */
package com.ixnebex.lanbeza

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixnebex.lanbeza.ui.LocalScaleFactor

import lanbeza.composeapp.generated.resources.Res

import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottiePainter

@Composable
fun DesktopCustomSplashScreen(
    isDarkTheme: Boolean,
    onSplashScreenComplete: () -> Unit
) {
    val backgroundColor = if (isDarkTheme) Color.Black else Color.White

    // 从 LocalScaleFactor 获取当前的缩放系数
    val scale = LocalScaleFactor.current

    var composition by remember { mutableStateOf<LottieComposition?>(null) }
    LaunchedEffect(Unit) {
        // A read or parse failure is printed and leaves composition null, so nothing is drawn and
        // the completion check below never passes.
        composition = try {
            val compositionSpec = LottieCompositionSpec.JsonString(
                Res.readBytes("files/logo_animation.json").decodeToString()
            )
            compositionSpec.load()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // With iterations = 1, progress runs from 0 to 1 a single time once a composition is
    // available.
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = true,
        restartOnPlay = false,
        speed = 1f,
        iterations = 1
    )

    // Keyed on progress, this effect reruns on every frame's new value. The callback fires once
    // progress reaches 1, and only after a composition has loaded.
    LaunchedEffect(animationState) {
        if (composition != null && animationState >= 1f) {
            onSplashScreenComplete()
        }
    }

    // Clears the loaded composition when the splash leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            composition = null
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // The image appears only after loading. With a scale of 1.5, it is drawn at 450 dp.
        composition?.let {
            Image(
                painter = rememberLottiePainter(
                    composition = it,
                    progress = { animationState }
                ),
                contentDescription = "Splash Screen Animation",
                // 应用缩放系数来调整动画尺寸
                modifier = Modifier.size(300.dp * scale) // 调整动画显示大小
            )
        }
    }
}
