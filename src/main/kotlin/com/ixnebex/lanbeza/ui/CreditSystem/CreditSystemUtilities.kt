/*
 * Helpers for the credit-point screens: they format timestamps and signed point amounts, and map a
 * history category string (with an optional referral tier) to an icon, a localized title and a
 * description. They send fan-club history loads to a TierViewModel and draw an angled-gradient
 * card, a pull-to-refresh indicator and a two-colour border. The three category mappers switch on
 * the same seven category strings, and each sends any other string to its email-binding branch.
 * All functions here are stateless; the composables keep only remembered size and animation state.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ui.theme.Strings

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.email_binding_icon
import lanbeza.composeapp.generated.resources.email_binding_icon_dark
import lanbeza.composeapp.generated.resources.redemption_trial_icon
import lanbeza.composeapp.generated.resources.redemption_trial_icon_dark
import lanbeza.composeapp.generated.resources.ref_tier_one_icon
import lanbeza.composeapp.generated.resources.ref_tier_one_icon_dark
import lanbeza.composeapp.generated.resources.ref_tier_three_icon
import lanbeza.composeapp.generated.resources.ref_tier_three_icon_dark
import lanbeza.composeapp.generated.resources.ref_tier_two_icon
import lanbeza.composeapp.generated.resources.ref_tier_two_icon_dark
import lanbeza.composeapp.generated.resources.svip_purchase_icon
import lanbeza.composeapp.generated.resources.svip_purchase_icon_dark
import lanbeza.composeapp.generated.resources.vip_purchase_icon
import lanbeza.composeapp.generated.resources.vip_purchase_icon_dark

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.time.Instant

import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

import org.jetbrains.compose.resources.DrawableResource

/**
 * Converts epoch milliseconds to the system default time zone and builds a 12-hour string with the
 * year, zero-padded month and day, an unpadded hour and a lowercase am/pm suffix with no space
 * before it.
 */
fun formatTimestampForCreditSystem(timestamp: Long): String {
    val instant = Instant.fromEpochMilliseconds(timestamp)
    val datetime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
    val year = datetime.date.year
    // month.number is 1–12, so padding gives "01" through "12"; the day is padded the same way.
    val month = datetime.date.month.number.toString().padStart(2, '0')
    val day = datetime.date.day.toString().padStart(2, '0')
    val hour24 = datetime.hour
    val amPm = if (hour24 < 12) "am" else "pm"
    // Hours 0 and 12 both map to 12, so midnight shows as 12am and noon as 12pm; hour 15 gives 15
    // % 12 = 3, shown as 3pm.
    val hour12 = if (hour24 % 12 == 0) 12 else hour24 % 12
    val minute = datetime.minute.toString().padStart(2, '0')
    // The hour is not padded but the minute is, so 9:05 in the morning renders as "9:05am".
    return "$year-$month-$day $hour12:$minute$amPm"
}

/**
 * Returns the light or dark drawable for a history row, choosing the dark variant whenever
 * isDarkTheme is true.
 */
fun identifyingCreditHistoryIcon(
    isDarkTheme: Boolean,
    pointHistoryCategory: String,
    referralTier: String?,
): DrawableResource {
    // INITIALIZER, REDEMPTION_TRIAL and VIP_PURCHASE share the VIP icon. referralTier is read only
    // for REF_INVITE and REF_PURCHASE_BONUS, and any tier other than "T1" or "T2", null included,
    // gets the tier-three icon. Unrecognized categories get the email-binding icon.
    return when (pointHistoryCategory) {
        "REF_APPLY" ->
            if (isDarkTheme) Res.drawable.redemption_trial_icon_dark
            else Res.drawable.redemption_trial_icon

        "REF_INVITE" ->
            when (referralTier) {
                "T1" ->
                    if (isDarkTheme) Res.drawable.ref_tier_one_icon_dark
                    else Res.drawable.ref_tier_one_icon

                "T2" ->
                    if (isDarkTheme) Res.drawable.ref_tier_two_icon_dark
                    else Res.drawable.ref_tier_two_icon

                else ->
                    if (isDarkTheme) Res.drawable.ref_tier_three_icon_dark
                    else Res.drawable.ref_tier_three_icon
            }

        "INITIALIZER" ->
            if (isDarkTheme) Res.drawable.vip_purchase_icon_dark
            else Res.drawable.vip_purchase_icon

        "REDEMPTION_TRIAL" ->
            if (isDarkTheme) Res.drawable.vip_purchase_icon_dark
            else Res.drawable.vip_purchase_icon

        "REF_PURCHASE_BONUS" ->
            when (referralTier) {
                "T1" ->
                    if (isDarkTheme) Res.drawable.ref_tier_one_icon_dark
                    else Res.drawable.ref_tier_one_icon

                "T2" ->
                    if (isDarkTheme) Res.drawable.ref_tier_two_icon_dark
                    else Res.drawable.ref_tier_two_icon

                else ->
                    if (isDarkTheme) Res.drawable.ref_tier_three_icon_dark
                    else Res.drawable.ref_tier_three_icon
            }

        "VIP_PURCHASE" ->
            if (isDarkTheme) Res.drawable.vip_purchase_icon_dark
            else Res.drawable.vip_purchase_icon

        "SVIP_PURCHASE" ->
            if (isDarkTheme) Res.drawable.svip_purchase_icon_dark
            else Res.drawable.svip_purchase_icon

        else ->
            if (isDarkTheme) Res.drawable.email_binding_icon_dark
            else Res.drawable.email_binding_icon
    }
}

