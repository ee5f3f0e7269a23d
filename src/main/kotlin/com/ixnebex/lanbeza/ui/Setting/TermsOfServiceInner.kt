/*
 * Shows a terms-of-service screen: a top bar, a collapsible header listing the section titles, and
 * a scrolling list of localized sections. The view model's selected index links the header and the
 * list in both directions. Picking a title animates the list to that section, and scrolling the
 * list by hand writes the first visible section back as the selection. Two remembered flags stop
 * these two paths from feeding each other. A pointer handler on the background closes the open
 * dropdown on any press.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun TermsOfServiceInner(
    navController: NavController,
    isDarkTheme: Boolean,
    termsOfServiceViewModel: TermsOfServiceViewModel
){
    val localeManager: LocaleManager = koinInject() // 注入LocaleManager实例
    val currentLanguage by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // The selected index is shared by the header label, the dropdown and the list position, and
    // each of them reads it from the view model.
    val selectedIndex by termsOfServiceViewModel.selectedTocIndex.collectAsState()

    // The sections are fetched again on every recomposition for the current locale. Their order
    // sets both the header titles and the list items, so header index i names list item i.
    val sections = termsOfServiceViewModel.getTerms(localize = currentLanguage)
    // Set when an animated scroll starts and cleared shortly after scrolling stops. While it is
    // true, changes to the visible item are not reported as a user selection.
    val isScrollingProgrammatically = remember{ mutableStateOf(false) }
    // Holds the last index that came from a hand scroll, or -1 when none applies. The selection
    // effect compares against it to tell scroll-driven changes from picks.
    val indexFromUserScroll = remember{ mutableStateOf(-1) }

    var headerExpanded by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // Keyed on Unit, so it runs once each time this screen enters composition. It resets both the
    // list and the stored selection to the first section, whatever the view model held before.
    LaunchedEffect(Unit){
        listState.scrollToItem(0)
        termsOfServiceViewModel.setSelectedIndex(0)
    }

    // This also runs when user scrolling changes the index, but then it leaves the list where the
    // user put it. Setting the flag first keeps the index changes caused by this animation from being
    // written back, which would restart this effect and cancel the scroll.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex == indexFromUserScroll.value) return@LaunchedEffect
        isScrollingProgrammatically.value = true
        listState.animateScrollToItem(selectedIndex)
    }

    // Emits only when the first visible item actually changes, not on every pixel of scrolling. An
    // index reached during a programmatic animation is dropped rather than stored.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect { index ->
                if (!isScrollingProgrammatically.value) {
                    indexFromUserScroll.value = index
                    termsOfServiceViewModel.setSelectedIndex(index)
                }
            }
    }
    // Restarts whenever scrolling starts or stops, and acts only on the stop. The 120 ms pause
    // keeps the flag set a moment longer. If a new scroll begins during the pause, this run is
    // cancelled and the flag is cleared only when that later scroll ends.
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress) {
            if (isScrollingProgrammatically.value) {
                delay(120)
                isScrollingProgrammatically.value = false
            }
        }
    }

    ResponsiveUIProvider (scale = scale) {
        BoxWithConstraints {
            val responsivePadding = LocalResponsiveDimensions.current

            Surface(
                modifier = Modifier.fillMaxSize()
            ) {
                Box(
                    modifier = Modifier.fillMaxSize()
                        .background(if (isDarkTheme) BG_DARK else BG_LIGHT)// 背景
                        .pointerInput(headerExpanded) {
                            if (!headerExpanded){
                                return@pointerInput
                            }
                            awaitEachGesture {
                                // The Initial pass sees the press before any child. Because the
                                // press is not consumed, the touched child still receives it, so a
                                // press anywhere, including on the header row or a dropdown item,
                                // closes the dropdown.
                                awaitFirstDown(pass = PointerEventPass.Initial)
                                headerExpanded = false
                            }
                        }
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        //  back arrow  and title
                        TopBarBack(
                            navController = navController,
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLanguage,
                            title = Strings.termOfService(locale = currentLanguage)
                        )
                        Column(
                            modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding)
                        ){
                            val titles = sections.map { it.title }
                            TermsHeader(
                                selectedIndex = selectedIndex,
                                titles = titles,
                                expanded = headerExpanded,
                                onExpandedChange = { headerExpanded = it },
                                onSelect = {i ->
                                    indexFromUserScroll.value = -1
                                    termsOfServiceViewModel.setSelectedIndex(i)
                                },
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLanguage
                            )
                            // Every size on this screen is multiplied by the shared scale factor,
                            // so spacing grows with text.
                            Spacer(modifier = Modifier.height(40.dp * scale))
                            // big title
                            Text(
                                text = Strings.appName(currentLanguage) + " ${Strings.termOfService(locale = currentLanguage) }",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = 26.sp * scale,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = getFontForLocale(currentLanguage)
                                )
                            )
                            Spacer(modifier = Modifier.height(12.dp * scale))
                            // last update at....
                            Text(
                                text = Strings.tosLastUpdate(locale = currentLanguage) ,
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLanguage)
                                )
                            )
                            Spacer(modifier = Modifier.height(30.dp * scale))
                            // content using LazyColumn
                            LazyColumn(
                                state = listState,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // Each row hands TermsSectionItem the whole sections list and its
                                // own index. The locale is passed as a State from
                                // rememberUpdatedState, which holds the latest language.
                                itemsIndexed(sections){ index, section ->
                                    TermsSectionItem(sections, scale, isDarkTheme, rememberUpdatedState(currentLanguage)).invoke(this, index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the collapsible section picker. It owns no expanded or selected state; it reports toggles
 * and picks through its callbacks. The only thing it remembers is the dropdown's scroll position.
 */
