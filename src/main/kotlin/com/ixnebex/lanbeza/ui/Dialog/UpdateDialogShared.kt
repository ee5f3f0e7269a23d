/*
 * Shared Compose building blocks for an update dialog: one pure function picks a button state from
 * download and install flags, and another turns that state into a label, a color and two flags.
 * The changelog card and its scroll indicator both read one LazyListState, through derived states
 * for visibility and scroll fraction. Download progress flows as an animated fraction into both a
 * filled bar and a percentage bubble placed at the fill edge. Every size is multiplied by the
 * caller's scale factor.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Core.DownloadState
import com.ixnebex.lanbeza.Network.UpdateLog
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.Tuple4
import com.ixnebex.lanbeza.ui.theme.Strings

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Android/iOS shared view components for UpdateDialog.
 */

// ========================================
// Button state — resolve which state the button shows
// ========================================

internal fun resolveButtonState(
    isDownloading: Boolean,
    showInstallButton: Boolean,
    canResumeDownload: Boolean,
    downloadState: DownloadState,
    isInstalling: Boolean
): UpdateButtonState = when {
    // Branch order sets priority: on iOS the App Store state wins over every other flag, then
    // installing, extracting, install-ready, resume, cancel, and finally the plain update state.
    Platform.isIOS() -> UpdateButtonState.ShowAppStore
    isInstalling -> UpdateButtonState.ShowInstalling
    downloadState == DownloadState.Extracting -> UpdateButtonState.ShowExtracting
    // A Completed download state shows the install button even when showInstallButton is false.
    showInstallButton || downloadState == DownloadState.Completed -> UpdateButtonState.ShowInstall
    // Resume only applies while idle; if canResumeDownload and isDownloading are both true, this
    // is skipped and the next branch yields ShowCancel.
    canResumeDownload && !isDownloading -> UpdateButtonState.ShowResume
    isDownloading -> UpdateButtonState.ShowCancel
    else -> UpdateButtonState.ShowUpdate
}

// ========================================
// Colors
// ========================================

internal val updateOrange  = Color(0xFFFF6F00)
/**
 * In resolveButtonParams this gray is used for the cancel, extracting and installing states.
 */
internal val updateCancelGray = Color(0xFFA5A5A5)

@Composable
internal fun UpdateHeaderImage(
    drawable: DrawableResource,
    contentDesc: String,
    scale: Float
) {
    val painter = painterResource(drawable)
    // The height is capped at 180dp times scale, and ContentScale.Fit keeps the image's aspect
    // ratio inside that cap.
    Image(
        painter = painter,
        contentDescription = contentDesc,
        modifier = Modifier.heightIn(max = 180.dp * scale),
        contentScale = ContentScale.Fit
    )
}

// ========================================
// Changelog card with scroll indicator
// ========================================