/**
 * A positive amount gets an explicit plus sign, negatives already carry a minus from toString, and
 * zero stays unsigned: 5 gives "+5", -3 gives "-3", 0 gives "0".
 */
fun identifyingPointAddition(relatedPoints: Long): String {
    return if (relatedPoints > 0) "+$relatedPoints" else relatedPoints.toString()
}

/**
 * Only REDEMPTION_TRIAL shows the title passed in; every other known category uses a locale-keyed
 * string from Strings. Unknown categories fall back to the email-binding title.
 */
fun identifyingCreditHistoryTitle(pointHistoryCategory: String, currentLocale: String, title: String): String {
    return when (pointHistoryCategory) {
        "REF_APPLY" -> Strings.credHistoryRefApply(currentLocale)
        "REF_INVITE" -> Strings.credHistoryRefInvite(currentLocale)
        "INITIALIZER" -> Strings.creditPointMigrationTitle(currentLocale)
        "REDEMPTION_TRIAL" -> title
        "REF_PURCHASE_BONUS" -> Strings.credHistoryRefPurchase(currentLocale)
        "VIP_PURCHASE" -> Strings.credHistoryVIPSubscription(currentLocale)
        "SVIP_PURCHASE" -> Strings.credHistorySVIPSubscription(currentLocale)
        else -> Strings.credHistoryEmailBinding(currentLocale)
    }
}

/**
 * REF_INVITE, REF_PURCHASE_BONUS, VIP_PURCHASE and SVIP_PURCHASE pass the supplied description
 * through unchanged. REF_APPLY, INITIALIZER, REDEMPTION_TRIAL and unknown categories use
 * locale-keyed strings instead.
 */
fun identifyingCreditHistoryDescription(pointHistoryCategory: String, currentLocale: String, description: String): String {
    return when (pointHistoryCategory) {
        "REF_APPLY" -> Strings.credDescHistoryRefInvite(currentLocale)
        "REF_INVITE" -> description
        "INITIALIZER" -> Strings.creditPointMigrationContent(currentLocale)
        "REDEMPTION_TRIAL" -> Strings.credDescHistoryRedemptionTrial(currentLocale)
        "REF_PURCHASE_BONUS" -> description
        "VIP_PURCHASE" -> description
        "SVIP_PURCHASE" -> description
        else -> Strings.credDescHistoryEmailBinding(currentLocale)
    }
}

// Fetches either the invitation or the earnings history for the selected tier
fun loadDataForFanClub(
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    selectedTier: Int,
    selectedRange: Int
) {
    // Tiers 1 and 2 have their own calls, and any other selectedTier value, including 0 or a
    // negative, loads tier three. Each call passes selectedRange first and a constant 10 second.
    if (isShowingInvitation) {
        when (selectedTier) {
            1 -> tierViewModel.retrieveTierOneInvitationHistoryRecords(selectedRange, 10)
            2 -> tierViewModel.retrieveTierTwoInvitationHistoryRecords(selectedRange, 10)
            else -> tierViewModel.retrieveTierThreeInvitationHistoryRecords(selectedRange, 10)
        }
    } else {
        when (selectedTier) {
            1 -> tierViewModel.retrieveTierOneEarningsHistoryRecords(selectedRange, 10)
            2 -> tierViewModel.retrieveTierTwoEarningsHistoryRecords(selectedRange, 10)
            else -> tierViewModel.retrieveTierThreeEarningsHistoryRecords(selectedRange, 10)
        }
    }
}

