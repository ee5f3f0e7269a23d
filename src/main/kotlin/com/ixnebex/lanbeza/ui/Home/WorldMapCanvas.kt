/*
 * Renders a world map from pre-parsed region outlines on a Compose canvas and highlights one
 * region: the selected node's region while connected, otherwise the user's own country. Region
 * outlines, pin centres, theme colours and the connection arc are cached with remember and rebuilt
 * only when their keys change. One infinite transition drives the glow pulses and the arc and
 * particle motion; each animated value has a fixed fallback when nothing needs animating. Inside
 * the canvas the map is zoomed and panned by the caller's animated values, then drawn in layers:
 * regions, arc, selected pin, then user pin on top.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeGPS
import kotlin.math.abs
import kotlin.math.sqrt
import org.jetbrains.compose.resources.painterResource

/**
 * The animated offsets and scale come from the caller and are applied on each draw. Region ids are
 * compared with both selectedNodeEnglishRegion and userCountry.
 */
@Composable
fun WorldMapCanvas(
    regions: List<ParsedRegion>,
    viewBox: ViewBox,
    selectedNodeEnglishRegion: String?,
    isDarkTheme: Boolean,
    animatedOffsetX: Float,
    animatedOffsetY: Float,
    animatedScale: Float,
    userCountry: String?,
    isConnected: Boolean = false,
    showIcons: Boolean = true
) {
    val scaleFactor = LocalScaleFactor.current
    val iconPainter = if (showIcons) painterResource(Res.drawable.homeGPS) else null

    // Recomputed when the region count, connection state, selected region or user country changes.
    val computedPaths = remember(regions.size, isConnected, selectedNodeEnglishRegion, userCountry) {
        // Example: connected with selected "Japan" highlights Japan; disconnected highlights
        // userCountry instead, whatever is selected.
        val targetSelected = if (isConnected) selectedNodeEnglishRegion else userCountry
        val unselectedPath = Path()
        val selectedPath = Path()
        var userRegionPath: ParsedRegion? = null
        var selectedRegionPath: ParsedRegion? = null

        // Each region lands in exactly one of the two merged paths, so each can be filled with a
        // single draw call. The user region is tracked separately and may also be the highlighted
        // one.
        regions.forEach { r ->
            if (r.id == targetSelected) {
                selectedPath.addPath(r.path)
                selectedRegionPath = r
            } else {
                unselectedPath.addPath(r.path)
            }
            if (r.id == userCountry) {
                userRegionPath = r
            }
        }
        ComputedPaths(unselectedPath, selectedPath, userRegionPath, selectedRegionPath)
    }

    // Pins sit at the centre of the region's bounding box, not its visual centroid; null when no
    // region matched.
    val userLocationPinPosition = remember(computedPaths.userRegion?.id) {
        computedPaths.userRegion?.bounds?.let { Offset(it.centerX, it.centerY) }
    }
    val selectedLocationPinPosition = remember(computedPaths.selectedRegion?.id) {
        computedPaths.selectedRegion?.bounds?.let { Offset(it.centerX, it.centerY) }
    }

    // Colours depend only on the theme, so they are built once per theme switch.
    val computedColors = remember(isDarkTheme) {
        ComputedColors(
            unselectedFillColor = if (isDarkTheme) Color(0xFF493F32) else Color(0xFFEFE2CC),
            unselectedStrokeColor = if (isDarkTheme) Color(0xFF2E2419) else Color(0xFFEBCDB7),
            selectedFillColor = if (isDarkTheme) Color(0xFF917E62) else Color(0xFFFFEDD0),
            selectedStrokeColor = if (isDarkTheme) Color(0xFF2E2419) else Color(0xFFEBCDB7),
            selectedGlowOuterColor = if (isDarkTheme) Color(0xFFFFFED5).copy(alpha = 0.8f) else Color(0xFFFFFED5),
            userGlowOuterColor = if (isDarkTheme) Color(0xFF7F7965) else Color(0xFFF9F9F9)
        )
    }

    // Pin coordinates are truncated to Int for the keys, so sub-unit changes in a pin centre do
    // not rebuild the arc.
    val connectionArc = remember(
        userLocationPinPosition?.x?.toInt(),
        userLocationPinPosition?.y?.toInt(),
        selectedLocationPinPosition?.x?.toInt(),
        selectedLocationPinPosition?.y?.toInt(),
        isConnected,
        selectedNodeEnglishRegion,
        userCountry
    ) {
        // An arc exists only while connected, with both pins known and the selected region
        // different from the user's country; otherwise null, which also disables the arc
        // animations below.
        if (isConnected &&
            userLocationPinPosition != null &&
            selectedLocationPinPosition != null &&
            selectedNodeEnglishRegion != null &&
            selectedNodeEnglishRegion != userCountry
        ) {
            val startX = userLocationPinPosition.x
            val startY = userLocationPinPosition.y
            val endX = selectedLocationPinPosition.x
            val endY = selectedLocationPinPosition.y
            // The control point shares the midpoint's x, so the curve is symmetric and bows
            // straight up.
            val controlX = (startX + endX) / 2f
            val midY = (startY + endY) / 2f
            val dx = endX - startX
            val dy = endY - startY
            // Worked example: start (0,100), end (200,100) gives midY 100, distance 200, controlY
            // = 100 − 60 = 40, i.e. 60 units above the line, since smaller y is higher on screen.
            val distance = sqrt(dx * dx + dy * dy)
            // Raise the control point above the midpoint in proportion to the distance
            val controlY = midY - distance * 0.3f
            val arcPath = Path().apply {
                moveTo(startX, startY)
                quadraticTo(controlX, controlY, endX, endY)
            }
            ComputedArc(startX, startY, endX, endY, controlX, controlY, arcPath)
        } else null
    }

    // Reused on every frame and reset before each rebuild, so the moving arc segment allocates no
    // new Path per draw.
    val animatedArcPath = remember { Path() }

    // The transition exists only when icons are shown and there is a pin to decorate.
    val needsAnimations = showIcons && (userLocationPinPosition != null || (isConnected && selectedLocationPinPosition != null))
    val infiniteTransition = if (needsAnimations) rememberInfiniteTransition(label = "map") else null
    // Selected-pin glow multiplier pulses between 4 and 5 every second, reversing; without a
    // transition it stays at 4.
    val idleAnim by if (infiniteTransition != null) {
        infiniteTransition.animateFloat(initialValue = 4f, targetValue = 5f, animationSpec = infiniteRepeatable(animation = tween(1000, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse), label = "glowScale")
    } else remember { mutableFloatStateOf(4f) }

    val idleGlowAlpha by if (infiniteTransition != null) {
        infiniteTransition.animateFloat(initialValue = 0.3f, targetValue = 0.8f, animationSpec = infiniteRepeatable(animation = tween(1000, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse), label = "glowAlpha")
    } else remember { mutableFloatStateOf(0.3f) }

    // The user glow pulses between 5 and 6, so it is always larger than the selected glow.
    val animatedScaleIdle by if (infiniteTransition != null) {
        infiniteTransition.animateFloat(initialValue = 5f, targetValue = 6f, animationSpec = infiniteRepeatable(animation = tween(1000, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse), label = "userGlowScale")
    } else remember { mutableFloatStateOf(5f) }

    // The user glow reuses the selected glow's alpha, so both pins fade in step.
    val animatedGlowAlpha = idleGlowAlpha

    // Linear 0→1 over 4 seconds, then jumps back to 0; this drives the visible arc segment.
    val arcAnimationProgress by if (infiniteTransition != null && isConnected && connectionArc != null) {
        infiniteTransition.animateFloat(initialValue = 0f, targetValue = 1f, animationSpec = infiniteRepeatable(animation = tween(4000, easing = LinearEasing), repeatMode = RepeatMode.Restart), label = "arcProgress")
    } else remember { mutableFloatStateOf(0f) }

    // Same 4-second cycle as the arc but eased, so particles slow near the ends and speed up
    // mid-arc.
    val particleProgress by if (infiniteTransition != null && isConnected && connectionArc != null) {
        infiniteTransition.animateFloat(initialValue = 0f, targetValue = 1f, animationSpec = infiniteRepeatable(animation = tween(4000, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Restart), label = "particleProgress")
    } else remember { mutableFloatStateOf(0f) }

    // Quadratic Bézier at parameter t: t=0 gives start, t=1 gives end, t=0.5 gives a quarter start
    // plus half control plus a quarter end.
    fun quadBezierX(startX: Float, controlX: Float, endX: Float, t: Float): Float {
        val oneMinusT = 1 - t
        return (oneMinusT * oneMinusT * startX + 2 * oneMinusT * t * controlX + t * t * endX)
    }

    fun quadBezierY(startY: Float, controlY: Float, endY: Float, t: Float): Float {
        val oneMinusT = 1 - t
        return (oneMinusT * oneMinusT * startY + 2 * oneMinusT * t * controlY + t * t * endY)
    }

    // Triangular fade: 0 at both ends, peaking at 0.6 at the middle; e.g. progress 0.25 gives (1 −
    // 0.5) × 0.6 = 0.3.
    fun calculateParticleAlpha(progress: Float): Float {
        val centerDistance = abs(progress - 0.5f)
        val alpha = 1 - centerDistance * 2
        return alpha * 0.6f
    }

    Canvas(modifier = Modifier.fillMaxSize()) {
        // Moves the view box centre onto the canvas centre; the caller's animated offsets then pan
        // from there.
        val initialTranslateX = size.width / 2 - viewBox.minX - viewBox.width / 2
        val initialTranslateY = size.height / 2 - viewBox.minY - viewBox.height / 2
        val finalTranslateX = initialTranslateX + animatedOffsetX
        val finalTranslateY = initialTranslateY + animatedOffsetY

        // scale pivots on the canvas centre by default, and the following translate is expressed
        // in map units, so panning distances are unaffected by zoom.
        withTransform({
            scale(animatedScale, animatedScale)
            translate(left = finalTranslateX, top = finalTranslateY)
        }) {
            // Unselected regions go first so the selected region's fill and outline sit on top of
            // shared borders.
            drawPath(computedPaths.unselectedPath, computedColors.unselectedFillColor)
            // Dividing by the zoom keeps the outline about one pixel wide on screen at any scale.
            drawPath(computedPaths.unselectedPath, computedColors.unselectedStrokeColor, style = Stroke(1f / animatedScale))
            drawPath(computedPaths.selectedPath, computedColors.selectedFillColor)
            drawPath(computedPaths.selectedPath, computedColors.selectedStrokeColor, style = Stroke(1f / animatedScale))

            if (showIcons && isConnected && connectionArc != null) {
                val currentArc = connectionArc
                val sx = currentArc.startX
                val sy = currentArc.startY
                val cx = currentArc.controlX
                val cy = currentArc.controlY
                val ex = currentArc.endX
                val ey = currentArc.endY

                val arcPath = currentArc.arcPath

                // A faint full-length track shows the whole route beneath the moving segment.
                drawPath(arcPath, Color(0xFFFF9800).copy(alpha = 0.2f), style = Stroke(width = 2f / animatedScale))

                // The head runs the whole arc; the tail starts following once progress passes the halfway point
                val segmentStart = if (arcAnimationProgress < 0.5f) 0f else (arcAnimationProgress - 0.5f) * 2f
                val segmentEnd = arcAnimationProgress.coerceAtMost(1f)

                // Example: progress 0.3 draws t 0–0.3; 0.75 draws 0.5–0.75; at exactly 1 both ends
                // equal 1 and nothing is drawn.
                if (segmentEnd > segmentStart) {
                    animatedArcPath.reset()
                    // Fifteen straight pieces approximate the sub-curve; the last sample lands
                    // exactly on segmentEnd.
                    val segmentSteps = 15
                    animatedArcPath.moveTo(quadBezierX(sx, cx, ex, segmentStart), quadBezierY(sy, cy, ey, segmentStart))
                    val stepSize = (segmentEnd - segmentStart) / segmentSteps
                    for (i in 0 until segmentSteps) {
                        val t = segmentStart + stepSize * (i + 1)
                        animatedArcPath.lineTo(quadBezierX(sx, cx, ex, t), quadBezierY(sy, cy, ey, t))
                    }
                    // Two passes: a solid 3-unit core and a wider translucent 6-unit halo.
                    drawPath(animatedArcPath, Color(0xFFFF9800), style = Stroke(width = 3f / animatedScale))
                    drawPath(animatedArcPath, Color(0xFFFF9800).copy(alpha = 0.3f), style = Stroke(width = 6f / animatedScale))
                }

                val particleSize = 3f / animatedScale
                val particle1Pos = particleProgress
                // The three particles are spaced a third of the arc apart, and the modulo wraps
                // any offset past 1 back to the start.
                val particle2Pos = (particleProgress + 0.33f) % 1f
                val particle3Pos = (particleProgress + 0.66f) % 1f

                val p1x = quadBezierX(sx, cx, ex, particle1Pos)
                val p1y = quadBezierY(sy, cy, ey, particle1Pos)
                drawCircle(color = Color.White.copy(alpha = calculateParticleAlpha(particle1Pos)), radius = particleSize, center = Offset(p1x, p1y))

                val p2x = quadBezierX(sx, cx, ex, particle2Pos)
                val p2y = quadBezierY(sy, cy, ey, particle2Pos)
                drawCircle(color = Color.White.copy(alpha = calculateParticleAlpha(particle2Pos)), radius = particleSize, center = Offset(p2x, p2y))

                val p3x = quadBezierX(sx, cx, ex, particle3Pos)
                val p3y = quadBezierY(sy, cy, ey, particle3Pos)
                drawCircle(color = Color.White.copy(alpha = calculateParticleAlpha(particle3Pos)), radius = particleSize, center = Offset(p3x, p3y))
            }

            if (showIcons && iconPainter != null) {
                val inverseScale = 1f / animatedScale
                // Sizes are divided by the zoom so the glow and icon keep a constant on-screen
                // size; scaleFactor adjusts them for the display.
                val baseGlowRadius = 24f * scaleFactor * inverseScale
                val iconSize = 92f * scaleFactor * inverseScale

                // No separate selected pin is drawn when the selection is the user's own country;
                // the user pin covers it.
                if (isConnected && selectedLocationPinPosition != null && selectedNodeEnglishRegion != userCountry) {
                    // Example: idleAnim pulsing 4–5 gives a radius of 96–120 × scaleFactor ÷ zoom.
                    val selectedGlowRadius = baseGlowRadius * idleAnim
                    // The gradient runs from transparent at the pin to full alpha at the rim,
                    // giving a ring-shaped halo.
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color.Transparent,
                                computedColors.selectedGlowOuterColor.copy(alpha = idleGlowAlpha * 0.2f),
                                computedColors.selectedGlowOuterColor.copy(alpha = idleGlowAlpha * 0.5f),
                                computedColors.selectedGlowOuterColor.copy(alpha = idleGlowAlpha)
                            ),
                            center = selectedLocationPinPosition,
                            radius = selectedGlowRadius
                        ),
                        radius = selectedGlowRadius,
                        center = selectedLocationPinPosition
                    )
                    // Offsetting by half the icon size centres the icon on the pin rather than
                    // placing its corner there.
                    val sIx = selectedLocationPinPosition.x - iconSize / 2
                    val sIy = selectedLocationPinPosition.y - iconSize / 2
                    translate(left = sIx, top = sIy) {
                        with(iconPainter) {
                            // The selected pin is tinted orange to set it apart from the white
                            // user pin.
                            draw(size = Size(iconSize, iconSize), colorFilter = ColorFilter.tint(Color(0xFFFFAE00)))
                        }
                    }
                }

                // Drawn last, so the user's pin and glow stay above the selected pin when the two
                // overlap.
                userLocationPinPosition?.let { userPos ->
                    val currentGlowRadius = baseGlowRadius * animatedScaleIdle
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color.Transparent,
                                computedColors.userGlowOuterColor.copy(alpha = animatedGlowAlpha * 0.2f),
                                computedColors.userGlowOuterColor.copy(alpha = animatedGlowAlpha * 0.5f),
                                computedColors.userGlowOuterColor.copy(alpha = animatedGlowAlpha)
                            ),
                            center = userPos,
                            radius = currentGlowRadius
                        ),
                        radius = currentGlowRadius,
                        center = userPos
                    )
                    val currentIx = userPos.x - iconSize / 2
                    val currentIy = userPos.y - iconSize / 2
                    translate(left = currentIx, top = currentIy) {
                        with(iconPainter) {
                            draw(size = Size(iconSize, iconSize), colorFilter = ColorFilter.tint(Color.White))
                        }
                    }
                }
            }
        }
    }
}
