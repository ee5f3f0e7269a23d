package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.subdown4
import lanbeza.composeapp.generated.resources.subdown5
import lanbeza.composeapp.generated.resources.subdown6
import lanbeza.composeapp.generated.resources.subdown8
import org.koin.compose.koinInject

/**
 * Three layers are stacked in one Box and drawn in declaration order: a fixed-height background
 * card, an orange highlight card, then the table rows. Reordering them would hide the rows behind
 * a card. The cards have empty content, so their heights do not follow the rows. The Box centres
 * each child vertically. The background card is 330 * scale tall plus 20 * scale padding on each
 * side, 370 in all. The 340 * scale highlight is centred in the same space, so it sticks out 5 *
 * scale above and below the background card.
 */
@Composable
fun DetailComparisonTable(isDarkTheme: Boolean) {
    // 获取LocaleManager，使用koinInject()获得响应式状态
    val localeManager = koinInject<LocaleManager>()
    // 观察语言变化
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 获取全局缩放因子
    val scale = LocalScaleFactor.current
    
    // 使用Box作为外层容器
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // 设置特殊的渐变边框
        val cardBrush = Brush.linearGradient(
            colors = listOf(
                if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9),
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFEEEEEE),
                if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCEC9C9)
            )
        )
        
        // 第一层：表格卡片 - 缩放
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = (20 * scale).dp)
                .height((330 * scale).dp)
                .shadow(8.dp, RoundedCornerShape(14.dp), spotColor = Color.Black)
                .border(0.5.dp, cardBrush, RoundedCornerShape(14.dp)),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = getThemedCardBackground(isDarkTheme)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {}
        // 第二层：高亮标记 - 使用Row作为Card容器
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weights 1 : 0.9 : 0.8 (total 2.7) give the highlight card 0.9 / 2.7 = one third
            // of the width. It spans from about 37% to 70% of the width, slightly right of centre.
            // Changing any of the three weights moves the highlight sideways under the rows.
            Spacer(modifier = Modifier.weight(1f))
            
            // 使用权重控制卡片在Row中的位置和大小 - 缩放
            Card(
                modifier = Modifier
                    .weight(0.9f)
                    .height((340 * scale).dp)
                    .shadow(12.dp, RoundedCornerShape(14.dp), spotColor = Color.Black)
                    .background(
                        Brush.verticalGradient(
                            0.0f to Color(0xFFFFAE00),
                            1.0f to Color(0xFFFF6F00)
                        ),
                        RoundedCornerShape(14.dp)
                    ),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {}
            
            // This right spacer is smaller than the left one, which shifts the highlight right of
            // centre. It must change together with the other two weights.
            Spacer(modifier = Modifier.weight(0.8f))
        }
        
        // 垂直方向的内容，覆盖在所有卡片之上
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = (20 * scale).dp),
            contentAlignment = Alignment.Center
        ) {
            // Declared last in the Box, so it is drawn on top of both cards. The 20 * scale
            // vertical padding matches the background card's, so the header row starts at that
            // card's top edge.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 表头行
                ComparisonTableHeaderRow(isDarkTheme, currentLocale, scale)

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown6,
                    featureText = Strings.internetSpeed(currentLocale),
                    svipValue = Strings.fast(currentLocale),
                    vipValue = Strings.mediumSpeed(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown5,
                    featureText = Strings.globalNodes(currentLocale),
                    svipValue = Strings.full(currentLocale),
                    vipValue = Strings.partial(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown4,
                    featureText = Strings.noMoreAD(currentLocale),
                    svipValue = Strings.subscriptionSupport(currentLocale),
                    vipValue = Strings.subscriptionSupport(currentLocale),
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 特性行
                ComparisonTableFeatureRow(
                    icon = Res.drawable.subdown8,
                    featureText = Strings.deviceNumbers(currentLocale),
                    svipValue = "5",
                    vipValue = "3",
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale,
                    scale = scale
                )

                // 底部留白
                Spacer(modifier = Modifier.height((10 * scale).dp))
            }
        }
    }
}
