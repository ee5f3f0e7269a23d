package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.isLandscape
import com.ixnebex.lanbeza.Network.LeaderboardStatistics
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.dark_leaderboard
import lanbeza.composeapp.generated.resources.light_leaderboard
import org.jetbrains.compose.resources.painterResource

// Podium section: lays out the top three leaders over a theme-dependent background,
// with a gradient per place for the referral numbers.
@Composable
fun ReferralLeaderboardPodium(
    topThreeLeaders: List<LeaderboardStatistics>,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
) {
    val isLandscape = isLandscape()
    // Lifts the podium up by 50dp scaled. For example, a scale of 0.8 gives 40dp.
    val dynamicPadding = 50.dp * scale

    val leaderboardImage = if (isDarkTheme) {
        Res.drawable.dark_leaderboard
    } else {
        Res.drawable.light_leaderboard
    }
    val podiumImagePainter = painterResource(leaderboardImage)
    val intrinsicSize = podiumImagePainter.intrinsicSize
    // Height over width of the podium image
    val imageAspectRatio = intrinsicSize.height / intrinsicSize.width

    // Gradients
    val firstPlaceReferralNumber = Brush.linearGradient(
        0f to Color(0xFFB58247),
        0.54f to Color(0xFF693C0A),
        1f to Color(0xFFD49349),
    )
    // Silver gradient, darkest at the 0.54 stop like the gold one.
    val secondPlaceReferralNumber = Brush.linearGradient(
        0.0f to Color(0xFF888888),
        0.54f to Color(0xFF4A3E3E),
        1.0f to Color(0xFF989494),
    )
    val thirdPlaceReferralNumber = Brush.linearGradient(
        0.0f to Color(0xFFC0725B),
        0.54f to Color(0xFF5A3220),
        1.0f to Color(0xFFC0725B),
    )
    // One brush is shared by every slot for the username and the award styling.
    val isAwardedUser = Brush.linearGradient(
        0.0f to Color(0xFFFFA515),
        1.0f to Color(0xFFFF6F00),
    )

    // getOrNull returns null for missing places, so a list with fewer than three leaders, even an
    // empty one, still draws all three slots showing "-" and "0".
    val firstPlace = topThreeLeaders.getOrNull(0)
    val secondPlace = topThreeLeaders.getOrNull(1)
    val thirdPlace = topThreeLeaders.getOrNull(2)

    // Keep podium even if there are < 3 leaders (use nulls as needed)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .offset(0.dp, -dynamicPadding),
        contentAlignment = if (isLandscape) Alignment.Center else Alignment.TopStart
    ) {
        // TopStart anchors the leader offsets at the image's top-left corner.
        Box(contentAlignment = Alignment.TopStart) {
            // Landscape fits the image to the available height and portrait fits it to the width.
            Image(
                painter = podiumImagePainter,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = if (isLandscape) Modifier.fillMaxHeight() else Modifier.fillMaxWidth()
            )

            // Place the leaders over the podium image
            BoxWithConstraints(Modifier.matchParentSize()) {
                // matchParentSize makes these bounds the size of the drawn image, not the outer
                // padded box.
                val boxWidth = maxWidth
                val boxHeight = maxHeight

                data class UserPos(val x: Dp, val y: Dp)

                // Slot coordinates are fractions of the podium image's size, so leaders stay on
                // their steps at any screen size. The list order is left, center, right, and the
                // calls below put second, first and third place in those slots.
                val positions = if (isLandscape) {
                    listOf(
                        UserPos(boxWidth * 0.34f, boxHeight * 0.43f), // Left
                        UserPos(boxWidth * 0.46f, boxHeight * 0.35f), // Center (Above center)
                        UserPos(boxWidth * 0.56f, boxHeight * 0.43f), // Right
                    )
                } else {
                    // In portrait each slot sits lower than the one to its left. For a 300dp-tall
                    // box, the y offsets are 111dp, 132dp and 150dp.
                    listOf(
                        UserPos(x = boxWidth * 0.34f, y = boxHeight * 0.37f),
                        UserPos(x = boxWidth * 0.50f, y = boxHeight * 0.44f),
                        UserPos(x = boxWidth * 0.62f, y = boxHeight * 0.50f),
                    )
                }

                // Left
                ReferralUser(
                    name = secondPlace?.maskedAlias ?: "-",
                    referralNumber = secondPlace?.referralCount?.toString() ?: "0",
                    imageUrl = secondPlace?.avtUrl ?: "",
                    offsetX = positions[0].x,
                    offsetY = positions[0].y,
                    usernameGradient = isAwardedUser,
                    referralNumberGradient = secondPlaceReferralNumber,
                    isAwarded = isAwardedUser,
                    place = "2",
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                )

                // Center (Winner)
                ReferralUser(
                    name = firstPlace?.maskedAlias ?: "-",
                    referralNumber = firstPlace?.referralCount?.toString() ?: "0",
                    imageUrl = firstPlace?.avtUrl ?: "",
                    offsetX = positions[1].x,
                    offsetY = positions[1].y,
                    usernameGradient = isAwardedUser,
                    referralNumberGradient = firstPlaceReferralNumber,
                    isAwarded = isAwardedUser,
                    place = "1",
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                )

                // Right
                ReferralUser(
                    name = thirdPlace?.maskedAlias ?: "-",
                    referralNumber = thirdPlace?.referralCount?.toString() ?: "0",
                    imageUrl = thirdPlace?.avtUrl ?: "",
                    offsetX = positions[2].x,
                    offsetY = positions[2].y,
                    usernameGradient = isAwardedUser,
                    referralNumberGradient = thirdPlaceReferralNumber,
                    isAwarded = isAwardedUser,
                    place = "3",
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                )
            }
        }
    }
}
