/*
 * Builds the history and bookmarks screens from two shared pieces: a gradient header with a back
 * button, and a rounded page row. Each screen reads its entries from c.browser inside remember, so
 * the read runs again only when one of its keys changes. A local version counter is bumped after a
 * clearing or removing action to force that fresh read. Tapping a row passes its url to c.open,
 * and the header's back button sets Screen.Browser. The history rows get their detail from ago,
 * which turns an epoch-second timestamp into a short age label.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.Screen

/** Header of the history and the bookmarks screens: a back button to the
 * browser and the title in white on the unicorn gradient. [actions] appends
 * the screen's own action, or nothing. */
@Composable
fun Header(c: BrowserController, title: String, actions: @Composable () -> Unit = listsEmptyHeader) {
    // Providing white as the content color lets the back icon and any passed-in action draw white
    // over the gradient without setting a color themselves.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(UnicornGradient)
                .statusBarsPadding()
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { c.screen = Screen.Browser }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            // The weight gives the title all leftover width, which pushes the actions slot to the
            // right edge.
            Text(
                title,
                style = MaterialTheme.typography.titleLarge,
                color = Color.White,
                modifier = Modifier.weight(1f),
            )
            actions()
        }
    }
}

/** Row shared by the history and the bookmarks: the title (or the url when the
 * title is blank) over the url and the optional detail; tap opens the page. */
@Composable
fun PageRow(
    title: String,
    url: String,
    detail: String? = null,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = listsEmptyFooter,
) {
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 3.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weighting the text column keeps the trailing slot at its natural width on the right,
            // and long text is ellipsized instead of crowding it out.
            Column(Modifier.weight(1f)) {
                Text(
                    title.ifBlank { url },
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // listOfNotNull drops a null detail, so a bookmark shows just its url, while a
                // history entry shows something like "url · 5 min".
                Text(
                    listOfNotNull(url, detail).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            trailing()
        }
    }
}

@Composable
fun HistoryScreen(c: BrowserController) {
    var filter by remember { mutableStateOf("") }
    // The version bumps when the history is cleared so the list is read again.
    var version by remember { mutableStateOf(0) }
    // The history read is capped at 300 entries, and it runs again on every keystroke because the
    // filter is a key.
    val entries = remember(filter, version) { c.browser.history(filter, 300u) }
    // The current time is read once per composition, so the ages stay fixed until the screen
    // recomposes.
    val now = System.currentTimeMillis() / 1000

    Column(Modifier.fillMaxSize()) {
        Header(c, "History") {
            // Enabled follows the filtered list, so Clear is disabled whenever the search matches
            // nothing, even if other history exists.
            TextButton(
                onClick = {
                    c.act { it.clearHistory() }
                    version++
                },
                enabled = entries.isNotEmpty(),
                colors = ButtonDefaults.textButtonColors(contentColor = Color.White),
                content = listsClearLabel,
            )
        }
        OutlinedTextField(
            value = filter,
            onValueChange = { filter = it },
            placeholder = { Text("Search history…") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // The empty message sits above the LazyColumn, which then renders no items.
        if (entries.isEmpty()) {
            Text(
                "No pages.",
                Modifier.padding(16.dp),
            )
        }
        LazyColumn {
            // With no key given, rows are identified by their position in the list.
            items(entries.size) { i ->
                val v = entries[i]
                PageRow(v.title, v.url, detail = ago(now, v.at.toLong()), onClick = { c.open(v.url) })
            }
        }
    }
}

@Composable
fun BookmarksScreen(c: BrowserController) {
    var version by remember { mutableStateOf(0) }
    // This read has no other key, so the bookmarks list stays as first read until version changes.
    val marks = remember(version) { c.browser.bookmarks() }

    Column(Modifier.fillMaxSize()) {
        Header(c, "Bookmarks")
        if (marks.isEmpty()) {
            Text(
                "No bookmarks. The star at the bottom saves the page.",
                Modifier.padding(16.dp),
            )
        }
        LazyColumn {
            // Lazy list keys must be unique, so each url may appear only once among the bookmarks.
            items(marks.size, key = { marks[it].url }) { i ->
                val b = marks[i]
                PageRow(
                    title = b.title,
                    url = b.url,
                    onClick = { c.open(b.url) },
                    trailing = {
                        IconButton(onClick = {
                            c.act { it.removeBookmark(b.url) }
                            version++
                        }, content = listsRemoveBookmarkIcon)
                    },
                )
            }
        }
    }
}

/** Short elapsed time between two epoch-second values. */
fun ago(now: Long, at: Long): String {
    // Clamping to zero makes a timestamp later than now read as "now" rather than a negative age.
    val s = (now - at).coerceAtLeast(0)
    return when {
        // Integer division truncates every bucket: 59 s gives "now", 3 599 s gives "59 min", 7 200
        // s gives "2 h", and 90 000 s gives "1 d".
        s < 60 -> "now"
        s < 3_600 -> "${s / 60} min"
        s < 86_400 -> "${s / 3_600} h"
        else -> "${s / 86_400} d"
    }
}

/**
 * Draws nothing; one shared no-op instance keeps this slot argument identical between
 * recompositions.
 */
internal val listsEmptyHeader: @Composable () -> Unit = {}

/**
 * contentDescription is read by accessibility services; the AutoMirrored arrow flips in
 * right-to-left layouts.
 */
internal val listsBackIcon: @Composable () -> Unit = {
  Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to the page")
}

internal val listsEmptyFooter: @Composable () -> Unit = {}

internal val listsClearLabel: @Composable RowScope.() -> Unit = { Text("Clear") }

internal val listsSearchHistoryTitle: @Composable () -> Unit = { Text("Search history") }

internal val listsRemoveBookmarkIcon: @Composable () -> Unit = {
  Icon(Icons.Filled.Delete, contentDescription = "Remove bookmark")
}
