/*
 * Shows a modal notice that the credit limit has been reached, with an icon, a localized title, a
 * three-part message and two full-width buttons. The locale comes from an injected LocaleManager
 * and the ticket list from an injected TicketListViewModel, both collected as Compose state. The
 * first open ticket decides where the primary button navigates. Every size and font is multiplied
 * by localScaleFactor. The caller keeps the dialog shown, and each way out goes through
 * onDismissRequest, so that callback must actually hide it.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.reached_credit_limit_icon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/*
* Dialog是Jetpack Compose中一个非常强大的组件，它通常用于在当前屏幕上显示覆盖内容。
* * 比如弹出一个确认对话框，用户点击按钮后关闭对话框。
* Dialog的生命周期由它所在的Composable控制，当这个Composable不再被组合时，Dialog会自动被移除。
*/
@Composable
fun CreditLimitReachedDialog(
    onDismissRequest: () -> Unit,
    // 添加一个参数来接收主题状态
    isDarkTheme: Boolean,
    // 接收 NavController
    navController: NavController
) {
    // Koin resolves the LocaleManager from the composition, so this screen and others that inject
    // it read the same locale state.
    val localeManager = koinInject<LocaleManager>()
    // Collecting as state makes every Strings lookup and getFontForLocale call below recompose
    // when the locale changes while the dialog is open.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 获取全局缩放因子
    val scale = localScaleFactor.current

    // The ticket data comes from the injected view model, so this dialog shows whatever allTickets
    // currently holds.
    val ticketListViewModel: TicketListViewModel = koinInject() // 注入 TicketListViewModel
    // If the list updates while the dialog is visible, the button target below changes with it.
    val allTickets by ticketListViewModel.allTickets.collectAsState() // 获取所有工单数据

    // 使用 remember 计算未完成的工单
    val activeTickets = remember(allTickets) {
        // Keeps tickets whose replyStatus is one of four values, matched exactly and
        // case-sensitively, and keeps them in list order. The remember key means the filter runs
        // again only when allTickets changes. For example, statuses [CLOSED, REPLIED,
        // AI_UNREPLIED] leave the second and third tickets.
        allTickets.filter { ticket ->
            // 这里使用的是硬编码的字符串，您可以创建一个 HuozhongApiService.Companion 常量
            ticket.replyStatus in listOf(
                "UNREPLIED",
                "REPLIED",
                "AI_UNREPLIED",
                "AI_REPLIED"
            )
        }
    }
    // The first match wins. It is null when the list is empty or nothing matches, and that null
    // sends the button to the ticket list instead of a chat.
    val activeTicket: CreateTicketResponse? = activeTickets.firstOrNull()


    // Dialog使用系统Window，不能设置尺寸限制
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Clip comes before background so the fill is painted inside the rounded shape. Reversing
        // the order would paint square corners. The corner radius is a fixed 10dp and does not
        // scale.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape( 10.dp))
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White // 深色或浅色背景
                )
        ) {

            // 使用 verticalScroll 使内容可滚动
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( (24f * scale).dp) // 统一内边距
                    .verticalScroll(rememberScrollState()) // 添加滚动功能
            ) {

                // 错误图标
                Image(
                    painter = painterResource(Res.drawable.reached_credit_limit_icon),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size((200f * scale).dp)
                        .align(Alignment.CenterHorizontally)
                )

                // All spacing uses the same scale factor. At a scale of 1.5 this gap is 12dp, the
                // padding is 36dp and the icon is 300dp.
                Spacer(modifier = Modifier.height((8f * scale).dp)) // 调整图标下方间距

                // 标题
                Text(
                    text = Strings.creditLimitReachedTitle(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A), // 根据主题设置颜色,
                        fontSize = (22f*scale).sp, // 调整字体大小
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center // 文本居中
                    )
                )

                // The title is 22sp times the scale. At a scale of 1.5 that is 33sp.
                Spacer(modifier = Modifier.height((16f * scale).dp))

                // 描述文本
                val annotatedString = buildAnnotatedString {
                    // 第一部分：常规颜色
                    withStyle(
                        style = SpanStyle(
                            color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16f*scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    ) {
                        // The three appended parts are joined with no separator, so any spaces
                        // between them must be in the localized strings themselves.
                        append(Strings.creditLimitReachedContent1(currentLocale))
                    }

                    // 第二部分：强调颜色和字体粗细
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFFED1D02),
                            fontSize = (16f*scale).sp, // 调整字体大小
                            fontWeight = FontWeight.Medium
                            ,fontFamily = getFontForLocale(currentLocale)
                        )
                    ) {
                        // This middle part is the only one whose color does not follow the theme.
                        // It stays the same red in both modes.
                        append(Strings.creditLimitReachedContent2(currentLocale))
                    }

                    // 第三部分：常规颜色
                    withStyle(
                        style = SpanStyle(
                            color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16f*scale).sp,
                            fontWeight = FontWeight.Normal
                            ,fontFamily = getFontForLocale(currentLocale)
                        )
                    ) {
                        // This part uses the same gray as the first part, so only the middle part
                        // stands out.
                        append(Strings.creditLimitReachedContent3(currentLocale))
                    }
                }

                // The colors, size and font come from the spans, so no TextStyle is given here.
                // Only the alignment is set.
                Text(
                    text = annotatedString,
                    textAlign = TextAlign.Center // 文本居中
                )

                // The button handler calls onDismissRequest before navigating. The dialog is
                // closed first and the route is pushed after it.
                Spacer(modifier = Modifier.height( (24f * scale).dp))

                // 新建工单按钮 (点击跳转)
                Button(
                    onClick = {
                        onDismissRequest() // 关闭对话框

                        // 根据是否存在未完成工单跳转
                        if (activeTicket != null) {
                            // 存在未完成工单 -> 跳转到特定的聊天面板
                            navController.navigate("chatPanel/${activeTicket.ticketId}")
                        } else {
                            // 没有未完成工单 -> 跳转到工单列表并弹出创建窗口
                            navController.navigate("chatBoxList?showDialog=true")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45f * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor =  Color(0xFFFF6F00)
                    )
                ) {
                    // In dark theme the label is dark on the orange container, and in light theme
                    // it is white. The container color is the same in both modes.
                    Text(
                        text = Strings.creditLimitReachedCreateTicketButton(currentLocale), // 创建工单
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18f * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Both buttons share the 45dp scaled height and the 8dp corner radius, so they
                // line up as a pair.
                Spacer(modifier = Modifier.height( (10f * scale).dp))

                // 关闭按钮（统一使用 Button 结构）
                Button(
                    onClick = { onDismissRequest() }, // 点击事件参数
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45f * scale).dp), // 固定高度
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        // 使用 ButtonDefaults.buttonColors 来设置容器颜色
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                    )
                ) {
                    // The close label comes from Strings.cancelCreditPlanSuccessButton for the
                    // current locale. This button only dismisses and does not navigate.
                    Text(
                        text = Strings.cancelCreditPlanSuccessButton(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
