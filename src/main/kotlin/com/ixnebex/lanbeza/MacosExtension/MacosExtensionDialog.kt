/*
 * Shows a modal macOS-extension notice: an illustration, a localized title and body, and two
 * full-width buttons inside a rounded, bordered surface. Every colour is picked from
 * `isDarkTheme`. All text and fonts follow the locale read from `LocaleManager`, and most sizes
 * are multiplied by the scale factor from the composition. `onConfirmClick` handles both the Close
 * button and any back-press or outside-click dismissal. The dialog never hides itself, so the
 * caller must stop composing it inside these callbacks.
 */
package com.ixnebex.lanbeza.MacosExtension

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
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
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.extensionDialogIcon

/**
 * An alert dialog composable that fully supports both light and dark themes and multi-language text.
 *
 * This component displays an informative dialog with an illustration, a title, a message
 * and two action buttons.
 *
 * @param isDarkTheme A boolean indicating if the dark theme should be used.
 * @param onOpenSettingClick A lambda function to be invoked when the user clicks the primary action button.
 * @param onConfirmClick A lambda function to be invoked when the user clicks the 'Close' button or dismisses the dialog.
 */
@Composable
fun MacosExtensionDialog(
    isDarkTheme: Boolean,
    onOpenSettingClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    // `koinInject` resolves `LocaleManager` from the Koin container, so Koin must be set up in the
    // enclosing composition. `collectAsState` subscribes to `currentLocale`, and a locale change
    // recomposes the dialog, refreshing all four strings and their fonts together.
    val localeManager = koinInject<LocaleManager>()
    // Get the current locale to provide localized text for all UI elements.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Define theme-specific colors for better readability and design consistency.
    val dialogSurfaceColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
    // Used only for the title, while `contentColor` below is shared by the body text and the Close
    // button label.
    val titleColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    // Shared by the body text and the Close label, so changing it restyles both.
    val contentColor = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
    // Applied as a 0.5.dp border around the surface.
    val dialogBackBorderColor = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)

    // Multiplies padding, spacer heights, the image height cap, the Close button height and every
    // font size. Corner radii and the border width stay fixed. For example, with a scale of 1.5
    // the outer padding becomes 36dp and the title 33sp.
    val scale = localScaleFactor.current

    // Use Dialog composable to create a modal window on top of the current content.
    Dialog(
        onDismissRequest = onConfirmClick, // Dismiss on back press or when clicking outside.
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The main surface acts as the dialog's container.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = dialogSurfaceColor,
            border = BorderStroke(0.5.dp, dialogBackBorderColor)
        ) {
            // Padding comes before `fillMaxWidth(0.5f)`, so the half-width is taken from the space
            // left after padding. For example, 800dp available at scale 1 leaves 752dp, giving
            // 376dp of content plus 48dp of padding. Both buttons span this content width.
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth(0.5f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Adds a further 10dp×scale inset around the illustration and texts, so they sit
                // narrower than the buttons below them.
                Column (
                    modifier = Modifier.padding(10.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Illustration at the top.
                    Image(
                        painter = painterResource(Res.drawable.extensionDialogIcon),
                        contentDescription = "Illustration",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 180.dp * scale), // Limit image height to maintain layout stability.
                        contentScale = ContentScale.Fit,
                    )

                    // Title text, localized.
                    Text(
                        text = Strings.extensionDialogTitle(currentLocale),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp * scale),
                        style = TextStyle(
                            color = titleColor,
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    // Fixed gap between the title and the body, scaled like the other spacings.
                    Spacer(modifier = Modifier.height(20.dp * scale))

                    // Content text, localized.
                    Text(
                        text = Strings.extensionDialogContent(currentLocale),
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = TextStyle(
                            color = contentColor,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    // Separates the text block from the primary button. Because it is inside the
                    // inner column, the inner column's bottom padding adds to this gap.
                    Spacer(modifier = Modifier.height(20.dp * scale))
                }

                // Action buttons at the bottom.
                Button(
                    onClick = { onOpenSettingClick() },
                    modifier = Modifier.fillMaxWidth()
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // The label colour is swapped against the theme so it contrasts with the fixed
                    // button container colour. `align(CenterVertically)` is available because a
                    // Button's content runs in a RowScope. This button uses `wrapContentHeight`,
                    // so its height follows the label size rather than a fixed value.
                    Text(
                        text = Strings.extensionDialogButton(currentLocale),
                        modifier = Modifier
                            .padding(horizontal = 15.dp * scale)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )
                }

                // Vertical gap between the primary button and the Close button.
                Spacer(modifier = Modifier.height(14.dp * scale))

                // Calls the same `onConfirmClick` as the dialog's dismiss request, so closing by
                // button, back press or outside click all reach one handler. Unlike the primary
                // button, its height is fixed at 45dp×scale, so the two buttons can differ in
                // height at large font scales.
                Button(
                    onClick = { onConfirmClick() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                        disabledContainerColor = if (isDarkTheme) Color(0xFF3F342E).copy(alpha = 0.6f) else Color(0xFFEBEBEB).copy(alpha = 0.6f)
                    )
                ) {
                    // Reuses `contentColor` so the Close label matches the body text. Its
                    // alignment is set inside the `TextStyle` rather than as a separate parameter.
                    Text(
                        text = Strings.close(currentLocale),
                        style = TextStyle(
                            color = contentColor,
                            fontSize = 18.sp * scale,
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
