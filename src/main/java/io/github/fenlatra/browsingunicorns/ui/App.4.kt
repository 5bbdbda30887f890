package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController
import uniffi.mobile.BlockerInfo

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddressBar(
    info: BlockerInfo?,
    controller: BrowserController,
    modifier: Modifier = Modifier,
) {
    var address by remember { mutableStateOf("") }
    var isFocused by remember { mutableStateOf(false) }
    var suggestionsOpen by remember { mutableStateOf(false) }
    var shieldOpen by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    val focusRequester = remember { FocusRequester() }

    // Focus the bar whenever the controller asks for it.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so a single collector runs for as long as this composable is in the
        // composition and is never restarted.
        controller.addressBarFocusRequest.collect {
            // Both sheets close before focus moves to the bar. Suggestions stay hidden until the
            // next edit sets suggestionsOpen again.
            suggestionsOpen = false
            shieldOpen = false
            focusRequester.requestFocus()
        }
    }

    // Recomputed on every recomposition, which includes every keystroke. The list stays empty
    // unless the bar is focused, the user has typed since the last dismissal, and the text is
    // non-empty.
    val suggestions =
        address.let { text ->
            if (
                !isFocused ||
                !suggestionsOpen ||
                text.isEmpty()
            ) {
                emptyList()
            } else {
                runCatching {
                        // The limit is Int.MAX_VALUE as ULong (2147483647), so the count is not
                        // capped here. Any exception from the lookup yields an empty list, so the
                        // suggestions sheet simply does not show.
                        controller.views.addressSuggestions(text, (Int.MAX_VALUE).toULong())
                    }
                    .getOrElse { emptyList() }
            }
        }

    OutlinedTextField(
        value = address,
        onValueChange = {
            address = it
            suggestionsOpen = true
        },
        modifier =
            modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged {
                    // Focus is mirrored into the controller on every change, including the loss of
                    // focus.
                    isFocused = it.isFocused
                    controller.views.setAddressBarFocused(it.isFocused)
                },
        singleLine = true,
        label = { Text("Address") },
        leadingIcon = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The shield shows only when there is an address and blocker info.
                if (address.isNotEmpty() && info != null) {
                    ShieldButton(info, { shieldOpen = true })
                }
                IconButton(onClick = { controller.act { reload() } }) {
                    Text("Reload", color = LocalContentColor.current)
                }
            }
        },
        colors =
            OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                cursorColor = MaterialTheme.colorScheme.primary,
            ),
        keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Go,
                autoCorrectEnabled = false,
            ),
        keyboardActions =
            KeyboardActions(
                onGo = {
                    controller.act { submit(address, false) }
                    focusManager.clearFocus()
                }
            ),
        shape = MaterialTheme.shapes.extraLarge,
    )

    // The sheet disappears if info becomes null while it is open.
    if (shieldOpen && info != null) {
        ModalBottomSheet(onDismissRequest = { shieldOpen = false }) {
            ShieldDetails(
                info = info,
                onCopyTelemetry = { copyToClipboard(telemetryCsv(info)) },
            )
        }
    }

    // Dismissing only clears suggestionsOpen. That empties the list and removes this sheet, and
    // the next edit brings it back.
    if (
        isFocused && address.isNotEmpty() && suggestions.isNotEmpty()
    ) {
        ModalBottomSheet(
            onDismissRequest = { suggestionsOpen = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
                suggestions.forEachIndexed { index, s ->
                    Column(
                        modifier =
                            Modifier.fillMaxWidth()
                                .clickable {
                                    controller.open(s.url)
                                    // Clearing focus sets isFocused to false, which also hides the
                                    // suggestions sheet.
                                    focusManager.clearFocus()
                                }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        Text(
                            text = s.title.ifEmpty { s.url },
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = s.url,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Dividers go between rows only, with none after the last one.
                    if (index < suggestions.lastIndex) {
                        HorizontalDivider(
                            color = MaterialTheme.colorScheme.outlineVariant,
                            modifier = Modifier.padding(start = 16.dp),
                        )
                    }
                }
            }
        }
    }
}
