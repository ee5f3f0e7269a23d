/*
 * Immutable holder of an animation JSON string, a title and description.
 */
package com.ixnebex.lanbeza.ui.Onboarding

data class IntroduceItem(
    val animationJson: String,
    val title: String,
    val description: String

)
