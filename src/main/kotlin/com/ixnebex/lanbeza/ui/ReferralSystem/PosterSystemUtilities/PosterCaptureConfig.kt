/*
 * Preset capture sizes, and which of them each poster type is captured at.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities

import com.ixnebex.lanbeza.ViewModels.PosterType

object PosterCaptureConfig {
    val PORTRAIT = CaptureConfig(1080, 1920)
    val LANDSCAPE = CaptureConfig(1920, 1080)
    val PORTRAIT_HD = CaptureConfig(1440, 2560)

    val LANDSCAPE_HD = CaptureConfig(2560, 1440)

    /**
     * Non-tablet types map to 1080x1920 portrait and tablet types to 1920x1080 landscape; the HD
     * presets are not chosen here.
     */
    fun forPosterType(type: PosterType): CaptureConfig = when (type) {
        PosterType.ENGLISH, PosterType.CHINESE -> PORTRAIT
        PosterType.ENGLISH_TABLET, PosterType.CHINESE_TABLET -> LANDSCAPE
    }

}
