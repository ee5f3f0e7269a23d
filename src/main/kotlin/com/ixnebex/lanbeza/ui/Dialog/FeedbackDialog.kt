/*
 * Shows a modal feedback form in which the user picks a one-to-five star rating, types up to 750
 * characters and submits both through FeedbackViewModel. Rating, text and the submitting flag live
 * in the view model as flows collected here, while three remembered values hold only the star
 * animation state: which star was tapped, which stars are enlarged and which are showing a shine.
 * A star tap updates the rating and fills those sets, and each star's shine animation removes its
 * own index when it finishes. While a submission is in flight the dialog cannot be dismissed, and
 * a successful submission closes it and then calls onSuccess.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.feedbackIcon
import lanbeza.composeapp.generated.resources.feedbackRated
import lanbeza.composeapp.generated.resources.feedbackUnrated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun FeedbackDialog(
    onDismissRequest: () -> Unit,
    onSuccess: () -> Unit,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    feedbackViewModel: FeedbackViewModel,
) {
    // The locale drives every string and font below, so a locale change recomposes the whole
    // dialog with the new text.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every size in the dialog is multiplied by this factor, including font sizes converted to sp.
    val scale = LocalScaleFactor.current
    val rating by feedbackViewModel.rating.collectAsState()
    val feedbackText by feedbackViewModel.feedbackText.collectAsState()
    val isSubmitting by feedbackViewModel.isSubmitting.collectAsState()

    // Index of the star most recently tapped, or -1 when none is enlarged for a tap; it is cleared
    // in onAnimationEnd once that star's shine completes.
    val clickedIndex = remember { mutableStateOf(-1) }
    // Star indices whose shine should play; a star shines only while its index is here and it is
    // rated.
    val shiningIndices = remember { mutableStateOf(setOf<Int>()) }
    // Star indices currently scaled up to 1.3x.
    val animatingStars = remember { mutableStateOf(setOf<Int>()) }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Used by both the submit button and the keyboard Send action, so the same guard applies to
    // both paths; it is rebuilt on each recomposition and therefore sees the current rating, text
    // and submitting flag.
    val handleSubmit = {
        if (rating > 0 && feedbackText.isNotEmpty() && !isSubmitting) {
            // Focus is cleared and the keyboard hidden before the request starts, so the IME is
            // gone when the dialog closes on success.
            focusManager.clearFocus()
            keyboardController?.hide()
            feedbackViewModel.submitFeedback(
                onSuccess = {
                    coroutineScope.launch {
                        // Dismissal runs before onSuccess, so the caller's success handling
                        // happens after the dialog has asked to close.
                        onDismissRequest()
                        onSuccess()
                    }
                },
                onError = { }
            )
        }
    }

    // Dismissal is blocked twice while submitting: back press and outside taps are disabled in the
    // properties, and the callback also checks the flag.
    Dialog(
        onDismissRequest = {
            if (!isSubmitting) {
                // The form is reset on every user dismissal, so reopening the dialog starts with
                // no rating and empty text.
                feedbackViewModel.resetFeedbackForm()
                onDismissRequest()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !isSubmitting,
            dismissOnClickOutside = !isSubmitting
        )
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
            border = BorderStroke(
                0.5.dp,
                if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )

        ) {
            // imePadding lifts the content above the soft keyboard, and verticalScroll lets it
            // still be reached when that leaves too little height.
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth()
                    .imePadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(Res.drawable.feedbackIcon),
                    contentDescription = "Feedback Illustration",
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max =180.dp*scale),
                    contentScale = ContentScale.Fit
                )

                Spacer(modifier = Modifier.height(10.dp*scale))

                Text(
                    text = Strings.enjoyVPN(currentLocale),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp * scale),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF424242),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                Text(
                    text = Strings.feedbackDesc(currentLocale),
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                // Star taps are zero-based indices; tapping the third star (index 2) sets rating
                // 3, marks index 2 as clicked, puts {0, 1, 2} in animatingStars and adds 0, 1 and
                // 2 to shiningIndices, so every star up to the tapped one grows and shines.
                StarRatingRow(
                    rating = rating,
                    scale = scale,
                    clickedIndex = clickedIndex.value,
                    shiningIndices = shiningIndices.value,
                    animatingStars = animatingStars.value,
                    isDarkTheme = isDarkTheme,
                    onStarClick = { index ->
                        val newRating = index + 1
                        feedbackViewModel.setStarRating(newRating)
                        clickedIndex.value = index
                        animatingStars.value = (0 until newRating).toSet()
                        coroutineScope.launch {
                            // Each index from 0 up to newRating - 1 is added to the shining set,
                            // which keeps any indices already present.
                            for (i in 0 until newRating) {
                                shiningIndices.value = shiningIndices.value + i
                            }
                        }
                    },
                    onAnimationEnd = { index ->
                        if (clickedIndex.value == index) {
                            // This is reset only when the finishing star is the one that was
                            // tapped, so a shine ending on another star does not cancel the tap
                            // enlargement.
                            clickedIndex.value = -1
                        }
                        animatingStars.value = animatingStars.value - index
                        shiningIndices.value = shiningIndices.value - index
                    },
                )

                Text(
                    text = Strings.feedbackDesc2(currentLocale),
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                FeedbackTextField(
                    value = feedbackText,
                    onValueChange = { feedbackViewModel.setFeedbackText(it) },
                    enabled = !isSubmitting,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    onSend = handleSubmit,
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                SubmitButton(
                    enabled = rating > 0 && feedbackText.isNotEmpty() && !isSubmitting,
                    isLoading = isSubmitting,
                    scale = scale,
                    currentLocale = currentLocale,
                    isDarkTheme = isDarkTheme,
                    onClick = handleSubmit
                )

                Spacer(modifier = Modifier.height(14.dp * scale))

                // The "maybe later" button is removed entirely during submission, matching the
                // blocked dismissal.
                if (!isSubmitting) {
                    // Like the dialog's own dismissal, this resets the form before closing.
                    Button(
                        onClick = {
                            feedbackViewModel.resetFeedbackForm()
                            onDismissRequest()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp * scale),
                        enabled = true,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                        ),
                    ) {
                        Text(
                            text = Strings.maybeLater(currentLocale),
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 15.dp * scale),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out exactly five stars at indices 0 to 4 and turns the shared rating and animation sets
 * into per-star flags. A star counts as rated when its index is below the rating, so a rating of 3
 * fills indices 0, 1 and 2 and a rating of 0 fills none. Each star's click and animation-end
 * callbacks are bound to its own index.
 */
