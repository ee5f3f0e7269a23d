/*
 * Shows a chat bubble for one AI-generated image. While the image bytes cannot yet be fetched, it
 * shows a caption, an animated halftone placeholder and a remaining-time line. Once the bytes
 * arrive, the bubble shows the image under an overlay: either an unlock prompt that calls
 * aiViewModel.confirmImageGen, or an age-verification panel that leads to AgeDialog. Bubble state
 * is remembered per chatMessageId. Every download is retried every 3 seconds until it returns
 * data. When message.images[0] later changes to a new uuid, the new image is fetched first and
 * then crossfaded in.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.Dialog.AgeDialog
import com.ixnebex.lanbeza.ui.Dialog.BalanceEmptyDialog
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiEye
import lanbeza.composeapp.generated.resources.aiTime
import lanbeza.composeapp.generated.resources.aiUnlock
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

// Bubble shown while an image is being generated: a caption, a loading
// placeholder, and a row with an icon and a remaining-time label.
@Composable
fun ImageGenerationBubble(
        isDarkTheme: Boolean,
        scale: Float,
        currentLocale: String
) {
    Column(
            verticalArrangement = Arrangement.spacedBy(8.dp * scale),
            horizontalAlignment = Alignment.Start
    ) {
        Text(
                text = Strings.creatingImage(currentLocale),
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
        )
        // The placeholder has no size of its own; it fills whatever the modifier gives it. Here
        // that is a 300dp*scale square, and the rounded clip also trims dots drawn past the edges.
        HalftoneLoadingPlaceholder(
                Modifier.size(300.dp * scale).clip(RoundedCornerShape(14.dp))
        )
        Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    painter = painterResource(Res.drawable.aiTime),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp * scale),
                    tint =
                            if (isDarkTheme) Color.White
                            else Color(0xFF1A1A1A)
            )
            // Only the "en" locale gets italic text; every other locale uses normal style.
            Text(
                    text = Strings.estimatedRemainingTime(currentLocale),
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 14.sp * scale,
                    fontStyle =
                            if (currentLocale == "en") FontStyle.Italic
                            else FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
            )
        }
    }
}


// ── 动态网点装饰层：短波长点阵，周期性移动渐变点位 ──
@Composable
private fun HalftoneLoadingPlaceholder(
    modifier: Modifier = Modifier
) {
    // The angle runs linearly from 0 to 2π over 10 seconds and then restarts. Because cos and sin
    // have a period of 2π, the jump back to 0 draws the same frame, so the loop looks seamless.
    val infinite = rememberInfiniteTransition(label = "halftone")
    val angle by infinite.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(10000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "halftone_angle"
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        // Dot sizes scale with the width, so the pattern looks the same at any size. For example,
        // a width of 360px gives a spacing of 10, a smallest radius of 0.9, a largest radius of
        // 4.0 and a falloff distance (spread) of 216.
        val dotSpacing = size.width / 36f
        val dotMinSize = dotSpacing * 0.09f
        val dotMaxSize = dotSpacing * 0.40f
        val spread = size.width * 0.6f
        // The grey fill is drawn first, so the white dots are painted on top of it.
        drawRect(Color(0xFF5E5E5E))
        // The bright spot moves around an ellipse centred on the canvas, with radii of 30% of the
        // width and 30% of the height. At angle 0 it sits at (0.8w, 0.5h).
        val cx = size.width * 0.5f + size.width * 0.3f * cos(angle)
        val cy = size.height * 0.5f + size.height * 0.3f * sin(angle)
        // The +2 margin, together with the inclusive 0..count loops, places dots up to two
        // spacings past the right and bottom edges. This keeps the grid covering the area even if
        // the float division truncates, for example to 35 instead of 36.
        val colCount = (size.width / dotSpacing).toInt() + 2
        val rowCount = (size.height / dotSpacing).toInt() + 2
        for (row in 0..rowCount) {
            for (col in 0..colCount) {
                val dx = col * dotSpacing
                val dy = row * dotSpacing
                // t is 1 at the moving centre and falls linearly to 0 at the spread distance. With
                // the numbers above, a dot 108px away gets t = 0.5 and a radius of 0.9 + 0.5 × 3.1
                // = 2.45. Dots beyond 216px keep the smallest radius.
                val d = sqrt((dx - cx) * (dx - cx) + (dy - cy) * (dy - cy))
                val t = (1f - (d / spread)).coerceIn(0f, 1f)
                val r = dotMinSize + t * (dotMaxSize - dotMinSize)
                drawCircle(Color.White, r, Offset(dx, dy))
            }
        }
    }
}



/**
 * Switches between the loading bubble and the finished image. The first effect polls for images[0]
 * until bytes arrive, marks the image ready, and may raise the age overlay. The second effect
 * reacts to later uuid changes. Unlocking needs the age to be verified first. It then needs
 * confirmImageGen to return READY; any other result opens the balance-empty dialog.
 */
