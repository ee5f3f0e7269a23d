/*
 * Builds the split-tunnelling settings screen as one composable: a header row with a back action
 * and a language toggle, then a scrolling list with the bypass switch, the apps card, the websites
 * card and a site card. Language and the switch state come from homeViewModel, and the website and
 * app lists come from splitTunnelingViewModel; all are collected as Compose state, so the screen
 * recomposes whenever they emit. Card expansion, search queries and the typed link are local
 * remembered state, passed down to the cards with setter lambdas. Padding and spacing are scaled
 * by the window width against a 411 dp baseline.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.SettingRowSwitch
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.theme.DarkColors
import com.ixnebex.lanbeza.ui.theme.LightColors
import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * The screen holds no navigation state of its own; selectedTab and onTabSelected only let the back
 * action pick another tab.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SpiltTunnelScreen(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    splitTunnelingViewModel: SplitTunnelingViewModel
) {

    // These flags and queries are kept with remember, so they start over as collapsed and empty
    // each time this composable enters composition again.
    val isAppsExpanded = remember { mutableStateOf(false) }
    val appsSearchQuery = remember { mutableStateOf("") }
    val websitesSearchQuery = remember { mutableStateOf("") }
    // Every Strings lookup below takes currentLocale, so a change made through LanguageToggle
    // relabels the whole screen on the next recomposition.
    val currentLocale by homeViewModel.selectedLanguage.collectAsState()
    val textColor = if (isDarkTheme) DarkColors.primary else LightColors.primary
    // This is the window container width, not the BoxWithConstraints maxWidth used for the tablet
    // check further down.
    val screenWidthDp = LocalWindowInfo.current.containerDpSize.width
    // A 411 dp wide window gives 1.0; an 822 dp window gives 2.0, which turns the 16 dp horizontal
    // padding into 32 dp.
    val scaleFactor = screenWidthDp.value / 411f

    // Filtering is done in the view model; the screen only passes these lists to the cards.
    val selectedWebsites by splitTunnelingViewModel.selectedWebsites.collectAsState()
    val filteredWebsites by splitTunnelingViewModel.filteredWebsites.collectAsState()
    val filteredAppsData by splitTunnelingViewModel.filteredAppsData.collectAsState()

    val isWebsiteExpanded = remember { mutableStateOf(false) }

    val websiteLink = remember { mutableStateOf("") }


    // The bypass switch reads this value, and toggling it writes back through
    // homeViewModel.setSwitchState.
    val isChecked by homeViewModel.switchState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }



    var isLaunching by remember { mutableStateOf(false) }


    // 开关打开后重置 isLaunching
    LaunchedEffect(isChecked) {
        // The effect re-runs only when isChecked changes, and it acts only on true, so turning the
        // switch off leaves isLaunching as it was.
        if (isChecked) {
            isLaunching = false
        }
    }
    // keyboardController，用于在跳转时隐藏键盘
    val keyboardController = LocalSoftwareKeyboardController.current

    // 使用 BoxWithConstraints 获取可用宽度
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) DarkColors.background else LightColors.background)
    ) {

        // maxWidth is the space given to this box; for example, 800 dp counts as a tablet, and the
        // modifier below then drops statusBarsPadding for that case.
        val isTablet = maxWidth >= 720.dp  // 平板阈值

        // The scaled padding is applied before imePadding and navigationBarsPadding, so the
        // keyboard and navigation-bar insets are added on top of it; imePadding shrinks the area
        // while the keyboard is open.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .padding(horizontal = 16.dp * scaleFactor, vertical = 12.dp * scaleFactor)
                .imePadding()
                .navigationBarsPadding()
                .then(
                    if (isTablet) Modifier.fillMaxSize()
                    else Modifier.statusBarsPadding()   // 手机保持原有状态栏内边距
                )
        ) {
            // TopCenter alignment keeps the column centred horizontally in the box whenever it
            // ends up narrower than the box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    // 限制内容最大宽度为 600dp
                    .widthIn(max = 600.dp)
                    // 让列表居中
                    .align(Alignment.TopCenter)
            ){

                // IntrinsicSize.Min bounds the row to its tallest child's minimum height, giving
                // the fillMaxHeight on the title box and on LanguageToggle a finite height to fill
                // instead of the whole screen.
                Row(
                    modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically // 确保整行 Row vertically 居中对齐
                ) {
                    // 1. 左侧标题容器
                    Box(
                        modifier = Modifier
                            .weight(1f) // 占据所有剩余可用空间
                            .fillMaxHeight() // 保持与父容器纵向填充高度一致
                            .background(Color.Transparent),
                        contentAlignment = Alignment.CenterStart // 明确内部内容左对齐并垂直中心对齐
                    ) {

                        // The back action hides the keyboard first so it does not stay open over
                        // the next tab, then maps the current tab: 0 goes to 1, 1 goes to 0, 2
                        // goes to 3, and any other value goes to 1. For example, opening this
                        // screen from tab 2 and pressing back selects tab 3.
                        InteractionText(
                            text = Strings.splitTunnel(currentLocale),
                            textColor = textColor,
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            iconPosition = IconPosition.Left,
                            fontWeight = FontWeight.Bold,
                            scaleFactor = scaleFactor,
                            onClickAction = {
                                keyboardController?.hide() // 返回前隐藏键盘
                                when(selectedTab) {
                                    0 -> onTabSelected(1)
                                    1 -> onTabSelected(0)
                                    2 -> onTabSelected(3)
                                    else -> onTabSelected(1)
                                }
                            }
                        )
                    }

                    // 2. 右侧语言切换
                    LanguageToggle(
                        homeViewModel = homeViewModel,
                        currentLocale = currentLocale,
                        isDarkTheme = isDarkTheme,
                        textColor = textColor,
                        modifier = Modifier.fillMaxHeight(),
                        scaleFactor = scaleFactor
                    )
                }

                // This gap is a fixed 6 dp and is not multiplied by scaleFactor, unlike the
                // spacers inside the list.
                Spacer(modifier = Modifier.height(6.dp))


                // 主内容区域使用 LazyColumn，支持独立滚动
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(
                        top = 0.dp * scaleFactor))
                {

                    // Each card is its own LazyColumn item, so the list scrolls on its own under
                    // the fixed header row.
                    item {
                        SettingsCard(isDarkTheme = isDarkTheme) {
                            // onCheckedChange ignores the value the switch passes in and sends the
                            // negation of isChecked from the view model, so the switch always
                            // follows view model state. The description uses the splitTunnelWin
                            // string only when deviceInfo.deviceType equals "PC".
                            SettingRowSwitch(
                                title = Strings.bypassVPN(currentLocale),
                                description = if (deviceInfo.deviceType != "PC") Strings.splitTunnel1(currentLocale) else Strings.splitTunnelWin(currentLocale),
                                isDarkTheme = isDarkTheme,
                                checked = isChecked,
                                onCheckedChange = {
                                    // 切换分流开关
                                    homeViewModel.setSwitchState(!isChecked)
                                }
                            )
                        }
                    }

                    // 添加间隔
                        item { Spacer(modifier = Modifier.height(18.dp * scaleFactor)) }

                    item {
                        // The setter lambdas are created once and capture the MutableState
                        // objects, not their values. They keep writing the current state across
                        // recompositions while staying the same instance for AppsCard.
                        AppsCard(
                            expanded = isAppsExpanded.value,
                            onExpandedChange = remember { { newValue: Boolean -> isAppsExpanded.value = newValue } }, // remember 稳定点击事件
                            searchQuery = appsSearchQuery.value,
                            onSearchQueryChange = remember { { newValue: String -> appsSearchQuery.value = newValue } }, // remember 稳定输入 lambda
                            apps = filteredAppsData,
                            textColor = textColor,
                            isDarkTheme = isDarkTheme,
                            scale = scaleFactor,
                            currentLocale = currentLocale,
                            splitTunnelingViewModel = splitTunnelingViewModel
                        )
                    }

                    // 添加间隔
                        item { Spacer(modifier = Modifier.height(18.dp * scaleFactor)) }

                    // ------------------------------------------------------------
                    // 网站卡片 item，传入 keyboardController
                    // ------------------------------------------------------------
                    item {
                        // The websites card gets both the link being typed and a separate search
                        // query, plus the view model's filtered and selected lists.
                        // keyboardController lets the card hide the keyboard itself.
                        WebsitesCard(
                            expanded = isWebsiteExpanded.value,
                            onExpandedChange = remember { { newValue: Boolean -> isWebsiteExpanded.value = newValue } },
                            link = websiteLink.value,
                            onLinkChange = remember { { newValue: String -> websiteLink.value = newValue } },
                            searchQuery = websitesSearchQuery.value,
                            onSearchQueryChange = remember { { newValue: String -> websitesSearchQuery.value = newValue } },
                            filteredWebsites = filteredWebsites,
                            selectedWebsites = selectedWebsites,
                            textColor = textColor,
                            isDarkTheme = isDarkTheme,
                            scale = scaleFactor,
                            currentLocale = currentLocale,
                            // 传入键盘控制器，用于隐藏键盘
                            keyboardController = keyboardController,
                            splitTunnelingViewModel = splitTunnelingViewModel
                        )

                    }


                    // The gaps between cards are all 18 dp times scaleFactor, and the last one is
                    // 20 dp times scaleFactor, so spacing grows with the window width.
                    item { Spacer(modifier = Modifier.height(18.dp * scaleFactor)) }

                    // The first four arguments are positional, so their order must match
                    // WebSiteCard's parameter list: title, address, text colour, theme flag and
                    // locale.
                    item {
                        // 传递官网 URL
                        WebSiteCard(
                            Strings.website(currentLocale),
                            "https://site.example",
                            textColor,
                            isDarkTheme,
                            currentLocale,
                            scale = scaleFactor,

                            // 传入键盘控制器，用于隐藏键盘
                            keyboardController = keyboardController,
                        )
                    }

                    // 添加底部间隔，避免内容被遮挡
                    item { Spacer(modifier = Modifier.height(20.dp * scaleFactor)) }
                }
            }
        }
    }
}
