package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import org.jetbrains.compose.resources.painterResource

@Composable
fun ReferralProgramContent(
    navController: NavController,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
) {
    // Starts collapsed. Plain remember keeps the flag across recompositions but not when the
    // composition is recreated, which resets the FAQ to collapsed.
    var isExpanded by remember { mutableStateOf(false) }
    // The icon follows the flag, so it shows the collapse image exactly while the panel is open.
    val iconResource = if (isExpanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes
    Column(modifier = Modifier.fillMaxWidth()) {
        // All sizes are multiplied by scale. At scale 1.5 this heading becomes 45.sp with 30.dp
        // above and below.
        Text(
            text = Strings.referralGuide(currentLocale),
            modifier = Modifier.padding(
                start = horizontalPadding,
                end = horizontalPadding,
                bottom = 20.dp * scale,
                top = 20.dp * scale
            ),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 30.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // The steps render top to bottom in call order. Only the third step passes true for both
        // trailing flags.
        ReferralGuideSteps(isDarkTheme, navController, "stepOne", false, false)
        ReferralGuideSteps(isDarkTheme, navController, "stepTwo", false, false)
        ReferralGuideSteps(isDarkTheme, navController, "stepThree", true, true)
        Text(
            text = Strings.faq(currentLocale),
            modifier = Modifier.padding(
                start = horizontalPadding,
                end = horizontalPadding,
                bottom = 20.dp * scale,
                top = 20.dp * scale
            ),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 30.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding)) {
            // Bottom corners go square while expanded so the header joins the FAQ panel below it,
            // and round again when collapsed so the header stands alone as a card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            topStart = 12.dp * scale,
                            topEnd = 12.dp * scale,
                            bottomEnd = if (isExpanded) 0.dp else 12.dp * scale,
                            bottomStart = if (isExpanded) 0.dp else 12.dp * scale
                        )
                    )
                    .background(if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFFAFAFA))
                    .clickable { isExpanded = !isExpanded },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = Strings.referralFAQTitle(currentLocale),
                    modifier = Modifier.padding(12.dp * scale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Icon(
                    painter = painterResource(iconResource),
                    contentDescription = "Expand",
                    modifier = Modifier.padding(end = 10.dp * scale).size(18.dp * scale),
                    tint = if (isDarkTheme) Color.White else Color.Black
                )
            }
            AnimatedVisibility(visible = isExpanded) {
                // The receiver scope is passed on so the platform-specific content can use the
                // visibility transition's enter and exit animations.
                referralFaqContent(scale, isDarkTheme, currentLocale, this)
            }
        }
        // Scaled bottom gap, for example 24.dp at scale 1 and 36.dp at scale 1.5.
        Spacer(modifier = Modifier.height(24.dp * scale))
    }
}

/**
 * Each platform target supplies its own actual implementation. It is called only inside
 * AnimatedVisibility, which provides the scope argument.
 */
@Composable
expect fun referralFaqContent(scale: Float, isDarkTheme: Boolean, currentLocale: String, animatedVisibilityScope: AnimatedVisibilityScope)
