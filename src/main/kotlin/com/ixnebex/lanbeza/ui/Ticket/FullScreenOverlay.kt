/*
 * Shows a bitmap full-screen over a dimmed backdrop, with animated entry and exit, pinch zoom and
 * pan, double-tap reset, and dismissal by tap or downward swipe. It also has a toolbar to save the
 * image and, off desktop, to share it. The `visible` flag drives both the backdrop alpha and the
 * content's `AnimatedVisibility`, and `dismiss` clears that flag before calling `onClose`. Save
 * and share work through flags: the buttons set `shouldSave` or `shouldShare`, which composes
 * `BitmapSaver` or `BitmapSharer` after the UI. Their callbacks clear the flags and may raise
 * `showSuccess`, which hides itself after 1.5 seconds. All zoom, pan and swipe state is local and
 * shared between the gesture handlers.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.BitmapSaver
import com.ixnebex.lanbeza.ui.BitmapSharer
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.orangeFF6E00
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.checkCircle
import lanbeza.composeapp.generated.resources.close1
import lanbeza.composeapp.generated.resources.fullScreenDownload
import lanbeza.composeapp.generated.resources.fullScreenShare
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Composable full-screen viewer for `bitmap`. `scale` multiplies every dp and sp size here,
 * including paddings, icons, fonts and stroke widths. `onClose` runs only after the exit animation
 * delay inside `dismiss`.
 */