/**
 * Fills the available width with a rounded 12dp card. It has a translucent two-colour linear
 * gradient tilted by a fixed angle, a 0.5dp border painted with the caller's brush, and inner
 * padding of 12dp times scale.
 */
@Composable
fun AngledGradientCard(
    modifier: Modifier = Modifier,
    strokeGradient: Brush,
    isDarkTheme: Boolean,
    scale: Float,
    content: @Composable () -> Unit
) {
    // Both gradient stops are drawn at 35% alpha, so the card tints whatever is behind it rather
    // than covering it.
    val startColorLeft = if (isDarkTheme) {
        Color(0xFFFEE1B0).copy(alpha = 0.35f)
    } else {
        Color(0xFFFFECA8).copy(alpha = 0.35f)
    }
    val endColorRight = if (isDarkTheme) {
        Color(0xFF3F342E).copy(alpha = 0.35f)
    } else {
        Color(0xFFF5F5F5).copy(alpha = 0.35f)
    }

    // Starts at zero and is filled in by onSizeChanged. On the first frame the gradient runs from
    // the origin to the origin, and it is rebuilt once the measured size triggers recomposition.
    var size by remember { mutableStateOf(IntSize.Zero) }

    // -31 degrees becomes about -0.541 radians; the negative angle makes the gradient end point
    // rise above its start.
    val rotationDegrees = -31.0
    val radians = rotationDegrees * (PI / 180)

    val gradient =
        remember(size, isDarkTheme) {
            val width = size.width.toFloat()
            val height = size.height.toFloat()
            // For a 400 by 100 card, cos(-31°) ≈ 0.857 gives dx ≈ 343 and sin(-31°) ≈ -0.515 gives
            // dy ≈ -51.5. The gradient therefore runs from the top-left corner up and to the
            // right.
            val dx = (width * cos(radians)).toFloat()
            val dy = (height * sin(radians)).toFloat()

            Brush.linearGradient(
                colors = listOf(startColorLeft, endColorRight),
                start = Offset.Zero,
                end = Offset(dx, dy),
            )
        }

    // onSizeChanged comes before padding, so the reported size includes the padding. Clip comes
    // before background so the gradient gets rounded corners, and the border is drawn over the
    // background. Padding comes last, so it insets only the content.
    Box(
        modifier = modifier.fillMaxWidth()
            .onSizeChanged { size = it }
            .clip(RoundedCornerShape(12.dp))
            .background(brush = gradient)
            .border(
                width = 0.5f.dp,
                brush = strokeGradient,
                shape = RoundedCornerShape(12.dp)
            ).padding(12.dp * scale),
        contentAlignment = Alignment.TopStart,
    ) {
        // Content is placed top-start inside the padded area.
        content()
    }
}

/**
 * Draws a filled circle of the given size with a 28dp refresh glyph centred on it. While
 * isRefreshing is true, a 270° arc with an arrowhead spins once per second. Otherwise the arc
 * grows and rotates with the pulled progress.
 */
