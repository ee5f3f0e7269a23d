/*
 * Immutable onboarding entry holding an animation JSON string, an image resource and description
 * text, all required.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

@OptIn(ExperimentalResourceApi::class)
data class IntroduceItem(
    val animationJson: String,
    val imageRes: DrawableResource,
    val description: String
)