@Composable
internal fun UpdateChangelogCard(
    log: UpdateLog,
    locale: String,
    colors: UpdateDialogColors,
    fontFamily: FontFamily,
    scale: Float
) {
    // The same list state drives the LazyColumn, the indicator's visibility and its thumb
    // position, so all three stay in step.
    val listState = rememberLazyListState()
    val showScrollIndicator by rememberScrollIndicatorVisibility(listState)
    val scrollProgress by rememberScrollProgress(listState)

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(0.5.dp, colors.cardBorder, RoundedCornerShape(14.dp)),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = colors.cardBackground),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // Content taller than 140dp times scale scrolls, which is what makes the scroll
            // indicator appear.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale)
                    .heightIn(max = 140.dp * scale),
                state = listState
            ) {
                item { Spacer(modifier = Modifier.height(16.dp * scale)) }
                item {
                    Text(
                        text = Strings.whatsNew(locale, log.version),
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = colors.textPrimary,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = fontFamily
                        )
                    )
                }
                // The spacer and changelog text share one item, so they scroll as a unit; only the
                // exact locale "en" picks the English changelog, and any other locale gets the
                // Chinese one.
                item {
                    Spacer(modifier = Modifier.height(12.dp * scale))
                    Text(
                        text = if (locale == "en") log.englishChangelog else log.chineseChangelog,
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = colors.textSecondary,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily
                        )
                    )
                }
                item { Spacer(modifier = Modifier.height(16.dp * scale)) }
            }
        }
        // Drawn after the card inside the Box, so it overlays the card's right edge and is
        // vertically centered.
        if (showScrollIndicator) {
            UpdateScrollIndicator(
                scrollProgress = scrollProgress,
                trackColor = colors.scrollTrack,
                thumbColor = colors.scrollThumb,
                scale = scale,
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

@Composable
internal fun rememberScrollIndicatorVisibility(listState: LazyListState): State<Boolean> {
    return remember {
        // derivedStateOf recomputes only when the read layout and scroll values change, and
        // callers observe just the resulting Boolean.
        derivedStateOf {
            // Hidden when the list is empty or when all content fits inside the capped height so
            // neither scroll direction is possible.
            listState.layoutInfo.totalItemsCount > 0 &&
                (listState.canScrollForward || listState.canScrollBackward)
        }
    }
}

@Composable
internal fun rememberScrollProgress(listState: LazyListState): State<Float> {
    return remember {
        derivedStateOf {
            val info = listState.layoutInfo
            // With zero or one item there is nothing meaningful to track, so progress is reported
            // as 0.
            if (info.totalItemsCount <= 1) return@derivedStateOf 0f
            val visibleCount = info.visibleItemsInfo.size.coerceAtLeast(1)
            // Item heights are estimated as viewport height divided by visible count; e.g. a 300px
            // viewport with 3 visible items gives 100px each, 4 items give totalH 400 and range
            // 100, and index 1 with offset 20 gives 120/100, clamped to 1.
            val avgItemH = info.viewportSize.height.toFloat() / visibleCount
            val totalH = info.totalItemsCount * avgItemH
            val scrolledPx = listState.firstVisibleItemIndex * avgItemH +
                listState.firstVisibleItemScrollOffset
            val range = totalH - info.viewportSize.height
            // A non-positive estimated range means the estimate says everything fits, so the exact
            // span of the laid-out items is used instead.
            if (range <= 0f) {
                // Every item is visible, so the exact content height is known from the laid-out items.
                val items = info.visibleItemsInfo
                // exactRange is the distance from the first item's top to the last item's bottom
                // minus the viewport; e.g. items spanning 360px in a 300px viewport give 60, and a
                // first offset of -30 yields progress 0.5.
                val exactRange = items.last().offset + items.last().size - items.first().offset -
                    info.viewportSize.height
                return@derivedStateOf if (exactRange <= 0) 0f
                else (-items.first().offset.toFloat() / exactRange).coerceIn(0f, 1f)
            }
            (scrolledPx / range).coerceIn(0f, 1f)
        }
    }
}

// ========================================
// Scroll indicator
// ========================================

@Composable
internal fun UpdateScrollIndicator(
    scrollProgress: Float,
    trackColor: Color,
    thumbColor: Color,
    scale: Float,
    modifier: Modifier = Modifier
) {
    // The track is 3dp wide and 100dp tall (both times scale), inset 12dp from the end edge.
    Box(
        modifier = modifier
            .padding(end = 12.dp * scale)
            .width(3.dp * scale)
            .height(100.dp * scale)
            .background(trackColor, RoundedCornerShape(30.dp * scale))
    ) {
        // The thumb takes 30% of the track height and moves at most 70dp times scale, so at
        // progress 1 its bottom lands exactly on the track bottom (70 + 30 = 100).
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.3f)
                .offset(y = 100.dp * (scrollProgress * 0.7f) * scale)
                .background(thumbColor, RoundedCornerShape(30.dp * scale))
        )
    }
}

// ========================================
// Progress bar
// ========================================

