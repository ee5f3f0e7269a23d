/*
 * Builds a referral leaderboard screen in Compose from a view model's leaderboard state and the
 * user's own rank state. The leaderboard entries are sorted by referral count. The first three are
 * drawn over a podium image at positions computed as fractions of the image's size. The next seven
 * appear as table rows under a header, with a banner for the user's own rank when that rank is not
 * among the ten shown. Data flows one way, down through parameters; the only state held here is
 * the rules panel's expanded flag, and the private helpers at the end forward their arguments to
 * the public composables unchanged.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.ixnebex.lanbeza.ViewModels.LeaderboardStatisticsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.ixnebex.lanbeza.isLandscape
import com.ixnebex.lanbeza.Network.LeaderboardStatistics
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.dark_leaderboard
import lanbeza.composeapp.generated.resources.light_leaderboard
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.MyRankStatistics
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import com.ixnebex.lanbeza.ui.theme.darkC2C2C2
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import io.github.aakira.napier.Napier
import androidx.compose.runtime.State

// Leaderboard followed by its rules, stacked in a full-width column.
@Composable
fun ReferralLeaderboardScreen(
    isDarkTheme : Boolean,
    currentLocale : String,
    scale : Float ,
    horizontalPadding : Dp,
    leaderboardSystemViewModel : LeaderboardSystemViewModel
) {

    // Every vertical gap below is multiplied by scale, so the whole screen grows or shrinks
    // together; for example, scale 1.5 turns each 16dp spacer into 24dp.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The leaderboard comes first because the rules panel below it expands downward and should
        // not push the rankings out of view.
        ReferralLeaderboard(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale ,
            leaderboardSystemViewModel = leaderboardSystemViewModel,
            horizontalPadding = horizontalPadding
        )

        Spacer(modifier = Modifier.height(16.dp * scale))
        ReferralLeaderboardRules(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            scale = scale,
            horizontalPadding = horizontalPadding,
        )
        Spacer(modifier = Modifier.height(16.dp * scale))


    }
}

// Reads the statistics state, splits the entries sorted by referral count into the top three
// (shown on the podium) and the next seven (shown in the list).
@Composable
fun ReferralLeaderboard(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    horizontalPadding: Dp
) {
    // collectAsState subscribes to the flow and recomposes on each new emission; because state is
    // a delegated property, Kotlin cannot smart-cast it, which is why the branches below cast it
    // explicitly.
    val state by leaderboardSystemViewModel.leaderboardStatisticsState.collectAsState()
    // sortedByDescending is stable, so entries with equal referral counts keep the order the view
    // model supplied; take(3) simply returns fewer items when the list is shorter, e.g. two
    // entries give a two-item podium.
    val topThree =
        if (state is LeaderboardStatisticsState.Success) {
            (state as LeaderboardStatisticsState.Success).list
                .sortedByDescending { it.referralCount }
                .take(3)
        } else {
            // Outside Success there is nothing to rank, so the podium gets no entries and draws
            // only its image.
            emptyList()
        }

    // The list is sorted again the same way, so dropping three and taking seven yields places four
    // to ten; with five entries in total this gives two rows.
    val remainingList =
        if (state is LeaderboardStatisticsState.Success) {
            (state as LeaderboardStatisticsState.Success).list
                .sortedByDescending { it.referralCount }
                .drop(3)
                .take(7)
        } else {
            // No list rows are produced outside Success.
            emptyList()
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only Success renders the table and the user's banner; Idle, Loading and Error all fall
        // back to the bare podium image so the layout does not jump while data arrives.
        when (state) {
            is LeaderboardStatisticsState.Idle, is LeaderboardStatisticsState.Loading -> {
                // An empty list makes all three places null, so the podium content draws no
                // avatars, names or counts.
                ReferralLeaderboardPodium(
                    emptyList(),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
            }
            is LeaderboardStatisticsState.Success -> {
                // topThree may hold fewer than three entries; the podium handles each missing
                // place by skipping it.
                ReferralLeaderboardPodium(
                    topThree,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
                // The user's own rank banner lives inside the list composable, so it also appears
                // only in the Success state.
                ReferralLeaderboardList(
                    remainingList,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding,
                    leaderboardSystemViewModel=leaderboardSystemViewModel
                )
            }
            is LeaderboardStatisticsState.Error -> {
                // An error shows the same empty podium as loading, with no separate message.
                ReferralLeaderboardPodium(
                    emptyList(),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    horizontalPadding = horizontalPadding
                )
            }
        }
    }
}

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
    // Offsetting by a negative amount pulls the podium up by 50dp times scale; an offset moves
    // drawing without changing measured size, so the space reserved for the box stays the same.
    val dynamicPadding = 50.dp * scale

    // The background image is chosen by theme only; the overlay positions are fractions of its
    // size, so both images need the same proportions.
    val leaderboardImage = if (isDarkTheme) {
        Res.drawable.dark_leaderboard
    } else {
        Res.drawable.light_leaderboard
    }
    // painterResource resolves the drawable; its intrinsicSize gives the image's natural
    // proportions before any scaling.
    val podiumImagePainter = painterResource(leaderboardImage)
    // Only the ratio of this size is used, e.g. a 1000 by 600 image gives an aspect ratio of 0.6.
    val intrinsicSize = podiumImagePainter.intrinsicSize
    // Height over width of the podium image
    val imageAspectRatio = intrinsicSize.height / intrinsicSize.width

    // Gradients
    val firstPlaceReferralNumber = Brush.linearGradient(
        0f to Color(0xFFB58247),
        0.54f to Color(0xFF693C0A),
        1f to Color(0xFFD49349),
    )
    // Like the first place brush, this linearGradient has no explicit start or end, so it runs
    // from the top-left corner toward the far bottom-right of the text it paints.
    val secondPlaceReferralNumber = Brush.linearGradient(
        0.0f to Color(0xFF888888),
        0.54f to Color(0xFF4A3E3E),
        1.0f to Color(0xFF989494),
    )
    // Third place reuses the same colour at both ends, with a different middle stop at 0.54.
    val thirdPlaceReferralNumber = Brush.linearGradient(
        0.0f to Color(0xFFC0725B),
        0.54f to Color(0xFF5A3220),
        1.0f to Color(0xFFC0725B),
    )
    // This brush paints the name of the entry whose username is "Me", both on the podium and in
    // the list.
    val isAwardedUser = Brush.linearGradient(
        0.0f to Color(0xFFFFA515),
        1.0f to Color(0xFFFF6F00),
    )

    // getOrNull returns null instead of throwing when fewer than three leaders exist, and each
    // null place is then skipped by the podium content.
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
        // This inner box wraps the image, so the overlay placed with matchParentSize gets exactly
        // the image's drawn bounds.
        Box(contentAlignment = Alignment.TopStart) {
            // In portrait the image fills the width and its height follows from the aspect ratio;
            // in landscape it fills the height instead. The podium content repeats this same split
            // when it computes the image size.
            Image(
                painter = podiumImagePainter,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = if (isLandscape) Modifier.fillMaxHeight() else Modifier.fillMaxWidth()
            )

            // Place the leaders over the podium image
            BoxWithConstraints(Modifier.matchParentSize()) {
                // matchParentSize makes these bounds the size of the drawn image, not the outer
                // padded box. The avatars, names and counts are placed by the podium content.
                ReferralLeaderboardPodiumContent(
                    isLandscape = isLandscape,
                    imageAspectRatio = imageAspectRatio,
                    secondPlace = secondPlace,
                    firstPlace = firstPlace,
                    thirdPlace = thirdPlace,
                    currentLocale = currentLocale,
                    scale = scale,
                    isAwardedUser = isAwardedUser,
                    isDarkTheme = isDarkTheme,
                    secondPlaceReferralNumber = secondPlaceReferralNumber,
                    firstPlaceReferralNumber = firstPlaceReferralNumber,
                    thirdPlaceReferralNumber = thirdPlaceReferralNumber
                )
            }
        }
    }
}

// Lays out the leaderboard list: a header row with the ranking and invited-user count, the current
// user's banner when they are unranked or ranked below the top ten, and a divided list of the
// remaining leaders.
@Composable
fun ReferralLeaderboardList(
    remainingLeaders: List<LeaderboardStatistics>,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp,
    leaderboardSystemViewModel: LeaderboardSystemViewModel

) {

    // The state value can be null, and the banner below is drawn only once a value exists.
    val myRankStatistics = leaderboardSystemViewModel.myRankStatistics.collectAsState()

    // This is the same two-stop gradient as the podium's, written with an explicit colorStops
    // array.
    val isAwardedUser = Brush.linearGradient(
        // --- Colors ---
        colorStops = arrayOf(
            0.0f to Color(0xFFFFA515),
            1.0f to Color(0xFFFF6F00)
        )
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // --- 1. Table Header ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header's 60dp times scale matches the rank cell width in each row, so header and
            // column line up at any scale.
            Text(
                text = Strings.ranking(currentLocale),
                modifier = Modifier.width(60.dp * scale),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF6A6A6A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer takes all leftover width, pushing the count header to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))

            // The count header's 100dp times scale width matches the count cell in each row.
            Text(
                text = Strings.invitedUserCount(currentLocale),
                modifier = Modifier.width(100.dp * scale),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF6A6A6A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
        // The banner is shown when the user's rank is above ten or exactly zero; rank 12 shows it,
        // rank 7 does not, because ranks one to ten are already visible on the podium or in the
        // rows.
        myRankStatistics.value?.let { myStats ->
            if (myStats.rank > 10 || myStats.rank == 0) {
                // The user id is passed into the banner's username parameter.
                MyReferralStatsBanner(
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale,
                    userRank = myStats.rank,
                    username = myStats.userId,
                    referralCount = myStats.referralCount,
                    horizontalPadding = horizontalPadding
                )
            }
        }

        // The index is offset by four because the first three entries went to the podium; index 0
        // becomes rank 4 and index 6 becomes rank 10. This holds only while remainingLeaders comes
        // from drop(3) on the same sorted order.
        remainingLeaders.forEachIndexed { index, leaderboardStatistics ->
            val rank = index + 4

            // The current user is recognised only by the literal username "Me", the same test the
            // podium uses.
            val isMe = leaderboardStatistics.username == "Me"

            ReferralLeaderboardRow(
                rank = rank,
                leader = leaderboardStatistics,
                isMe = isMe,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                isAwardedUser = isAwardedUser,
                horizontalPadding = horizontalPadding
            )


            // Dividers are drawn only between rows, so seven rows get six dividers and a single
            // row gets none.
            if (index < remainingLeaders.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding),
                    thickness = 1.dp, color = if (isDarkTheme) Color(0xFF322C25) else Color(0xFFE6E6E6)
                )
            }
        }
    }
}

/**
 * Shows the current user's rank and invited-user count on a translucent gradient band. The rank
 * and the count are turned into text with toString, so a null value appears as the text null.
 * Labels are built by joining two localized strings with no separator between them.
 */