@Composable
fun DesktopRefreshIndicator(
    isRefreshing: Boolean,
    progress: Float,
    modifier: Modifier,
    size: Dp,
    color: Color,
    backgroundColor: Color
) {
    // Infinite rotation animation when refreshing
    val infiniteTransition = rememberInfiniteTransition(label = "refresh rotation")
    // The rotation loops from 0 to 360 over 1000ms with linear easing whether or not a refresh is
    // running. Its value is read only inside the draw lambda, so each tick triggers a redraw
    // rather than a recomposition.
    val rotation =
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
            label = "rotation",
        )

    // Eases progress changes over 200ms so that jumps in the pull distance appear as smooth
    // motion.
    val animatedProgress by
        androidx.compose.animation.core.animateFloatAsState(
            targetValue = progress,
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = 200,
                easing = androidx.compose.animation.core.FastOutSlowInEasing
            ),
            label = "progress"
        )

    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        // Background circle
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Inside a Canvas, size is the DrawScope size, not the Dp parameter. Half of its
            // smaller side keeps the circle inside a non-square box.
            drawCircle(
                color = backgroundColor,
                radius = this.size.minDimension / 2,
            )
        }

        // Refresh icon (circular arrow)
        Canvas(modifier = androidx.compose.ui.Modifier.size(28.dp)) {
            // Here too, this.size is the 28dp canvas; the glyph does not scale with the size
            // parameter.
            val centerX = this.size.width / 2
            val centerY = this.size.height / 2
            // With a 28dp canvas this gives an arc radius of 9.8dp.
            val arrowRadius = this.size.minDimension * 0.35f
            val strokeWidth = 2.5.dp.toPx()
            val arrowHeadLength = 5.dp.toPx()
            val arrowHeadWidth = 4.dp.toPx()

            // Helper function to draw filled arrow head at specific position
            fun drawArrowHead(atX: Float, atY: Float, alpha: Float = 1f) {
                val arrowPath =
                    androidx.compose.ui.graphics.Path().apply {
                        // Arrow head pointing upward
                        moveTo(atX, atY - arrowHeadLength) // Tip
                        // The base sits 0.3 of the head length below the anchor point, so the head
                        // is 6.5dp tall and 8dp wide around (atX, atY).
                        lineTo(atX - arrowHeadWidth, atY + arrowHeadLength * 0.3f) // Left base
                        lineTo(atX + arrowHeadWidth, atY + arrowHeadLength * 0.3f) // Right base
                        close()
                    }
                // The alpha is applied by copying the colour, so the arrowhead can fade in while
                // the arc stays fully opaque.
                drawPath(arrowPath, color.copy(alpha = alpha))
            }

            // The refreshing state takes priority over progress. When neither applies, meaning
            // progress is 0 or less, only the background circle is drawn.
            if (isRefreshing) {
                // Full rotating animation - draw the arc with rotation
                rotate(
                    rotation.value,
                    pivot = Offset(centerX, centerY),
                ) {
                    // Draw circular arc (270 degrees to leave gap for arrow)
                    drawArc(
                        color = color,
                        startAngle = -90f,
                        sweepAngle = 270f,
                        useCenter = false,
                        topLeft = Offset(centerX - arrowRadius, centerY - arrowRadius),
                        size = androidx.compose.ui.geometry.Size(arrowRadius * 2, arrowRadius * 2),
                        style =
                            androidx.compose.ui.graphics.drawscope.Stroke(
                                width = strokeWidth,
                                cap = androidx.compose.ui.graphics.StrokeCap.Round,
                            ),
                    )
                    // Draw arrow head at gap position
                    drawArrowHead(centerX - arrowRadius, centerY)
                }
            } else if (animatedProgress > 0f) {
                // Progressive filling based on pull distance
                rotate(
                    animatedProgress * 360f,
                    pivot = Offset(centerX, centerY),
                ) {
                    // Draw progressive arc
                    if (animatedProgress < 0.5f) {
                        // Below half progress the sweep grows linearly up to 180°, so 0.25 gives
                        // 90°. At 0.5 the sweep jumps to the full 270° arc.
                        val sweepAngle = (animatedProgress / 0.5f) * 180f
                        drawArc(
                            color = color,
                            startAngle = -90f,
                            sweepAngle = sweepAngle,
                            useCenter = false,
                            topLeft = Offset(centerX - arrowRadius, centerY - arrowRadius),
                            size = androidx.compose.ui.geometry.Size(arrowRadius * 2, arrowRadius * 2),
                            style =
                                androidx.compose.ui.graphics.drawscope.Stroke(
                                    width = strokeWidth,
                                    cap = androidx.compose.ui.graphics.StrokeCap.Round,
                                ),
                        )
                    } else {
                        // Three-quarter arc
                        drawArc(
                            color = color,
                            startAngle = -90f,
                            sweepAngle = 270f,
                            useCenter = false,
                            topLeft = Offset(centerX - arrowRadius, centerY - arrowRadius),
                            size = androidx.compose.ui.geometry.Size(arrowRadius * 2, arrowRadius * 2),
                            style =
                                androidx.compose.ui.graphics.drawscope.Stroke(
                                    width = strokeWidth,
                                    cap = androidx.compose.ui.graphics.StrokeCap.Round,
                                ),
                        )
                        // Draw arrow head at gap with fade-in
                        val alphaProgress = ((animatedProgress - 0.5f) / 0.5f).coerceIn(0f, 1f)
                        // The arc starts at the top (-90°) and sweeps 270° clockwise, ending at
                        // the left point, which is where the arrowhead is anchored. Its alpha
                        // rises from 0 at progress 0.5 to 1 at progress 1, so 0.75 gives 0.5. The
                        // whole glyph is also turned by progress × 360°, so 0.75 rotates it 270°.
                        drawArrowHead(centerX - arrowRadius, centerY, alphaProgress)
                    }
                }
            }
        }
    }
}

/**
 * Draws a 0.5dp border behind the content as four straight edges with gradients plus four solid
 * corner arcs. The colours are arranged so the top-left and bottom-right corners meet in
 * firstColor and the other two corners meet in secondColor.
 */
