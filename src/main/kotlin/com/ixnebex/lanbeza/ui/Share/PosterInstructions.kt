package com.ixnebex.lanbeza.ui.Share

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Text beside (wide) or under (narrow) the poster pager: how to share, and the back button.
 */
@Composable
fun PosterInstructions(
    navController: NavController,
    scale: Float,
    onBackClick: () -> Unit,
    isWideScreen: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val fontFamily = getFontForLocale(currentLocale)
    val textAlign = if (isWideScreen) TextAlign.Start else TextAlign.Center

    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp * scale),
        horizontalAlignment = if (isWideScreen) Alignment.Start else Alignment.CenterHorizontally
    ) {
        Text(
            text = Strings.shareToFriend(currentLocale),
            textAlign = textAlign,
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = (if (isWideScreen) 28.sp else 22.sp) * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        )
        Spacer(modifier = Modifier.height(8.dp * scale))
        Text(
            text = Strings.shareToFriendDesc(currentLocale),
            textAlign = textAlign,
            style = TextStyle(color = Color(0xFF6E6A6A), fontSize = 16.sp * scale, fontFamily = fontFamily)
        )
        Spacer(modifier = Modifier.height(20.dp * scale))
        OutlinedButton(onClick = onBackClick, shape = RoundedCornerShape(24.dp)) {
            Text(text = Strings.back(currentLocale), color = Color(0xFF1A1A1A), fontFamily = fontFamily)
        }
    }
}