@Composable
fun MyReferralStatsBanner(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    userRank: Int?,
    username: String?,
    referralCount: Int?,
    horizontalPadding: Dp = 17.dp
) {
    // 1. Define the gradient colors with 15% opacity
    val brandOrange = Color(0xFFFF6E00)
    // Both gradient colours are given 15% alpha below, so the screen background shows through the
    // band.
    val mutedOrange = Color(0xFFFFD44F)

    // horizontalGradient spreads the two colours from the left edge to the right edge of the row.
    val bannerBrush = Brush.horizontalGradient(
        colors = listOf(
            brandOrange.copy(alpha = 0.15f),
            mutedOrange.copy(alpha = 0.15f)
        )
    )

    // The background comes before the padding, so the gradient also covers the padded area rather
    // than only the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bannerBrush)
            .padding(
                horizontal = horizontalPadding,
                vertical = 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // --- "My Rank" Label ---
        Text(
            text = "${Strings.my(currentLocale)}${Strings.rank(currentLocale)}",
            style = TextStyle(
                color = if (isDarkTheme) {
                    // The same dark and light text colours are repeated for all four texts in the
                    // banner.
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // --- Spacer to replace the space in the grid ---
        Spacer(Modifier.width(16.dp * scale))

        // --- Rank Value ---
        // Display the user's rank number
        Text(
            text = userRank.toString(),
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            ),
            modifier = Modifier.width(47.dp) // Keep width identical for alignment
        )

        // --- Spacer (pushes the next column to the far right) ---
        Spacer(Modifier.weight(1f))

        // --- "My Invited User Count" Label ---
        Text(
            text = "${Strings.my(currentLocale)}${Strings.invitedUserCount(currentLocale)}",
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = if (isDarkTheme) {
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // --- Spacer to replace the space in the grid ---
        Spacer(Modifier.width(20.dp * scale))

        // --- Count Value ---
        // Display the user's invited user count
        Text(
            text = referralCount.toString(),
            // Added a small horizontal padding to help center the number under "Count"
            modifier = Modifier.width(100.dp).padding(horizontal = 10.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = if (isDarkTheme) {
                    // The count cell is a fixed 100dp that is not scaled, with 10dp padding on
                    // each side, which leaves 80dp for the centred number.
                    Color(0xFFEEF4F2)
                } else {
                    Color(0xFF4F612A)
                },
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}

// One row of the referral leaderboard: rank, avatar, name and referral count, scaled and themed.
@Composable
fun ReferralLeaderboardRow(
    rank: Int,
    leader: LeaderboardStatistics,
    isMe: Boolean,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    isAwardedUser: Brush,
    horizontalPadding: Dp
) {
    // In a dark theme the text is plain white; otherwise it uses a near-black colour.
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // The background is applied before the padding so the row colour fills the padding, and the
    // scaled 24dp vertical padding sets the row height.
    Row(
        modifier =  Modifier
            .fillMaxWidth()
            .background(if(isDarkTheme) Color(0xFF24201B) else Color(0xFFF3F2F2))
            .padding(horizontal = horizontalPadding, vertical = 24.dp*scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 名次
        Text(
            text = rank.toString(),
            modifier = Modifier.width(60.dp*scale),
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp*scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)),
            textAlign = TextAlign.Center
        )
        // Two equal-weight spacers split the free width evenly, which keeps the avatar and name
        // group centred between the rank and count cells.
        Spacer(modifier = Modifier.weight(1.00f, fill = true)
        )
        // 头像
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start){
            // The avatar is drawn from the user id at 32dp times scale, so it follows the same
            // scale as the text.
            HuoAvatar(leader.userId, 32.dp*scale)
            Spacer(modifier = Modifier.width(8.dp*scale))
            // The current user's name is painted with the gradient brush; everyone else gets the
            // solid text colour.
            val nameStyle = if (isMe) {
                TextStyle(
                    brush = isAwardedUser,
                    fontSize = 20.sp*scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            } else {
                TextStyle(
                    color = textColor,
                    fontSize = 20.sp*scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
            // The name cell is only 50dp times scale wide, so longer names wrap onto more lines,
            // and the current user sees the localized label instead of the raw username.
            Text(
                text = if (isMe) Strings.me(currentLocale) else leader.username,
                modifier = Modifier.width(50.dp*scale),
                style = nameStyle
            )
        }
        Spacer(modifier = Modifier.weight(1.00f, fill = true)
        )
        // The count cell is 100dp times scale wide and centred, matching the header above it.
        Text(
            text = leader.referralCount.toString(),
            modifier = Modifier.width(100.dp*scale),
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp*scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows a tappable header that toggles an animated panel holding the localized leaderboard rules.
 * It owns the screen's only local state, the expanded flag, which starts collapsed.
 */
@Composable
fun ReferralLeaderboardRules(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
){
    // remember keeps the flag across recompositions, but it resets to collapsed whenever this
    // composable leaves the composition.
    var isExpanded by remember { mutableStateOf(false)}
    // Only the bottom corners are rounded, so the panel's top edge meets the header row flush.
    val shape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = 0.dp,
        bottomStart = 12.dp * scale,
        bottomEnd = 12.dp * scale
    )

    // Both border colours use 50% alpha, which softens the outline against the panel background.
    val borderColor = if (isDarkTheme) Color(0xFF453A34).copy(alpha = 0.5f) else
        Color(0xFFD2D2D2).copy(alpha = 0.5f)
    val backgroundColor = if (isDarkTheme) Color(0xFF312A25) else
        Color(0xFFFAFAFA)


    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Header row toggles the rules panel
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // clickable is placed before the padding, so the tap area also covers the 16dp
                    // times scale vertical padding.
                    isExpanded = !isExpanded
                }
                .padding(
                    vertical = 16.dp * scale
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // The header label switches between the localized collapse and expand strings to show
            // what the next tap will do.
            val expandText = if (isExpanded) Strings.collapse(currentLocale) else Strings.expand(currentLocale)

            Text(
                text = expandText,
                style = TextStyle(
                    fontFamily = getFontForLocale(currentLocale),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp * scale,
                    color = if (isDarkTheme) Color(0xFFEBEBE6) else Color(0xFF192024)
                )
            )
        }

        // Both animations run for 200ms anchored at the top, so the panel grows downward and
        // shrinks back up; while hidden, its content is not composed.
        AnimatedVisibility(
            visible = isExpanded,
            enter = expandVertically(
                animationSpec = tween(durationMillis = 200),
                expandFrom = Alignment.Top
            ),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = 200),
                shrinkTowards = Alignment.Top
            )
        ) {
            // The border is drawn along the shape, and clip comes before background, so the
            // background is cut to the rounded bottom corners.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(0.5.dp,color = borderColor, shape = shape)
                    .clip(shape)
                    .background(backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // In a dark theme the divider colour uses 30% alpha; in a light theme it is
                // opaque.
                val dividerColor = if (isDarkTheme) Color(0xFF7C7171).copy(alpha = 0.3f) else Color(0xFFD2D2D2)
                // This divider runs along the top of the panel, separating it from the header row.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = dividerColor
                )

                // The full rules come as one localized string and are rendered as a single Text
                // block.
                val ruleContent = Strings.leaderboardRuleContent(currentLocale)
                val fontFamily = getFontForLocale(currentLocale)
                val textColor = if (isDarkTheme) darkC2C2C2 else Color(0xFF6E6A6A)
                val textStyle = TextStyle(
                    fontFamily = fontFamily,
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp * scale,
                    color = textColor

                )

                // A uniform 12dp times scale padding keeps the rule text off the border on every
                // side.
                Text(
                    text = ruleContent,
                    style = textStyle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                        12.dp * scale
                    )

                    )
            }
        }
    }
}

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

    // Because the parent used matchParentSize, these maximum constraints are the size of the
    // image's box, not of the padded outer container.
    val widthDp = this.maxWidth
    val heightDp = this.maxHeight

    // Calculate image size
    val containerHeightDp = if (isLandscape) heightDp else widthDp * imageAspectRatio
    // Portrait example: box width 360dp and ratio 0.6 give an image 360dp wide and 216dp high with
    // no offset. Landscape example: box height 300dp and ratio 0.6 give an image width of 500dp,
    // so a box 800dp wide yields a side offset of 150dp.
    val containerWidthDp = if (isLandscape) heightDp / imageAspectRatio else widthDp
    val widthOffsetDp = if (isLandscape) (widthDp - containerWidthDp) / 2 else 0.dp


    // First place gets an avatar 20% of the image width and the other two 13%, so a 360dp image
    // gives 72dp and about 46.8dp.
    val firstPlaceSize = containerWidthDp * 0.2f
    val secondPlaceSize = containerWidthDp * 0.13f
    val thirdPlaceSize = containerWidthDp * 0.13f



    // let skips the whole second-place block when that place is null, so no avatar, name or count
    // is drawn for it.
    secondPlace?.let { place ->
        val isMe = place.username == "Me"

        // Avatar for second place
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(
                    x = widthOffsetDp + containerWidthDp * 0.04f,
                    y = -containerHeightDp * 0.43f  // 43% of the image height from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            // The avatar sits inside a box one third of the width with centred content, and is
            // lifted by 43% of the image height; for a 216dp image that is about 92.9dp up from
            // the bottom.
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
            // The current user is shown with the localized label for themselves instead of the
            // stored username.
            val text = if (isMe) Strings.me(currentLocale) else place.username
            // Names on the podium are 24sp times scale, larger than the 20sp times scale used in
            // the list rows.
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
            // landscape they do not follow widthOffsetDp the way the avatars do.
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
            // The count and the localized suffix are joined with no space between them.
            val text = "${place.referralCount}${Strings.people(currentLocale)}"
            // Second and third place counts use 16sp times scale in bold, smaller than first
            // place's 20sp.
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
        // This logs at info level through Napier every time the first-place block composes.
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
            // First place is centred horizontally with no x offset and raised by 54% of the image
            // height, about 116.6dp for a 216dp image, which places it above the other two
            // avatars.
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

        // This name is aligned directly at the bottom centre without a fixed-width box, so it is
        // centred on its own text width.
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
            // First place's count uses the first-place gradient at 20sp times scale.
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

    // Third place mirrors second place from the right edge: with BottomEnd alignment a negative x
    // moves it left, and subtracting widthOffsetDp keeps the avatar on the image in landscape.
    thirdPlace?.let { place ->
        val isMe = place.username == "Me"

        // Avatar for third place
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(
                    x = -widthOffsetDp - containerWidthDp * 0.03f,
                    y = -containerHeightDp * 0.345f  // 34.5% of the image height from bottom
                )
                .width(widthDp * 0.33f),
            contentAlignment = Alignment.Center
        ) {
            // The third-place avatar is raised by 34.5% of the image height, lower than second
            // place's 43%, matching a lower podium step.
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
            // The name style follows the same rule as the other places: gradient brush for the
            // current user, solid colour otherwise.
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
            // Third place's count uses its own gradient at 16sp times scale.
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

// Helpers that re-invoke the screen's composables with the same arguments and read delegated state.
@Composable
private fun referralLeaderboardPodiumContent(
        topThreeLeaders: List<LeaderboardStatistics>,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        horizontalPadding: Dp,
) {
        // The arguments are passed by position, so their order must match the target composable's
        // parameter order.
        ReferralLeaderboardPodium(
                topThreeLeaders,
                isDarkTheme,
                currentLocale,
                scale,
                horizontalPadding
        )
}

/**
 * This is not a composable; it returns the value the State holds at the moment of the call.
 */
private fun referralLeaderboardListMyRank(
        myRankStatisticsState: State<MyRankStatistics>
): MyRankStatistics {
        // Delegating with by reads State.value, so the returned value is a snapshot taken at call
        // time, not a live subscription.
        val myRankStatistics by myRankStatisticsState
        return myRankStatistics
}

@Composable
private fun referralLeaderboardListContent(
        remainingLeaders: List<LeaderboardStatistics>,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        horizontalPadding: Dp,
        leaderboardSystemViewModel: LeaderboardSystemViewModel,
) {
        // The view model is forwarded unchanged, so the list still collects the user's own rank
        // itself.
        ReferralLeaderboardList(
                remainingLeaders,
                isDarkTheme,
                currentLocale,
                scale,
                horizontalPadding,
                leaderboardSystemViewModel
        )
}

@Composable
private fun referralLeaderboardRowContent(
        rank: Int,
        leader: LeaderboardStatistics,
        isMe: Boolean,
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        isAwardedUser: Brush,
        horizontalPadding: Dp,
) {
        // Positional forwarding means swapping any two parameters of the same type, such as isMe
        // and isDarkTheme, would silently change behaviour.
        ReferralLeaderboardRow(
                rank,
                leader,
                isMe,
                isDarkTheme,
                currentLocale,
                scale,
                isAwardedUser,
                horizontalPadding
        )
}

@Composable
private fun myReferralStatsBannerContent(
        isDarkTheme: Boolean,
        currentLocale: String,
        scale: Float,
        rank: Int,
        userId: String,
        referralCount: Int,
        horizontalPadding: Dp,
) {
        // The non-null rank, user id and count are widened to the banner's nullable parameters, so
        // this path never prints the text null.
        MyReferralStatsBanner(
                isDarkTheme,
                currentLocale,
                scale,
                rank,
                userId,
                referralCount,
                horizontalPadding
        )
}
