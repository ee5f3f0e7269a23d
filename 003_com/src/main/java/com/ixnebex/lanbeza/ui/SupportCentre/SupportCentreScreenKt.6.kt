package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.helpCentre2
import lanbeza.composeapp.generated.resources.helpCentre3
import lanbeza.composeapp.generated.resources.helpCentre4
import lanbeza.composeapp.generated.resources.stablemode_help_center
import io.github.alexzhirkevich.compottie.LottieAnimationState
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import org.jetbrains.compose.resources.painterResource

// Help centre list item: logo (image or Lottie animation) with a speech bubble, then the three help cards.
@Composable
private fun LazyItemScope.SupportCentreItemContent(
    scale: Float,
    animationState: LottieAnimationState,
    isStableMode: State<Boolean>,
    compositionState: MutableState<LottieComposition?>,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: State<List<CreateTicketResponse>>,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: State<Boolean>,
    statusInfo: TicketStatusInfo?,
    clipboardManager: ClipboardManager
) {
    // Every size and offset is multiplied by scale, so scale 0.9 gives a 21.6dp spacer and a 144dp
    // logo. Corner radii (18dp, 14dp) and the 0.5dp border are not scaled.
    Spacer(modifier = Modifier.height(24.dp * scale))

    // ── Chat bubble row: logo pinned to the very left corner + bubble text ──
    Row(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 10.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Logo — fixed square, pinned to absolute left edge
        Box(
            modifier = Modifier
                .width(160.dp * scale)
                .height(160.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // The logo box has a fixed 160 × 160 size at scale 1, so swapping between the static
            // image, the Lottie painter and the empty Spacer (used until a composition has loaded)
            // never shifts the bubble. Progress is passed as a lambda, remembered per
            // animationState, so the painter reads the progress itself instead of this item
            // reading it on every frame.
            if (isStableMode.value) {
                // Show static stablemode image when stable mode is ON
                Image(
                    painter = painterResource(resource = Res.drawable.stablemode_help_center),
                    contentDescription = "Help Center Stable Mode Image",
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // Show Lottie animation when stable mode is OFF
                compositionState.value?.let { composition ->
                    Image(
                        painter = rememberLottiePainter(
                            composition = composition,
                            progress = remember(animationState) { { animationState.progress } }
                        ),
                        contentDescription = "Help Center Animation",
                        modifier = Modifier.fillMaxSize()
                    )
                } ?: Spacer(modifier = Modifier.fillMaxSize())
            }
        }

        // Bubble with pointer
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // Bubble body
            Box(
                modifier = Modifier
                    .offset(x = (-6).dp * scale, y = 0.dp)    // Shift bubble to the left
                    .clip(RoundedCornerShape(18.dp))
                    .background(SupportCentreColors.bubbleBackground(isDarkTheme))
                    .border(0.5.dp, SupportCentreColors.bubbleBorder(isDarkTheme), RoundedCornerShape(18.dp))
                    .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // currentLocale is read here, so a locale change recomposes the text with both the
                // new string and the matching font. The colour depends only on the theme flag.
                Text(
                    text = Strings.helpCentre1(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale.value)
                    ),
                    textAlign = TextAlign.Center
                )
            }

            // Pointer at the bubble's left edge
            Canvas(
                modifier = Modifier
                    .size(16.dp * scale, 20.dp * scale)
                    .offset(x = (-20).dp * scale, y = 0.dp)    // Shift pointer to the left
                    .align(Alignment.CenterStart),
                onDraw = remember(isDarkTheme) { { bubbleCanvasDraw(isDarkTheme, this) } }
            )
        }
    }

    // ── Help cards: left-aligned with padding, not full width ──
    Row(
        modifier = Modifier.height(300.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // ── Left: Card 1 (tall, slightly more width) ──
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 10.dp * scale, end = 6.dp * scale, bottom = 20.dp * scale),
            contentAlignment = Alignment.TopStart
        ) {
            // Cards are transparent with zero elevation, so any fill or outline comes from the
            // card content. The Row splits width 1 : 0.85 between this card and the right column,
            // about 54% and 46%. At scale 1 this card is 300 − 10 − 20 = 270dp tall. The icon is
            // drawn after the card so it sits on top, and its −14dp offset lifts it past the
            // card's top edge.
            Card(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // allTickets, currentLocale and isLoadingTickets are passed as State holders, not
                // values, so their reads happen inside the card content rather than in this item.
                firstHelpCardContent(isDarkTheme, scale, isLoggedIn, navController, allTickets, currentLocale, firstTicket, isLoadingTickets, statusInfo)
            }
            // Top-right corner icon
            Icon(
                painter = painterResource(Res.drawable.helpCentre2),
                contentDescription = null,
                modifier = Modifier
                    .height(85.dp * scale)
                    .align(Alignment.TopEnd)
                    .offset(x = (-6).dp * scale, y = (-14).dp * scale),
                tint = Color.Unspecified
            )
        }

        // ── Right column: Card 2 (top) + Card 3 (bottom) ──
        Column(
            modifier = Modifier
                .weight(0.85f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Card 2: top half
            Box(
                modifier = Modifier
                    .padding(start = 6.dp * scale, top = 10.dp * scale, end = 0.dp, bottom = 6.dp * scale)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // The two weight(1f) boxes share the 300dp column height equally, 150dp each at
                // scale 1. Padding is inside each share, so this card is 150 − 10 − 6 = 134dp
                // tall. Its 10dp top padding lines its top up with card 1.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    secondHelpCardContent(isDarkTheme, scale, navController, currentLocale)
                }
                // Top-right corner icon
                Icon(
                    painter = painterResource(Res.drawable.helpCentre3),
                    contentDescription = null,
                    modifier = Modifier
                        .height(75.dp * scale)
                        .align(Alignment.TopEnd)
                        .offset(x = (-10).dp * scale, y = (-18).dp * scale),
                    tint = Color.Unspecified
                )
            }
            // Card 3: bottom half
            Box(
                modifier = Modifier
                    .padding(start = 6.dp * scale, top = 6.dp * scale, end = 0.dp, bottom = 20.dp * scale)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // The 20dp bottom padding matches card 1, so both columns end at 280dp at scale 1.
                // This card is 150 − 6 − 20 = 124dp tall.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // Only this card receives the clipboard manager.
                    thirdHelpCardContent(isDarkTheme, scale, currentLocale, clipboardManager)
                }
                // Top-right corner icon
                Icon(
                    painter = painterResource(Res.drawable.helpCentre4),
                    contentDescription = null,
                    modifier = Modifier
                        .height(60.dp * scale)
                        .align(Alignment.TopEnd)
                        .offset(x = (-2).dp * scale, y = (-6).dp * scale),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
