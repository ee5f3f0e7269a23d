/*
 * Renders a rounded floating action button with a mail icon, as an object that can be called like
 * a composable lambda. The button and the icon both scale by one factor. A click goes to the chat
 * list route with a dialog flag when the user is signed in, and to the auth route otherwise.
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
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.mail
import org.jetbrains.compose.resources.painterResource

private class FaqFabContent(
    private val scale: Float,
    private val isLoggedIn: Boolean,
    private val navController: NavController
) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        val shape = RoundedCornerShape(12.dp)
        val containerColor = Color(0xffff6f00)
        // With scale 1.5 the button is 90 dp and the icon 51 dp, so their ratio stays the same.
        val fabSize = Modifier.size(60.dp * scale)
        FloatingActionButton(
            onClick = {
                if (isLoggedIn) navController.navigate("chatBoxList?showDialog=true")
                else navController.navigate("auth")
            },
            modifier = fabSize,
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