@Composable
fun TermsHeader(
    selectedIndex: Int,
    titles: List<String>,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (Int) -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
) {
    val scale = LocalScaleFactor.current
    // Remembered outside the if, so the dropdown's scroll position survives collapsing and
    // reopening as long as this header stays composed.
    val listState = rememberLazyListState()
    // With scale 1.5 this caps the dropdown at 480 dp, and any titles beyond that height scroll
    // inside it.
    val maxDropDownHeight = 320.dp * scale
    // Clipping comes before the background so the fill follows the rounded corners. The border is
    // drawn on the same 12 dp shape.
    Column(
        modifier = Modifier
            .padding(bottom = 10.dp * scale)
            .clip(RoundedCornerShape(12.dp * scale))
            .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
            .border(0.5.dp * scale, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), RoundedCornerShape(12.dp * scale))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpandedChange(!expanded) }
                .padding(horizontal = 18.dp * scale, vertical = 10.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = Strings.termOfService(locale = currentLocale) + " - ${titles[selectedIndex]}",
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFFA1A1A1),
                    fontSize = 16.sp * scale,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The icon swaps between collapse and expand drawings to match the state. A null
            // contentDescription marks it as decorative for accessibility services.
            Icon(
                painter = painterResource(
                    if (expanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes
                ),
                contentDescription = null,
                modifier = Modifier.size(18.dp * scale),
                tint = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFFA1A1A1)
            )
        }

        // The dropdown is laid out inside this Column, not as a popup, so while it is open it
        // pushes the content below it down.
        if (expanded) {
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp * scale)
                    .heightIn(max = maxDropDownHeight)
            ) {
                // with makes the object returned by TermsHeaderItem the receiver, so invoke(i) is
                // called on it with the row index. It receives the full titles list, both
                // callbacks and the current selection.
                itemsIndexed(titles){ i, t ->
                    with(TermsHeaderItem(titles, onSelect, onExpandedChange, expanded, scale, selectedIndex, currentLocale, isDarkTheme)) {
                        invoke(i)
                    }
                }
            }
        }
    }
}
