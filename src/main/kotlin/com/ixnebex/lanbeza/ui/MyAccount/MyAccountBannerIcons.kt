/*
 * Holds a composable lambda that draws the close drawable as a white-tinted Material 3 icon, used
 * as the banner's dismiss content.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.close
import org.jetbrains.compose.resources.painterResource

/**
 * Because it is a lambda value rather than a function, it can be passed straight into slots that
 * take composable content.
 */
internal object MyAccountBannerIcons {
    // Close icon shown on the banner's dismiss button
    val closeBannerIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.close),
            contentDescription = "Close Banner",
            tint = Color.White
        )
    }
}