@Composable
private fun StarRatingRow(
    rating: Int,
    scale: Float,
    clickedIndex: Int,
    shiningIndices: Set<Int>,
    animatingStars: Set<Int>,
    isDarkTheme: Boolean,
    onStarClick: (Int) -> Unit,
    onAnimationEnd: (Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(bottom = 16.dp * scale),
        horizontalArrangement = Arrangement.spacedBy(26.dp * scale),
        verticalAlignment = Alignment.Top
    ) {
        for (i in 0 until 5) {
            StarButton(
                index = i,
                isRated = i < rating,
                isClicked = i == clickedIndex,
                shouldAnimate = animatingStars.contains(i),
                shouldShine = shiningIndices.contains(i),
                scale = scale,
                isDarkTheme = isDarkTheme,
                onClick = { onStarClick(i) },
                onAnimationEnd = { onAnimationEnd(i) }
            )
        }
    }
}

/**
 * Draws one tappable star whose size follows two animated factors and which overlays a one-time
 * shine when it is both rated and marked to shine. The tap grows the star over 150 ms toward 1.6x,
 * and being in the animating set grows it over 200 ms toward 1.3x. Because the two factors are
 * multiplied, a tapped star that is also animating requests 36 × 1.3 × 1.6 ≈ 74.9 dp at scale 1.
 * The shine's onAnimationEnd is what removes this star from the parent's animation sets.
 */
@Composable
private fun StarButton(
    index: Int,
    isRated: Boolean,
    isClicked: Boolean,
    shouldAnimate: Boolean,
    shouldShine: Boolean,
    scale: Float,
    isDarkTheme: Boolean,
    onClick: () -> Unit,
    onAnimationEnd: () -> Unit,
) {
    val starScale by animateFloatAsState(
        targetValue = if (shouldAnimate) 1.3f else 1.0f,
        animationSpec = tween(200),
        label = "star_scale_$index"
    )

    val clickScale by animateFloatAsState(
        targetValue = if (isClicked) 1.6f else 1.0f,
        animationSpec = tween(150),
        label = "click_scale_$index"
    )

    // Passing a remembered interaction source together with a null indication makes the star
    // clickable without drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(36.dp * scale)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    ) {
        Box(
            modifier = Modifier
                .size(36.dp * scale)
                .graphicsLayer {
                    // Offscreen compositing gives the icon and the shine their own layer, so the
                    // shine's SrcAtop blend paints only over the star's pixels and not over the
                    // dialog behind it.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
        ) {
            // Rated stars use the filled drawable's own colors through Color.Unspecified, while
            // unrated stars are tinted a theme-dependent gray.
            Icon(
                painter = painterResource(
                    if (isRated) Res.drawable.feedbackRated else Res.drawable.feedbackUnrated
                ),
                contentDescription = "Star ${index + 1}",
                tint = if (isRated) Color.Unspecified else {
                    if (isDarkTheme) Color(0xFF54463F) else Color(0xFFEBEBEB)
                },
                modifier = Modifier
                    .size(36.dp * scale * starScale * clickScale)
                    .align(Alignment.Center)
            )

            // The shine is drawn after the icon inside the same layer, which SrcAtop requires, and
            // it is composed only for rated stars.
            if (shouldShine && isRated) {
                ShineEffectOnce(
                    modifier = Modifier
                        .size(36.dp * scale * starScale * clickScale)
                        .align(Alignment.Center),
                    trigger = true,
                    onAnimationEnd = onAnimationEnd
                )
            }
        }
    }
}

