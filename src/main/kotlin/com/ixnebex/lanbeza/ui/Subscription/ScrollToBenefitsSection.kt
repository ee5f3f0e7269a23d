/*
 * Animates scrolling to the stored benefits section offset, dropping any fractional pixels when
 * converting it to Int.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

suspend fun ScrollToBenefitsSection(
    scrollState: ScrollState,
    benefitsSectionOffset: MutableState<Float>
) {
    scrollState.animateScrollTo(benefitsSectionOffset.value.toInt())
}
