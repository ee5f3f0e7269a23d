package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

@Composable
fun RoleSelectorCard(
    scale: Float,
    roles: List<String>,
    pagerState: PagerState,
    isDarkTheme: Boolean,
    onRoleSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val currentLocale = LocalConfiguration.current.locale.language

    // 只保留card_card_shadow和surface选项
    val validRoles = roles.filter {
        // Only these two keys survive, so indices below count positions in the filtered list, not
        // in roles. With neither key present, the row is empty.
        it == "card_card_shadow" || it == "surface"
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 22.dp * scale, vertical = 8.dp * scale)
    ) {
        // The shadow comes before the clip and uses clip = false, so it draws outside the rounded
        // edge. Clipping first would cut it off.
        val cardModifier = Modifier
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(10.dp),
                clip = false,
                ambientColor = if (isDarkTheme) Color(0xFF00AAFF) else Color.White,
                spotColor = if (isDarkTheme) Color(0xFF00AAFF) else Color.White
            )
            .clip(RoundedCornerShape(10.dp))
            .background(color = if (isDarkTheme) Color(0xFF24262C) else Color.White)
            .heightIn(min = 84.dp * scale)

        Card(
            modifier = cardModifier,
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) Color(0xFF24262C) else Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = 8.dp * scale),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The selection test and onRoleSelected both use the filtered index. Pager page N
                // must therefore correspond to the Nth surviving role.
                validRoles.forEachIndexed { index, role ->
                    val isSelected = index == pagerState.currentPage
                    // Animation state is tied to the item's position in this loop, not to the role
                    // text. Selected items grow to full size and the rest shrink to 95%. A damping
                    // ratio of 0.5 gives a slight overshoot.
                    val animatedScale by animateFloatAsState(
                        targetValue = if (isSelected) 1f else 0.95f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
                        label = "scale_animation"
                    )
                    val animatedTextColor by animateColorAsState(
                        targetValue = if (isSelected) {
                            if (isDarkTheme) Color(0xFF2A2421) else Color.White
                        } else {
                            if (isDarkTheme) Color(0xFFACA093) else Color(0xFF989898)
                        },
                        animationSpec = tween(durationMillis = 100, easing = FastOutSlowInEasing),
                        label = "text_color_animation"
                    )
                    // Weight 1 gives every role an equal share of the row width.
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .scale(animatedScale)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    color = when {
                                        isSelected -> Color(0xFFFFA515) // 选中背景色
                                        else -> Color.Transparent
                                    },
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    onRoleSelected(index)
                                }
                                .padding(horizontal = 12.dp * scale),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val fontForLocale = getFontForLocale(currentLocale)
                            Text(
                                text = role,
                                modifier = Modifier.padding(vertical = 8.dp * scale),
                                style = TextStyle(
                                    fontFamily = fontForLocale,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = 18.sp * scale,
                                    color = animatedTextColor,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
