/*
 * Builds a SlideTransitions bundle of four horizontal slide lambdas that share one timing spec.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset

/**
 * Exit slides the old screen left; pop-exit slides it right.
 */
fun horizontalSlideTransitions(
    durationMillis: Int = 300
): SlideTransitions {
    // With the default of 300 ms, one spec is shared by all four lambdas, so forward and back
    // animations last equally long.
    val spec = tween<IntOffset>(durationMillis)
    // Forward navigation slides toward Left, and the pop transitions use Right to reverse it.
    return SlideTransitions(
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, spec) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, spec) },
        popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, spec) },
        popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, spec) }
    )
}
