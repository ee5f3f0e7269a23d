/*
 * Shows a modal dialog that asks the user to confirm removing one ticket and previews that
 * ticket's short id, title, date and time. The caller owns visibility: the dialog is composed only
 * while isVisible is true, and every way out (close icon, Cancel text, back press, tap outside)
 * calls onDismiss, which the caller must use to set isVisible to false. Only the red confirm
 * button calls onDeleteConfirm with the ticket, and it then dismisses as well. Text comes from
 * Strings using the locale held by the Koin-injected LocaleManager, and most sizes are multiplied
 * by LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.RedFF2D26
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * dateText and timeText arrive already formatted and are shown unchanged. isDarkTheme is passed in
 * rather than read from the theme, and every color choice below branches on it.
 */
@Composable
fun DeleteConfirmationDialog(
    isVisible: Boolean,
    ticket: CreateTicketResponse,
    onDeleteConfirm: (CreateTicketResponse) -> Unit,
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    dateText: String,
    timeText: String
) {
    // 获取语言管理器
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state recomposes the dialog when the language changes, so the
    // prompt, button labels and font family all switch together.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Most dp and sp values below are multiplied by this factor, so with scale 1.5 the 24.dp
    // padding becomes 36.dp and the 20.sp prompt becomes 30.sp. Corner radii, shadow elevation and
    // the 1.dp divider width are not scaled.
    val scale = LocalScaleFactor.current

    // The locale is collected and the scale read even while hidden; only the Dialog itself depends
    // on this flag.
    if (isVisible) {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true     // 点击外部关闭
            )
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(0.8f), // 占屏幕80%宽度
                colors = CardDefaults.cardColors(
                    containerColor = if (isDarkTheme) Color(0xFF2C2C2C) else Color.White
                ),
                shape = RoundedCornerShape(10.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp*scale),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The end-aligned row puts the close icon in the top-right corner of the card.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Remembered on onDismiss, so the same lambda is reused across
                        // recompositions until the caller passes a different dismiss callback.
                        val onClose = remember(onDismiss) {
                            { onDismiss() }
                        }

                        // Only the 20.dp icon itself (times scale) responds to taps, because
                        // clickable is applied after size.
                        Icon(
                            painter = painterResource(Res.drawable.x),
                            contentDescription = "Close",
                            modifier = Modifier.size(20.dp*scale).clickable(onClick = onClose),
                            tint = Color(0xFFC3C3C3)
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp*scale))

                    Text(
                        text = Strings.handleCancelTicketConfirmation(currentLocale),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp*scale),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color.Black,
                            fontSize = 20.sp*scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.height(24.dp*scale))

                    // Shadow comes before clip so the shadow draws outside the rounded outline,
                    // and clip comes before background so the fill gets rounded corners. The
                    // container color is transparent so this background shows through. In dark
                    // theme the shadow is 0.dp and the light gray fill drops to 20% alpha.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(
                                elevation = if (isDarkTheme) 0.dp else 4.dp,
                                shape = RoundedCornerShape(5.dp)
                            )
                            .clip(RoundedCornerShape(5.dp))
                            .background(
                                Color(0xFFF9F9F9).copy(
                                    alpha = if (isDarkTheme) 0.2f else 1f
                                )
                            ),
                        colors = CardDefaults.cardColors(
                            containerColor = Color.Transparent
                        )
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(15.dp*scale)
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // The id Text takes its natural width and the title fills what
                                // remains of the row.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Only the last three characters of the id are shown, so
                                    // ticketId 12345 appears as "#345" and two ids sharing that
                                    // ending look the same here. An id shorter than three
                                    // characters is shown whole.
                                    Text(
                                        text = "#" + ticket.ticketId.toString().takeLast(3),
                                        style = TextStyle(
                                            color = if (isDarkTheme) Color.White else Color.Black,
                                            fontSize = 18.sp*scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )

                                    // A long title is cut to a single line ending in an ellipsis,
                                    // so the row never wraps.
                                    Text(
                                        text = ticket.ticketTitle,
                                        modifier = Modifier.padding(start = 12.dp*scale),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = TextStyle(
                                            color = if (isDarkTheme) Color.White else Color.Black,
                                            fontSize = 18.sp*scale,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                }

                                // Date and time share one row, separated by a thin vertical bar
                                // with 12.dp (times scale) of space on each side.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = dateText,
                                        style = TextStyle(
                                            color = Color(0xFF9BA8BA),
                                            fontSize = 14.sp*scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )

                                    Spacer(modifier = Modifier.width(12.dp*scale))

                                    // The bar's width stays 1.dp at every scale while its height
                                    // scales, so it stays a hairline on larger screens.
                                    Box(
                                        modifier = Modifier
                                            .width(1.dp)
                                            .height(16.dp*scale)
                                            .background(Color(0xFF9BA8BA))
                                    )

                                    Spacer(modifier = Modifier.width(12.dp*scale))

                                    Text(
                                        text = timeText,
                                        style = TextStyle(
                                            color = Color(0xFF9BA8BA),
                                            fontSize = 14.sp*scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // The larger gap above the confirm button sets it apart from the ticket
                    // preview.
                    Spacer(modifier = Modifier.height(32.dp*scale))

                    // The keys include ticket, so if the dialog is reused for another ticket a new
                    // lambda is built and the confirm does not act on the earlier ticket.
                    // onDeleteConfirm runs before onDismiss, so the caller receives the ticket
                    // before it is asked to hide the dialog.
                    val onConfirmDelete = remember(onDeleteConfirm, ticket, onDismiss) {
                        {
                            onDeleteConfirm(ticket)
                            onDismiss()
                        }
                    }

                    // Padding is applied after fillMaxWidth, so the visible button is 20.dp (times
                    // scale) narrower than the column, and its 45.dp height includes no vertical
                    // padding.
                    Button(
                        onClick = onConfirmDelete,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp*scale)
                            .padding(horizontal = 10.dp*scale),
                        shape = RoundedCornerShape(5.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = RedFF2D26,
                        )
                    ) {
                        // The label is always white because the red container stays the same in
                        // both themes.
                        Text(
                            text = Strings.confirm(currentLocale),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 18.sp*scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp*scale))

                    // Cancel behaves exactly like the close icon and a tap outside: the dialog is
                    // dismissed without calling onDeleteConfirm.
                    val onCancel = remember(onDismiss) {
                        { onDismiss() }
                    }

                    // clickable comes before align and the Text does not fill the width, so only
                    // the label itself reacts to taps, not the whole row.
                    Text(
                        text = Strings.cancel(currentLocale),
                        modifier = Modifier
                            .clickable(onClick = onCancel)
                            .align(Alignment.CenterHorizontally),
                        style = TextStyle(
                            color = Color(0xFF9BA8BA),
                            fontSize = 14.sp*scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
