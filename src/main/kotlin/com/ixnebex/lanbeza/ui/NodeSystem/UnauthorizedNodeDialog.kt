/*
 * Shows a modal dialog telling the user that nodes of the chosen tier are not available to them.
 * It has a tier-specific picture, a localized title and body, and two buttons that navigate to the
 * purchase and invite screens. The locale comes from an injected LocaleManager whose flow is
 * collected as state, so every string and font updates when the locale changes. Most sizes and
 * font sizes are multiplied by the scale factor from LocalScaleFactor. The caller owns visibility:
 * back press or an outside tap only invokes onDismissRequest.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.upgrade_to_svip_image
import lanbeza.composeapp.generated.resources.upgrade_to_vip_image
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun UnauthorizedNodeDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    navController: NavController,
    selectedTab: String
    ) {

    // koinInject resolves LocaleManager from the Koin container of the surrounding composition, so
    // a LocaleManager binding must be registered before this dialog is composed.
    val localeManager = koinInject<LocaleManager>()
    // Collecting the flow as state makes currentLocale a snapshot value, so a locale change
    // recomposes this dialog with new strings and fonts.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Multiplies every dp and sp below except corner radii and border widths; for example, at
    // scale 1.5 the picture is 200 × 1.5 = 300 dp.
    val scale = LocalScaleFactor.current

    // 动态获取图片资源
    val painterResource = if (selectedTab == Strings.VIP(currentLocale)) {
        // The tab label is compared with the VIP label in the current locale, so only an exact
        // match picks the VIP picture; any other value, including a VIP label from another locale,
        // gets the SVIP picture.
        painterResource(Res.drawable.upgrade_to_vip_image) // 当用户选择 VIP 节点时
    } else {
        painterResource(Res.drawable.upgrade_to_svip_image) // 当用户选择 SVIP 节点时
    }

    // Both dismiss properties route back presses and outside taps to onDismissRequest; the dialog
    // stays on screen until the caller stops composing it.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // clip comes before background so the fill gets the rounded corners, and the border is
        // drawn afterwards with the same 10 dp shape so its outline follows them.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart // 支持头部左对齐
        ) {
            // Padding is applied before verticalScroll, so it stays fixed around the scrolling
            // area; scrolling lets large scale factors or long texts fit in a short window.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Centered on its own, although the column aligns its other children to the start.
                Image(
                    painter = painterResource,
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(8.dp * scale))

                // 标题
                Text(
                    text = Strings.unauthorizedNodesTitle(currentLocale, selectedTab),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                // The title above and the body below both pass selectedTab to Strings together
                // with the locale, so their wording can differ per tier.
                Spacer(modifier = Modifier.height(16.dp * scale))

                // 内容
                Text(
                    text = Strings.unauthorizedNodesContent(currentLocale, selectedTab),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                // The first button only navigates to the subscriptionPlan route; it does not call
                // onDismissRequest, so removing the dialog is left to the caller.
                Spacer(modifier = Modifier.height(24.dp * scale))



                // 点击此处购买
                Button(
                    onClick = { navController.navigate("subscriptionPlan") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // In the dark theme the label is dark on the orange container; in the light
                    // theme it is white.
                    Text(
                        text = Strings.tapToPurchaseButton(currentLocale),
                        style = TextStyle(
                            color = if(isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // The second button is an outlined variant with a transparent container and a 1 dp
                // orange border; it navigates to the inviteAndEarn route, also without dismissing
                // the dialog.
                Spacer(modifier = Modifier.height(16.dp * scale))

                // 邀请奖励
                Button(
                    onClick = { navController.navigate("inviteAndEarn") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent
                    ),
                    border = BorderStroke(1.dp, Color(0xFFFF6F00))
                ) {
                    // The label is orange in both themes to match the border, because the
                    // transparent container shows the dialog background behind it.
                    Text(
                        text = Strings.tapToInviteButton(currentLocale),
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
