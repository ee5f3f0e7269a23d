/*
 * Shows a privacy policy screen: a drop-down header of section titles sits above a scrolling list
 * of the sections, and both stay in step with the view model's selected index. Picking a title
 * sets the index, and an effect turns that change into an animated scroll. Scrolling by hand
 * reports the first visible item back as the new index. Two flags stop this loop from feeding
 * itself: one makes the scroll listener ignore animated scrolls, and the other makes the index
 * watcher skip changes that came from the listener. A full-screen pointer handler swallows a tap
 * while the header is open and closes the header.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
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
import lanbeza.composeapp.generated.resources.moment

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun PrivacyPolicy(
    navController: NavController,
    isDarkTheme: Boolean,
    privacyPolicyViewModel: PrivacyPolicyViewModel
) {
    // The locale comes from a Koin-injected manager; every string, font and the section list below
    // are looked up from currentLocale, so a locale change recomposes the screen with new text.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale = LocalScaleFactor.current
    // True from the start of an animated scroll until 120 ms after scrolling stops; while it is
    // true, changes to the first visible item are not written back as selections.
    var isScrollingProgrammatically by remember { mutableStateOf(false) }
    // Set when the scroll listener changes the selection, so the list is not scrolled back to it.
    var selectionFromScroll by remember { mutableStateOf(false) }

    val selectedIndex by privacyPolicyViewModel.selectedPrivacyIndex.collectAsState()
    // Fetched on every recomposition without remember; sections must be in the same order as the
    // titles the header shows, because one index addresses both.
    val sections =  privacyPolicyViewModel.getPolicies(currentLocale)
    // Owned here rather than in PolicyHeader so the full-screen pointer handler below can read it
    // and close the panel.
    var headerExpanded by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // Runs once on first composition: jumps to the top without animation and resets the stored
    // index to 0, so a selection left in the view model is not restored on entry.
    LaunchedEffect(Unit) {
        listState.scrollToItem(0) // 滚到第一条
        privacyPolicyViewModel.setSelectedIndex(0)
    }

    // 监听 ViewModel 的 selectedIndex，变化时滚动到对应标题
    LaunchedEffect(selectedIndex) {
        // Example: the user scrolls until item 2 is first visible. The listener sets this flag and
        // index 2, and this effect restarts with 2. It clears the flag and returns, so the list is
        // not pulled to the top of item 2.
        if (selectionFromScroll) {
            selectionFromScroll = false
            return@LaunchedEffect
        }
        // Set before the animation starts, because going from 0 to 4 passes through first-visible
        // indices 1, 2 and 3, which the listener would otherwise store as selections.
        isScrollingProgrammatically = true
        // If the index changes again mid-animation, the key change cancels this coroutine and
        // starts a scroll to the new target.
        listState.animateScrollToItem(selectedIndex)
    }

    // 监听滚动，更新选中标题
    LaunchedEffect(listState) {
        // distinctUntilChanged lets only real changes of the first visible item reach the check,
        // so setSelectedIndex is not called for each scroll frame.
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect {
                // Compares against the flow's current value rather than the composed
                // selectedIndex, so an index that is already stored is not set again and does not
                // raise selectionFromScroll.
                if (!isScrollingProgrammatically && it != privacyPolicyViewModel.selectedPrivacyIndex.value) {
                    selectionFromScroll = true
                    privacyPolicyViewModel.setSelectedIndex(it)
                }
            }
    }

    // Restarts whenever isScrollInProgress flips. Only the change to stopped while the flag is set
    // waits and clears it. If a new scroll begins within the delay, the restart cancels the wait,
    // and the flag stays set until that scroll stops.
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress && isScrollingProgrammatically) {
            // The buffer lets the last first-visible emissions from the animation pass while they
            // are still ignored.
            delay(120) // 给一点点缓冲时间
            isScrollingProgrammatically = false
        }
    }

    ResponsiveUIProvider(scaleFactor = scale) {
        BoxWithConstraints {
            // Read inside the provider so the dimensions reflect the scale factor passed in.
            val responsiveDimensions = LocalResponsiveDimensions.current // 直接拿到的值

            Surface(modifier = Modifier.fillMaxSize()) {
                val backgroundColor = if (isDarkTheme) BG_DARK else BG_LIGHT
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backgroundColor)
                        .pointerInput(headerExpanded) {
                            // The block is keyed on headerExpanded, so it restarts with the
                            // current value. Each gesture is handled on its own, and nothing is
                            // consumed while the panel is closed.
                            awaitEachGesture {
                                // awaitFirstDown 会等待按下；面板展开时消耗事件，阻止向下层后续传递
                                val down = awaitFirstDown(requireUnconsumed = false)
                                if (headerExpanded) {
                                    down.consume()
                                    // 继续等待抬起并消费，防止穿透
                                    while (true) {
                                        val ev = awaitPointerEvent()
                                        // Waits until every pointer in the event has lifted, so a
                                        // multi-finger touch closes the panel only on its final
                                        // release.
                                        if (ev.changes.all { it.changedToUp() }) {
                                            ev.changes.forEach { it.consume() }
                                            break
                                        }
                                    }
                                    // 关闭面板（也可留在按钮 onToggle 中）
                                    headerExpanded = false
                                }
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(if (!Platform.isIOS()) Modifier.navigationBarsPadding() else Modifier),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // TopBarBack receives the NavController for back navigation and the
                        // localized page title.
                        TopBarBack(navController, isDarkTheme,currentLocale,Strings.privacyPolicy(currentLocale))
                        Column(
                            modifier = Modifier
                                .padding(horizontal = responsiveDimensions.horizontalPadding)
                        ) {
                            // Titles are mapped in section order, so a header index, a LazyColumn
                            // item index and the view model index all name the same section.
                            val titles = sections.map { it.title }
                            // selectedIndex must be a valid index into titles, because
                            // PolicyHeader reads titles[selectedIndex] directly. Choosing a title
                            // sets the index, which the selectedIndex effect turns into a scroll.
                            PolicyHeader(
                                selectedIndex = selectedIndex,
                                titles = titles,
                                expanded = headerExpanded,
                                onExpandedChange = { headerExpanded = it },
                                onSelect = { index ->
                                    privacyPolicyViewModel.setSelectedIndex(index)
                                    headerExpanded = false
                                },
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale
                            )
                            // 标题下面的间距
                            Spacer(modifier = Modifier.height(40.dp * scale))
                            //"隐私政策" 标题
                            Text(
                                text = "${Strings.appName(currentLocale)} ${ Strings.privacy(currentLocale)}",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = 26.sp * scale,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                            // "隐私政策" 标题与更新日期的间距
                            Spacer(modifier = Modifier.height(12.dp * scale))
                            //更新日期
                            Text(
                                text = Strings.privacyPolicyLastUpdate(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                            //更新日期和下面内容的间距
                            Spacer(modifier = Modifier.height(30.dp * scale))
                            // 固定，无需 loading / error
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth(),
                                state = listState
                            ) {
                                // Each section is one lazy item, so firstVisibleItemIndex and
                                // animateScrollToItem work in section indices.
                                itemsIndexed(sections) { index, section ->
                                    val color = if (isDarkTheme) Color.White else Color(0xFF141518)
                                    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp * scale)) {
                                        // Numbered only when there is more than one section. With
                                        // three sections, the second reads "<title> 2"; a lone
                                        // section shows its bare title.
                                        val titleText =
                                            if (sections.size > 1) "${section.title} ${index + 1}"
                                            else section.title
                                        Text(
                                            text = titleText,
                                            style = TextStyle(
                                                color = color,
                                                fontSize = 22.sp * scale,
                                                fontWeight = FontWeight.SemiBold,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        )
                                        Spacer(modifier = Modifier.height(10.dp * scale))
                                        // Uses content when it is non-null, and otherwise joins
                                        // the subsections as title, newline, content, with a blank
                                        // line between them. Example: subsections A/a and B/b give
                                        // "A\na\n\nB\nb".
                                        Text(
                                            text = section.content ?: section.subsections.joinToString("\n\n") { "${it.title}\n${it.content}" },
                                            style = TextStyle(
                                                color = color,
                                                fontSize = 18.sp * scale,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        )
                                        // The divider and its spacing go only between sections,
                                        // never after the last one.
                                        if ( index != sections.size - 1){
                                            Spacer(modifier = Modifier.height(20.dp * scale))
                                            // 分隔线
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(1.dp * scale)
                                                    .background(if (isDarkTheme) Color(0xFF434445) else Color(0xFFE8E9EA))
                                            ){}
                                            Spacer(modifier = Modifier.height(20.dp * scale))
                                        }
                                    }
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
 * A stateless header: the caller owns expanded and the selection. The collapsed row shows the
 * current title and toggles the panel. When open, a list of at most 320 dp (scaled) shows every
 * title and marks the selected one in green with an icon.
 */
