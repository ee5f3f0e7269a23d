/*
 * Draws the inside of the sign-out button, which is either a localized label with a logout icon or
 * a progress spinner. Two signing-out flags are read, one held by the caller and one from the view
 * model, and the spinner shows when either is true. All sizes are multiplied by scale, so a scale
 * of 1.5 gives a 24 sp label, 15 dp end padding and a 39 dp icon.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.logout
import org.jetbrains.compose.resources.painterResource

class SignOutButtonContent(
    private val scale: Float,
    private val isSigningOut: MutableState<Boolean>,
    private val isSigningOutFromViewModel: State<Boolean>,
    private val hasCompletedSignOut: State<Boolean>,
    private val currentLocale: State<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (!isSigningOut.value && !isSigningOutFromViewModel.value) {
            // When neither flag is set but sign-out has completed, nothing is drawn and the button
            // stays empty.
            if (hasCompletedSignOut.value) {
                return
            }

            Text(
                text = Strings.signOut(currentLocale.value),
                modifier = Modifier.padding(end = (10 * scale).dp),
                color = Color(0xFFFF6F00),
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale.value),
            )
            Image(
                painter = painterResource(Res.drawable.logout),
                contentDescription = "Sign Out",
                modifier = Modifier.size((26 * scale).dp)
            )
        } else {
            // This branch wins even after completion, as long as either signing-out flag is still
            // true.
            CircularProgressIndicator(
                modifier = Modifier.size((24 * scale).dp),
                color = Color(0xFFFF6F00),
                strokeWidth = 2.dp
            )
        }
    }
}
