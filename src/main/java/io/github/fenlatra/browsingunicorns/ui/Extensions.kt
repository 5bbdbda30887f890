/*
 * Draws the add-ons screen, where the user installs, turns on or off, and removes browser
 * extensions and user scripts held by a BrowserController. ExtensionsScreen reads the controller's
 * extension and user-script lists and builds one scrolling list with two sections that share the
 * same layout. InstallField collects an address and hands it to the controller's install method
 * for its section. AddOnRow draws one installed item and sends switch and delete taps back to the
 * controller by id. The top-level lambda values hold fixed composable content that these functions
 * pass as button contents and row defaults.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController

/**
 * Every action goes straight to the controller, and the screen keeps no copy of the lists, so each
 * recomposition shows the controller's current state.
 */
@Composable
fun ExtensionsScreen(controller: BrowserController) {
    Column(modifier = Modifier.fillMaxSize()) {
        Header(controller, "Extensions")

        // Both sections share one LazyColumn, so their item keys must not collide.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                InstallField(
                    controller = controller,
                    intro = "From the Chrome Web Store: their blocking rules, page scripts, background pages and popups run here, without the extension toolbar.",
                    label = "Chrome Web Store link or extension id",
                    siteLabel = "Chrome Web Store",
                    site = "https://chromewebstore.google.com/",
                    onInstall = controller::installExtension
                )
            }
            // The empty message is its own item, placed before the keyed items, which are then
            // absent.
            if (controller.extensions.isEmpty()) {
                item { Empty("No extensions installed.") }
            }
            // The "ext:" prefix keeps keys unique across the two sections: an extension and a
            // script that both have id "abc" get the keys "ext:abc" and "us:abc".
            items(controller.extensions, key = { "ext:${it.id}" }) { ext ->
                AddOnRow(
                    name = ext.name,
                    version = ext.version,
                    description = ext.description,
                    enabled = ext.enabled,
                    onEnabled = { controller.setExtensionEnabled(ext.id, it) },
                    onRemove = { controller.removeExtension(ext.id) }
                ) {
                    // The Popup and Options buttons take the extension's enabled flag, so they
                    // can't be used while the extension is off.
                    if (ext.hasPopup) {
                        TextButton(
                            onClick = { controller.openPopup(ext.id, ext.name) },
                            enabled = ext.enabled,
                            content = extensionsPopupLabel,
                        )
                    }
                    if (ext.hasOptions) {
                        TextButton(
                            onClick = { controller.openOptions(ext.id) },
                            enabled = ext.enabled,
                            content = extensionsOptionsLabel,
                        )
                    }
                }
            }

            // The divider, heading and second install field share one item, so they scroll as a
            // single block.
            item {
                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                Text("User scripts", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 16.dp))
                InstallField(
                    controller = controller,
                    intro = "Greasemonkey / Tampermonkey scripts: paste the address of a .user.js file.",
                    label = "Address of a .user.js script",
                    siteLabel = "Greasy Fork",
                    site = "https://greasyfork.org/",
                    onInstall = controller::installUserScript
                )
            }
            if (controller.userScripts.isEmpty()) {
                item { Empty("No user scripts installed.") }
            }
            // The "us:" prefix matches the "ext:" prefix above, and these rows pass no actions, so
            // they get the empty default.
            items(controller.userScripts, key = { "us:${it.id}" }) { script ->
                AddOnRow(
                    name = script.name,
                    version = script.version,
                    description = script.description,
                    enabled = script.enabled,
                    onEnabled = { controller.setUserScriptEnabled(script.id, it) },
                    onRemove = { controller.removeUserScript(script.id) }
                )
            }
        }
    }
}

/**
 * Each call has its own text state because each InstallField sits in a separate lazy item.
 */
@Composable
private fun InstallField(
    controller: BrowserController,
    intro: String,
    label: String,
    siteLabel: String,
    site: String,
    onInstall: (String) -> Unit
) {
    // This state comes from remember, so the typed text is lost if the item scrolls out of
    // composition.
    var url by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(intro, style = MaterialTheme.typography.bodyMedium)
        OutlinedTextField(
            value = url,
            onValueChange = { url = it },
            label = { Text(label) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                if (url.isNotBlank() && !controller.installing) {
                    // The address is trimmed before install, so "  id  " arrives as "id". The
                    // field is then cleared so the same address isn't sent twice by accident.
                    onInstall(url.trim())
                    url = ""
                }
            }),
            modifier = Modifier.fillMaxWidth()
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // This relies on the enabled flag for its guard, so the click handler checks neither
            // blank input nor installing.
            Button(
                onClick = { onInstall(url.trim()); url = "" },
                enabled = url.isNotBlank() && !controller.installing,
                content = extensionsInstallLabel,
            )
            // This opens the section's source site through the controller, passing true as the
            // second argument.
            TextButton(onClick = { controller.open(site, true) }) { Text(siteLabel) }
            // The spinner shows only while the controller reports an install in progress, and that
            // same flag disables both install paths above.
            if (controller.installing) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
    }
}

/**
 * This is public, so code elsewhere can use the same padded text style for empty states.
 */
@Composable
fun Empty(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
    )
}

/**
 * The same row serves extensions and user scripts, and only the actions slot differs between them.
 */
@Composable
private fun AddOnRow(
    name: String,
    version: String,
    description: String,
    enabled: Boolean,
    onEnabled: (Boolean) -> Unit,
    onRemove: () -> Unit,
    actions: @Composable () -> Unit = extensionsEmptyComposable,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight makes this column take the width left over, so long text never pushes the
        // Switch and delete button off the row.
        Column(modifier = Modifier.weight(1f)) {
            // One line, truncated with an ellipsis.
            Text(
                "$name $version",
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // An empty description draws nothing, so the row takes no extra height for it.
            if (description.isNotEmpty()) {
                Text(
                    description,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(verticalAlignment = Alignment.Top) {
                // Empty by default. The extension rows pass their Popup and Options buttons.
                actions()
            }
        }
        // The switch shows the enabled value passed in and only reports taps, so it changes once
        // the controller's state changes.
        Switch(checked = enabled, onCheckedChange = onEnabled)
        IconButton(onClick = onRemove) {
            // The content description includes the name, so each delete button is announced as a
            // different item.
            Icon(Icons.Filled.Delete, contentDescription = "Remove $name")
        }
    }
}

/**
 * Like the other values below, this lambda is stored once at top level, so every use passes the
 * same instance.
 */
internal val extensionsEmptyItem: @Composable LazyItemScope.() -> Unit = {
  Empty("No extensions.")
}

/**
 * This is the content for the Popup button in extension rows.
 */
internal val extensionsPopupLabel: @Composable RowScope.() -> Unit = { Text("Popup") }

internal val extensionsOptionsLabel: @Composable RowScope.() -> Unit = { Text("Options") }

/**
 * Text shown when there are no user scripts.
 */
internal val extensionsNoUserScriptsItem: @Composable LazyItemScope.() -> Unit = {
  Empty("No user scripts.")
}

/**
 * This is the content for the Install button in InstallField.
 */
internal val extensionsInstallLabel: @Composable RowScope.() -> Unit = { Text("Install") }

/**
 * AddOnRow uses this as its default actions, so rows without buttons draw nothing in the actions
 * row.
 */
internal val extensionsEmptyComposable: @Composable () -> Unit = {}
