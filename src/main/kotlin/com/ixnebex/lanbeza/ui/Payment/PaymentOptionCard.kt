/*
 * Draws one selectable payment-method tile: a rounded, shadowed box whose background, border and
 * label colour are picked by selection first and theme second, with an icon looked up from the
 * option name, the label in a locale-dependent font, and a selection indicator at the bottom.
 * Every size is multiplied by scale, so scale 1.5f gives a 225.dp tall tile and a 24.sp label. A
 * tap anywhere on the tile calls onSelected, and the indicator receives the same callback.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * 支付选项卡组件
 * @param option 支付方式名称
 * @param isSelected 是否被选中
 * @param isDarkTheme 是否深色模式
 * @param scale 缩放比例
 * @param currentLocale 当前语言区域
 * @param onSelected 选中回调
 * @param modifier 修饰符
 */
@Composable
fun PaymentOptionCard(
    option: String,
    isSelected: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier) {
        // A selected tile drops its shadow to 0.dp and sits flat, while unselected tiles are
        // raised by 3.dp.
        val elevation = if (isSelected) 0.dp else 3.dp
        val cornerRadius = 18.dp

        // 根据选中状态和主题选择背景和边框
        val backgroundBrush = when {
            // Selection is checked before theme, so a selected tile uses the same brush in dark
            // and light mode.
            isSelected -> PaymentBrushes.selectedBackground
            isDarkTheme -> PaymentBrushes.normalDarkBackground
            else -> PaymentBrushes.normalWhiteBackground
        }

        val borderBrush = when {
            isSelected -> PaymentBrushes.selectedBorder
            isDarkTheme -> PaymentBrushes.optionDarkBorder
            else -> PaymentBrushes.optionLightBorder
        }

        // remember keeps one interaction source across recompositions for the clickable below;
        // because indication is null, pressing the tile shows no visual feedback.
        val interactionSource = remember { MutableInteractionSource() }

        // Modifier order matters here: shadow comes before clip so it is drawn outside the rounded
        // shape, while background and border come after clip and share its corner radius.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp * scale)
                .shadow(elevation, RoundedCornerShape(cornerRadius))
                .clip(RoundedCornerShape(cornerRadius))
                .background(backgroundBrush)
                .border(1.dp, borderBrush, RoundedCornerShape(cornerRadius))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onSelected() }
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 30.dp * scale, bottom = 10.dp * scale)
                    .padding(horizontal = 10.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 显示图标
                Box(
                    modifier = Modifier
                        .height(40.dp * scale)
                ) {
                    // The name is lowercased before lookup, so "Alipay" and "ALIPAY" get the same
                    // icon. If no painter is found, the 40.dp-high box stays empty but still
                    // reserves its height, so the label's position does not change.
                    val painter = getPaymentIconPainter(option.lowercase())
                    if (painter != null) {
                        Image(
                            painter = painter,
                            contentDescription = option,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }

                // This spacer and the one after the label share the leftover height equally, which
                // puts the label midway between the icon and the indicator.
                Spacer(modifier = Modifier.weight(1f))

                // 显示文本
                val currentFontFamily = getFontForLocale(currentLocale)
                // A selected label is orange in both themes; otherwise it is white in dark mode
                // and near-black in light mode.
                Text(
                    text = option,
                    style = TextStyle(
                        color = if (isSelected) Color(0xFFFF8C00)
                        else if (isDarkTheme) Color.White
                        else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = currentFontFamily
                    )
                )

                Spacer(modifier = Modifier.weight(1f))

                // 显示选择指示器
                SelectionIndicator(
                    isSelected = isSelected,
                    scale = scale,
                    onSelected = onSelected
                )
            }
        }
    }
}
