/*
 * Shows a themed confirmation dialog for deleting one connection-history entry, previewing the
 * entry's region flag, node name, connect date and active duration before asking the user to
 * confirm. The locale comes from an injected LocaleManager and is collected as Compose state, so
 * the prompt, button labels and fonts re-render when the locale changes. Every size except the
 * corner radii is multiplied by the ambient scale factor. Confirm passes historyId to the
 * HistoryViewModel, while Cancel, back press and a tap outside all go to onDismissRequest.
 */
package com.ixnebex.lanbeza.ui.VPNHistory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.BorderStroke
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.NodeSystem.renderRegionFlagsInNodeSystem
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.delete_node_dialog

/**
 * All displayed data arrives as already formatted strings, and isDarkTheme picks between paired
 * dark and light colour literals throughout instead of reading a theme object; historyId is read
 * only by the confirm button.
 */
@Composable
fun DeleteHistoryDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    regionName : String,
    nodeName: String,
    connectDate: String,
    activeTime: String,
    endTime:String,
    historyId:Int,
    historyViewModel: HistoryViewModel
) {
    // koinInject resolves the LocaleManager from the Koin container during composition, so the
    // caller does not pass one in.
    val localeManager: LocaleManager = koinInject()
    // Delegating through collectAsState subscribes this composable to the locale flow, so a locale
    // switch while the dialog is open recomposes it and every Strings and getFontForLocale call
    // below reads the new value.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Read from the composition local and multiplied into dp and sp values below, so at scale 1.5
    // the 22.dp outer padding becomes 33.dp and the 22.sp title becomes 33.sp.
    val scale: Float = LocalScaleFactor.current
    // Both dismiss flags are on, so back press and a tap outside the dialog invoke
    // onDismissRequest, the same callback the Cancel button uses.
    Dialog(onDismissRequest = { onDismissRequest() }, properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)) {
        // Modifier order matters here: clip comes before background so the fill follows the 16.dp
        // rounded corners, the border is drawn with the same shape on top, and padding comes last
        // so it insets the content rather than the border. Only the border width and padding
        // scale, not the corner radius.
        Box(
                modifier = Modifier
                        .wrapContentSize()
                        .clip(RoundedCornerShape(16.dp))
                        .background(if(isDarkTheme){ Color(0XFF2E2723) }else{Color.White})
                        .border(BorderStroke(0.5.dp*scale, if(isDarkTheme){Color(0XFF453A34)}else{Color(0XFFC4C4C4)}), shape = RoundedCornerShape(16.dp))
                        .padding(22.dp*scale),
                contentAlignment = Alignment.TopStart
        ){
                // verticalScroll keeps both buttons reachable when a large scale factor makes the
                // content taller than the space the dialog is given.
                Column(
                        modifier = Modifier
                                .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally

                ){
                        // The tint replaces the drawable's own colours with one fixed orange in
                        // both themes.
                        Image(
                                painter = painterResource(Res.drawable.delete_node_dialog),
                                contentDescription = "Delete node",
                                modifier = Modifier
                                        .size(48.dp*scale),
                                alignment = Alignment.Center,
                                colorFilter = ColorFilter.tint(Color(0XFFFF6F00))
                        )

                        Spacer(Modifier.height(10.dp*scale))

                        // textAlign centres the wrapped lines of a long prompt; the Column's
                        // horizontal alignment only centres the Text element itself.
                        Text(
                                text = Strings.deleteHistoryPrompt(currentLocale),
                                style = TextStyle(
                                        color = if(isDarkTheme){Color.White}else{Color(0XFF1A1A1A)},
                                        fontSize = 22.sp*scale,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale)),
                                textAlign = TextAlign.Center
                        )

                        Spacer(Modifier.height(22.dp*scale))

                         // Preview card of the entry being deleted: shadow is applied before
                         // background so the elevation is drawn outside the filled shape, and
                         // shadow, fill and border share the 14.dp shape so their edges coincide.
                         Box(
                                 modifier = Modifier
                                         .fillMaxWidth()
                                         .shadow(elevation = 4.dp*scale, shape = RoundedCornerShape(14.dp))
                                         .background(if(isDarkTheme){ Color(0XFF3F342F) }else{Color(0XFFFAFAFA)}, RoundedCornerShape(14.dp))
                                         .border(BorderStroke(0.5.dp*scale, if(isDarkTheme){Color(0XFF483D37)}else{Color(0XFFE6E2E2)}), shape = RoundedCornerShape(14.dp))
                                         .padding(horizontal = 16.dp*scale, vertical = 12.dp*scale),

                                 contentAlignment = Alignment.TopStart
                         ) {
                                 Row(
                                         modifier = Modifier
                                                 .fillMaxWidth() ,
                                         verticalAlignment = Alignment.CenterVertically,
                                         horizontalArrangement = Arrangement.Start
                                 ) {
                                         // renderRegionFlagsInNodeSystem maps regionName to a flag
                                         // drawable, and Color.Unspecified turns off tinting so
                                         // the flag keeps its own colours.
                                         Icon(
                                                 painter = painterResource(renderRegionFlagsInNodeSystem(regionName)),
                                                 contentDescription = "Expand Region",
                                                 modifier = Modifier
                                                         .size(32.dp * scale),
                                                 tint = Color.Unspecified
                                         )

                                         // The start padding sets the gap between flag and text
                                         // and scales with the 32.dp icon.
                                         Column(
                                                 modifier = Modifier
                                                         .padding(start = 18.dp * scale),
                                                 verticalArrangement = Arrangement.Top,
                                                 horizontalAlignment = Alignment.Start
                                         ) {
                                                 Text(
                                                         text = nodeName,
                                                         color = if(isDarkTheme){Color.White}else{Color(0XFF1A1A1A)},
                                                         fontSize = 16.sp * scale,
                                                         fontWeight = FontWeight.Medium,
                                                         fontFamily = getFontForLocale(currentLocale),
                                                 )

                                                 Spacer(Modifier.height(8.dp * scale))

                                                 // The label from Strings.activeDuration is joined to
                                                 // activeTime with no separator, so any colon or
                                                 // space must be part of the localized label;
                                                 // connectDate and the label are split by a literal "
                                                 // | ".
                                                 Text(
                                                         text = "$connectDate | ${Strings.activeDuration(currentLocale)}$activeTime",
                                                         color = if (isDarkTheme) Color(0XFFAEAEAE) else Color(0XFF868686),
                                                         fontSize = 14.sp * scale,
                                                         fontWeight = FontWeight.Normal,
                                                         fontFamily = getFontForLocale(currentLocale),
                                                 )
                                         }
                                 }
                         }
                        // The 22.dp gaps around the preview card match the outer padding, while
                        // the 10.dp spacers keep the icon close to the title and the two buttons
                        // close together.
                        Spacer(Modifier.height(22.dp*scale))

                    // Clicking hands historyId to removeConnectHistory; this lambda does not call
                    // onDismissRequest, so the dialog stays composed until the caller stops
                    // showing it.
                    Button(
                            onClick = { historyViewModel.removeConnectHistory(historyId) },
                            modifier = Modifier
                                    .fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0XFFFF2D26)),
                            contentPadding = PaddingValues(
                                    horizontal = 38.dp * scale,
                                    vertical = 8.dp * scale
                            )
                    ) {
                        // The label is dark in dark theme and white in light theme, over the same
                        // red container in both.
                        Text(
                                text =  Strings.confirm(currentLocale),
                                style = TextStyle(
                                        color = if(isDarkTheme){Color(0XFF24201B)}else{Color.White},
                                        fontSize = 18.sp*scale,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = getFontForLocale(currentLocale)
                                ),
                        )
                    }

                        Spacer(Modifier.height(10.dp*scale))

                        // Cancel only calls onDismissRequest and touches no history data.
                        Button(
                                onClick = { onDismissRequest() },
                                modifier = Modifier
                                        .fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                        containerColor = if(isDarkTheme){Color(0XFF3F342E)}else{Color(0XFFEBEBEB)}
                                ),
                                contentPadding = PaddingValues(
                                        horizontal = 38.dp * scale,
                                        vertical = 8.dp * scale
                                )

                        ) {
                                // Muted grey label in both themes, set on a container whose
                                // neutral shade depends on the theme.
                                Text(
                                        text = Strings.cancel(currentLocale),
                                        style = TextStyle(
                                                color = if(isDarkTheme){Color(0XFFAEAEAE)}else{Color(0XFF868686)},
                                                fontSize = 18.sp*scale,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocale)
                                        ),
                                )
                        }
                }
        }
    }


}
