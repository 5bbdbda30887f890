package io.github.fenlatra.browsingunicorns.ui

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController

// Address bar with the URL field, the shield and site-info dialogs, and the
// list of suggestions below it.
@Composable
private fun AddressBar(controller: BrowserController) {
    val activeUrl = controller.state.activeUrl ?: ""
    // Keyed on the active URL, so navigating or switching tabs replaces the text with the new URL
    // and drops any unsent edit. Typing never changes this key, so edits survive recomposition.
    val text = remember(activeUrl) { mutableStateOf(activeUrl) }
    var focused by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // The site-info dialog and the privacy-shield dialog.
    var showSiteInfo by remember { mutableStateOf(false) }
    var showShield by remember { mutableStateOf(false) }
    // When the URL has no host, the whole URL is shown instead. An empty URL gives an empty host.
    val host = Uri.parse(activeUrl).host ?: activeUrl
    val blocker = controller.blocker
    // The shield dialog needs a blocker, so showShield alone does not open it.
    if (showShield && blocker != null) {
        ShieldDialog(
            host = host,
            info = blocker,
            onSetSiteBlocking = remember(controller, host) {
                { value: Boolean -> controller.setBlockerForSite(host, value) }
            },
            onSetGlobalBlocking = remember(controller) {
                { value: Boolean -> controller.setBlocker(value) }
            },
            onDismiss = { showShield = false },
        )
    }
    if (showSiteInfo) {
        SiteInfoDialog(
            host = host,
            secure = controller.state.activeSecure,
            certificate = controller.views.active()?.certificate,
            onDismiss = { showSiteInfo = false },
        )
    }

    // Touching the page clears focus from the address bar.
    DisposableEffect(controller.views) {
        // Keyed on views, so a new views object gets its own hook. onDispose removes it so views
        // no longer holds this focus manager once the bar leaves composition.
        controller.views.onPageTouched = { focusManager.clearFocus() }
        onDispose { controller.views.onPageTouched = null }
    }

    // Suggestions are shown only while the field has focus and its text differs from the loaded
    // URL. Focusing an unedited address therefore lists nothing, and losing focus clears the list.
    val suggestions = remember(text.value, focused) {
        if (focused && text.value != activeUrl) controller.suggest(text.value) else emptyList()
    }

    Column {
        TextField(
            value = text.value,
            onValueChange = { text.value = it },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .border(1.dp, Unicorn.outline, RoundedCornerShape(24.dp))
                .onFocusChanged {
                    // The old value is read before it is overwritten, so the pending dismiss is
                    // cancelled only when focus goes from focused to unfocused. An unfocused
                    // report while already unfocused does nothing.
                    val wasFocused = focused
                    focused = it.isFocused
                    if (wasFocused && !it.isFocused) controller.views.cancelPendingDismiss()
                },
            shape = RoundedCornerShape(24.dp),
            placeholder = { Text("Search or enter address") },
            leadingIcon = {
                if (controller.activePrivate) {
                    Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(maskIcon, contentDescription = "Private tab", modifier = Modifier.size(20.dp))
                        if (activeUrl.isNotEmpty()) SiteButton(controller) { showSiteInfo = true }
                    }
                } else if (activeUrl.isEmpty()) {
                    Icon(Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(18.dp))
                } else {
                    SiteButton(controller) { showSiteInfo = true }
                }
            },
            trailingIcon = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (activeUrl.isNotEmpty()) OpenInRealBrowserButton(activeUrl)
                    if (blocker != null) {
                        ShieldButton(blocker) { showShield = !showShield }
                    }
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
            keyboardActions = remember(controller, focusManager, text) {
                // The lambda reads text.value when Go is pressed, not when it is built, so it
                // always sends the latest typing. The text key rebuilds it whenever a URL change
                // replaces the holder.
                KeyboardActions(onGo = {
                    focusManager.clearFocus()
                    controller.navigate(text.value)
                })
            },
            colors = TextFieldDefaults.colors(
                unfocusedContainerColor = Unicorn.nightDeep,
                focusedContainerColor = Unicorn.nightDeep,
                cursorColor = Unicorn.cyan,
                unfocusedIndicatorColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedTextColor = Unicorn.onNight,
                focusedTextColor = Unicorn.onNight,
                focusedLeadingIconColor = Unicorn.onNight,
                unfocusedLeadingIconColor = Unicorn.onNight,
                focusedTrailingIconColor = Unicorn.onNight,
                unfocusedTrailingIconColor = Unicorn.onNight,
                unfocusedPlaceholderColor = Unicorn.onNight.copy(alpha = 0.6f),
                focusedPlaceholderColor = Unicorn.onNight.copy(alpha = 0.6f),
            ),
        )
        suggestions.forEach { info ->
            val onSuggestionClick = remember(controller, info, focusManager) {
                { controller.navigate(info.url); focusManager.clearFocus() }
            }
            SuggestionRow(info, onClick = onSuggestionClick)
        }
    }
}
