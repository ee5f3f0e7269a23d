/*
 * Draws the placeholder chat message shown while the AI reply is pending: a sender label, a round
 * avatar chosen by theme, and a rounded bubble holding a localized "thinking" text followed by a
 * Lottie animation. Every size except the bubble's corner radius, shadow elevation and border
 * width is multiplied by scale, so the layout grows or shrinks evenly. The caller owns the
 * animation: it supplies the loaded composition and a progress function, and this composable only
 * renders them. Colors switch between two fixed palettes by isDarkTheme, and text uses the font
 * picked for currentLocale.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.HZCSDark
import lanbeza.composeapp.generated.resources.HZCSLight
import lanbeza.composeapp.generated.resources.Res

import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter

import org.jetbrains.compose.resources.painterResource

@Composable
fun ChatPanelAILoading(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    composition: LottieComposition,
    animationProgress: () -> Float
) {
    Column {
        // The start padding of 52*scale equals the 40*scale avatar plus the 12*scale spacer, so
        // the label lines up with the bubble's left edge; for example, scale 1.5 gives 78dp, which
        // is 60 plus 18.
        Text(
            text = Strings.huoZhongCS(currentLocale),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = (14 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            ),
            modifier = Modifier.padding(
                start = (52 * scale).dp,
                top = (4 * scale).dp,
                bottom = (8 * scale).dp
            )

        )

        // Bottom alignment keeps the avatar level with the bottom of the bubble when the bubble is
        // taller, and the end padding of 50*scale stops the bubble from reaching the right edge.
        Row(
            verticalAlignment = Alignment.Bottom
            , modifier = Modifier
                .fillMaxWidth(1f).padding(end=(50 * scale).dp),
        ) {

            // Crop fills the whole 40*scale square before the circular clip, so the circle has no
            // empty margins.
            Image(
                painter = painterResource(
                    if (isDarkTheme) Res.drawable.HZCSDark else Res.drawable.HZCSLight
                ),
                contentDescription = "Avatar",
                modifier = Modifier
                    .size((40 * scale).dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            // 头像与消息框距离12dp
            Spacer(modifier = Modifier.width((12 * scale).dp))

            // Shadow, border and background share the same 14dp shape so their outlines match, and
            // padding comes last so it insets the content inside the painted bubble instead of
            // widening the area outside it.
            Row(
                modifier = Modifier
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(14.dp),
                        ambientColor = Color.Black.copy(alpha = 0.4f),
                        spotColor = Color.Black.copy(alpha = 0.5f)

                    )
                    .border(
                        0.5.dp,
                        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                        RoundedCornerShape(14.dp)
                    )
                    .background(
                        if (isDarkTheme) Color(0xFF3F342F) else Color.White,
                        RoundedCornerShape(14.dp)
                    )
                    .padding((12 * scale).dp)
                ,verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = Strings.chatPanelThinking(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                // JSON动画前增加 8dp 间距
                Spacer(modifier = Modifier.width((8 *scale).dp))



                // The painter is remembered across recompositions, and progress is passed as a
                // function so the painter reads the caller's current value rather than one fixed
                // at this call.
                val painter = rememberLottiePainter(
                    composition = composition,
                    progress = animationProgress)
                // Only the width is constrained to 24*scale, and the enclosing CenterVertically
                // keeps the animation centered against the thinking text.
                Image(
                    painter = painter,
                    contentDescription = "AI is typing",
                    modifier = Modifier.width((24*scale).dp)

                )
            }
        }
    }
}
