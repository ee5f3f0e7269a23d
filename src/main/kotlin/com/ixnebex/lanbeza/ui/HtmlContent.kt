/*
 * Renders an HTML string as a vertical list of Compose blocks. The string is parsed once into
 * ordered text, preformatted-code and image parts, and each part is drawn in that order. Bitmaps
 * come from the provider's imageBitmaps flow. Two per-URL snapshot maps in HtmlContentWithImages
 * track whether a load is running or has failed. A launched effect starts one load per unseen URL,
 * and loadHtmlImage and retryHtmlImage update the maps when that load ends. Each image slot then
 * switches between a placeholder, an error card with a retry button, and the loaded picture, and
 * every size is multiplied by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.snapshots.SnapshotStateMap
import io.github.aakira.napier.Napier

import com.ixnebex.lanbeza.ui.richtext.RichHtmlText
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.broken_image

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

private const val TAG = "[HTML_CONTENT]"

/**
 * HTML 内容渲染组件（支持图片）- 多语言版本
 */
@Composable
fun HtmlContentWithImages(
    htmlContent: String,
    imageProvider: HtmlImageProvider,
    isDarkTheme: Boolean,
    currentLocale: String,
    modifier: Modifier = Modifier
) {
    // 解析HTML，保持原始顺序
    val parsedContent = remember(htmlContent) {
        // Remembered by htmlContent, so parsing runs again only when the string changes; the order
        // of the resulting list is the order in which blocks appear on screen.
        HtmlParser.parseHtmlWithPositions(htmlContent)
    }
    
    // 获取当前的缩放因子
    val scaleFactor = LocalScaleFactor.current
    
    // 监听图片加载的变化
    val loadedImages by imageProvider.imageBitmaps.collectAsState()
    
    // 管理图片加载状态和加载的图片
    val imageLoadingStates = remember { mutableStateMapOf<String, Boolean>() }
    // Both maps are keyed by image URL and live as long as this composable stays in composition; a
    // URL missing from a map counts as false, that is, neither loading nor failed.
    val imageErrorStates = remember { mutableStateMapOf<String, Boolean>() }
    
    // 协程作用域用于图片加载
    val coroutineScope = rememberCoroutineScope()
    
    // 在组件初始化时预加载所有图片
    LaunchedEffect(parsedContent) {
        // Runs again whenever parsedContent is a new list, and only starts loads for URLs that are
        // not yet loaded, loading or failed.
        parsedContent.forEach { content ->
            if (content is ParsedHtmlContent.ImageContent) {
                val imageUrl = content.image.url
                // The loading flag is set synchronously before the launch, so a URL repeated in
                // the content is fetched once: with two images sharing one src, the first sets the
                // flag to true and the second sees it and is skipped.
                if (!loadedImages.containsKey(imageUrl) && 
                    imageLoadingStates[imageUrl] != true && 
                    imageErrorStates[imageUrl] != true) {
                    imageLoadingStates[imageUrl] = true
                    // Launched in the composition scope rather than the effect's own scope, so a
                    // running load is not cancelled when the effect restarts for new content; it
                    // ends only when this composable leaves composition.
                    coroutineScope.launch {
                        loadHtmlImage(imageProvider, imageUrl, imageErrorStates, imageLoadingStates)
                    }
                }
            }
        }
    }
    
    Column(modifier = modifier) {
        parsedContent.forEach { content ->
            when (content) {
                is ParsedHtmlContent.TextContent -> {
                    // Base size 16sp times the scale factor, for example 1.25 gives 20sp;
                    // lineHeight stays relative at 1.8em, so it scales with the font.
                    val fontSize = (16 * scaleFactor).sp
                    RichHtmlText(
                        html = content.html,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color.Black,
                            fontSize = fontSize,
                            fontFamily = getFontForLocale(currentLocale),
                            lineHeight = 1.8.em
                        ),
                        isDarkTheme = isDarkTheme,
                        linkColor = Color(0xFFFF8C00)
                    )
                }
                
                is ParsedHtmlContent.PreCodeContent -> {
                    PreCodeBlock(
                        code = content.code,
                        isDarkTheme = isDarkTheme
                    )
                }
                
                is ParsedHtmlContent.ImageContent -> {
                    val imageUrl = content.image.url
                    // The when below checks the bitmap first, so an image present in the flow is
                    // shown even if its error flag is set; loading is checked before error, so a
                    // retry in progress shows the placeholder.
                    val imageBitmap = loadedImages[imageUrl]
                    val isLoading = imageLoadingStates[imageUrl] ?: false
                    val hasError = imageErrorStates[imageUrl] ?: false
                    
                    // 根据不同状态显示不同的UI
                    when {
                        imageBitmap != null -> {
                            HtmlLoadedImageDisplay(
                                image = content.image,
                                bitmap = imageBitmap
                            )
                        }
                        isLoading -> {
                            HtmlImagePlaceholder(
                                alt = content.image.alt,
                                isDarkTheme = isDarkTheme
                            )
                        }
                        hasError -> {
                            HtmlImageError(
                                alt = content.image.alt,
                                isDarkTheme = isDarkTheme,
                                onRetry = {
                                    imageErrorStates[imageUrl] = false
                                    coroutineScope.launch {
                                        // onRetry clears the error flag before the launch, so
                                        // until retryHtmlImage sets the loading flag neither flag
                                        // is true and the else branch briefly shows the
                                        // placeholder.
                                        retryHtmlImage(imageLoadingStates, imageUrl, imageProvider, imageErrorStates)
                                    }
                                }
                            )
                        }
                        else -> {
                            // 初始状态，显示占位符
                            HtmlImagePlaceholder(
                                alt = content.image.alt,
                                isDarkTheme = isDarkTheme
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pre + Code 内容显示组件
 */
@Composable
fun PreCodeBlock(
    code: String,
    isDarkTheme: Boolean
) {
    // 获取当前的缩放因子
    val scaleFactor = LocalScaleFactor.current
    
    // Modifier order matters here: the first padding is empty spacing outside the tinted box, the
    // background and border cover the area inside it, and the last padding insets the code text;
    // the 8dp corner radius is not scaled.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp * scaleFactor)
            .background(
                if (isDarkTheme) Color(0xFF1B1814) else Color(0xFFEBEBEB),
                RoundedCornerShape(8.dp)
            )
            .border(
                1.dp,
                if (isDarkTheme) Color(0xFF363028) else Color(0xFFD1D1D1),
                RoundedCornerShape(8.dp)
            )
            .padding(20.dp * scaleFactor),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = code,
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = (14 * scaleFactor).sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 1.6.em
            )
        )
    }
}

/**
 * HTML已加载图片显示组件
 */
@Composable
fun HtmlLoadedImageDisplay(
    image: HtmlImage,
    bitmap: ImageBitmap
) {
    // 获取当前的缩放因子
    val scaleFactor = LocalScaleFactor.current
    
    // 根据HTML中的尺寸设置显示大小
    var modifier = Modifier.padding(vertical = 8.dp * scaleFactor)
    
    // 如果有指定宽度，应用指定宽度，并应用缩放因子
    val widthPx = image.width?.takeIf { it.endsWith("px") }?.removeSuffix("px")?.toIntOrNull()
        ?: extractWidthFromStyle(image.style)
    // image.width is used only when it ends in "px": "320px" yields 320, while "50%" or a bare
    // "320" fall through to extractWidthFromStyle; at scale 1.5, a width of 320 becomes 480dp.
    if (widthPx != null) {
        modifier = modifier.width((widthPx * scaleFactor).dp)
    }
    
    // 处理圆角
    if (image.style?.contains("border-radius") == true) {
        // Any border-radius value in the style gives the same fixed corner of 8 times the scale in
        // dp; the clip comes after the padding, so the image itself is rounded and not the
        // spacing.
        modifier = modifier.clip(RoundedCornerShape((8 * scaleFactor).dp))
    }
    
    // fillMaxWidth comes after width, so an explicit width keeps the image at that width, and
    // without one it spans the parent; FillWidth then derives the height from the bitmap's aspect
    // ratio.
    Image(
        bitmap = bitmap,
        contentDescription = image.alt,
        modifier = modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * HTML图片占位符组件 - 多语言版本
 */
@Composable
fun HtmlImagePlaceholder(
    alt: String,
    isDarkTheme: Boolean
) {
    // 获取当前语言
    val localeManager = koinInject<LocaleManager>()
    // The label locale comes from the injected LocaleManager and not from the caller's
    // currentLocale parameter, so the text follows the manager's current value.
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 获取当前的缩放因子
    val scaleFactor = LocalScaleFactor.current
    
    // height is applied before padding, so the 90dp includes the 8dp top and bottom padding and
    // the drawn card is 74dp tall at scale 1; the clip precedes the background, so the fill is
    // rounded to the unscaled 14dp corner.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp * scaleFactor)
            .padding(vertical = 8.dp * scaleFactor)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .background(
                if (isDarkTheme) Color(0xFF2A2420) else Color(0xFFFFF8F2) // 米白色背景
            )
            .border(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF4A3830) else Color(0xFFE8D0C0),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp * scaleFactor),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp * scaleFactor)
        ) {
            // 统一加载动画
            LoadingAnimation(
                size = 26.dp * scaleFactor,
                color = Color(0xFFFF6F00),
                strokeWidth = 2.dp * scaleFactor
            )

            Column {
                Text(
                    text = Strings.loadingImage(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCCBBAA) else Color(0xFF886655),
                        fontSize = (14 * scaleFactor).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                // 显示图片描述
                if (alt.isNotEmpty()) {
                    // The alt line appears only for a non-empty alt and is cut to one line with an
                    // ellipsis, so the card keeps its fixed height.
                    Text(
                        text = alt,
                        modifier = Modifier.padding(top = 2.dp * scaleFactor),
                        color = if (isDarkTheme) Color(0xFF886655) else Color(0xFFAA9988),
                        fontSize = (12 * scaleFactor).sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * HTML图片错误组件 - 多语言版本
 */
@Composable
fun HtmlImageError(
    alt: String,
    isDarkTheme: Boolean,
    onRetry: () -> Unit
) {
    // 获取当前语言
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 获取当前的缩放因子
    val scaleFactor = LocalScaleFactor.current
    
    // 重试按钮状态
    val showRetryButton = remember { mutableStateOf(true) }
    // This scope belongs to this error card and is cancelled when the card leaves composition, for
    // example when a retry switches the slot to the placeholder; the delayed reset is then
    // dropped, and a later error card starts with the button visible again.
    val coroutineScope = rememberCoroutineScope()

    // Uses the same height, padding, corner, background and border as the placeholder, so
    // switching between the two keeps the slot's size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp * scaleFactor) // 与占位符保持一致的高度
            .padding(vertical = 8.dp * scaleFactor)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .background(
                if (isDarkTheme) Color(0xFF2A2420) else Color(0xFFFFF8F2) // 与占位符一致的背景色
            )
            .border(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF4A3830) else Color(0xFFE8D0C0), // 与占位符一致的边框色
                shape = androidx.compose.foundation.shape.RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp * scaleFactor),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp * scaleFactor)
        ) {
            // 错误图标 - 使用 broken_image
            Icon(
                painter = painterResource(Res.drawable.broken_image),
                contentDescription = null,
                modifier = Modifier.size(28.dp * scaleFactor),
                tint = if (isDarkTheme) Color(0xFF8A6A5A) else Color(0xFFB08070)
            )

            // The weight takes the width that remains after the icon and the button, so the text
            // ellipsizes and the retry button stays at the end of the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = Strings.failedToLoadImage(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCCBBAA) else Color(0xFF886655),
                        fontSize = (14 * scaleFactor).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                // 显示图片描述
                if (alt.isNotEmpty()) {
                    Text(
                        text = alt,
                        modifier = Modifier.padding(top = 2.dp * scaleFactor),
                        color = if (isDarkTheme) Color(0xFF886655) else Color(0xFFAA9988),
                        fontSize = (12 * scaleFactor).sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // 重试按钮
            if (showRetryButton.value) {
                // clickable is placed before padding, so the padded area around the label is also
                // tappable.
                Box(
                    modifier = Modifier
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                        .background(
                            Color(0xFFFF6F00).copy(alpha = if (isDarkTheme) 0.2f else 0.12f)
                        )
                        .clickable {
                            // The button is hidden before onRetry runs, so it cannot be tapped
                            // again while it is gone; it comes back after 2000 ms whether or not
                            // the load has finished.
                            showRetryButton.value = false
                            onRetry()
                            // 重试后重置按钮状态
                            coroutineScope.launch {
                                delay(2000)
                                showRetryButton.value = true
                            }
                        }
                        .padding(horizontal = 10.dp * scaleFactor, vertical = 6.dp * scaleFactor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = Strings.retry(currentLocale),
                        color = Color(0xFFFF6F00),
                        fontSize = (12 * scaleFactor).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Loads one URL whose loading flag the caller has already set. Only whether loadImage returns null
 * decides the error flag; the returned bitmap is not stored here, because the slot draws whatever
 * imageBitmaps holds. A thrown exception is logged and marks the URL as failed, and finally clears
 * the loading flag on every path, so the slot cannot stay stuck as loading.
 */
private suspend fun loadHtmlImage(
    imageProvider: HtmlImageProvider,
    imageUrl: String,
    errorStates: SnapshotStateMap<String, Boolean>,
    loadingStates: SnapshotStateMap<String, Boolean>
) {
    try {
        val imageBitmap = imageProvider.loadImage(imageUrl)
        errorStates[imageUrl] = imageBitmap == null
    } catch (e: Exception) {
        Napier.e("Failed to load image: ${e.message}", tag = "[HTML_CONTENT]")
        errorStates[imageUrl] = true
    } finally {
        loadingStates[imageUrl] = false
    }
}

/**
 * Sets the loading flag itself, because onRetry clears only the error flag; the result is then
 * handled the same way as in loadHtmlImage, except that exceptions are not logged.
 */
private suspend fun retryHtmlImage(
    loadingStates: SnapshotStateMap<String, Boolean>,
    imageUrl: String,
    imageProvider: HtmlImageProvider,
    errorStates: SnapshotStateMap<String, Boolean>
) {
    loadingStates[imageUrl] = true
    try {
        val imageBitmap = imageProvider.loadImage(imageUrl)
        errorStates[imageUrl] = imageBitmap == null
    } catch (e: Exception) {
        errorStates[imageUrl] = true
    } finally {
        loadingStates[imageUrl] = false
    }
}
