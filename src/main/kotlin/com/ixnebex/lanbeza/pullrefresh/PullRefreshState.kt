/*
 * Turns nested-scroll deltas into a pull distance and an indicator position, all in pixels.
 * rememberPullRefreshState keeps one instance per coroutine scope. After each composition it
 * pushes the current refreshing flag, threshold and resting offset in through the setters. onPull
 * moves the indicator at once. Releases and refreshing changes animate it in animationScope under
 * one MutatorMutex, so a new animation cancels the one still running.
 */
package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.pow

/**
 * Creates a [PullRefreshState] kept across recompositions. [onRefresh] runs when a pull is released
 * past [refreshThreshold]; while [refreshing] is true the indicator rests at [refreshingOffset].
 */
@Composable
fun rememberPullRefreshState(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    refreshThreshold: Dp = PullRefreshDefaults.RefreshThreshold,
    refreshingOffset: Dp = PullRefreshDefaults.RefreshingOffset,
): PullRefreshState {
    // Throws IllegalArgumentException for a zero or negative threshold, since progress divides by
    // it.
    require(refreshThreshold > Dp(0f)) { "The refresh trigger must be greater than zero!" }

    val scope = rememberCoroutineScope()
    // Holding onRefresh as State lets the state call the latest lambda without being rebuilt when
    // the caller passes a new one.
    val onRefreshState = rememberUpdatedState(onRefresh)
    val density = LocalDensity.current
    val thresholdPx = with(density) { refreshThreshold.toPx() }
    val refreshingOffsetPx = with(density) { refreshingOffset.toPx() }

    // Keyed only on the scope, so the threshold and offset given here are just starting values;
    // later changes come through the SideEffect below.
    val state = remember(scope) {
        PullRefreshState(scope, onRefreshState, refreshingOffsetPx, thresholdPx)
    }

    // Runs after every committed composition; setRefreshing and setRefreshingOffset only act when
    // their value really changed.
    SideEffect {
        state.setRefreshing(refreshing)
        state.setThreshold(thresholdPx)
        state.setRefreshingOffset(refreshingOffsetPx)
    }

    return state
}

/**
 * Pull state shared by [pullRefresh], [PullRefreshIndicator] and [DragRefreshIndicator]. Positions
 * are in pixels.
 */
class PullRefreshState internal constructor(
    private val animationScope: CoroutineScope,
    private val onRefreshState: State<() -> Unit>,
    refreshingOffset: Float,
    threshold: Float,
) {
    /** Pull distance over the threshold: 0 at rest, 1 at the threshold, above 1 past it. */
    val progress: Float get() = adjustedDistancePulled / threshold

    val refreshing: Boolean get() = _refreshing
    val position: Float get() = _position
    val threshold: Float get() = _threshold

    private val adjustedDistancePulled by derivedStateOf { distancePulled * DRAG_MULTIPLIER }

    private var _refreshing by mutableStateOf(false)
    private var _position by mutableFloatStateOf(0f)
    private var distancePulled by mutableFloatStateOf(0f)
    private var _threshold by mutableFloatStateOf(threshold)
    private var _refreshingOffset by mutableFloatStateOf(refreshingOffset)

    private val mutator = MutatorMutex()

    internal fun onPull(pullDelta: Float): Float {
        // While refreshing, the pull consumes nothing and the whole delta goes on to the content.
        if (_refreshing) return 0f
        // The pull never drops below zero: with 30 px pulled and a delta of -50 it becomes 0, and
        // only -30 is returned as consumed, so the other -20 still scrolls the list.
        val newOffset = (distancePulled + pullDelta).coerceAtLeast(0f)
        val dragConsumed = newOffset - distancePulled
        distancePulled = newOffset
        _position = calculateIndicatorPosition()
        return dragConsumed
    }

    internal fun onRelease(velocity: Float): Float {
        if (refreshing) return 0f
        // Strictly greater, so a release exactly at the threshold snaps back without refreshing.
        if (adjustedDistancePulled > threshold) {
            onRefreshState.value()
        }
        animateIndicatorTo(0f)
        // An upward fling is left to the list; a downward one after a pull is used up here.
        val consumed = when {
            distancePulled == 0f -> 0f
            velocity < 0f -> 0f
            else -> velocity
        }
        // Cleared only after the consumed value is worked out, because that check reads the pulled
        // distance.
        distancePulled = 0f
        return consumed
    }

    internal fun setRefreshing(refreshing: Boolean) {
        if (_refreshing != refreshing) {
            _refreshing = refreshing
            // Drops any pull still held when the flag flips, so the next pull starts from zero.
            distancePulled = 0f
            animateIndicatorTo(if (refreshing) _refreshingOffset else 0f)
        }
    }

    internal fun setThreshold(threshold: Float) {
        _threshold = threshold
    }

    internal fun setRefreshingOffset(refreshingOffset: Float) {
        if (_refreshingOffset != refreshingOffset) {
            _refreshingOffset = refreshingOffset
            if (refreshing) animateIndicatorTo(refreshingOffset)
        }
    }

    private fun animateIndicatorTo(offset: Float) = animationScope.launch {
        mutator.mutate {
            // Starts from the current position, so an animation that cuts into another carries on
            // from where the indicator stands.
            animate(initialValue = _position, targetValue = offset) { value, _ ->
                _position = value
            }
        }
    }

    // Past the threshold the indicator moves slower and slower, up to twice the threshold.
    private fun calculateIndicatorPosition(): Float = when {
        adjustedDistancePulled <= threshold -> adjustedDistancePulled
        else -> {
            // With a 100 px threshold, 300 px pulled gives 150 adjusted and progress 1.5, so the
            // tension is 0.5 − 0.0625 = 0.4375 and the position is 143.75. From progress 3 on, the
            // tension caps at 1 and the position at 200.
            val overshootPercent = abs(progress) - 1.0f
            val linearTension = overshootPercent.coerceIn(0f, 2f)
            val tensionPercent = linearTension - linearTension.pow(2) / 4
            threshold + threshold * tensionPercent
        }
    }
}

// Only half of the finger travel moves the indicator.
private const val DRAG_MULTIPLIER = 0.5f
