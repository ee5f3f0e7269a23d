/*
 * Renders the referral terms-and-conditions screen: a gradient header with a back button and
 * titles, above a scrolling area with two icon-and-heading sections, each followed by a body
 * paragraph. ReferralTermsAndCondition reads the current locale from an injected LocaleManager and
 * passes it, the theme flag and the scale factor to ReferralTermsAndConditionTopBar, which draws
 * the header. All visible text comes from Strings, keyed by the locale, and most sizes are
 * multiplied by the scale factor so the layout grows or shrinks together. A remembered flag lets
 * only the first back tap navigate.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import lanbeza.composeapp.generated.resources.referral_tnc_icon
import lanbeza.composeapp.generated.resources.referral_tnc_title_one
import lanbeza.composeapp.generated.resources.referral_tnc_title_two
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Builds the full screen with the top bar first and the scrolling content below it, sharing the
 * same locale, theme flag and scale.
 */
@Composable
fun ReferralTermsAndCondition(navController: NavController, isDarkTheme: Boolean){
    val localeManager = koinInject<LocaleManager>()
    // Collecting the flow as state makes the screen recompose when the locale changes, so every
    // Strings lookup and font choice below picks up the new value.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Kept across recompositions so that repeated taps during the exit transition cannot pop or
    // navigate a second time.
    var hasNavigatedBack by remember { mutableStateOf(false) }

    // Everything that reads LocalResponsiveDimensions sits inside this content block, where the
    // provider has been given the scale.
    ResponsiveUIProvider(scale = scale) {

        val responsivePadding = LocalResponsiveDimensions.current
        // The Surface and the LazyColumn both paint the theme background, so no gap between them
        // shows a different colour.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) Color.Black else Color.White)
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // The top bar only reports the tap; the navigation decision stays here, where the
                // NavController and the flag live.
                ReferralTermsAndConditionTopBar(isDarkTheme = isDarkTheme,
                    onClick = {

                        if (!hasNavigatedBack) {
                            // popBackStack returns false when nothing could be popped, for example
                            // when this screen is the first destination. The route "inviteAndEarn"
                            // is then opened so the tap still leaves the screen.
                            if (!navController.popBackStack()) {
                                navController.navigate("inviteAndEarn")
                            }
                            // Set after either path, so any later tap skips both the pop and the
                            // fallback navigation.
                            hasNavigatedBack = true
                        }
                    },
                    title = Strings.referralTnC(currentLocale),
                    currentLocale = currentLocale,
                    scale = scale
                )

                // fillMaxSize here fills the height left under the top bar, because the Column has
                // already placed the bar above it.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isDarkTheme) Color.Black else Color.White)
                        .padding(horizontal = responsivePadding.horizontalPadding),
                ) {

                    // All content sits in one item, so both sections scroll as a single block
                    // rather than as separate list entries.
                    item {
                        // Header Section
                        Spacer(modifier = Modifier.height(16.dp * scale))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Color.Unspecified leaves the drawable's own colours untinted.
                            Icon(
                                painter = painterResource(Res.drawable.referral_tnc_title_one),
                                contentDescription = "Share",
                                modifier = Modifier
                                    .size(26.dp * scale),
                                tint = Color.Unspecified
                            )
                            Spacer(modifier = Modifier.width(8.dp * scale))
                            // The heading size scales linearly, so a scale of 1.5 gives (22 *
                            // 1.5).sp = 33.sp.
                            Text(
                                text = Strings.referralTnCTitle1(currentLocale),
                                color = Color(0xFFFF6F00),
                                fontSize = (22*scale).sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp * scale))

                        // This inset is fixed at 20.dp and does not follow the scale, unlike the
                        // spacers and font sizes around it. The grey body colour applies only in
                        // the light theme.
                        Text(
                            text = Strings.referralTnCContent1(currentLocale),
                            modifier = Modifier.padding(horizontal = 20.dp),
                            color = if (isDarkTheme) Color.White else Color(0xFF6F6E6E),
                            fontSize = (16*scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                            )
                        Spacer(modifier = Modifier.height(24.dp * scale))

                        // The second section repeats the first section's layout, but uses a 10.dp
                        // gap after the icon instead of 8.dp.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(Res.drawable.referral_tnc_title_two),
                                contentDescription = "Share",
                                modifier = Modifier
                                    .size(26.dp * scale),
                                tint = Color.Unspecified
                            )
                            Spacer(modifier = Modifier.width(10.dp * scale))
                            Text(
                                text = Strings.referralTnCTitle2(currentLocale),
                                color = Color(0xFFFF6F00),
                                fontSize = (22*scale).sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp * scale))

                        // This is the last element of the single item, so no bottom spacer follows
                        // it.
                        Text(
                            text = Strings.referralTnCContent2(currentLocale),
                            modifier = Modifier.padding(horizontal = 20.dp),
                            color = if (isDarkTheme) Color.White else Color(0xFF6F6E6E),
                            fontSize = (16*scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )

                    }

                }
            }
        }
    }

}

/**
 * Draws the header: a back button and the screen title in one row, then a larger main title with a
 * decorative icon. All of it sits on a theme-dependent vertical gradient. onClick is called
 * exactly as received, so this composable performs no navigation of its own.
 */
@Composable
fun ReferralTermsAndConditionTopBar(
    isDarkTheme: Boolean,
    onClick: () -> Unit,
    title: String,
    currentLocale: String,
    scale: Float
    ) {
    // Each gradient starts opaque at the top and ends at alpha 0. The header therefore fades into
    // whatever background lies beneath its lower edge.
    val darkBackgroundGradient = Brush.verticalGradient(
        colors = listOf(Color(0xFF8B6845), Color(0xFF24201B).copy(alpha = 0f))
    )
    val lightBackgroundGradient = Brush.verticalGradient(
        colors = listOf(Color(0xFFFFF1D4), Color(0xFFF3F2F2).copy(alpha = 0f))
    )

    val backgroundGradient =
        if (isDarkTheme) darkBackgroundGradient else lightBackgroundGradient
    val responsivePadding = LocalResponsiveDimensions.current
    // Modifier order matters here. The background is applied before statusBarsPadding, so the
    // gradient also covers the status-bar area. The inner padding is applied after it, so content
    // starts below the status bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundGradient)
            .statusBarsPadding()
            .padding(
                horizontal = responsivePadding.horizontalPadding,
                vertical = 20.dp * scale
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // offset shifts the button 6.dp × scale to the left when drawn, but it does not change
            // the space it takes in layout. The 16.dp spacer is therefore still measured from the
            // unshifted position.
            IconButton(
                onClick = {
                    onClick()
                },
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = (-6).dp*scale)
            ) {
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp*scale),
                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                )
            }
            Spacer(modifier = Modifier.width(16.dp * scale))
            // fillMaxWidth gives the title the remaining width of the row, so TextAlign.Start
            // keeps it flush against the spacer.
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        Spacer(modifier = Modifier.height(36.dp * scale))

        // SpaceBetween pushes the main title to the start of the row and the icon to the far end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = Strings.referralTnCMainTitle(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (22 * scale).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                painter = painterResource(Res.drawable.referral_tnc_icon),
                contentDescription = null,
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )
        }

        // This bottom spacer sits inside the padded column, so the gradient continues past the
        // last row by this height plus the vertical padding.
        Spacer(modifier = Modifier.height(16.dp * scale))
    }
}
