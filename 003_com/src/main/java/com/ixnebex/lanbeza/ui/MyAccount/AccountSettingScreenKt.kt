package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.Dark1A1A1A
import com.ixnebex.lanbeza.ui.theme.DarkAEAEAE
import com.ixnebex.lanbeza.ui.theme.Light858585
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/**
 * Dismissing the link-email dialog signs the user out rather than just closing it.
 */
private fun onLinkEmailDialogDismissed(
    coroutineScope: CoroutineScope,
    showLinkEmailDialogState: MutableState<Boolean>,
    authService: AuthenticationService,
    userViewModel: UserViewModel,
) {
    // The dialog is hidden before the coroutine starts, so it closes at once instead of waiting
    // for sign-out to finish.
    showLinkEmailDialogState.value = false
    coroutineScope.launch {
        // The current user is cleared only after signOut returns; if signOut throws,
        // setCurrentUser(null) never runs.
        authService.signOut()
        userViewModel.setCurrentUser(null)
    }
}

@Composable
private fun ColumnScope.LinkedDevicesCardContent(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocaleState: State<String>,
    devicesState: State<List<UserDeviceInfoResponse>>
) {
    // Every size here is multiplied by scale; with scale 2 this padding is 44dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp * scale),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = Strings.linkedDevices(currentLocaleState.value),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Dark1A1A1A,
                fontSize = 20.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocaleState.value)
            )
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {

            Text(
                text = buildAnnotatedString {
                    // The count is followed by a space, then a word chosen by locale alone, so 0,
                    // 1 and 5 devices all use the same word, e.g. "5 " plus that word.
                    append("${devicesState.value.size} ")
                    append(Strings.device(currentLocaleState.value))
                },
                style = TextStyle(
                    color = if (isDarkTheme) DarkAEAEAE else Light858585,
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocaleState.value)
                )
            )
            // Equivalent to 6.dp * scale; with scale 1.5 the gap is 9dp.
            Spacer(modifier = Modifier.width(
                androidx.compose.ui.unit.Dp(6 * scale)))
            Icon(
                painter = painterResource(Res.drawable.myAccArrow),
                contentDescription = "Arrow",
                modifier = Modifier.size(12.dp * scale),
                tint = Color(0xFFB4B4B4)
            )
        }
    }
}
