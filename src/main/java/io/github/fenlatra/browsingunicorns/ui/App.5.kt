package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.DesktopWindows
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController
import uniffi.mobile.SuggestionInfo

/// A row under the address bar: a magnifier for search, a clock for history, the page's title
/// (or the address when there is no title), and the address under it in small type when a title is shown.
@Composable
private fun SuggestionRow(
    info: SuggestionInfo,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
    ) {
        val icon = if (info.search) Icons.Filled.Search else historyIcon
        // The label is only spoken. It tells screen-reader users which icon the row carries, since
        // the row's text does not.
        val label = if (info.search) "Search" else "Page visited"
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = Unicorn.onNight.copy(alpha = 0.7f),
            modifier = Modifier.size(18.dp),
        )
        Column(Modifier.padding(start = 14.dp)) {
            // ifBlank treats both an empty title and a whitespace-only one as missing, so the row
            // always shows something: the address when the page has no usable title.
            Text(
                text = info.text.ifBlank { info.url },
                color = Unicorn.onNight,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The small address line appears only for history rows that have a real title. A
            // search row, or a history row already showing its address on the first line, would
            // otherwise repeat it.
            if (!info.search && info.text.isNotBlank()) {
                Text(
                    text = info.url,
                    color = Unicorn.onNight.copy(alpha = 0.6f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun SiteButton(
    controller: BrowserController,
    onClick: () -> Unit,
) {
    // All three icon properties follow the same activeSecure flag, so the lock, its cyan tint and
    // the "Secure" description always appear together.
    IconButton(onClick = onClick) {
        Icon(
            if (controller.state.activeSecure) Icons.Filled.Lock else Icons.Filled.Info,
            contentDescription = if (controller.state.activeSecure) "Secure connection: certificate" else "Not secure",
            tint = if (controller.state.activeSecure) Unicorn.cyan else Unicorn.onNight,
            modifier = Modifier.size(18.dp),
        )
    }
}

/**
 * The browser's lower edge: a row of icons that drive the active page (back, forward, reload), the
 * suspend switch, and the unicorn that opens the main menu.
 */
@Composable
private fun BottomBar(controller: BrowserController) {
    // Remembered, the open flag survives recomposition, for example when private mode flips. It
    // resets only when the bar leaves the composition.
    val unicornMenu = remember { mutableStateOf(false) }
    // This is read once per composition and drives three things together: the bar colour, whether
    // the switch is shown, and which menu items appear.
    val private = controller.activePrivate
    Surface(
        color = if (private) Private.bar else Unicorn.night,
        contentColor = Unicorn.onNight,
    ) {
        // navigationBarsPadding comes before height, so the 58dp holds only the icons and the
        // system inset is added outside it. A 24dp inset makes the bar 82dp tall.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            // Spread the icons across the whole width of the bar.
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(58.dp)
                .padding(horizontal = 4.dp),
        ) {
            IconButton(onClick = { controller.back() }) {
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Unicorn.onNight)
            }
            IconButton(onClick = { controller.forward() }) {
                Icon(Icons.Filled.ArrowForward, contentDescription = "Forward", tint = Unicorn.onNight)
            }
            IconButton(onClick = { controller.reload() }) {
                Icon(Icons.Filled.Refresh, contentDescription = "Reload", tint = Unicorn.onNight)
            }
            // The suspend switch, as a small dark pill whose knob slides cyan for powered.
            if (!private) {
                // An unsupported device still shows the switch, disabled, so its state stays
                // visible. The spoken description names the reason.
                val supported = controller.powerSaveSupported
                val on = controller.state.powerSave
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .semantics(mergeDescendants = true) {
                            contentDescription = when {
                                !supported -> "Suspend when idle, not supported on this device"
                                on -> "Suspend when idle, on"
                                else -> "Suspend when idle, off"
                            }
                        },
                ) {
                    Switch(
                        checked = on,
                        onCheckedChange = { controller.setPowerSave(it) },
                        enabled = supported,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Unicorn.cyan,
                            checkedTrackColor = Unicorn.glass,
                            checkedBorderColor = Unicorn.cyan.copy(alpha = 0.5f),
                            uncheckedThumbColor = Unicorn.onNight.copy(alpha = 0.7f),
                            uncheckedTrackColor = Unicorn.glassLo,
                            uncheckedBorderColor = Unicorn.glassLow,
                        ),
                    )
                }
            }
            // The unicorn: the menu toggle.
            IconButton(onClick = { unicornMenu.value = !unicornMenu.value }) {
                Text(text = "🦄", style = MaterialTheme.typography.titleMedium)
                // Placing the menu inside the button's content anchors its popup to the unicorn
                // button. Its open state is the remembered flag, which only the toggle, a dismiss,
                // or an item changes.
                DropdownMenu(
                    expanded = unicornMenu.value,
                    onDismissRequest = { unicornMenu.value = false },
                    containerColor = Unicorn.night,
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, Unicorn.glassMid),
                ) {
                    // While private, the menu holds a single item. The normal items, including a
                    // second private tab, are not reachable until private mode is left.
                    if (private) {
                        // Private mode: only leaving it is available.
                        UnicornMenuItem(label = "Exit private mode", rose = true, icon = Icons.Filled.Shield) {
                            // Every item clears the flag before calling the controller, so the
                            // menu is closed whatever the action then does.
                            unicornMenu.value = false
                            controller.completePrivateExit()
                        }
                    } else {
                        UnicornMenuItem(label = "Desktop website", icon = Icons.Filled.DesktopWindows) {
                            unicornMenu.value = false
                            controller.reloadAsDesktop()
                        }
                        UnicornMenuItem(label = "Find in page", icon = Icons.Filled.Search) {
                            unicornMenu.value = false
                            controller.findInPage()
                        }
                        UnicornMenuItem(label = "Recent tabs", icon = historyIcon) {
                            unicornMenu.value = false
                            controller.recentTabs()
                        }
                        UnicornMenuItem(label = "Revisit the leaks", icon = Icons.Filled.WarningAmber) {
                            unicornMenu.value = false
                            controller.revisitLeaks()
                        }
                        HorizontalDivider(color = Unicorn.glassEdge)
                        // The entry to private mode.
                        UnicornMenuItem(
                            label = "New private tab",
                            rose = true,
                            icon = Icons.Filled.VisibilityOff,
                        ) {
                            unicornMenu.value = false
                            controller.newPrivateTab()
                        }
                        UnicornMenuItem(label = "Settings", icon = Icons.Filled.Settings) {
                            unicornMenu.value = false
                            controller.openSettings()
                        }
                    }
                }
            }
        }
    }
}

/** One line in the unicorn menu: an icon, a label, and (when rose) the maroon colour those items wear. */
@Composable
private fun UnicornMenuItem(
    label: String,
    icon: ImageVector,
    rose: Boolean = false,
    onClick: () -> Unit,
) {
    DropdownMenuItem(
        text = {
            Text(label, color = if (rose) Unicorn.maroonInk else Unicorn.onNight)
        },
        leadingIcon = {
            Icon(
                icon,
                contentDescription = null,
                tint = if (rose) Unicorn.maroonInk else Unicorn.onNight,
            )
        },
        onClick = onClick,
    )
}
