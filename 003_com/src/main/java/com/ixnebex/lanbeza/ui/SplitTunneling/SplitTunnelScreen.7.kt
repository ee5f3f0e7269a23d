package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.STApps
import lanbeza.composeapp.generated.resources.STCollapse
import lanbeza.composeapp.generated.resources.STExpand
import lanbeza.composeapp.generated.resources.file_icon
import lanbeza.composeapp.generated.resources.search_app
import org.jetbrains.compose.resources.painterResource

// Card of excluded apps: header with title and count, and while expanded a search field
// plus, on Windows, a button that opens the file explorer.
@Composable
fun AppsCard(
    scale: Float,
    isAppsExpanded: Boolean,
    isDarkTheme: Boolean,
    currentLocale: String,
    disabledApps: List<DisabledApp>,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    appsSearchQuery: String,
    onSearchQueryChange: (String) -> Unit
) {
        // Apps Section Card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) Color(0xFF262629) else Color(0xFFFFFFFF)
            ),
            border = androidx.compose.foundation.BorderStroke(1.dp, if (isDarkTheme) Color(0xFF363639) else Color(0xFFE6E6E6)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // Padding grows with scale; at 1.5 it is 30dp horizontal and 27dp vertical.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp * scale, vertical = 18.dp * scale)
            ) {
                // Header for Apps Section
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This icon is decorative, so contentDescription is null and screen readers
                    // skip it.
                    Icon(
                        painter = painterResource(Res.drawable.STApps),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp * scale),
                        tint = Color(0xFFFF8C00)
                    )
                    Spacer(modifier = Modifier.width(16.dp * scale))

                    // weight(1f) gives the title column the space between the app icon and the
                    // expand icon. This keeps the expand icon at the far right, and long titles
                    // wrap inside that space.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = Strings.manageExcludedApps(currentLocale),
                            style = TextStyle(
                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = 20.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                        Spacer(modifier = Modifier.height(8.dp * scale))
                        // The count is the list size, for example "0 " when the list is empty,
                        // followed by the locale's word. That word must read correctly after a
                        // bare number and a space.
                        Text(
                            text = "${disabledApps.size} ${Strings.appsSelected(currentLocale)}",
                            style = TextStyle(
                                color = Color(0xFF8C8B8B),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }

                    // This icon only reflects isAppsExpanded; nothing in this card changes that
                    // flag.
                    Icon(
                        painter = painterResource(if (isAppsExpanded) Res.drawable.STCollapse else Res.drawable.STExpand),
                        contentDescription = if (isAppsExpanded) "Collapse" else "Expand",
                        modifier = Modifier.size(18.dp * scale),
                        tint = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFFA5A5A5)
                    )
                }

                // The search row is composed only while expanded. Collapsing removes the text
                // field, but the query survives because it is held by the caller in
                // appsSearchQuery.
                if (isAppsExpanded) {

                    Spacer(modifier = Modifier.height(12.dp * scale))
                    // The search bar's weight(1f) lets it take whatever width is left after the
                    // Windows folder spacer and icon, so the icon stays at the right edge.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

                    // Apps Search Bar
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF8F8F8),
                                RoundedCornerShape(8.dp)
                            )
                            .border(
                                0.5.dp,
                                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 12.dp, vertical = 10.dp * scale),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.search_app),
                            contentDescription = "Search Icon",
                            modifier = Modifier.size(16.dp),
                            tint = if (isDarkTheme) Color(0xFFA1A1A1) else Color(0xFF989898)
                        )
                        Spacer(modifier = Modifier.width(10.dp * scale))
                        // The query is hoisted: the field shows appsSearchQuery and sends each
                        // edit to onSearchQueryChange, so typed text appears only once the caller
                        // passes the new value back. The decorationBox gives innerTextField to
                        // appsSearchFieldContent, which must place it exactly once or no editable
                        // text is drawn.
                        BasicTextField(
                            value = appsSearchQuery,
                            onValueChange = onSearchQueryChange,
                            modifier = Modifier.weight(1f),
                            textStyle = androidx.compose.ui.text.TextStyle(
                                color = if (isDarkTheme) Color(0xFFDBD6CE) else Color(0xFF374151),
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            ),
                            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                            singleLine = true,
                            cursorBrush = SolidColor(if (isDarkTheme) Color(0xFFDBD6CE) else Color(0xFF374151)),
                            decorationBox = { innerTextField ->
                                appsSearchFieldContent(
                                    appsSearchQuery = appsSearchQuery,
                                    currentLocale = currentLocale,
                                    scale = scale,
                                    isDarkTheme = isDarkTheme,
                                    innerTextField = innerTextField,
                                )
                            }
                        )
                    }
                        // Folder
                        if (deviceInfo.deviceOS == "Windows") {
                            // The folder button appears only when deviceOS is exactly "Windows";
                            // any other value, including different casing, hides it.
                            Spacer(modifier = Modifier.width(16.dp * scale))
                            // Tapping the icon calls openFileExplorer on the view model.
                            Icon(
                                painter = painterResource(Res.drawable.file_icon),
                                contentDescription = "File Explorer",
                                modifier = Modifier
                                    .size(26.dp * scale)
                                    .clickable { splitTunnelingViewModel.openFileExplorer() },
                                tint = Color(0xFFFF8C00)
                            )
                        }
                    }
                }else {
                    // 0.dp times any scale is still 0, so a collapsed card shows only the header.
                    Spacer(modifier = Modifier.height(0.dp * scale)) // zero height when collapsed
                }
            }
        }
}
