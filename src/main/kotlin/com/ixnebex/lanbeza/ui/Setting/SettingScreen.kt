/*
 * Builds the settings screen in Compose. The entry composable injects the locale manager, the VPN
 * manager and the auth service through Koin, collects their flows into state, and hands the
 * results to the screen body inside ResponsiveUIProvider along with the current scale factor. The
 * body stacks a top bar and a card with the language and theme rows. On Android only, it adds a
 * system card whose battery row launches a coroutine against the VPN manager. The language and
 * theme pickers are dropdowns whose open flag lives in remembered state and is cleared on dismiss
 * or after a pick, and theme picks go out through onThemeChange, so the caller owns the current
 * theme.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.Dialog.OptionalUpdateDialog
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.settingArrow2
import org.jetbrains.compose.resources.painterResource
import androidx.compose.material3.DropdownMenuItem
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import com.ixnebex.lanbeza.ui.theme.Strings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.State
import lanbeza.composeapp.generated.resources.settingDark
import lanbeza.composeapp.generated.resources.settingLanguage
import com.ixnebex.lanbeza.ui.SettingRow
import lanbeza.composeapp.generated.resources.battery_saver
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

// Settings screen: reads its services and state, shows the settings body,
// and opens the optional update dialog when requested.
@Composable
fun SettingScreen(
    coroutineScope: CoroutineScope,
    navController: NavController,
    isDarkTheme : Boolean,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    appUpdateViewModel: AppUpdateViewModel
) {
    // The locale is a flow on the injected manager, and collecting it as State makes every reader
    // recompose when the language changes.
    val localeManager: LocaleManager = koinInject()
    // This stays a State holder instead of being unwrapped with by, so the body receives the
    // holder and reads the value where it uses it.
    val currentLocale = localeManager.currentLocale.collectAsState()

    // The same factor sizes every dp and sp below, and it is also handed to ResponsiveUIProvider.
    val scale= LocalScaleFactor.current
    val vpnManager: VPNManager = koinInject()

    val authService: AuthenticationService = koinInject()
    // isLoggedIn is only read by the update dialog, but collecting it here keeps it current while
    // the dialog is open.
    val isLoggedIn by authService.isLoggedIn().collectAsState()

    // Saved across activity recreation so an open dialog stays open.
    val showOptionalUpdateDialog = rememberSaveable { mutableStateOf(false) }

    // The body is composed inside the provider so its children see responsive values derived from
    // this scale.
    ResponsiveUIProvider(scale){

        settingScreenContent(
            isDarkTheme = isDarkTheme,
            navController = navController,
            currentLocale = currentLocale,
            scale = scale,
            currentTheme = currentTheme,
            onThemeChange = onThemeChange,
            coroutineScope = coroutineScope,
            vpnManager = vpnManager
        )

    }

    // The dialog is in composition only while the saved flag is true, so setting the flag to false
    // removes it entirely.
    if (showOptionalUpdateDialog.value) {
        // Callbacks are remembered against the dialog state so the same instances are reused across recompositions.
        val dialogDismiss = remember(showOptionalUpdateDialog) { { showOptionalUpdateDialog.value = false } }
        // Logged-out users are sent to sign in from the dialog; the flag is cleared first.
        val dialogToLogin = remember(showOptionalUpdateDialog, navController) { {
            settingScreenNavigateToAuth(navController, showOptionalUpdateDialog)
        } }
        // isLoggedIn is passed as a plain value, so the dialog recomposes if the sign-in state
        // changes while it is shown.
        OptionalUpdateDialog(
            isDarkTheme= isDarkTheme,
            appUpdateViewModel = appUpdateViewModel,
            onDismissRequest = dialogDismiss,
            isLoggedIn = isLoggedIn,
            onNavigateToLogin = dialogToLogin
        )
    }
}

/**
 * 语言下拉菜单：显示当前语言名称与箭头，点击后展开语言列表
 */