@Composable
fun PolicyHeader(
    selectedIndex: Int,
    titles: List<String>,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (Int) -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String
) {
    val scale = LocalScaleFactor.current
    // Remembered for the life of the header rather than the drop-down list, so the list's scroll
    // position is kept between openings.
    val listState = rememberLazyListState()

    // Scaled like the other sizes. For example, a scale of 1.5 caps the list at 480 dp, and it
    // scrolls beyond that.
    val maxDropDownHeight = 320.dp * scale
    Column(
        modifier = Modifier
            .padding(bottom = 10.dp * scale)
            .clip(RoundedCornerShape(12.dp * scale))
            .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
            .border(
                0.5.dp * scale,
                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                shape = RoundedCornerShape(12.dp * scale)
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpandedChange(!expanded) }
                .padding(horizontal = 18.dp * scale, vertical = 10.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${ Strings.privacyPolicy(currentLocale)} - ${titles[selectedIndex]}",
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFFA1A1A1),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            Icon(
                painter = painterResource(
                    if (expanded) Res.drawable.collapse_nodes
                    else Res.drawable.expand_nodes
                ),
                contentDescription = null,
                modifier = Modifier.size(18.dp * scale),
                tint = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFFA1A1A1)
            )
        }

        // The list is composed only while expanded, so collapsing removes it from layout and the
        // surrounding column shrinks.
        if (expanded) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp * scale)
                    .heightIn(max = maxDropDownHeight),
                state = listState
            ) {
                itemsIndexed(titles) { index, title ->
                    val selected = index == selectedIndex
                    val textColor = when {
                        // The selected row uses the same green in both themes; other rows follow
                        // the theme.
                        selected -> Color(0xFF64DE73) // 固定
                        isDarkTheme -> Color(0xFFEEEEEE)
                        else -> Color(0xFF2E3141)
                    }

                    // 每一项都有背景色，和主背景一致
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The caller gets the index first and updates the view model,
                                // which starts the scroll to that section. Then the panel is told
                                // to close.
                                onSelect(index)
                                onExpandedChange(false)
                            }
                            .background(if (isDarkTheme) Color(0xFF3F342F) else Color.White)
                            .padding(horizontal = 18.dp * scale, vertical = 10.dp * scale)
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier.weight(1f),
                            style = TextStyle(
                                color = textColor,
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                        // Only the selected row gets the trailing icon; the others leave the space
                        // empty, and their text fills the width.
                        if (selected) {
                            Icon(
                                painter = painterResource(Res.drawable.moment),
                                contentDescription = null,
                                tint = Color(0xFF4CAF50),
                                modifier = Modifier.size(18.dp * scale)
                            )
                        }
                    }
                }
            }

        }
    }
}