@Composable
fun ImageGenerationResultBubble(
    message: AIChatMessage,
    chatId: Int,
    aiViewModel: AIViewModel,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onImageReady: () -> Unit,
    onNonBlurredDownloadStart: () -> Unit,
    onNonBlurredImageReady: (ImageBitmap, ByteArray?) -> Unit,
    /** 余额不足时跳转订阅页 */
    onNavigateToSubscription: () -> Unit,
    /** 余额不足时跳转海报系统页（充值入口） */
    onNavigateToPosterSystem: () -> Unit,
    onImageFullScreen: (String) -> Unit,
) {
    // 依赖注入：获取偏好存储实例
    val preferencesStorage = koinInject<PreferencesStorage>()

    // 协程作用域
    val coroutineScope = rememberCoroutineScope()

    // 认证状态 —— 基于消息自身的 functionStatus 初始化解锁状态
    val chatMessageId = message.chatMessageId
    // Every flag below is keyed on chatMessageId, so a bubble reused for another message starts
    // over instead of keeping the previous message's unlock or dialog state. message.images must
    // hold at least one entry, because index 0 is read directly.
    var isImageReady by remember(chatMessageId) { mutableStateOf(false) }          // 图片资源是否已就绪
    var displayedImageUuid by remember(chatMessageId) { mutableStateOf(message.images[0]) } // 当前显示的图片 uuid（用于切换）
    // A message whose functionStatus is "CALLED" starts both unlocked and already swapped. This
    // lets ImageGenerationResultContent show it unblurred and open it full screen without another
    // confirm call.
    var isUnlocked by remember(chatMessageId) { mutableStateOf(message.functionStatus == "CALLED") }                // 是否已解锁图片
    var hasNonBlurredSwapped by remember(chatMessageId) { mutableStateOf(message.functionStatus == "CALLED") } // 是否已切换到非模糊版本（CALLED 时跳过 Blurred）
    var isConfirming by remember(chatMessageId) { mutableStateOf(false) }          // 是否正在确认接口调用中
    var showAgeVerification by remember(chatMessageId) { mutableStateOf(false) }   // 是否显示年龄认证
    var showAgeDialog by remember(chatMessageId) { mutableStateOf(false) }         // 是否显示年龄确认对话框
    var showBalanceEmptyDialog by remember(chatMessageId) { mutableStateOf(false) } // 余额用尽弹窗
    // 图片宽高比，加载 Bitmap 后填充，用于外层 Box 的尺寸
    var imageAspectRatio by remember(chatMessageId) { mutableStateOf<Float?>(null) }

    // 启动图片加载流程：轮询直至图片数据可用
    // 同时解码图片以获取尺寸（宽高比）
    LaunchedEffect(message.images[0]) {
        // The loop stops once isImageReady is true. A later restart of this effect, caused by a
        // new images[0], therefore does nothing, and the second effect handles that change
        // instead.
        while (!isImageReady) {
            // The download runs on Dispatchers.Default, so the polling work stays off the
            // composition's dispatcher.
            val data = withContext(Dispatchers.Default) {
                downloadImage(aiViewModel, message.images[0])
            }
            if (data != null) {
                // The aspect ratio is width over height; for example, 1024×768 gives 1.333. If
                // decoding returns null, the ratio stays null and the box falls back to a square.
                val bmp = loadImageBitmapFromByteArray(data)
                if (bmp != null) {
                    imageAspectRatio = bmp.width.toFloat() / bmp.height
                }
                // The image counts as ready as soon as any bytes arrive, even if they could not be
                // decoded.
                isImageReady = true
                // 图片就绪，通知父组件隐藏进度气泡
                onImageReady()
                // 如果图片未解锁，且未年龄认证，显示认证提示
                if (!isUnlocked) {
                    // The age flag is checked here only for locked images. This lets the age panel
                    // replace the unlock prompt before the user ever taps unlock.
                    val isVerified = preferencesStorage.isAgeVerified()
                    if (!isVerified) {
                        showAgeVerification = true
                    }
                }
            } else {
                // Null means the image is not available yet. The loop waits 3 seconds and tries
                // again, and it stops only when data arrives or the effect is cancelled by leaving
                // composition or by a key change.
                delay(3000)
            }
        }
    }

    // 监听图片 uuid 变化
    LaunchedEffect(message.images[0], isImageReady) {
        // This effect also runs once right after the first effect sets isImageReady. At that point
        // the uuids still match, so it returns at once. It does real work only when images[0]
        // later differs from the uuid being shown.
        if (!isImageReady) return@LaunchedEffect
        
        val currentUuid = message.images[0]
        if (currentUuid == displayedImageUuid) return@LaunchedEffect
        
        // 收到新的 uuid，下载后切换显示，用 Crossfade 做平滑过渡
        onNonBlurredDownloadStart()

        // 轮询获取数据，直到成功
        while (true) {
            val data = withContext(Dispatchers.Default) {
                downloadImage(aiViewModel, currentUuid)
            }
            if (data != null) {
                // The displayed uuid changes only after the new bytes have arrived, so the
                // Crossfade switches to an image that can be fetched at that moment.
                displayedImageUuid = currentUuid
                // Setting this flag, together with isUnlocked, is what removes the blur and
                // enables full-screen opening in ImageGenerationResultContent.
                hasNonBlurredSwapped = true
                // 加载 Bitmap 并通知父组件
                val bmp = loadImageBitmapFromByteArray(data)
                if (bmp != null) {
                    imageAspectRatio = bmp.width.toFloat() / bmp.height
                    // The parent receives the bitmap and raw bytes only when decoding succeeds.
                    // onNonBlurredDownloadStart has already been called before the loop began.
                    onNonBlurredImageReady(bmp, data)
                }
                break
            }
            delay(3000)
        }
    }

    // 根据状态决定渲染方式
    if (isImageReady) {
        // With a known ratio, the height is capped at 300dp*scale and the width follows the ratio.
        // For example, a ratio of 0.75 gives 225×300dp, if enough width is available. Without a
        // ratio, the bubble is a fixed 300dp*scale square.
        val finalModifier = imageAspectRatio?.let { ratio ->
            Modifier.sizeIn(maxHeight = 300.dp * scale).aspectRatio(ratio)
        } ?: Modifier.size(300.dp * scale)
        // The image layer and the overlay share this clipped box, so the overlay covers exactly
        // the image area.
        Box(
            modifier = Modifier.then(finalModifier).clip(RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // 是否正在下载新版本图片
            val isDownloadingNonBlurred = isImageReady && displayedImageUuid != message.images[0]

            // 渐变切换图片内容
            Crossfade(
                targetState = displayedImageUuid,
                animationSpec = tween(durationMillis = 600),
            ) { targetUuid ->
                ImageGenerationResultContent(
                    aiViewModel = aiViewModel,
                    scale = scale,
                    currentLocale = currentLocale,
                    onImageFullScreen = onImageFullScreen,
                    isUnlocked = isUnlocked,
                    hasNonBlurredSwapped = hasNonBlurredSwapped,
                    imageUuid = targetUuid,
                )
            }

            // ── 解锁覆盖层：未解锁时在图片上显示解锁提示或年龄认证 ──
            if (!isUnlocked) {
                // When showAgeVerification is true, the age panel replaces the unlock prompt. The
                // flag is cleared only through AgeDialog's proceed button.
                if (!showAgeVerification) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 24.dp * scale),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(16.dp * scale),
                        ) {
                            // 解锁图标
                            Icon(
                                painter = painterResource(Res.drawable.aiUnlock),
                                contentDescription = null,
                                modifier = Modifier.size(40.dp * scale),
                                tint = Color.Unspecified,
                            )
                            Text(
                                text = Strings.unlockImageDescription(currentLocale),
                                color = Color.White,
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center,
                            )
                            Text(
                                text = Strings.unlockImageDescription2(currentLocale),
                                color = Color(0xffececec),
                                fontSize = (14 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center,
                            )
                            // While a confirm call is running, the button is dimmed to 60% alpha,
                            // its click is disabled, and its label becomes a spinner. This
                            // prevents a second confirm call from starting.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (isConfirming) Color(
                                            0xffff6f00
                                        ).copy(alpha = 0.6f) else Color(
                                            0xffff6f00
                                        )
                                    )
                                    .clickable(enabled = !isConfirming) {
                                        coroutineScope.launch {
                                            // 未完成年龄认证时先显示认证提示
                                            if (!preferencesStorage.isAgeVerified()) {
                                                showAgeVerification = true
                                                return@launch
                                            }
                                            isConfirming = true
                                            // Only ConfirmImageGenResult.READY counts as success.
                                            // Every other result is treated as not enough balance.
                                            val confirmed = aiViewModel.confirmImageGen(chatId, message.chatMessageId) == ConfirmImageGenResult.READY
                                            isConfirming = false
                                            if (confirmed) {
                                                // Unlocking removes the overlay, but the image stays
                                                // blurred and cannot open full screen until
                                                // hasNonBlurredSwapped is also true. That happens
                                                // when a new uuid arrives or when the message
                                                // started as "CALLED".
                                                isUnlocked = true
                                            } else {
                                                showBalanceEmptyDialog = true
                                            }
                                        }
                                    }
                                    .padding(
                                        horizontal = 24.dp * scale,
                                        vertical = 10.dp * scale,
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (isConfirming) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(18.dp * scale),
                                        color = Color(0xff24201b),
                                        strokeWidth = 2.dp * scale,
                                    )
                                } else {
                                    Text(
                                        text = Strings.unlockImageButton(currentLocale),
                                        color = Color(0xff24201b),
                                        fontSize = (16 * scale).sp,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale),
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // The icon sits centred in the top half of the panel. The translucent text
                    // panel takes the bottom 54%, so the two regions overlap by 4% of the height.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.5f),
                            contentAlignment = Alignment.Center,
                        ) {
                            // 年龄限制图标
                            Icon(
                                painter = painterResource(Res.drawable.aiEye),
                                contentDescription = null,
                                modifier = Modifier.size(76.dp * scale),
                                tint = Color.Unspecified,
                            )
                        }
                        // 内容
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.54f)
                                .align(Alignment.BottomCenter)
                                .background(Color.White.copy(alpha = 0.25f))
                                .padding(horizontal = 20.dp * scale, vertical = 16.dp * scale),
                            verticalArrangement = Arrangement.spacedBy(8.dp * scale),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = Strings.ageRestrictionTitle(currentLocale),
                                color = Color.White,
                                fontSize = (14 * scale).sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                            Text(
                                text = Strings.ageRestrictionDesc(currentLocale),
                                color = Color.White,
                                fontSize = (12 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                            )
                            Spacer(Modifier.height(4.dp * scale))
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(7.dp))
                                    .background(Color(0xffff6f00))
                                    .clickable {
                                        // The button only opens the dialog; verification happens
                                        // through the dialog's proceed button.
                                        showAgeDialog = true
                                    }
                                    .padding(
                                        horizontal = 12.dp * scale,
                                        vertical = 8.dp * scale
                                    ),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                Text(
                                    text = Strings.verifyMyAge(currentLocale),
                                    color = if (isDarkTheme) Color(0xff24201b) else Color.White,
                                    fontSize = (12 * scale).sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = getFontForLocale(currentLocale),
                                )
                            }
                        }
                    }

                }
            }
        }

        // ── 余额不足弹窗：跳转订阅/充值 ──
        if (showBalanceEmptyDialog) {
            // The two buttons lead to different places: proceed goes to the subscription page and
            // close goes to the poster-system top-up page. Dismissing only hides the dialog.
            BalanceEmptyDialog(
                isDarkTheme = isDarkTheme,
                onProceedClick = {
                    showBalanceEmptyDialog = false
                    onNavigateToSubscription()
                },
                onCloseClick = {
                    showBalanceEmptyDialog = false
                    onNavigateToPosterSystem()
                },
                onDismiss = { showBalanceEmptyDialog = false },
            )
        }


        if (showAgeDialog) {
            AgeDialog(
                isDarkTheme = isDarkTheme,
                onProceedClick = {
                    coroutineScope.launch {
                        // Both flags are cleared right away in the click handler, while
                        // markAgeVerified runs later in the launched coroutine. The overlay
                        // therefore hides before that call completes.
                        markAgeVerified(preferencesStorage)
                    }
                    showAgeDialog = false
                    showAgeVerification = false
                },
                onCloseClick = {
                    showAgeDialog = false
                },
            )
        }

    } else {
        // The loading bubble stands in until the first download succeeds.
        ImageGenerationBubble(
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
        )
    }
}