@Composable
fun LanguageDropDownMenu(isDarkTheme: Boolean) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The holder object is kept alongside the delegated expanded variable because the item list
    // receives the holder and closes the menu by writing to it.
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    val scale = com.ixnebex.lanbeza.ui.LocalScaleFactor.current
    // The outer Box is the anchor that the DropdownMenu positions against, and the inner Box is
    // the tappable trigger.
    Box(modifier = Modifier.wrapContentSize(Alignment.TopStart)) {
        // clip comes before background and clickable so the fill and the ripple follow the 10dp
        // rounded shape, and padding comes after clickable so the padded area also responds to
        // taps; the corner radius is not scaled while the padding is.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
                .clickable { expanded = true }
                .padding(14.dp * scale, 6.dp * scale)
                .wrapContentSize()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label and its font family both follow the current locale, so the language
                // name renders in a font chosen for that locale.
                Text(
                    text = com.ixnebex.lanbeza.ui.theme.Strings.languageDisplayName(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = com.ixnebex.lanbeza.ui.theme.getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.width(12.dp * scale))
                Icon(
                    painter = painterResource(Res.drawable.settingArrow2),
                    contentDescription = "Dropdown Arrow",
                    modifier = Modifier.size(22.dp * scale),
                    tint = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            }
        }
        // Dismissing only closes the menu, and the background repeats the trigger's colours so the
        // two match in each theme.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
        ) {
            // The items get their own collected State from the same flow and the expanded holder,
            // so a pick can close the menu by setting it to false.
            languageDropDownMenuItems(localeManager, scale, isDarkTheme, localeManager.currentLocale.collectAsState(), expandedState)
        }
    }
}

@Composable
fun ThemeDropdownMenu(
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Here the open flag is local, and only the trigger's click and this menu's lambdas change it.
    var expanded by remember { mutableStateOf(false) }
    val scaleFactor = LocalScaleFactor.current

    Box(modifier = Modifier.wrapContentSize(Alignment.TopStart)) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
                .clickable { expanded = true }
                .padding(horizontal = 14.dp * scaleFactor, vertical = 6.dp * scaleFactor)
                .wrapContentSize()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // getThemeDisplayName is composable and reads the locale itself, so the label
                // updates on a language change even if currentTheme does not change.
                val currentThemeName = getThemeDisplayName(currentTheme)
                Text(
                    text = currentThemeName,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                        fontSize = 20.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.width(12.dp * scaleFactor)) // 文字和箭头间距
                Icon(
                    painter = painterResource(Res.drawable.settingArrow2),
                    contentDescription = "Dropdown Arrow",
                    modifier = Modifier.size(22.dp * scaleFactor),
                    tint = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686)
                )
            }
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(if (isDarkTheme) Color(0xFF4C3F38) else Color(0xFFF4F4F4))
        ) {
            // Items follow the enum's declaration order. A click reports the theme first and then
            // closes the menu, and the trigger text changes only once the caller passes back a new
            // currentTheme.
            ThemeMode.values().forEach { theme ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = getThemeDisplayName(theme),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFCDCDCD) else Color(0xFF868686),
                                fontSize = 20.sp * scaleFactor,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    },
                    onClick = {
                        onThemeChange(theme)
                        expanded = false
                    }
                )
            }
        }
    }
}

@Composable
fun getThemeDisplayName(theme: ThemeMode): String {
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // The when is an expression over the enum, so adding a ThemeMode constant will not compile
    // until a label branch is added here.
    return when (theme) {
        ThemeMode.LIGHT -> Strings.lightTheme(currentLocale)
        ThemeMode.DARK -> Strings.darkTheme(currentLocale)
        ThemeMode.SYSTEM -> Strings.systemDefault(currentLocale)
    }
}

