/*
 * Renders the help-centre screen: a header with a back button over a scrollable list that holds a
 * contact button, a search field, category tabs and the FAQ entries from the FAQ view model.
 * HelpCentreScreen collects the locale, FAQ list, loading and refreshing state and derives the
 * categories and the filtered FAQ list with remember blocks keyed on their inputs. It passes the
 * State holders themselves down to HelpCentreContent and then to faqListContent, which fills the
 * LazyColumn. User input flows back up only through the shared MutableState objects (search query,
 * selected category, expanded index, drag flag), and writing them recomposes HelpCentreScreen and
 * reruns the filtering. A refresh starts from the pull gesture, or on desktop from a downward
 * mouse drag, and both routes call the same onRefresh.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.SupportCentre.buildCategories
import com.ixnebex.lanbeza.ui.SupportCentre.filterFAQItems
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.ui.Announcement.rememberShimmerBrush
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreBrushes
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.HelpCentreContact
import lanbeza.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import com.ixnebex.lanbeza.ui.Announcement.CategoryTabsSkeleton
import androidx.compose.foundation.text.KeyboardActionScope
import lanbeza.composeapp.generated.resources.leftArrowIcon
import lanbeza.composeapp.generated.resources.searchAnnouncement
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.ixnebex.lanbeza.Network.AllFAQ
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds all screen state in remember so it survives recomposition, and hands children the State
 * and MutableState holders rather than their values, so children both read and write the same
 * objects that key the filtering here.
 */
@Composable
fun HelpCentreScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    bottomPadding: Dp,
) {

    // Locale manager
    val localeManager = koinInject<LocaleManager>()

    // Locale strings
    val currentLocaleState = localeManager.currentLocale.collectAsState()
    // The same State is also passed down as currentLocaleState; reading it here through the
    // delegate makes the remember keys below see locale changes.
    val currentLocale by currentLocaleState

    // UI Scale Factor
    val scale = LocalScaleFactor.current

    // ViewModels
    val faqViewModel: FAQViewModel = koinViewModel()

    // Coroutine scopes
    val coroutineScope = rememberCoroutineScope()

    // Navigation debounce
    val isNavigating = remember { mutableStateOf(false) }
    // Holder for a pending job; navigateBack cancels whatever job it holds before popping the back
    // stack.
    val debounceJob = remember { mutableStateOf<Job?>(null) }

    // Search query state
    val searchQuery = remember { mutableStateOf("") }

    // Position in the categories list, starting at the first tab; the tab row writes it on click,
    // and filteredFAQ is keyed on its value.
    val selectedCategoryIndex = remember { mutableStateOf(0) }

    // FAQ items
    val allFAQ by faqViewModel.allFAQ.collectAsState()

    // Loading state
    val isLoadingState = faqViewModel.isLoadingViewModel.collectAsState()
    val isLoading by isLoadingState

    // Track which FAQ item is expanded
    val expandedIndex = remember { mutableStateOf<Int?>(null) }

    // Rebuilt only when the FAQ list or the locale changes; the locale is a key because
    // buildCategories receives it, so a language switch reruns it.
    val categories = remember(allFAQ, currentLocale) {
        buildCategories(allFAQ, currentLocale)
    }

    // The keys list every argument of filterFAQItems, including the .value reads of the two
    // MutableStates. Typing changes searchQuery.value, which recomposes this function with a new
    // key and reruns the filter. For example, a query going from "a" to "ab" yields a fresh list
    // on that keystroke, not only on the search key.
    val filteredFAQ = remember(
        allFAQ,
        selectedCategoryIndex.value,
        searchQuery.value,
        categories,
        currentLocale
    ) {
        filterFAQItems(
            allFAQ,
            selectedCategoryIndex.value,
            searchQuery.value,
            categories,
            currentLocale
        )
    }

    // Pull to Refresh
    val faqIsRefreshingState = faqViewModel.isRefreshing
    // isRefreshing is exposed as a MutableState rather than a flow, so it is read without
    // collectAsState and the same holder is passed down to the indicator and the desktop drag
    // check.
    val faqIsRefreshing by faqIsRefreshingState
    // Lets the desktop drag handler start one refresh per drag; it is set when a refresh is
    // triggered and cleared when the drag ends or is cancelled.
    val dragTriggered = remember { mutableStateOf(false) }

    // Remembered with faqViewModel as the key so the lambda keeps one identity across
    // recompositions; it logs and then asks the view model to refresh.
    val onRefresh: () -> Unit = remember(faqViewModel) {
        {
            Napier.i(message = "[FAQScreen] - Pull to Refresh")
            faqViewModel.refreshData()
        }
    }

     // refreshing drives the spinner state; the pull gesture calls onRefresh through a wrapping
     // lambda.
     val pullRefreshState = rememberPullRefreshState(
         refreshing = faqIsRefreshing,
         onRefresh = { onRefresh() }
     )

    // Keyboard controller
    val keyboardController = LocalSoftwareKeyboardController.current

    // List state
    val scope = rememberCoroutineScope()
    // listState and scope go to HelpCentreFaqItem through faqListContent, while coroutineScope is
    // used by the desktop drag handler; both scopes are tied to this composition and cancelled
    // when it leaves.
    val listState = rememberLazyListState()

    // Content is composed inside the provider with the same scale that multiplies every dp and sp
    // size passed below.
    ResponsiveUIProvider(scale = scale) {
        // Screen content
        HelpCentreContent(
            isDarkTheme = isDarkTheme,
            scale = scale,
            keyboardController = keyboardController,
            pullRefreshState = pullRefreshState,
            coroutineScope = coroutineScope,
            faqIsRefreshing = faqIsRefreshingState,
            onRefresh = onRefresh,
            navController = navController,
            isNavigating = isNavigating,
            debounceJob = debounceJob,
            currentLocale = currentLocaleState,
            dragTriggered = dragTriggered,
            listState = listState,
            isLoading = isLoadingState,
            categories = categories,
            filteredFAQ = filteredFAQ,
            scope = scope,
            faqViewModel = faqViewModel,
            bottomPadding = bottomPadding,
            searchQuery = searchQuery,
            selectedCategoryIndex = selectedCategoryIndex,
            expandedIndex = expandedIndex,
        )
    }
}

