package com.ixnebex.lanbeza.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

/**
 * 滑动动画返回结果
 */
data class SlideTransitions(
    val enterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition,
    val exitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition,
    val popEnterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition,
    val popExitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition
)
