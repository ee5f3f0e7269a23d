package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.InviteeNameState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.M3_Back_Button
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.fan_club_information_icon
import lanbeza.composeapp.generated.resources.fan_tier_one_icon
import lanbeza.composeapp.generated.resources.fan_tier_three_icon
import lanbeza.composeapp.generated.resources.fan_tier_two_icon
import lanbeza.composeapp.generated.resources.invite_friends_dark_cn
import lanbeza.composeapp.generated.resources.invite_friends_dark_en
import lanbeza.composeapp.generated.resources.invite_friends_light_cn
import lanbeza.composeapp.generated.resources.invite_friends_light_en
import org.jetbrains.compose.resources.painterResource

// ============ 顶部栏组件 ============
@Composable
fun FanClubScreenTopBar(
    fanClubViewModel: FanClubViewModel,
    navController: NavController,
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String,
    selectedTier: Int,
    onTierSelected: (Int) -> Unit,
    isEmptyList: Boolean,
    tierDropdownExpanded: Boolean,
    rangeDropdownExpanded: Boolean,
    onTierDropdownToggle: () -> Unit,
    onRangeDropdownToggle: () -> Unit,
    selectedTierOption: String,
    selectedRangeOption: String,
) {
    // The dark gradient reaches zero alpha only at the very bottom. The light one is already
    // transparent at 86% of the height and stays transparent below that.
    val darkModeBackgroundGradient = Brush.verticalGradient(
        0.0f to Color(0xFFC35B00).copy(alpha = 0.3f),
        1.0F to Color(0xFF24201B).copy(alpha = 0f)
    )

    val lightModeBackgroundGradient = Brush.verticalGradient(
        0.0f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
        0.86F to Color(0xFFFFFFFF).copy(alpha = 0f)
    )

    val backgroundGradient = if (isDarkTheme) darkModeBackgroundGradient else lightModeBackgroundGradient

    // fan club general info fill style
    val darkModeFanClubGeneralInfoFillGradient = Brush.verticalGradient(
        0.0f to Color(0xFF362E29),
        1.0F to Color(0xFF4E423B)
    )

    val lightModeFanClubGeneralInfoFillGradient = Brush.verticalGradient(
        0.0f to Color(0xFFFBFBFB),
        1.0F to Color.White
    )

    val fanClubGeneralInfoFillGradient = if (isDarkTheme) darkModeFanClubGeneralInfoFillGradient else lightModeFanClubGeneralInfoFillGradient

    // 添加动画效果
    val infiniteTransition = rememberInfiniteTransition()
    // A single transition drives every skeleton on this screen, so the fan-count and inviter
    // placeholders pulse in step. Alpha goes 0.3→0.7 in 1000 ms and then reverses, so one full
    // pulse takes 2 s.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )


    // Both flows are collected here, so any new emission recomposes the whole top bar, including
    // the cards below it.
    val totalFans by fanClubViewModel.totalFans.collectAsState()
    val inviteeNameState by fanClubViewModel.inviteeNameState.collectAsState()
    
    // ✅ 响应式尺寸支持
    val responsivePadding = LocalResponsiveDimensions.current

    Column {
        // The header gradient and status-bar padding apply only to this inner column. The cards
        // and dropdown row below sit on whatever background the caller provides.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundGradient)
                .statusBarsPadding()
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (20f * scale).dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The negative offset shifts the back button left by 6 dp × scale, so it reaches
                // slightly into the parent's horizontal padding. At scale 1.5 that is 9 dp.
                IconButton(
                    onClick = { onClick() },
                    modifier = Modifier.size((36f * scale).dp)
                        .offset(x = (-6f * scale).dp),
                ) {

                    Icon(
                        painter = painterResource(Res.drawable.M3_Back_Button),
                        contentDescription = "back button",
                        tint = if (isDarkTheme) Color.White else Color(0xFF355B24)
                    )
                }

                // Every size in this file is a base value times scale. For example, (16f *
                // scale).dp at scale 0.9 gives 14.4 dp, so spacing shrinks along with the fonts.
                Spacer(modifier = Modifier.width((16f * scale).dp))

                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (24f * scale).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    ),
                )

                // The route strings must match the destinations registered in the NavHost. A
                // mismatch fails only when the button is tapped.
                IconButton(onClick = { navController.navigate("fanClubTnCScreen") }, modifier = Modifier.size((36f * scale).dp)) {
                    Icon(
                        painter = painterResource(Res.drawable.fan_club_information_icon),
                        contentDescription = "canvas",
                        tint = if (isDarkTheme) Color.White else Color(0xFF355B24)
                    )
                }
            }

            Spacer(modifier = Modifier.height((24f * scale).dp))

            // Clip comes before background so the gradient follows the 12 dp corners. Padding
            // comes last, so it insets the content inside the filled, bordered box. The border
            // uses the same 12 dp radius as the clip.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(fanClubGeneralInfoFillGradient)
                    .creditSystemBorder(
                        topBorderColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        bottomBorderColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        cornerRadius = 12.dp
                    )
                    .padding((16f * scale).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // 顺序：我的粉丝数
                    Row(verticalAlignment = Alignment.Top) {
                        // A null total means the count has not arrived yet. A pulsing grey block
                        // holds its place so the row height stays close to the loaded layout.
                        if (totalFans == null) {
                            Box(
                                Modifier
                                    .width((50f * scale).dp)
                                    .height((36f * scale).dp)
                                    .background(
                                        Color.Gray.copy(alpha = alpha),
                                        RoundedCornerShape(4.dp)
                                    )
                            )
                        } else {
                            // Both texts align by baseline, so the 30 sp count and the 22 sp label
                            // sit on one text line. For these two children this overrides the
                            // Row's Top alignment.
                            Text(
                                text = "${totalFans}",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (30f * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                                modifier = Modifier.alignByBaseline()
                            )
                            Spacer(modifier = Modifier.width((4f * scale).dp))
                            Text(
                                text = Strings.fans(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (22f * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                                modifier = Modifier.alignByBaseline()
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height((6f * scale).dp))

                    // 顺序：我的邀请者
                    when (inviteeNameState) {
                        is InviteeNameState.Success -> {
                            // The explicit cast is required because inviteeNameState is a
                            // delegated (by) property, and Kotlin cannot smart-cast delegated
                            // properties even inside the matching when branch.
                            val inviter = (inviteeNameState as InviteeNameState.Success).data.referrerUsername
                            Text(
                                text = Strings.myInviter(currentLocale) + inviter,
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (16f * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                            )
                        }
                        is InviteeNameState.Error -> {
                            // 出错时显示 -
                            Text(
                                text = Strings.myInviter(currentLocale) + "-",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (16f * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                            )
                        }
                        is InviteeNameState.Idle, InviteeNameState.Loading -> {
                            // 加载中，显示骨架屏
                            Box(
                                Modifier
                                    .width((180f * scale).dp)
                                    .height((20f * scale).dp)
                                    .background(
                                        Color.Gray.copy(alpha = alpha),
                                        RoundedCornerShape(4.dp)
                                    )
                            )
                        }
                    }
                }

                val inviteButton = if (isDarkTheme) {
                    // Only the exact locale string "en" picks the English artwork. Every other
                    // value, including other languages or forms like "en-US", falls through to the
                    // "cn" images.
                    if (currentLocale == "en") {
                        painterResource(Res.drawable.invite_friends_dark_en)
                    } else {
                        painterResource(Res.drawable.invite_friends_dark_cn)
                    }
                } else {
                    if (currentLocale == "en") {
                        painterResource(Res.drawable.invite_friends_light_en)
                    } else {
                        painterResource(Res.drawable.invite_friends_light_cn)
                    }
                }

                Image(
                     painter = inviteButton,
                     contentDescription = "Invite Friends Button",
                     modifier = if (inviteButton == painterResource(Res.drawable.invite_friends_dark_en) || inviteButton == painterResource(Res.drawable.invite_friends_light_en)) Modifier
                         .width((120f * scale).dp)
                         .height((48f * scale).dp).clickable { navController.navigate("posterSystemMainScreen") } else Modifier
                         .width((110f * scale).dp)
                         .height((40f * scale).dp).clickable { navController.navigate("posterSystemMainScreen")} )
            }

            Spacer(modifier = Modifier.height((24f * scale).dp))

            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(fanClubGeneralInfoFillGradient)
                    .creditSystemBorder(
                        topBorderColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        bottomBorderColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        cornerRadius = 12.dp
                    )
                    .padding((24f * scale).dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tiers are numbered 1, 2 and 3 here. A selectedTier outside that range highlights
                // no tab, while the same value is still passed unchanged to FansCard and
                // CreditsCard.
                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_one_icon, label = Strings.tierOneFan(currentLocale), selected = selectedTier == 1, onClick = {  onTierSelected(1) })

                // Both dividers use identical 32 dp × scale side padding. With SpaceEvenly, this
                // keeps the three tier tabs symmetric around them.
                VerticalDivider(
                    modifier = Modifier
                        .padding(
                            horizontal = (32f * scale).dp
                        )
                        .height((20f * scale).dp),
                    thickness = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF52443D) else Color(0xFFC8C8C8)
                )

                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_two_icon, label = Strings.tierTwoFan(currentLocale), selected = selectedTier == 2, onClick = { onTierSelected(2) })

                VerticalDivider(
                    modifier = Modifier
                        .padding(
                            horizontal = (32f * scale).dp
                        )
                        .height((20f * scale).dp),
                    thickness = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF52443D) else Color(0xFFC8C8C8)
                )

                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_three_icon, label = Strings.tierThreeFan(currentLocale), selected = selectedTier == 3, onClick = { onTierSelected(3) })
            }

            Spacer(modifier = Modifier.height((4f * scale).dp))
        }

        // FANS / MY CREDITS 并排布局
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = responsivePadding.horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy((12f * scale).dp),
            verticalAlignment = Alignment.Top
        ) {
            // FANS 列表
            FansCard(
                fanClubViewModel = fanClubViewModel,
                modifier = Modifier.weight(1f),
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                selectedTier = selectedTier
            )

            // MY CREDITS 列表
            CreditsCard(
                fanClubViewModel = fanClubViewModel,
                modifier = Modifier.weight(1f),
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                selectedTier = selectedTier
            )
        }

        // The dropdown buttons hold no state of their own. The expanded flags and the selected
        // labels come from the caller, which must flip them in the onToggle callbacks.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (20f * scale).dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // First Part: Tier Category
            TierCategoryDropdownButton(
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                selectedTierOption = selectedTierOption,
                expanded = tierDropdownExpanded,
                onToggle = onTierDropdownToggle
            )
            // Second Part: My Credit
            MyCreditDropdownButton(
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                selectedRangeOption = selectedRangeOption,
                expanded = rangeDropdownExpanded,
                onToggle = onRangeDropdownToggle
            )
        }

    }
}