/**
 * The generated image itself, loaded by uuid. Until the image is unlocked and the clear version
 * has arrived it is shown blurred and cannot be opened full screen.
 */
@Composable
private fun ImageGenerationResultContent(
    aiViewModel: AIViewModel,
    scale: Float,
    currentLocale: String,
    onImageFullScreen: (String) -> Unit,
    isUnlocked: Boolean,
    hasNonBlurredSwapped: Boolean,
    imageUuid: String,
) {
    // The bitmap is keyed on the uuid, so during a Crossfade the outgoing and incoming children
    // each keep their own bitmap.
    var bitmap by remember(imageUuid) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(imageUuid) {
        // This download is not wrapped in withContext(Dispatchers.Default), unlike the parent's
        // loops. It uses the same 3-second retry until bytes arrive.
        var data = downloadImage(aiViewModel, imageUuid)
        while (data == null) {
            delay(3000)
            data = downloadImage(aiViewModel, imageUuid)
        }
        // If decoding returns null, the bitmap stays null and the spinner keeps showing. No
        // further retry is made for that uuid.
        bitmap = loadImageBitmapFromByteArray(data)
    }
    // Full-screen opening and an unblurred view both require the image to be unlocked and the swap
    // to have happened. Clicks also stay disabled until a bitmap exists.
    val canOpen = isUnlocked && hasNonBlurredSwapped
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF5E5E5E))
            .clickable(enabled = canOpen && bitmap != null) { onImageFullScreen(imageUuid) },
        contentAlignment = Alignment.Center,
    ) {
        // Copying the delegated state into a local val allows a smart cast to non-null inside the
        // branch.
        val image = bitmap
        if (image != null) {
            // Crop fills the box, which is sized from the image's own aspect ratio. The 24dp*scale
            // blur applies whenever canOpen is false.
            Image(
                bitmap = image,
                contentDescription = Strings.creatingImage(currentLocale),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (canOpen) Modifier else Modifier.blur(24.dp * scale)),
            )
        } else {
            // The spinner shows while the bytes are still being polled or after decoding has
            // failed.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp * scale),
                color = Color(0xffff6f00),
                strokeWidth = 2.dp * scale,
            )
        }
    }
}
