package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_credit_history_icon
import org.jetbrains.compose.resources.painterResource

// Navigates back only once; falls back to the credit main screen when there is nothing to pop.
private fun navigateBackOnce(navController: NavController, hasNavigatedBack: MutableState<Boolean>) {
    if (!hasNavigatedBack.value) {
        // popBackStack returns false when there is no entry to pop, which triggers the route
        // fallback.
        if (!navController.popBackStack()) {
            navController.navigate("creditPointMainScreen")
        }
        // Set after either branch, so a second call does nothing even when the fallback navigate
        // ran instead of a pop.
        hasNavigatedBack.value = true
    }
}

@Composable
private fun LazyItemScope.EmptyCreditHistoryItem(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // fillParentMaxSize sizes the item to the lazy list's viewport, so the content centers on
    // screen; it needs the LazyItemScope receiver.
    Box(
        modifier = Modifier.fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Unspecified tint keeps the drawable's own colors. Sizes scale linearly: scale 1.5
            // gives a 90dp icon and 24sp text.
            Icon(
                painter = painterResource(Res.drawable.empty_credit_history_icon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.height(16.dp * scale))
            Text(
                text = Strings.emptyCreditHistoryText(currentLocale.value),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )
        }
    }
}