fun Modifier.creditSystemBorder(
    firstColor: Color,
    secondColor: Color,
    roundedCornerDp: Dp
): Modifier = this.drawBehind {
    // The width of the gradient border
    val strokeWidth = 0.5f.dp.toPx()

    // Convert Dp to pixel
    val radius = roundedCornerDp.toPx()

    // Get the width and the height of the canvas
    val w = size.width
    // The corner radius must be at most half the smaller side. A larger radius makes each straight
    // segment run backwards and the corner arcs overlap.
    val h = size.height

    // Top border: gradient left to right
    val topPath = Path().apply {
        // Each straight edge stops one radius short of both corners to leave room for the arcs
        // drawn below.
        moveTo(radius, 0f)
        lineTo(w - radius, 0f)
    }
    // The gradient spans the full width even though the path starts and ends a radius in, so the
    // ends of the visible line are slightly blended rather than pure firstColor and secondColor.
    drawPath(
        topPath,
        Brush.horizontalGradient(
            colors = listOf(firstColor, secondColor),
            startX = 0f,
            endX = w,
        ),
        style = Stroke(width = strokeWidth)
    )

    // Bottom border: gradient left to right
    val bottomPath = Path().apply {
        // The bottom edge reverses the colour order, ending in firstColor at the right to meet the
        // bottom-right arc.
        moveTo(radius, h)
        lineTo(w - radius, h)
    }
    drawPath(
        bottomPath,
        Brush.horizontalGradient(
            colors = listOf(secondColor, firstColor),
            startX = 0f,
            endX = w,
        ),
        style = Stroke(width = strokeWidth)
    )

    // Left border: gradient top to bottom
    val leftPath = Path().apply {
        // The left edge runs firstColor to secondColor downward, matching the top-left and
        // bottom-left corner colours.
        moveTo(0f, radius)
        lineTo(0f, h - radius)
    }
    drawPath(
        leftPath,
        Brush.verticalGradient(
            colors = listOf(firstColor, secondColor),
            startY = 0f,
            endY = h,
        ),
        style = Stroke(width = strokeWidth)
    )

    // Right border: gradient top to bottom
    val rightPath = Path().apply {
        // The right edge reverses the order, starting in secondColor under the top-right arc and
        // ending in firstColor above the bottom-right one.
        moveTo(w, radius)
        lineTo(w, h - radius)
    }
    drawPath(
        rightPath,
        Brush.verticalGradient(
            colors = listOf(secondColor, firstColor),
            startY = 0f,
            endY = h,
        ),
        style = Stroke(width = strokeWidth)
    )

    // Top-right corner
    val topRightCornerPath = Path().apply {
        // Angles are measured clockwise from the positive x-axis in screen coordinates, so -90° is
        // the top of the bounding square and a 90° sweep ends at its right side. The 2·radius
        // square is anchored in the corner, so the arc joins both edges.
        addArc(Rect(w - radius * 2, 0f, w, radius * 2), startAngleDegrees = -90f, sweepAngleDegrees = 90f)
    }
    drawPath(topRightCornerPath, color = secondColor, style = Stroke(width = strokeWidth))

    // Bottom-left corner
    val bottomLeftCornerPath = Path().apply {
        // The arc runs from 90° (bottom) to 180° (left), joining the bottom edge's secondColor end
        // with the left edge's secondColor end.
        addArc(Rect(0f, h - radius * 2, radius * 2, h), startAngleDegrees = 90f, sweepAngleDegrees = 90f)
    }
    drawPath(bottomLeftCornerPath, color = secondColor, style = Stroke(width = strokeWidth))

    // Top-left corner
    val topLeftCornerPath = Path().apply {
        // The arc runs from 180° (left) to 270° (top), where both adjoining edges start in
        // firstColor.
        addArc(Rect(0f, 0f, radius * 2, radius * 2), startAngleDegrees = 180f, sweepAngleDegrees = 90f)
    }
    drawPath(topLeftCornerPath, color = firstColor, style = Stroke(width = strokeWidth))

    // Bottom-right corner
    val bottomRightCornerPath = Path().apply {
        // The arc runs from 0° (right) to 90° (bottom), where both the right and bottom edges end
        // in firstColor.
        addArc(Rect(w - radius * 2, h - radius * 2, w, h), startAngleDegrees = 0f, sweepAngleDegrees = 90f)
    }
    drawPath(bottomRightCornerPath, color = firstColor, style = Stroke(width = strokeWidth))
}