/**
 * Card-shaped placeholder row: a shimmer bar takes the width left over through weight(1f), and a
 * square sized 24dp times scale sits at the end. Both boxes are painted with one brush from
 * rememberShimmerBrush.
 */
@Composable
private fun FAQItemSkeleton(
    isDarkTheme: Boolean,
    scale: Float
) {
    val shimmerBrush = rememberShimmerBrush(isDarkTheme)

    // The scaled bottom padding separates consecutive skeleton rows.
    Column(
        modifier = Modifier.padding(bottom = 8.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clip comes before background so the fill stays inside the rounded corners, and padding
        // comes last so it lies inside the border. The 14dp corner radius is not multiplied by
        // scale, unlike the padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .padding(16.dp * scale),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 問題文のスケルトン
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(20.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )

            // The scaled gap keeps the bar from touching the end square.
            Spacer(modifier = Modifier.width(10.dp * scale))

            // 展開アイコンのスケルトン
            Box(
                modifier = Modifier
                    .size(24.dp * scale)
                    .clip(RoundedCornerShape(4.dp))
                    .background(shimmerBrush)
            )
        }
    }
}


/**
 * バックナビゲーション
 */
private fun navigateBack(
    navController: NavController,
    isNavigatingState: MutableState<Boolean>,
    debounceJobState: MutableState<Job?>,
) {
    // Once the flag is set, every later call returns here, so a second tap before the screen
    // leaves does not pop a second entry.
    if (isNavigatingState.value) return

    // The flag is set before popping so that a tap handled during the pop already sees it.
    isNavigatingState.value = true
    // A pending job is cancelled before leaving so it does not run after the back navigation.
    debounceJobState.value?.cancel()

    navController.popBackStack()
}

