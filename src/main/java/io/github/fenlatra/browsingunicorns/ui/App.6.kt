package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController

// Row of the bottom bar: navigation buttons, bookmark and tab-count controls,
// and the overflow menu whose open state is owned by the caller.
@Composable
private fun BottomBarContent(
    controller: BrowserController,
    isPrivate: Boolean,
    menuOpenState: MutableState<Boolean>,
) {
    // Delegating to the caller's MutableState means opening or closing the menu here writes to the
    // caller's state, not to local state.
    var menuOpen by menuOpenState
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = controller::goBack,
            enabled = controller.state.canGoBack,
        ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        IconButton(
            onClick = { controller.act { goForward() } },
            enabled = controller.state.canGoForward,
        ) { Icon(Icons.AutoMirrored.Filled.ArrowForward, "Forward") }
        IconButton(
            onClick = { controller.act { goHome() } },
        ) { Icon(Icons.Filled.Home, "Home") }
        // Bookmark star — saves/removes the current page.
        IconButton(
            onClick = { controller.act { toggleBookmark() } },
            enabled = controller.state.activeUrl != null,
        ) {
            // A filled cyan star marks a bookmarked page; tapping it again removes the bookmark.
            if (controller.state.bookmarked) {
                Icon(Icons.Filled.Star, "Remove bookmark", tint = Unicorn.Cyan)
            } else {
                Icon(Icons.Outlined.Star, "Bookmark this page")
            }
        }
        // Tabs button: outlined box showing how many tabs of the current mode are open.
        IconButton(onClick = { controller.openTabs() }) {
            // Counts only tabs whose private flag matches the current mode, so private and normal
            // tabs are counted separately.
            val count = controller.state.tabs.count { it.`private` == isPrivate }
            Surface(
                modifier = Modifier.size(24.dp),
                shape = RoundedCornerShape(6.dp),
                color = Color.Transparent,
                border = BorderStroke(2.dp, Unicorn.OnNight),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Capped at 99 so the label stays within two digits inside the 24dp box; 150
                    // open tabs shows "99".
                    Text(
                        text = count.coerceAtMost(99).toString(),
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Clip,
                    )
                }
            }
        }
        // Overflow menu.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { menuOpen = true }) {
                Icon(Icons.Filled.MoreVert, "Settings")
            }
            // The menu anchors to the enclosing Box, so it opens at the overflow button; a tap
            // outside or back dismisses it through onDismissRequest.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Each item closes the menu before setting its flag, so the menu does not stay
                // open over the screen it opens.
                DropdownMenuItem(
                    text = { Text("Settings") },
                    onClick = { menuOpen = false; controller.showSettings = true },
                )
                DropdownMenuItem(
                    text = { Text("History") },
                    onClick = { menuOpen = false; controller.showHistory = true },
                )
                DropdownMenuItem(
                    text = { Text("Bookmarks") },
                    onClick = { menuOpen = false; controller.showBookmarks = true },
                )
                DropdownMenuItem(
                    text = { Text("Downloads") },
                    onClick = { menuOpen = false; controller.showDownloads = true },
                )
                DropdownMenuItem(
                    text = { Text("Cloudfutination") },
                    onClick = { menuOpen = false; controller.showCloudflare = true },
                )
                // The label shows the current version from controller.updates.
                DropdownMenuItem(
                    text = {
                        androidx.compose.material3.Text(
                            "Check for updates (${controller.updates.currentVersion})",
                        )
                    },
                    onClick = { menuOpen = false; controller.checkForUpdates() },
                )
                // Passing a null onCheckedChange makes the checkbox display-only; a tap anywhere
                // on the item toggles the flag through onClick, and the checkbox redraws from
                // controller.webDebugging.
                DropdownMenuItem(
                    text = { Text("Toggle WebView debugging") },
                    onClick = { menuOpen = false; controller.webDebugging = !controller.webDebugging },
                    trailingIcon = { Checkbox(checked = controller.webDebugging, onCheckedChange = null) },
                )
            }
        }
    }
}
