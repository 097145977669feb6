/*
 * Draws a titled single-choice list on the row background colour, with one full-width row per
 * option holding a radio indicator and its label. The chosen text is kept as local state, keyed on
 * the caller's selectedOption, so a new index from the caller replaces it. A row click first
 * updates that state and then reports the row's index through onOptionSelected. Rows are matched
 * by text, so equal option strings share one selection state.
 */
package com.jalberix.wialon.presentation.compose.component.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTypography
import com.jalberix.wialon.presentation.compose.ui.DimenPadding7Dp
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenRowHeightNormal
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceLarge

/**
 * selectedOption must be a valid index into options, so an empty list or an out-of-range index
 * makes the first lookup throw.
 */
@Composable
fun AppRadioButtonGroup(
    title: String,
    options: List<String>,
    selectedOption: Int,
    modifier: Modifier = Modifier,
    onOptionSelected: (Int) -> Unit,
) {
    // The selected text follows selectedOption; a click shows at once until the caller's next value.
    val (selected, setSelected) = remember(selectedOption) { mutableStateOf(options[selectedOption]) }

    // The background is on the outer column, so the title and every option row share one coloured
    // block.
    Column(
        modifier = modifier
            .background(AppTheme.colors.backgroundRow),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            modifier = Modifier
                .padding(
                    start = DimenPaddingLarge,
                    top = DimenPadding7Dp,
                    end = DimenPaddingLarge,
                ),
            text = title,
            color = AppTheme.colors.textDefault,
            style = WialonTypography.subheading1,
        )

        // selectableGroup marks the rows as one group for accessibility, so they are read as a
        // single-choice set.
        Column(
            modifier = Modifier
                .selectableGroup(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With options "Option 1" and "Option 2" and selectedOption 0, the first row starts
            // selected. Tapping the second row stores "Option 2" and calls onOptionSelected(1).
            options.forEachIndexed { index, text ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(DimenRowHeightNormal)
                        .selectable(
                            selected = (text == selected),
                            onClick = {
                                setSelected(text)
                                onOptionSelected(index)
                            },
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppSpacerHorizontal(width = DimenSpaceLarge)
                    // With a null onClick the button is only an indicator, and the whole Row takes
                    // the tap through selectable.
                    RadioButton(
                        selected = (text == selected),
                        onClick = null
                    )
                    AppSpacerHorizontal(width = DimenSpaceLarge)
                    Text(
                        text = text,
                        color = AppTheme.colors.textDefault,
                        style = WialonTypography.subheading1,
                    )
                }
            }
        }
    }
}

@Preview(
    name = "Preview AppRadioButtonGroupPreview",
)
@Composable
fun AppRadioButtonGroupPreview() {
    // The preview starts with the first of two options selected and ignores clicks.
    AppRadioButtonGroup(
        title = "Title",
        options = listOf("Option 1", "Option 2"),
        selectedOption = 0,
        onOptionSelected = {},
    )
}