@Composable
fun FullScreenOverlay(
    bitmap: ImageBitmap,
    onClose: () -> Unit,
    scale: Float
) {
    val localeManager: LocaleManager = koinInject()
    // The locale is collected as state, so button labels, the success text and their font family
    // recompose when the locale changes.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val coroutineScope = rememberCoroutineScope()
    // `shouldSave` keeps `BitmapSaver` in composition until it reports a final result, and
    // `isLoading` disables the save button and swaps its icon for a spinner.
    var shouldSave by remember { mutableStateOf(false) }
    var shouldShare by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    // Drives the centred "saved" chip and is cleared by the timed effect at the end of the
    // composable.
    var showSuccess by remember { mutableStateOf(false) }

    // 图片缩放和平移状态
    var imageScale by remember { mutableStateOf(1f) }
    // Pan offsets in pixels, added only while zoomed past 1; they are reset whenever a pinch
    // brings the scale back to 1 or a double tap happens.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }

    // 全屏进出状态与下拉关闭
    var swipeOffsetX by remember { mutableStateOf(0f) }
    // Swipe offsets feed the image translation alongside the pan offsets; drags only change
    // `swipeOffsetY`, and only at scale 1.
    var swipeOffsetY by remember { mutableStateOf(0f) }
    // Starts false so the first frame shows nothing, and the launched effect below flips it true
    // to run the enter animations and backdrop fade-in.
    var visible by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { visible = true }
    // Once the image is zoomed, any leftover swipe translation is cleared, so the translation
    // reflects only the pinch pan.
    LaunchedEffect(imageScale) { if (imageScale > 1f) { swipeOffsetX = 0f; swipeOffsetY = 0f } }
    // Backdrop alpha runs linearly from 0 to 0.70 over 160 ms when shown and back to 0 when
    // `visible` turns false, finishing before the 180 ms close delay.
    val bgAlpha by animateFloatAsState(
        targetValue = if (visible) 0.70f else 0f,
        animationSpec = tween(durationMillis = 160, easing = LinearEasing),
        label = "bgAlpha"
    )

    // Every close path (backdrop tap, image tap, swipe, close button) uses this one remembered
    // lambda. Setting `visible` false starts the 180 ms exit animation and the backdrop fade, and
    // the 180 ms delay lets them finish before `onClose` removes the overlay.
    val dismiss: () -> Unit = remember(coroutineScope, onClose) {
        {
            coroutineScope.launch {
                visible = false
                // 等待退出动画结束后再关闭
                delay(180)
                onClose()
            }
        }
    }

    // The root box takes backdrop taps and swipe-to-close drags. The drag detector is keyed on
    // `imageScale`, so it restarts with each scale change and only acts at scale exactly 1.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = bgAlpha))
            .pointerInput(Unit) {
                detectTapGestures(onTap = { dismiss() })
            }
            .pointerInput(imageScale) {
                detectDragGestures(
                    onDrag = { change, dragAmount ->
                        change.consume()
                        if (imageScale == 1f) {
                            // Each drag step is judged on its own: a step of (3, 10) adds 10 to
                            // `swipeOffsetY`, while (12, 5) adds nothing. Upward steps subtract,
                            // so the offset is the net vertical travel.
                            val ax = kotlin.math.abs(dragAmount.x)
                            val ay = kotlin.math.abs(dragAmount.y)
                            if (ay > ax) {
                                swipeOffsetY += dragAmount.y
                            }
                        }
                    },
                    onDragEnd = {
                        if (imageScale == 1f) {
                            // The 80 dp threshold is converted to pixels for the current density,
                            // for example 220 px at density 2.75. Only a net downward offset
                            // beyond it closes the overlay; anything less snaps straight back with
                            // no animation.
                            val thresholdDown = 80.dp.toPx()
                            if (swipeOffsetY > thresholdDown) {
                                dismiss()
                            } else {
                                // 回弹
                                swipeOffsetX = 0f
                                swipeOffsetY = 0f
                            }
                        }
                    },
                    onDragCancel = {
                        swipeOffsetX = 0f
                        swipeOffsetY = 0f
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The enter animation fades in over 280 ms and scales up from 0.82 over 320 ms, both after
        // a 30 ms delay. The exit animation fades and shrinks to 0.88 over 180 ms, which matches
        // the delay in `dismiss`.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(animationSpec = tween(durationMillis = 280, delayMillis = 30, easing = FastOutSlowInEasing)) +
                scaleIn(animationSpec = tween(durationMillis = 320, delayMillis = 30, easing = FastOutSlowInEasing), initialScale = 0.82f),
            exit = fadeOut(animationSpec = tween(durationMillis = 180, easing = FastOutLinearInEasing)) +
                scaleOut(animationSpec = tween(durationMillis = 180, easing = FastOutLinearInEasing), targetScale = 0.88f)
        ) {
        // This inner box holds the image area, the toolbar and the success chip as siblings, so
        // the image's graphics layer transforms none of the others.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // 图片区域（支持缩放和平移）
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    // 仅在未缩放时给左右留白，缩放时贴边显示
                    .padding(horizontal = if (imageScale == 1f) (20.dp * scale) else 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // 动态计算图片的宽高比
                val aspectRatio = bitmap.width.toFloat() / bitmap.height
                // While not zoomed, the image fills the width at the bitmap's own aspect ratio and
                // is clipped to rounded corners. For example, 1080×1920 gives 0.5625, so the
                // height is width / 0.5625. While zoomed, it fills the box unclipped, so the
                // enlarged layer is not cut at the corners.
                val isZoomed = imageScale > 1f

                // The graphics layer adds the pinch pan and the swipe offset together, so at scale
                // 1 a downward swipe moves the image with the finger. A single tap on the image
                // also calls `dismiss`, and a double tap resets scale and pan.
                Image(
                    bitmap = bitmap,
                    contentDescription = "Full-screen Image",
                    modifier = Modifier
                        .then(
                            if (isZoomed) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(aspectRatio)
                        )
                        .then(
                            if (!isZoomed) Modifier.clip(ImageCornerShape) else Modifier
                        )
                        .graphicsLayer(
                            scaleX = imageScale,
                            scaleY = imageScale,
                            translationX = offsetX + swipeOffsetX,
                            translationY = offsetY + swipeOffsetY
                        )
                        .pointerInput(Unit) {
                            // 双指缩放与平移
                            detectTransformGestures { _, pan, zoom, _ ->
                                imageScale = (imageScale * zoom).coerceAtLeast(1f)
                                // Each pinch step multiplies the scale by `zoom` with a floor of
                                // 1. For example, 1.5 × 0.5 = 0.75 becomes 1. Pan is accumulated
                                // only while zoomed; at 1 the offsets are zeroed so the image
                                // recentres.
                                if (imageScale > 1f) {
                                    offsetX += pan.x
                                    offsetY += pan.y
                                } else {
                                    offsetX = 0f
                                    offsetY = 0f
                                }
                            }
                        }
                        .pointerInput(Unit) {
                            // 双击还原缩放，单击关闭
                            detectTapGestures(
                                onDoubleTap = {
                                    imageScale = 1f
                                    offsetX = 0f
                                    offsetY = 0f
                                },
                                onTap = { dismiss() }
                            )
                        },
                    contentScale = ContentScale.Fit
                )
            }

            // 工具栏（居中在底部）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 30.dp * scale, end = 30.dp * scale, bottom = 40.dp * scale),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 关闭按钮
                IconButton(
                    onClick = dismiss,
                    modifier = Modifier
                        .size(40.dp * scale)
                        .border(1.dp, Color.White, CircleShape)
                        .background(Color.Black.copy(alpha = 0.15f), CircleShape)
                        .clip(CircleShape)
                ) {
                    Icon(
                        painterResource(Res.drawable.close1),
                        contentDescription = "Close",
                        modifier = Modifier.size(20.dp * scale),
                        tint = Color.White
                    )
                }

                // 保存和分享按钮
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp * scale),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Setting `isLoading` before `shouldSave` shows the spinner and disables the
                    // button in the same recomposition that brings in `BitmapSaver`, so a second
                    // tap cannot start another save.
                    OverlayActionButton(
                        scale = scale,
                        enabled = !isLoading,
                        onClick = {
                            isLoading = true
                            shouldSave = true
                        }
                    ) {
                        // While a save is in progress, the spinner takes the download icon's slot
                        // at the same 20 dp × `scale` size, so the button keeps its width.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp * scale),
                                color = Color.White,
                                strokeWidth = 2.dp * scale
                            )
                        } else {
                            Icon(
                                painterResource(Res.drawable.fullScreenDownload),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp * scale),
                                tint = Color.White
                            )
                        }
                        Text(
                            text = Strings.saveToGallery(currentLocale),
                            color = Color.White,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                    // The share action is offered only when `Platform.isDesktop()` is false. It
                    // sets `shouldShare`, which composes `BitmapSharer` until its `onComplete`
                    // clears the flag.
                    if (!Platform.isDesktop()) {
                        OverlayActionButton(
                            scale = scale,
                            onClick = { shouldShare = true }
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.fullScreenShare),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp * scale),
                                tint = Color.White
                            )
                            Text(
                                text = Strings.share(currentLocale),
                                color = Color.White,
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                    }
                }
            }

                // 成功悬浮按钮（居中显示）- 放在根 Box，不受图片缩放/平移影响
                AnimatedVisibility(
                    visible = showSuccess,
                    modifier = Modifier.align(Alignment.Center),
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut()
                ) {
                    // The chip copies the styling of `OverlayActionButton` but has no click
                    // handler. It is centred in the content box and fades and scales in and out on
                    // `showSuccess`.
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(40.dp * scale)
                            .clip(OverlayButtonShape)
                            .border(1.dp, Color.White, OverlayButtonShape)
                            .background(Color.Black.copy(alpha = 0.15f))
                            .padding(horizontal = 16.dp * scale),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.checkCircle),
                                contentDescription = "Success",
                                modifier = Modifier.size(20.dp * scale),
                                tint = orangeFF6E00
                            )
                            Text(
                                text = Strings.saved(currentLocale),
                                color = Color.White,
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                    }
                }
            }
        }
    }

    if (shouldShare) {
        // `BitmapSharer` stays composed only while `shouldShare` is true, and its completion
        // callback removes it by clearing the flag.
        BitmapSharer(
            bitmap = bitmap,
            onComplete = { shouldShare = false }
        )
    }

    if (shouldSave) {
        // `BitmapSaver` reports a loading flag and a nullable success value, and `isLoading`
        // mirrors the loading flag on every report.
        BitmapSaver(
            bitmap = bitmap,
            onComplete = { loading, success ->
                isLoading = loading
                if (!loading && success != null) {
                    // The saver leaves composition only when loading is false and the result is
                    // non-null. A report of `(false, null)` keeps it composed, with the button
                    // enabled again.
                    shouldSave = false
                    if (success) {
                        // Only a successful save raises the chip; a failed save clears the flag
                        // without any message here.
                        showSuccess = true
                    }
                }
            }
        )
    }

    // 成功提示自动隐藏
    LaunchedEffect(showSuccess) {
        // The effect is keyed on `showSuccess`, so each change to true starts a fresh 1500 ms
        // timer. Setting it false restarts the effect, which then does nothing.
        if (showSuccess) {
            delay(1500)
            showSuccess = false
        }
    }
}

/**
 * The toolbar buttons and the success chip share this 8 dp shape for clip and border, while the
 * unzoomed image uses the 14 dp shape.
 */
private val OverlayButtonShape = RoundedCornerShape(8.dp)
private val ImageCornerShape = RoundedCornerShape(14.dp)

/**
 * Pill-shaped toolbar button: a 40 dp × `scale` tall box with a white outline and a translucent
 * black fill, wrapping its width to its content. When `enabled` is false the clickable modifier is
 * left out, so clicks are ignored and no ripple shows. Padding comes after `clickable`, so the
 * whole pill, padding included, is the click target.
 */
@Composable
private fun OverlayActionButton(
    scale: Float,
    enabled: Boolean = true,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .height(40.dp * scale)
            .clip(OverlayButtonShape)
            .border(1.dp, Color.White, OverlayButtonShape)
            .background(Color.Black.copy(alpha = 0.15f))
            .then(
                if (enabled) Modifier.clickable(onClick = onClick)
                else Modifier
            )
            .padding(horizontal = 16.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // Lays out the caller's icon and label in one row, spaced 8 dp × `scale` apart and centred
        // vertically.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}
