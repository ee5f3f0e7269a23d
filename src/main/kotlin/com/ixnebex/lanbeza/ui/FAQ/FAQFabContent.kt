/*
 * Draws a scaled floating action button with a mail icon and picks its destination by login state.
 * The scale and login flag are fixed when the object is built, so a new instance is needed when
 * either changes. A click goes to the auth route or to the chat box list with its dialog
 * requested.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jetbrains.compose.resources.painterResource
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.mail

internal class FAQFabContent(
    private val scale: Float,
    private val isLoggedIn: Boolean,
    private val navController: NavController
) {
    @Composable
    operator fun invoke() {
        val shape = RoundedCornerShape(12.dp)
        val containerColor = Color(4294930176L)
        // Button and icon sizes both multiply by scale. For example, a scale of 1.5 gives a 90 dp
        // button and a 51 dp icon.
        val modifier = Modifier.size(60.dp * scale)
        FloatingActionButton(
            onClick = {
                // Logged-out users are sent to sign in first
                if (!isLoggedIn) {
                    navController.navigate("auth")
                } else {
                    navController.navigate("chatBoxList?showDialog=true")
                }
            },
            modifier = modifier,
            shape = shape,
            containerColor = containerColor
        ) {
            Icon(
                painter = painterResource(Res.drawable.mail),
                contentDescription = null,
                modifier = Modifier.size(34.dp * scale),
                tint = Color.White
            )
        }
    }
}