@Composable
fun CompactThemeSwitch(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val scale: Float = LocalScaleFactor.current
    
    // 动画
    val trackColor by animateColorAsState(
        targetValue = if (isChecked) Color(0xFFFF6F00) else Color(0xFF9BA8BA),
        label = "trackColor"
    )

    // The track container is 30dp wide and the thumb is 16dp, so a 14dp shift puts the thumb flush
    // with the right end. For example, at scale 1.5 the offset is 21dp, the thumb is 24dp, and 21
    // + 24 = 45, which is the container width.
    val thumbOffset by animateDpAsState(
        targetValue = if (isChecked) (14.dp * scale) else 0.dp,
        label = "thumbOffset"
    )

    // This Box centres the track and the thumb container over each other. The caller's modifier
    // goes to both inner boxes, not this one, and only the track carries the click handler, which
    // reports the negated value so the caller holds the state.
    Box(
        modifier = Modifier ,
        contentAlignment = Alignment.Center
    ) {
        // Track
        Box(
            modifier = modifier
                .width(30.dp * scale)
                .height(8.dp * scale)
                .clip(RoundedCornerShape(8.dp))
                .background(trackColor.copy(alpha = if (isChecked) 0.5f else 0.5f))
                .clickable(
                    onClick = { onCheckedChange(!isChecked) }
                )
        )
        
        // Thumb
        Box(
            modifier = modifier
                .width(30.dp * scale)
                .height(16.dp * scale),
            contentAlignment = Alignment.CenterStart
        ) {
            // offset comes before size so the animation moves the circle along the row without
            // changing its 16dp diameter.
            Box(
                modifier = Modifier
                    .offset(x = thumbOffset)
                    .size(16.dp * scale)
                    .clip(CircleShape)
                    .background(trackColor)
            )
        }
    }
}

// Lays out the language row and the theme row, scaled by a factor.
@Composable
private fun SettingScreenContent(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit
) {
    // The locale is unwrapped once here and reused for every string and font in both rows.
    val locale = settingScreenLocale(currentLocale)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(18.dp * scale)
    ) {
        Row (
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.settingLanguage),
                contentDescription = "Change Language",
                modifier = Modifier.size(22.dp * scale),
                tint = Color(0xFFFF8C00)
            )
            Spacer(modifier = Modifier.width(12.dp * scale))
            // weight(1f) takes all the width left after the icon and spacer, which pushes the
            // dropdown to the row's end edge.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = Strings.language(locale),
                    color = if(isDarkTheme) Color.White else Color(0xFF373737),
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(locale)
                )
            }
            // The language menu gets only the theme flag because it injects the locale manager and
            // reads the locale itself.
            LanguageDropDownMenu(isDarkTheme)
        }
        Spacer(modifier = Modifier.height(26.dp * scale))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.settingDark),
                contentDescription = "Select Theme",
                modifier = Modifier.size(22.dp * scale),
                tint = Color(0xFFFF8C00)
            )
            Spacer(modifier = Modifier.width(12.dp * scale))
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = Strings.darkMode(locale),
                    color = if (isDarkTheme) Color.White else Color(0xFF373737),
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(locale)
                )
            }
            // The theme and the callback pass through unchanged, so a pick goes straight back to
            // the screen's caller.
            ThemeDropdownMenu(currentTheme, onThemeChange, isDarkTheme)
        }
    }
}

// Battery saver row of the settings list; the click handler is remembered per scope and manager.
@Composable
private fun BatterySaverRow(
    isDarkTheme: Boolean,
    coroutineScope: CoroutineScope,
    vpnManager: VPNManager,
    currentLocale: State<String>
) {
    // Both strings read currentLocale.value during composition, so the row recomposes on a
    // language change. The click launches in the given scope, so openBatterySettings runs as a
    // coroutine and not inside the click handler.
    SettingRow(
        Res.drawable.battery_saver,
        Strings.batteryPower(currentLocale.value),
        Strings.batteryPowerDesc(currentLocale.value),
        isDarkTheme,
        onClick = remember<() -> Unit>(coroutineScope, vpnManager) {
            { coroutineScope.launch { openBatterySettings(vpnManager) } }
        }
    )
}

