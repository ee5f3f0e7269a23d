package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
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

/**
 * scale multiplies both the vertical padding and the font size, e.g. 1.2 gives 24dp padding and a
 * 26.4sp title.
 */
@Composable
fun NodeSystemMainScreenTopBar(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String
) {
    // Background comes before statusBarsPadding, so the colour also fills the strip behind the
    // status bar while the title sits below it; swapping them would leave that strip uncoloured.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isDarkTheme) 
                    Color(0xFF24201B) 
                else 
                    Color(0xFFF5F5F5)
            )
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // 自适应上下间距
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp * scale),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The text fills the row's width so TextAlign.Center centres the title despite the
            // Row's Start arrangement.
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}