/**
 * A multi-line text box with a placeholder, a length limit and a Send IME action that submits.
 */
@Composable
private fun FeedbackTextField(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onSend: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val cursorColor = if (isDarkTheme) Color.White else Color.Black
    // Edits that would make the text longer than 750 characters are rejected as a whole, not
    // truncated: pasting into 740 characters text that would bring it to 760 leaves the value
    // unchanged.
    val maxLength = 750

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp * scale)
            .background(
                color = if (isDarkTheme) Color(0xFF3F342F) else Color(0xFFF4F3F3),
                shape = RoundedCornerShape(14.dp)
            )
            .border(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                shape = RoundedCornerShape(14.dp)
            )
            .padding(14.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        BasicTextField(
            value = value,
            onValueChange = { newValue ->
                if (newValue.length <= maxLength) {
                    onValueChange(newValue)
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Send
            ),
            keyboardActions = KeyboardActions(
                onSend = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onSend()
                }
            ),
            cursorBrush = SolidColor(cursorColor)
        )

        // The placeholder sits in the same Box at TopStart over the empty field and disappears as
        // soon as any character is entered.
        if (value.isEmpty()) {
            Text(
                text = Strings.feedbackDesc3(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}

/**
 * While loading, the label is replaced by a spinner. The disabled container color is set to the
 * same orange as the enabled one, so the button's background does not change when it becomes
 * disabled.
 */
@Composable
private fun SubmitButton(
    enabled: Boolean,
    isLoading: Boolean,
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(45.dp * scale),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = androidx.compose.ui.graphics.Color(0xFFFF6F00),
            disabledContainerColor = androidx.compose.ui.graphics.Color(0xFFFF6F00)
        ),
    ) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp * scale),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                text = Strings.feedbackSubmit(currentLocale),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = 15.dp * scale),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}

/**
 * Sweeps a diagonal white highlight across its bounds once over 1000 ms each time trigger becomes
 * true, then calls onAnimationEnd. The sweep is drawn with SrcAtop, so it only shows over content
 * already drawn beneath it in the same layer. If the composable leaves composition mid-sweep, the
 * effect's coroutine is cancelled during animateTo and onAnimationEnd is not reached.
 */
@Composable
fun ShineEffectOnce(
    modifier: Modifier = Modifier,
    trigger: Boolean,
    onAnimationEnd: () -> Unit = {}
) {
    // The progress value is kept across recompositions, and reading it inside the Canvas redraws
    // each frame without recomposing.
    val x = remember { Animatable(0f) }

    LaunchedEffect(trigger) {
        if (trigger) {
            // Snapping to 0 first makes a repeated trigger restart the sweep from the left edge
            // instead of continuing from where it stopped.
            x.snapTo(0f)
            x.animateTo(
                targetValue = 1f,
                animationSpec = tween(1000)
            )
            onAnimationEnd()
        }
    }

    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val shineWidth = 40.dp.toPx()

        // The band's center moves from one band width left of the canvas to its right edge; with w
        // = 36 px and a 40 px band, progress 0.5 gives -40 + 0.5 × 76 = -2 px.
        val xPos = lerp(-shineWidth, w, x.value)

        // Because the start and end offsets differ in both x and y, the gradient runs diagonally
        // from top-left to bottom-right, giving a slanted band 40 dp wide across and peaking at
        // 60% white.
        val shader = Brush.linearGradient(
            colors = listOf(
                Color.Transparent,
                Color.White.copy(alpha = 0.6f),
                Color.Transparent
            ),
            start = Offset(xPos - shineWidth / 2, 0f),
            end = Offset(xPos + shineWidth / 2, h)
        )

        drawRect(
            brush = shader,
            size = size,
            blendMode = BlendMode.SrcAtop
        )
    }
}