/**
 * Top list row: the localized description text and a gradient contact button that navigates to the
 * chatBoxList route with showDialog=true.
 */
@Composable
private fun LazyItemScope.helpCentreItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // Only vertical padding is applied (20 above, 10 below, scaled); the LazyColumn already
    // supplies the horizontal padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 20.dp * scale,
                end = 0.dp,
                bottom = 10.dp * scale
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ){
        Text(
            // 副标题 - 注意这里字号是 16sp
            text = Strings.helpCentreDesc(currentLocale.value),
            style = TextStyle(
                color = SupportCentreColors.textPrimary(isDarkTheme),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        // 添加一个渐变按钮在右侧
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(SupportCentreBrushes.supportCentreButton(), RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // 点击跳转到聊天列表，并通过 showDialog 参数显示弹窗
                    navController.navigate("chatBoxList?showDialog=true")
                }
                .padding(
                    horizontal = 8.dp * scale,
                    vertical = 4.dp * scale
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon and the label use one colour rule keyed on isDarkTheme: the fixed colour on
            // a dark theme, white otherwise.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the height is fixed; the width is left to Icon's own sizing for this
                // painter.
                Icon(
                    painter = painterResource(Res.drawable.HelpCentreContact),
                    contentDescription = null,
                    modifier = Modifier.height(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF24201B) else Color.White
                )
                Text(
                    text = Strings.helpCentreButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
        }
    }
}

/**
 * List item with the FAQ title, the search field that writes searchQuery, and the category tabs
 * that write selectedCategoryIndex. While loading, a tab skeleton replaces the tabs; when not
 * loading and categories is empty, nothing follows the field's spacer.
 */
@Composable
private fun LazyItemScope.HelpCentreScreenSearchAndCategories(
    currentLocale: State<String>,
    categories: List<String>,
    selectedCategoryIndex: MutableState<Int>,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    scale: Float,
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?
) {
    val textPrimary = SupportCentreColors.textPrimary(isDarkTheme)
    // The field background is picked here rather than from SupportCentreColors, with one fixed
    // colour for each theme.
    val cardBg = if (isDarkTheme) Color(0xFF3F342E) else Color.White
    val cursor = SolidColor(SupportCentreColors.accentColor)

    // imePadding adds the on-screen keyboard inset as bottom padding while the keyboard is shown.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp * scale, bottom = 16.dp * scale)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Strings.faq(currentLocale.value),
            modifier = Modifier.padding(start = 8.dp * scale),
            style = TextStyle(
                color = textPrimary,
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        Spacer(modifier = Modifier.height(16.dp * scale))

        // The background draws the rounded shape itself; the border width is scaled while the
        // corner radius is not.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp * scale)
                .background(color = cardBg, shape = RoundedCornerShape(14.dp))
                .border(width = 0.5.dp * scale, color = SupportCentreColors.cardBorder(isDarkTheme), shape = RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Each keystroke writes searchQuery, and that value is a key of filteredFAQ, so the
            // list refilters live. The Search IME action only hides the keyboard and does not run
            // a separate search.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { newValue -> searchQuery.value = newValue },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
                textStyle = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF2C3E50),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    keyboardController?.hide()
                }),
                singleLine = true,
                cursorBrush = cursor,
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder is drawn in the same Box as the inner field and only
                        // while the query is empty; innerTextField comes later, so the cursor
                        // draws over it.
                        if (searchQuery.value.isEmpty()) {
                            Text(
                                text = Strings.searchQuestions(currentLocale.value),
                                style = TextStyle(
                                    color = Color(0xFF9CA3AF),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(16.dp * scale))

        // Loading takes priority: the skeleton shows even when categories from the current FAQ
        // list are non-empty.
        if (isLoading.value) {
            CategoryTabsSkeleton(isDarkTheme, scale)
        } else if (categories.isNotEmpty()) {
            // Each category gets its own item, created in forEachIndexed without a key, so a tab
            // is identified by its position.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                categories.forEachIndexed { index, category ->
                    item {
                        // Selection is by position; if selectedCategoryIndex is not below
                        // categories.size, for example after the list shrinks on refresh, no tab
                        // is highlighted.
                        val selected = selectedCategoryIndex.value == index
                        val selectedColor = SupportCentreColors.accentColor
                        val unselectedColor = if (isDarkTheme) Color(0xFFE8E8E8) else Color(0xFF0F1010)
                        // clickable is placed before padding, so the scaled 6dp vertical padding
                        // is part of the tap area; the horizontal padding is zero for any scale.
                        Box(
                            modifier = Modifier
                                .clickable { selectedCategoryIndex.value = index }
                                .padding(
                                    horizontal = 0.dp * scale,
                                    vertical = 6.dp * scale
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = category,
                                style = TextStyle(
                                    color = if (selected) selectedColor else unselectedColor,
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * (24f * scale).dp yields the same size as 24.dp * scale; the tint switches between white and a
 * fixed dark colour by theme.
 */
@Composable
fun HelpCentreBackIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size((24f * scale).dp),
        tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

/**
 * Decoration layout for a text field's innerTextField slot: a search icon, a spacer of 16 times
 * scale, then a Box that weight(1f) stretches over the rest of the row.
 */
@Composable
fun HelpCentreSearchField(
    scale: Float,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(Res.drawable.searchAnnouncement),
            contentDescription = "Search Icon",
            modifier = Modifier.size((18f * scale).dp),
            tint = SupportCentreColors.searchIconColor
        )

        Spacer(Modifier.width((16f * scale).dp))

        Box(modifier = Modifier.weight(1f)) {
            // Placeholder shown while the query is empty
            if (searchQuery.value.isEmpty()) {
                // The placeholder shows only while the query is empty; innerTextField is drawn
                // after it in the same Box, so typed text lies on top.
                Text(
                    text = Strings.helpCentre8(currentLocale.value),
                    style = TextStyle(
                        color = SupportCentreColors.searchIconColor,
                        fontSize = (16f * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
            innerTextField()
        }
    }
}

/**
 * Its parameters match a KeyboardActions callback that also receives the action scope; the scope
 * is ignored, and a null controller makes the call a no-op.
 */
private fun helpCentreHideKeyboard(
    keyboardController: SoftwareKeyboardController?,
    @Suppress("UNUSED_PARAMETER") keyboardActionScope: KeyboardActionScope
) {
    keyboardController?.hide()
}

/**
 * The same write as the inline onValueChange, so it too rekeys filteredFAQ in HelpCentreScreen.
 */
private fun helpCentreSearchQueryChanged(searchQuery: MutableState<String>, newQuery: String) {
    searchQuery.value = newQuery
}

// Help centre content: header with back button and title, and the pull-to-refresh FAQ list.
@Composable
private fun HelpCentreContent(
    isDarkTheme: Boolean,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    pullRefreshState: PullRefreshState,
    coroutineScope: CoroutineScope,
    faqIsRefreshing: MutableState<Boolean>,
    onRefresh: () -> Unit,
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>,
    currentLocale: State<String>,
    dragTriggered: MutableState<Boolean>,
    listState: LazyListState,
    isLoading: State<Boolean>,
    categories: List<String>,
    filteredFAQ: List<AllFAQ>,
    scope: CoroutineScope,
    faqViewModel: FAQViewModel,
    bottomPadding: Dp,
    searchQuery: MutableState<String>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int?>
) {
    // One horizontal padding value is applied to both the header and the list, so their content
    // lines up.
    val responsivePadding = LocalResponsiveDimensions.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SupportCentreColors.backgroundColor(isDarkTheme)),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so it sits behind the Column; an endY of infinity stretches the fade from
        // gradientTop to transparent over the box's full height, which is 30% of the screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.3f)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(SupportCentreColors.gradientTop(isDarkTheme), Color.Transparent),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY
                    )
                )
        )
        // The Column fills the screen over the gradient; the header takes its natural height and
        // the list Box takes the rest through weight(1f).
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
                contentAlignment = Alignment.TopStart
            ) {
                // The IconButton offset moves the 36dp touch target 6dp left, scaled, without
                // changing the space it takes in the Row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back button
                    IconButton(
                        onClick = {
                            navigateBack(navController, isNavigating, debounceJob)
                        },
                        modifier = Modifier
                            .size(36.dp * scale)
                            .offset(x = (-6).dp * scale, y = 0.dp)
                    ) {
                        HelpCentreBackIcon(isDarkTheme, scale)
                    }
                    Spacer(modifier = Modifier.width(10.dp * scale))
                    // The title is limited to one line and ends with an ellipsis when it does not
                    // fit beside the back button.
                    Text(
                        text = Strings.helpCentre(currentLocale.value),
                        style = TextStyle(
                            color = SupportCentreColors.textPrimary(isDarkTheme),
                            fontSize = (22).sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale.value)
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // Remembered so the indication-free clickable below keeps one interaction source
            // across recompositions.
            val interactionSource = remember { MutableInteractionSource() }

            // Taps that reach this Box hide the keyboard, with no ripple. pullRefresh then handles
            // touch pulls, and on desktop a drag detector is added after it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        keyboardController?.hide()
                    }
                    .pullRefresh(pullRefreshState)
                    .then(
                        if (Platform.isDesktop) {
                            // With Unit as the key, the detector is never restarted, so its
                            // callbacks keep the first captured objects; they read dragTriggered
                            // and faqIsRefreshing through .value and therefore still see current
                            // values.
                            Modifier.pointerInput(Unit) {
                                // Desktop has no touch pull, so a downward mouse drag starts a refresh
                                detectVerticalDragGestures(
                                    onDragEnd = { dragTriggered.value = false },
                                    onDragCancel = { dragTriggered.value = false },
                                    onVerticalDrag = { _, dragAmount ->
                                        if (dragAmount > 0 && !dragTriggered.value && !faqIsRefreshing.value) {
                                            // The flag is set before launching, so later events of
                                            // the same drag skip. For drag amounts of +3, +5 and
                                            // +2 px, only the first starts a refresh, and an
                                            // upward (negative) drag never does.
                                            dragTriggered.value = true
                                            // onRefresh is a plain function, so the coroutine ends
                                            // once refreshData returns.
                                            coroutineScope.launch { onRefresh() }
                                        }
                                    }
                                )
                            }
                        } else {
                            // Other platforms add nothing here; their refresh comes from the
                            // pullRefresh touch gesture alone.
                            Modifier
                        }
                    )
            ) {
                // The shared listState lets HelpCentreFaqItem read and move the scroll position of
                // this list.
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                             .padding(horizontal = responsivePadding.horizontalPadding),
                    state = listState
                ) {
                    // The LazyColumn content is built by faqListContent, which receives every
                    // state holder this screen passed down.
                    faqListContent(
                        filteredFAQ = filteredFAQ,
                        scale = scale,
                        isDarkTheme = isDarkTheme,
                        navController = navController,
                        currentLocale = currentLocale,
                        categories = categories,
                        keyboardController = keyboardController,
                        searchQuery = searchQuery,
                        isLoading = isLoading,
                        selectedCategoryIndex = selectedCategoryIndex,
                        expandedIndex = expandedIndex,
                        scope = scope,
                        listState = listState,
                        faqViewModel = faqViewModel,
                        bottomPadding = bottomPadding
                    )
                }

                // Pull-to-refresh indicator (overlaid at top)
                PullRefreshIndicator(
                    refreshing = faqIsRefreshing.value,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = SupportCentreColors.accentColor
                )
            }
        }
    }
}

// List content of the help centre: header with the ticket button, search and category tabs,
// skeleton rows while loading, the FAQ rows in ascending order, and a bottom gap.
private fun LazyListScope.faqListContent(
    filteredFAQ: List<AllFAQ>,
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    categories: List<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int?>,
    scope: CoroutineScope,
    listState: LazyListState,
    faqViewModel: FAQViewModel,
    bottomPadding: Dp
) {
    // The header and the search/category block take list positions 0 and 1. FAQ rows therefore
    // start at list index 2, which the expand scroll relies on.
    item {
        // First list position: the description and the contact button.
        helpCentreItem(scale, isDarkTheme, navController, currentLocale)
    }
    item {
        HelpCentreScreenSearchAndCategories(
            currentLocale,
            categories,
            selectedCategoryIndex,
            searchQuery,
            isLoading,
            scale,
            isDarkTheme,
            keyboardController
        )
    }
    // Skeleton placeholders while the FAQ list is loading
    if (isLoading.value) {
        // Skeletons are added in addition to the rows, not instead of them. While loading, they
        // take list positions 2 to 7, so any FAQ rows then begin at 8.
        items(6) {
            FAQItemSkeleton(isDarkTheme, scale)
        }
    }
    // sortedBy is stable, so FAQs with equal order keep their order from filteredFAQ.
    val filterFAQByOrder = filteredFAQ.sortedBy { it.order }
    // One HelpCentreFaqItem is built for each build of the list content, and it holds the sorted
    // list. Content(index) receives the position in that sorted list, not the LazyColumn position.
    val faqItem = HelpCentreFaqItem(
        items = filterFAQByOrder,
        scale = scale,
        expandedIndex = expandedIndex,
        currentLocale = currentLocale,
        isDarkTheme = isDarkTheme,
        scope = scope,
        listState = listState,
        faqViewModel = faqViewModel
    )
    // Rows have no key, and expandedIndex stores a position in the sorted list. After the filter
    // or category changes, that number refers to whichever FAQ now sits at that position.
    items(filterFAQByOrder.size) { index ->
        with(faqItem) { Content(index) }
    }
    item {
        // A Spacer with only bottom padding has a height equal to bottomPadding.
        Spacer(Modifier.padding(bottom = bottomPadding))
    }
}

// State accessors used by the list actions
internal fun setFaqIsRefreshing(faqIsRefreshing: MutableState<Boolean>, value: Boolean) {
    // Writes the view model's refreshing holder, which the indicator and the desktop drag check
    // both read.
    faqIsRefreshing.value = value
}

/**
 * Tabs compare their position with this value, so an index outside categories leaves no tab
 * highlighted.
 */
internal fun setSelectedCategoryIndex(selectedCategoryIndex: MutableState<Int>, value: Int) {
    selectedCategoryIndex.value = value
}

/**
 * null means no FAQ row is expanded; a number is a position in the sorted, filtered list.
 */
internal fun getExpandedIndex(expandedIndex: MutableState<Int?>): Int? = expandedIndex.value

/**
 * Setting null collapses every row; a number marks the row at that sorted position as expanded.
 */
internal fun setExpandedIndex(expandedIndex: MutableState<Int?>, value: Int?) {
    expandedIndex.value = value
}

/**
 * While true, the desktop drag handler starts no further refresh.
 */
internal fun isDragTriggered(dragTriggered: MutableState<Boolean>): Boolean = dragTriggered.value

internal fun setDragTriggered(dragTriggered: MutableState<Boolean>, value: Boolean) {
    // The desktop drag handler clears this flag itself when a drag ends or is cancelled.
    dragTriggered.value = value
}

