package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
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
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// 排行类别下拉菜单组件
@Composable
fun TierCategoryDropdownMenu(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    horizontalPadding: Dp
) {
    // If selectedOption is not one of these, it still goes first and both entries follow, giving
    // three rows.
    val allOptions = listOf(
        Strings.invitationHistory(currentLocale),
        Strings.earningsHistory(currentLocale)
    )
    
    // 将选中的选项置顶
    val options = listOf(selectedOption) + allOptions.filter { it != selectedOption }

    // This full-screen, ripple-free layer dismisses the menu on any tap outside it. Taps on option
    // rows are taken by the rows' own clickables first.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                onClick = onDismiss
            )
    ) {
        // Clip comes before background so the fill gets the rounded corners. The negative offset
        // lifts the menu 16dp × scale, e.g. 24dp at scale 1.5.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(y = (-16).dp * scale)
                .padding(start = horizontalPadding)
                .wrapContentWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                .padding(horizontal = 8.dp * scale, vertical = 8.dp * scale)
        ) {
            options.forEachIndexed { index, option ->
                val textColor = if (option == selectedOption) {
                    if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                } else {
                    if (isDarkTheme) Color(0xFF858585) else Color(0xFFC2C2C2)
                }

                // The click lambda is remembered per callback and option, so it is rebuilt only
                // when either changes.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable(onClick = remember(onOptionSelected, option) { { onOptionSelected(option) } }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = option,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        modifier = Modifier
                            .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale)
                    )
                }
                // 为英语添加拉伸效果，让下拉菜单更宽
                val extraWidth = if (currentLocale == "en") 140.dp else 100.dp
                // Dividers go only between rows, so two options get one divider.
                if (index < options.size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.width(extraWidth * scale),
                        thickness = 0.5.dp,
                        color = if (isDarkTheme) Color(0xFF5A4D44) else Color(0xFFF0F0F0)
                    )
                }
            }
        }
    }
}

// 只返回一次：无法弹出返回栈时跳转到积分主页
private fun navigateBackOnce(
    navController: NavController,
    hasNavigatedBack: MutableState<Boolean>
) {
    // The flag makes this run once per state: later calls, such as a second back tap, do nothing,
    // and it is set whether we popped or navigated.
    if (!hasNavigatedBack.value) {
        // popBackStack returns false when there is nothing to pop; we then go to the credit main
        // screen so the user is never stuck here.
        if (!navController.popBackStack()) {
            navController.navigate("creditPointMainScreen")
        }
        hasNavigatedBack.value = true
    }
}

// 切换等级并重新加载数据
private fun selectTier(
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    selectedTier: MutableState<Int>,
    selectedRange: State<Int>,
    tier: Int
) {
    // The load is given the new tier directly and reads the range's current value.
    selectedTier.value = tier
    loadDataForFanClub(isShowingInvitation, tierViewModel, tier, selectedRange.value)
}
