package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.Announcement.CategoryTabsSkeleton
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Top item of the support centre list: FAQ heading, search field and category tabs.
@Composable
private fun LazyItemScope.SupportCentreItem(
    scale: Float,
    isDarkTheme: Boolean,
    categories: List<CategoryInfo>,
    currentLocale: State<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Strings.faq(currentLocale.value),
            modifier = Modifier.padding(start = 8.dp * scale),
            style = TextStyle(
                color = SupportCentreColors.textPrimary(isDarkTheme),
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        Spacer(modifier = Modifier.height(16.dp * scale))

        // Padding comes before background and border, so the card is inset 8dp * scale on each
        // side rather than filling the row. The border is drawn after the fill, so it sits on top.
        // The corner radius stays fixed while the border width scales.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp * scale, top = 0.dp, end = 8.dp * scale, bottom = 0.dp)
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342E) else Color.White,
                    shape = RoundedCornerShape(14.dp)
                )
                .border(
                    width = 0.5.dp * scale,
                    color = SupportCentreColors.cardBorder(isDarkTheme),
                    shape = RoundedCornerShape(14.dp)
                )
        ) {
            // The field holds no text of its own. Each keystroke writes to searchQuery, and the
            // field shows whatever that state holds.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { newQuery ->
                    searchQuery.value = newQuery
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
                textStyle = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF2C3E50),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                cursorBrush = SolidColor(SupportCentreColors.accentColor),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        keyboardController?.hide()
                    }
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The hint shows only while the query is empty, so it disappears on the
                        // first character.
                        if (searchQuery.value.isEmpty()) {
                            Text(
                                text = Strings.enterKeywords(currentLocale.value),
                                style = TextStyle(
                                    color = Color(0xFFB0B0B0),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                        // innerTextField must be called on every pass, or the field is neither
                        // drawn nor editable. Calling it after the hint layers the typed text and
                        // cursor above it.
                        innerTextField()
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(16.dp * scale))

        // Loading wins over any categories already present. Once loading ends with an empty list,
        // neither tabs nor the trailing gap are drawn.
        if (isLoading.value) {
            CategoryTabsSkeleton(isDarkTheme, scale)
            Spacer(modifier = Modifier.height(16.dp * scale))
        } else if (categories.isNotEmpty()) {
            // Selection is kept by position, so a tab is highlighted only while
            // selectedCategoryIndex is within the list. A shorter list leaves no tab highlighted.
            LazyRow(
                content = {
                    categories.forEachIndexed { index, category ->
                        item {
                            BadgeItem(
                                modifier = Modifier,
                                category = category,
                                scale = scale,
                                isSelected = selectedCategoryIndex.value == index,
                                onItemClick = { selectedCategoryIndex.value = index },
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale.value,
                            )
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            )
            // This gap belongs to the tabs branch, so nothing follows the search field when there
            // are no tabs.
            Spacer(modifier = Modifier.height(16.dp * scale))
        }
    }
}
