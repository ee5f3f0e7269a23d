/*
 * Shows a modal notice that the user's plan has expired, with a renew action and a dismiss action.
 * The one composable reads the current locale from a LocaleManager injected through Koin and the
 * scale factor from a composition local. It then builds an image, a title, a description and two
 * buttons whose strings and fonts follow that locale. It holds no visibility state of its own, so
 * the caller decides when it is composed and must stop composing it in response to the callbacks
 * for it to go away.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.planExpiredIcon

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Draws the expired-plan dialog. isDarkTheme picks one of two fixed palettes. onProceedClick is
 * wired only to the orange renew button, while onCloseClick is shared by the second button, the
 * back key and a tap outside the dialog.
 */
@Composable
fun PlanExpiredDialog(
    isDarkTheme: Boolean,
    onProceedClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // Resolved from the active Koin context, so a LocaleManager definition must be registered
    // before this dialog is composed.
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state makes a locale change recompose the dialog, so the four
    // strings and their getFontForLocale fonts switch together without the dialog being reopened.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The factor multiplies every padding, height and font size below. For example, scale = 1.5 turns
    // the 45.dp buttons into 67.5.dp and the 22.sp title into 33.sp. Corner radii and the 0.5.dp
    // border stay fixed.
    val scale = LocalScaleFactor.current

    // Each colour is chosen from isDarkTheme on every composition, so a theme change while the
    // dialog is open recolours it on the next recomposition.
    val backgroundColor = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF)
    val textColor = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A)
    val secondaryTextColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
    val borderColor = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
    val closeButtonBg = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)

    // Back press and clicks outside both route to onCloseClick, so they act exactly like the Maybe
    // later button. The content column scrolls vertically, so at a large scale factor the content
    // scrolls inside the dialog instead of being cut off.
    Dialog(
        onDismissRequest = onCloseClick,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Dialog 下第一个子节点
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = backgroundColor,
            border = BorderStroke(0.5.dp, borderColor)
        )
        {
            // 内容容器（可滚动）
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp * scale)
                    .fillMaxWidth(0.8f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // 内容部分容器
                Column(
                    modifier = Modifier.padding(10.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // 弹窗图片 - 自适应对话框宽度
                    Image(
                        painter = painterResource(Res.drawable.planExpiredIcon),
                        contentDescription = "Illustration",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 180.dp * scale),
                        contentScale = ContentScale.Fit
                    )

                    // 标题文字
                    Text(
                        text = Strings.vipExpired2(currentLocale),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp * scale),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    // Gap between the title and the description. It grows with scale like the text it
                    // separates.
                    Spacer(modifier = Modifier.height(20.dp * scale))

                    // 描述文字
                    Text(
                        text = Strings.vipExpiredDesc(currentLocale),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = secondaryTextColor,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    // Closes the inner column. Together with that column's 10.dp * scale bottom
                    // padding, it puts the description 30 dp above the renew button at scale 1, or
                    // 45 dp at scale 1.5.
                    Spacer(modifier = Modifier.height(20.dp * scale))
                }

                // Proceed 按钮
                Button(
                    onClick = onProceedClick,
                    modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
                ) {
                    // In dark theme the label reuses the dialog's dark background colour, so it
                    // reads dark on the orange container, which stays the same orange in both
                    // themes. In light theme the label is white.
                    Text(
                        text = Strings.renew2(currentLocale),
                        modifier = Modifier.padding(horizontal = 15.dp * scale).align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFFFFFFF),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                // Separates the two buttons, for example 14 dp apart at scale 1 and 28 dp at scale
                // 2.
                Spacer(modifier = Modifier.height(14.dp * scale))

                // Close 按钮
                Button(
                    onClick = onCloseClick,
                    modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = closeButtonBg)
                ){
                    // The dismiss label uses the secondary text colour on closeButtonBg, with
                    // Medium weight against the renew label's SemiBold. Its size and horizontal
                    // padding match the renew label.
                    Text(
                        text = Strings.maybeLater2(currentLocale),
                        modifier = Modifier.padding(horizontal = 15.dp * scale).align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = secondaryTextColor,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
