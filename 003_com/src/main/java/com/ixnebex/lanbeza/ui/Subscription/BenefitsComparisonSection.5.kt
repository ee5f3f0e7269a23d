package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.sub4
import lanbeza.composeapp.generated.resources.sub5
import org.jetbrains.compose.resources.painterResource

/**
 * 表头行
 */
@Composable
private fun ComparisonTableHeaderRow(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // Every size scales with `scale`, so at 1.2 the row is 96dp tall and the icons are 26.4dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height((80 * scale).dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ){
        // The empty first cell and the two label columns split the width 1 : 0.9 : 0.8, so a 360dp
        // row gives about 133dp, 120dp and 107dp.
        Spacer(modifier = Modifier.weight(1f))

        Column(
            modifier = Modifier.weight(0.9f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The SVIP icon and text switch colour together with the theme, dark brown in dark
            // theme and white otherwise.
            Icon(
                painter = painterResource(Res.drawable.sub5),
                contentDescription = null,
                modifier = Modifier.size((22 * scale).dp),
                tint = if (isDarkTheme) Color(0xFF2A2421) else Color.White
            )
            Spacer(modifier = Modifier.height((4 * scale).dp))
            Text(
                text = "SVIP",
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }

        // The 20dp end padding sits inside the VIP column's weighted width, so VIP content centres
        // within the space left of that inset.
        Box(
            modifier = Modifier
                .weight(0.8f)
                .padding(end = (20 * scale).dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // VIP uses a fixed orange in both themes.
                Icon(
                    painter = painterResource(Res.drawable.sub4),
                    contentDescription = null,
                    modifier = Modifier.size((22 * scale).dp),
                    tint = Color(0xFFFF8C00)
                )
                Spacer(modifier = Modifier.height((4 * scale).dp))
                Text(
                    text = "VIP",
                    style = TextStyle(
                        color = Color(0xFFFF8C00),
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
