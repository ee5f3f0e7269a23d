/*
 * Shows a modal upgrade prompt with an image, a localized title and message, a confirm button and
 * a "maybe later" link. The locale manager from Koin supplies the current locale, which picks both
 * the strings and the font for every text. Every size except the corner radii is multiplied by the
 * ambient scale factor. Back press, an outside tap and the later link all only dismiss, while the
 * confirm button dismisses and then navigates.
 */
package com.ixnebex.lanbeza.ui.Nodes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.upgrade_for_nodes
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller owns visibility, so it must stop composing this dialog once onDismissRequest has run.
 */
@Composable
fun UpgradeFunctionDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    onNavigateToPoster: () -> Unit, // 导航回调
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state recomposes the dialog when the locale changes, so all strings
    // and fonts below refresh at once.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // For example, a factor of 1.5 turns the 300.dp image into 450.dp and the 24.sp title into
    // 36.sp.
    val scaleFactor = localScaleFactor.current

    // 稳定 Dialog 关闭回调
    val stableOnDismiss = remember(onDismissRequest) {
        { onDismissRequest() }
    }

    // 稳定按钮点击回调
    val stableOnConfirm = remember(onDismissRequest, onNavigateToPoster) {
        {
            // Dismissal runs before navigation, so the caller has cleared the dialog before the
            // poster screen is requested.
            onDismissRequest()
            onNavigateToPoster()
        }
    }

    // 稳定取消按钮点击回调
    val stableOnCancel = remember(onDismissRequest) {
        { onDismissRequest() }
    }

    // Back press and an outside tap both go through the same dismiss callback as the later link,
    // so none of them navigates.
    Dialog(
        onDismissRequest = stableOnDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The dialog adds no surface of its own, so this box supplies the rounded, theme-colored
        // background.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color.Black else Color.White)
        ) {
            // Vertical scrolling keeps the button and link reachable when the scaled image and
            // text are taller than the window.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scaleFactor)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The image size is scaled but the column padding is applied first, so on narrow
                // dialogs the image may be limited by the available width.
                Image(
                    painter = painterResource(Res.drawable.upgrade_for_nodes),
                    contentDescription = "Empty History",
                    modifier = Modifier.size(300.dp * scaleFactor)
                )

                Spacer(modifier = Modifier.height(16.dp * scaleFactor))
                // The title reuses the button's accent color, so changing one without the other
                // breaks the visual pairing.
                Text(
                    text = Strings.upgradeTitle(currentLocale),
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 24.sp * scaleFactor,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Only the body text is centered; the title relies on the column's horizontal
                // centering instead.
                Text(
                    text = Strings.upgradeFunctionContent(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(24.dp * scaleFactor))
                // The button height scales with the factor, but its 8.dp corner radius stays
                // fixed.
                Button(
                    onClick = stableOnConfirm,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scaleFactor),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    Text(
                        text = Strings.upgradeButton(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp * scaleFactor,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
                Spacer(modifier = Modifier.height(8.dp * scaleFactor))
                // This plain clickable text only dismisses, so "later" and an outside tap behave
                // the same.
                Text(
                    text = Strings.maybeLater(currentLocale),
                    modifier = Modifier.clickable(onClick = stableOnCancel),
                    style = TextStyle(
                        color = Color(0xFF9BA8BA),
                        fontSize = 14.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }


        }
    }
}