// Main settings body: a full-screen background, a top bar, the app settings
// title, the theme card, and the platform-dependent system and VPN cards.
@Composable
internal fun settingsContent(
    isDarkTheme: Boolean,
    navController: NavController,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    scale: Float,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    coroutineScope: CoroutineScope,
    vpnManager: VPNManager
) {
    // The background fills the whole screen, so the theme colour also shows below content shorter
    // than the window.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 使用统一的顶部栏
            TopBarBack(
                navController = navController,
                isDarkTheme = isDarkTheme,
                currentLocale = settingScreenLocale(currentLocale),
                title = Strings.otherSettings(settingScreenLocale(currentLocale))
            )
            
            // Horizontal padding comes from the responsive dimensions, while the spacing and font
            // sizes inside are multiplied by scale.
            Column(
                modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // settingScreenLocale is called for each string and font, so every label reads the
                // same current locale value during this composition.
                Text(
                    text = Strings.appSettings(settingScreenLocale(currentLocale)),
                    style = TextStyle(
                        color = Color(0xFFAEAEAE),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(settingScreenLocale(currentLocale))
                    )
                )
                Spacer(modifier = Modifier.height((16.dp * scale)))
                // The card wraps the language and theme rows in one container styled for the
                // current theme.
                SettingsCard(
                    isDarkTheme = isDarkTheme
                ) {
                    SettingScreenContent(
                        scale = scale,
                        isDarkTheme = isDarkTheme,
                        currentLocale = currentLocale,
                        currentTheme = currentTheme,
                        onThemeChange = onThemeChange
                    )
                }
                // 仅在Android平台显示系统选项
                if (Platform.isAndroid()) {
                    // The Android-only block repeats the section pattern above: spacer, grey
                    // header, spacer, then a card.
                    Spacer(modifier = Modifier.height((22.dp * scale)))
                    Text(
                        text = Strings.system(settingScreenLocale(currentLocale)),
                        style = TextStyle(
                            color = Color(0xFFAEAEAE),
                            fontSize = 20.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(settingScreenLocale(currentLocale))
                        )
                    )
                    Spacer(modifier = Modifier.height((16.dp * scale)))
                    SettingsCard(
                        isDarkTheme = isDarkTheme
                    ) {
                        // The scope and manager are passed through unchanged so the battery row
                        // can launch its work on the caller's scope.
                        BatterySaverRow(
                            isDarkTheme = isDarkTheme,
                            coroutineScope = coroutineScope,
                            vpnManager = vpnManager,
                            currentLocale = currentLocale
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.height(0.dp))
                }
            }
        }
    }
}

// This file shows part of the SettingScreen top-level declarations. This part holds the
// theme dropdown items and small state readers and writers used by the theme menu and
// the compact theme switch.
// Used here, declared in another part:
//   @Composable private fun ThemeDropdownMenuItemText(theme: ThemeMode, scale: Float, isDarkTheme: Boolean, currentLocale: State<String>)
@Composable
private fun ColumnScope.ThemeDropdownMenuItems(
    onThemeChange: (ThemeMode) -> Unit,
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    expanded: MutableState<Boolean>
) {
    // ThemeMode.entries gives the same declaration order as values(). The ColumnScope receiver
    // means this can only be called inside a column scope such as DropdownMenu content. A click
    // reports the theme and then writes false to the shared holder, which closes the menu.
    ThemeMode.entries.forEach { theme ->
        DropdownMenuItem(
            text = {
                ThemeDropdownMenuItemText(
                    theme = theme,
                    scale = scale,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocale
                )
            },
            onClick = {
                onThemeChange(theme)
                expanded.value = false
            }
        )
    }
}

/**
 * Reading .value inside composition subscribes the caller to the State, while reading it from a
 * lambda returns the value at call time without subscribing.
 */
private fun currentLocaleName(currentLocale: State<String>): String = currentLocale.value

/**
 * This reads the menu's open flag from the shared holder, so the answer matches what the
 * DropdownMenu was given.
 */
private fun isThemeDropdownExpanded(expanded: MutableState<Boolean>): Boolean =
    expanded.value

/**
 * Writing to the holder triggers recomposition of every reader of the flag, which is how the menu
 * opens or closes.
 */
private fun setThemeDropdownExpanded(
    expanded: MutableState<Boolean>,
    value: Boolean
) {
    expanded.value = value
}

/**
 * This is internal, unlike the neighbouring helpers, so it can be called from elsewhere in the
 * module to read the locale held by the State.
 */
internal fun themeDropdownMenuLocale(currentLocale: State<String>): String = currentLocale.value

/**
 * This reads the current frame of an animated colour. Called during composition, it recomposes the
 * caller on each animation step.
 */
private fun trackColorValue(trackColor: State<androidx.compose.ui.graphics.Color>): androidx.compose.ui.graphics.Color =
    trackColor.value

/**
 * This returns the thumb's current animated offset, which goes from 0dp to 14dp times scale as the
 * switch turns on.
 */
private fun thumbOffsetValue(thumbOffset: State<Dp>): Dp = thumbOffset.value
