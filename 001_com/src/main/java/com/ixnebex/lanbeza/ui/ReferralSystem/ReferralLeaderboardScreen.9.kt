package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.LeaderboardStatistics
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.aakira.napier.Napier

// The podium drawn inside a BoxWithConstraints, with the avatar, name and referral count
// of the first, second and third places.
@Composable
private fun BoxWithConstraintsScope.ReferralLeaderboardPodiumContent(
    isLandscape: Boolean,
    imageAspectRatio : Float,
    secondPlace: LeaderboardStatistics?,
    firstPlace: LeaderboardStatistics?,
    thirdPlace: LeaderboardStatistics?,
    currentLocale: String,
    scale: Float,
    isAwardedUser: Brush,
    isDarkTheme: Boolean,
    secondPlaceReferralNumber: Brush,
    firstPlaceReferralNumber: Brush,
    thirdPlaceReferralNumber: Brush
) {

    val widthDp = this.maxWidth
    val heightDp = this.maxHeight

    // Calculate image size
    val containerHeightDp = if (isLandscape) heightDp else widthDp * imageAspectRatio
    // The image is fit to the height in landscape and to the width otherwise, so imageAspectRatio
    // is height over width. For example, a 400dp-high box with ratio 0.8 gives a 500dp-wide image;
    // a 360dp-wide box gives a 288dp-high image.
    val containerWidthDp = if (isLandscape) heightDp / imageAspectRatio else widthDp
    // Centers the image horizontally in landscape. For example, an 800dp-wide box with a 500dp
    // image gives 150dp on each side. In portrait the image spans the full width, so no offset is
    // needed.
    val wdthOffsetDp = if (isLandscape) (widthDp - containerWidthDp) / 2 else 0.dp


    // Avatar sizes scale with the image width, and first place is larger. At 360dp this gives 72dp
    // for first place and about 46.8dp for second and third.
    val firstPlaceSize = containerWidthDp * 0.2f
    val secondPlaceSize = containerWidthDp * 0.13f
    val thirdPlaceSize = containerWidthDp * 0.13f



    // Each place is drawn only when it is non-null, so a missing place leaves its slot on the
    // podium empty.
    secondPlace?.let { place ->
        val isMe = place.username == "Me"

        // Avatar for second place
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(
                    x = wdthOffsetDp + containerWidthDp * 0.04f,
                    y = -containerHeightDp * 0.43f  // 43% of the image height from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            HuoAvatar(place.userId, secondPlaceSize)
        }

        // Username for second place
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(
                    x = widthDp * 0.04f,  // 4% from left
                    y = -heightDp * 0.32f  // 32% from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            // The exact username "Me" marks the viewing user. It is shown as the localized word
            // and painted with the isAwardedUser brush instead of a flat color.
            val text = if (isMe) Strings.me(currentLocale) else place.username
            val style = if (isMe) {
                TextStyle(
                    brush = isAwardedUser,
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            } else {
                TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF404040),
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }

            // Names and counts are offset as fractions of the whole box, not of the image. In
            // landscape they do not follow wdthOffsetDp the way the avatars do.
            Text(
                text = text,
                style = style
            )
        }

        // Referral count for second place
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(
                    x = widthDp * 0.04f,
                    y = -heightDp * 0.08f  // 8% from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            // The localized suffix is appended directly after the count, with no separator added
            // here.
            val text = "${place.referralCount}${Strings.people(currentLocale)}"
            val style = TextStyle(
                brush = secondPlaceReferralNumber,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )

            Text(
                text = text,
                style = style
            )
        }
    }

    // Position first place at the bottom center
    firstPlace?.let { place ->
        val isMe = place.username == "Me"
        // This logs each time the first-place block is composed.
        Napier.i("isMe ${isMe}, username ${place.username}")

        // Avatar for first place
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(
                    y = -containerHeightDp * 0.54f  // 54% of the image height from bottom
                ),
            contentAlignment = Alignment.Center
        ) {
            // The first-place avatar has no width constraint. It stays centered by BottomCenter
            // alignment alone.
            HuoAvatar(place.userId, firstPlaceSize )
        }

        // Username for first place
        val text = if (isMe) Strings.me(currentLocale) else place.username

        val style = if (isMe) {
            TextStyle(
                brush = isAwardedUser,
                fontSize = (24 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        } else {
            TextStyle(
                color = if (isDarkTheme) Color.White else Color(0xFF404040),
                fontSize = (24 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        }

        // Unlike the other names, this Text has no Box with a fixed width around it. It is
        // centered directly, and a long name is not limited to a third of the width.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = -heightDp * 0.4f),  // 40% from bottom
            style = style
        )

        // Referral count for first place
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(
                    y = -heightDp * 0.09f  // 9% from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            val text = "${place.referralCount}${Strings.people(currentLocale)}"
            val style = TextStyle(
                brush = firstPlaceReferralNumber,
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )

            Text(
                text = text,
                style = style
            )
        }
    }

    thirdPlace?.let { place ->
        val isMe = place.username == "Me"

        // Avatar for third place
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(
                    x = wdthOffsetDp - containerWidthDp * 0.03f,
                    y = -containerHeightDp * 0.345f  // 34.5% of the image height from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            // With BottomEnd alignment, a negative x offset moves content left, away from the
            // right edge.
            HuoAvatar(place.userId, thirdPlaceSize)
        }

        // Username for third place
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(
                    x = -widthDp * 0.03f,
                    y = -heightDp * 0.25f  // 25% from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            val text = if (isMe) Strings.me(currentLocale) else place.username
            val style = if (isMe) {
                TextStyle(
                    brush = isAwardedUser,
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            } else {
                TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF404040),
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }

            Text(
                text = text,
                style = style
            )
        }

        // Referral count for third place
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(
                    x = -widthDp * 0.03f,
                    y = -heightDp * 0.08f  // 8% from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            val text = "${place.referralCount}${Strings.people(currentLocale)}"
            val style = TextStyle(
                brush =  thirdPlaceReferralNumber,
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )

            Text(
                text = text,
                style = style
            )
        }
    }
}
