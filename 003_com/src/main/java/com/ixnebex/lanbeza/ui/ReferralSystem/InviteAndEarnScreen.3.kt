package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

/**
 * This is a full-width bottom bar whose single button navigates to the "posterSystemMainScreen"
 * route.
 */
@Composable
fun InviteAndEarnBottomBar(
    navController: NavController
) {
    val localeManager: LocaleManager = koinInject()
    // The locale is collected as state so that a language change recomposes the button label.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // 统一的响应式系统：自动应用所有响应式尺寸
    val scale = LocalScaleFactor.current
    // Sizes scale linearly with scale. For example, at 1.2 the button is 60dp tall and the
    // vertical padding is 14.4dp.
    val responsivePadding = LocalResponsiveDimensions.current

    // On iOS the bar adds a fixed bottom padding of 30 × scale dp, and on other platforms it uses
    // navigationBarsPadding. Exactly one of the two applies, so the bottom gap is never doubled.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Button section 容器（统一使用响应式间距）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF2E2419))
                .then(if (Platform.isIOS()) Modifier.padding(bottom = (30f * scale).dp) else Modifier)
                .then(if (Platform.isIOS()) Modifier else Modifier.navigationBarsPadding())
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (12f * scale).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Main CTA Button（高度根据缩放调整）
            Button(
                onClick = { navController.navigate("posterSystemMainScreen") },
                modifier = Modifier
                    .fillMaxWidth()
                    .height((50f * scale).dp),
                shape = RoundedCornerShape((8.dp)),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFF6F00),
                    contentColor = Color.White
                ),
                border = BorderStroke(1.dp, Color(0xFFFF6F00))
            ) {
                InviteAndEarnButtonContent(scale, currentLocale)
            }
        }
    }
}
