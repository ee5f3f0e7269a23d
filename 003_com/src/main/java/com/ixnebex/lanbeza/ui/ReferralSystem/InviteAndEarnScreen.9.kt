package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Content of the tab item: the referral panel with its terms button, or the leaderboard,
// depending on the selected tab.
@Composable
private fun LazyItemScope.InviteAndEarnTabContent(
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    selectedTab: MutableState<Int>,
    imageResource: Painter,
    imagePaddingValues: PaddingValues,
    currentLocale: State<String>
) {
    // Only 0 and 1 are handled. Any other selectedTab value renders nothing, because this `when`
    // is a statement with no else branch.
    when (selectedTab.value) {
        0 -> {
            // fillParentMaxWidth needs the LazyItemScope receiver. It sizes to the lazy list's
            // parent width, not to the item's own constraints.
            Box(modifier = Modifier.fillParentMaxWidth()) {
                // The image is drawn first so the terms button below sits on top of it. FillWidth
                // keeps the aspect ratio, so the height follows the width.
                Image(
                    painter = imageResource,
                    contentDescription = null,
                    modifier = Modifier.fillParentMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
                // TnC button overlay
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(imagePaddingValues)
                        .background(
                            color = Color.Transparent,
                            shape = RoundedCornerShape(18.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.6f),
                            shape = RoundedCornerShape(18.dp)
                        )
                        .clip(RoundedCornerShape(18.dp))
                        .clickable {
                            // Modifier order: clip comes before clickable, so the press feedback
                            // stays inside the 18dp rounded shape.
                            navController.navigate("referralTnC")
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Padding and font size grow with scale. For example, scale 1.5 gives 30dp by
                    // 12dp padding and 21sp text.
                    Text(
                        text = Strings.referralTnC(currentLocale.value),
                        modifier = Modifier.padding(horizontal = 20.dp * scale, vertical = 8.dp * scale),
                        style = TextStyle(
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale.value)
                        )
                    )
                }
            }

            // Reading currentLocale.value during composition makes this recompose when the locale
            // changes.
            ReferralProgramContent(
                navController = navController,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale.value,
                scale = scale,
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }
        1 -> {
            // Only the leaderboard tab receives the view model.
            ReferralLeaderboardScreen(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale.value,
                scale = scale,
                horizontalPadding = responsivePadding.horizontalPadding,
                leaderboardSystemViewModel = leaderboardSystemViewModel
            )
        }
    }
}
