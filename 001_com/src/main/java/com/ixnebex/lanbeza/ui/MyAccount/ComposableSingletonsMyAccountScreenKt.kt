/*
 * Holds a shared composable lambda that draws the close drawable as a white icon, labelled for
 * accessibility as closing the banner.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.close
import org.jetbrains.compose.resources.painterResource

/**
 * Being an object, its lambda value is created once and reused by callers.
 */
object ComposableSingletonsMyAccountScreenKt {
  // Close icon shown on the banner
  internal val closeBannerIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(Res.drawable.close), contentDescription = "Close Banner", tint = Color.White)
  }
}
