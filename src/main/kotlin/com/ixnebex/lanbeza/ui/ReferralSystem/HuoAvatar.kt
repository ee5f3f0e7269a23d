/*
 * Gives each user a placeholder avatar image on a circular gradient background, picked from a
 * fixed palette by hashing the user id. The composable scales padding and size by the ambient
 * scale factor and caches the chosen brush per user id, while the helper maps the hash to a
 * palette index.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huo_avatar
import org.jetbrains.compose.resources.painterResource
import kotlin.math.abs

/**
 * Ten white-to-colour vertical gradients; the list size is the modulus for the index, so changing
 * the number of entries changes which user gets which colour.
 */
val avatarGradientColorList: List<Brush> = listOf(
    Brush.verticalGradient(listOf(Color.White,Color(0xFFF2E70D))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFF42F20D))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFF0DF2AA))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFF0DD7F2))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFF780DF2))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFFEE0DF2))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFFF31E7E))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFFEA0C0C))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFFF2650D))),
    Brush.verticalGradient(listOf(Color.White,Color(0xFFF2B10D))),
)

@Composable
fun HuoAvatar(
    userId: String,
    avatarSize: Dp,
    padding: Dp = 0.dp,
) {
    val scale = LocalScaleFactor.current

    // Recomputed only when userId changes, so recompositions reuse the same brush.
    val backgroundGradient = remember(userId) { getAvatarGradientColour(userId) }

    Image(
        painterResource(Res.drawable.huo_avatar), "Huo Avatar",
        modifier = Modifier
            .padding(padding * scale)
            .size( avatarSize * scale)
            .background(backgroundGradient, CircleShape)
            .clip(CircleShape),
        contentScale = ContentScale.Fit

    )
}


fun getAvatarGradientColour(
    userId: String
): Brush{
    // Kotlin's % keeps the dividend's sign, so a hash of -13 with ten entries gives -3, and abs
    // turns it into index 3.
    val hashUserId = userId.hashCode()

    // Take the remainder first so Int.MIN_VALUE hashes cannot yield a negative index
    return avatarGradientColorList[abs(hashUserId % avatarGradientColorList.size)]
}
