package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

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
    filteredFAQ: List<FAQ>,
    scope: CoroutineScope,
    faqViewModel: FAQViewModel,
    bottomPadding: Float,
    searchQuery: MutableState<String>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int?>
) {
    // Horizontal padding comes from this one value for both the header and the list, so their
    // edges line up.
    val responsivePadding = LocalResponsiveDimensions.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SupportCentreColors.backgroundColor(isDarkTheme)),
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the Column so it is drawn underneath the content. It spans the top 30%
        // of the screen, and an infinite endY stretches the fade over that whole height.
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
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back button
                    IconButton(
                        onClick = {
                            navigateFromHelpCentre(navController, isNavigating, debounceJob)
                        },
                        modifier = Modifier
                            .size(36.dp * scale)
                            .offset(x = (-6).dp * scale, y = 0.dp)
                    ) {
                        // The button is 36dp scaled and shifted 6dp scaled to the left. Both
                        // values scale with the title's font size.
                        backIconContent(isDarkTheme, scale)
                    }
                    Spacer(modifier = Modifier.width(10.dp * scale))
                    // A long localized title is cut to one line with an ellipsis, so the header
                    // height does not change between locales.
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

            // Remembered so the clickable below keeps the same interaction source across
            // recompositions.
            val interactionSource = remember { MutableInteractionSource() }

            // weight(1f) gives this box only the height left below the header. That bounds the
            // LazyColumn, which needs a finite height to scroll.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        // Tapping empty list space dismisses the keyboard. Passing null as the
                        // indication means the tap shows no ripple.
                        keyboardController?.hide()
                    }
                    .pullRefresh(pullRefreshState)
                    .then(
                        if (Platform.isDesktop) {
                            // The Unit key keeps one gesture detector for the composable's
                            // lifetime. The flags are read through .value on each event, so they
                            // are always current.
                            Modifier.pointerInput(Unit) {
                                // Desktop has no touch pull, so a downward mouse drag starts a refresh
                                detectVerticalDragGestures(
                                    onDragEnd = { dragTriggered.value = false },
                                    onDragCancel = { dragTriggered.value = false },
                                    onVerticalDrag = { _, dragAmount ->
                                        if (dragAmount > 0 && !dragTriggered.value && !faqIsRefreshing.value) {
                                            // Setting the flag before launching means the
                                            // remaining drag events of the same gesture see it and
                                            // start no further refreshes. It is cleared only on
                                            // drag end or cancel, so each mouse drag triggers at
                                            // most one refresh.
                                            dragTriggered.value = true
                                            // The refresh is launched rather than called, so the
                                            // drag callback returns at once. A drag while
                                            // faqIsRefreshing is true never reaches here.
                                            coroutineScope.launch { onRefresh() }
                                        }
                                    }
                                )
                            }
                        } else {
                            // On other platforms the chain is left unchanged and pulling is
                            // handled only by pullRefresh above.
                            Modifier
                        }
                    )
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                             .padding(horizontal = responsivePadding.horizontalPadding),
                    state = listState
                ) {
                    // The same listState drives this LazyColumn and is handed to the list content,
                    // so both work on one scroll position.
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
