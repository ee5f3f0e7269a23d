/*
 * Renders one chat row made of a theme-dependent avatar and a rounded bubble that holds an icon
 * and a localized description text. Every size, spacing and font size is multiplied by scale,
 * while the bubble's corner radius and border width stay fixed. The dark-theme flag picks the
 * avatar image and the bubble colors, and the locale picks both the string and its font family.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.HZCSDark
import lanbeza.composeapp.generated.resources.HZCSLight
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.humanAgent1

import org.jetbrains.compose.resources.painterResource

/**
 * Stateless: the output depends only on the three parameters. A scale of 1.0 gives the base sizes,
 * and 0.5 shrinks the 40dp avatar to 20dp.
 */
@Composable
fun ChatPanelAIHumanAgentBubbleWarning(
    isDarkTheme: Boolean,
    scale : Float,
    currentLocale: String
) {
    // The inner Row's end padding of 50dp*scale keeps the bubble off the right edge. Bottom
    // alignment lines the avatar up with the bubble's lower edge.
    Column() {
        // AI消息
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(end = 50.dp*scale),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Crop fills the circular clip without distortion and trims the overflow of any
            // non-square image.
            Image(
                painter = painterResource(if (isDarkTheme) Res.drawable.HZCSDark else Res.drawable.HZCSLight),
                contentDescription = "Avatar",
                modifier = Modifier.size(40.dp*scale).clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.width(12.dp*scale))

            // Clip, background and border all use the same 14dp shape, so the fill and outline
            // match the clipped corners. Padding comes last so it insets the content inside the
            // border.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White,RoundedCornerShape(14.dp))
                    .border(
                        0.5.dp,
                        if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                        RoundedCornerShape(14.dp)
                    )
                    .padding(16.dp*scale),
                contentAlignment = Alignment.TopStart
            ){
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ){
                    // Color.Unspecified turns off tinting so the drawable keeps its own colors.
                    // The null description marks the icon as decorative.
                    Icon(
                        painter = painterResource(Res.drawable.humanAgent1),
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier.size(22.dp*scale)
                    )

                    Spacer(modifier = Modifier.width(12.dp*scale))

                    // The gray text color is the same in both themes, and only the size follows
                    // scale: scale 1.2 gives 16.8sp.
                    Text(
                        text = Strings.requestHumanAgentDesc(currentLocale),
                        color = Color(0xFF989898),
                        fontSize = 14.sp*scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }

            }
        }
    }
}