@Composable
internal fun animatedDownloadProgress(targetProgress: Float): State<Float> {
    // Each new target animates over 500ms from the value currently shown, so jumps in reported
    // progress appear smooth; callers read the returned State.
    return animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(durationMillis = 500),
        label = "progress"
    )
}

@Composable
internal fun UpdateProgressBar(
    progress: Float,
    trackColor: Color,
    barHeight: Dp,
    scale: Float
) {
    // Two stacked boxes: a full-size track, then an orange fill whose width is the progress
    // fraction of the bar width.
    Box(modifier = Modifier.fillMaxWidth().height(barHeight * scale)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(trackColor, RoundedCornerShape(10.dp * scale))
        )
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(updateOrange, RoundedCornerShape(10.dp * scale))
        )
    }
}

@Composable
internal fun UpdateProgressBubble(
    percentage: Int,
    progress: Float,
    maxWidth: Dp,
    bubbleTextColor: Color,
    fontFamily: FontFamily,
    scale: Float
) {
    // The digit count stands in for measuring the text, since the bubble width must be known
    // before layout to position it.
    val digitCount = when {
        percentage >= 100 -> 3
        percentage >= 10 -> 2
        else -> 1
    }
    // Width estimate is 14 per digit plus 12 for the 6dp padding on both sides, times scale,
    // reading the sp value as dp; e.g. 45% at scale 1 gives 14*2 + 12 = 40dp.
    val bubbleW = ((14.sp.value * digitCount + 12) * scale).dp
    // Centers the bubble on the fill edge, with an extra left shift that is 4dp times scale at
    // progress 0 and shrinks to 0 at progress 1; e.g. maxWidth 300dp, progress 0.45, width 40dp
    // gives 135 - 20 - 2.2 = 112.8dp.
    val offsetX = maxWidth * progress - bubbleW / 2 - (4.dp * scale * (1f - progress))
    // The negative y offset lifts the bubble 8dp times scale above its normal position.
    Box(
        modifier = Modifier
            .offset(x = offsetX, y = -8.dp * scale)
            .wrapContentSize()
    ) {
        Box(
            modifier = Modifier
                .background(updateOrange, RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp * scale, vertical = 4.dp * scale)
        ) {
            Text(
                text = "$percentage%",
                style = TextStyle(
                    color = bubbleTextColor,
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily
                )
            )
        }
        // Draws the bubble's tail: a triangle pointing down from the top corners to the bottom
        // middle, anchored at the bottom center and pushed 4dp times scale below the bubble.
        Canvas(
            modifier = Modifier
                .size(8.dp * scale)
                .align(Alignment.BottomCenter)
                .offset(y = 4.dp * scale)
        ) {
            val path = Path()
            path.moveTo(size.width / 2f, size.height)
            path.lineTo(0f, 0f)
            path.lineTo(size.width, 0f)
            path.close()
            drawPath(path, updateOrange)
        }
    }
}

// ========================================
// Button style resolution
// ========================================

internal fun resolveButtonParams(
    state: UpdateButtonState,
    locale: String,
    resumeLabel: String = Strings.resume(locale),
    cancelLabel: String = Strings.cancel(locale)
): Tuple4<String, Color, Boolean, Boolean> = when (state) {
    // Fields are label, color and two Booleans; the first Boolean is false only for extracting and
    // installing, the second is true only for installing, and installing gets an empty label.
    UpdateButtonState.ShowInstall    -> Tuple4(Strings.installNow(locale),  updateOrange,   true,  false)
    UpdateButtonState.ShowResume     -> Tuple4(resumeLabel,                 updateOrange,   true,  false)
    UpdateButtonState.ShowCancel     -> Tuple4(cancelLabel,                 updateCancelGray, true, false)
    UpdateButtonState.ShowExtracting -> Tuple4(Strings.extracting(locale),  updateCancelGray, false, false)
    UpdateButtonState.ShowInstalling -> Tuple4("",                          updateCancelGray, false, true)
    else                             -> Tuple4(Strings.updateNow(locale),   updateOrange,   true,  false)
}
