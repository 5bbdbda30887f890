/*
 * The tracker blocker in the address bar: a shield with the page's blocked count, and the dialog it
 * opens, with the count, a switch for the page's site, one for everywhere, and the block lists' age.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uniffi.mobile.BlockerInfo

@Composable
fun ShieldButton(info: BlockerInfo, onClick: () -> Unit) {
    // Dimmed while nothing is blocked on this page: blocking is off everywhere or for its site.
    val blocking = info.enabled && !info.siteAllowed
    IconButton(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Shield,
                contentDescription = "Tracker blocker",
                tint = LocalContentColor.current.copy(alpha = if (blocking) 1f else 0.5f),
                modifier = Modifier.size(18.dp),
            )
            Text(info.blocked.toString(), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * Both the Close button and a dismiss request call onDismiss. The switches only report the new
 * value; the dialog shows what info says, so it follows the blocker once the caller applies it.
 */
@Composable
fun ShieldDialog(
    host: String,
    info: BlockerInfo,
    onSetSiteBlocking: (Boolean) -> Unit,
    onSetGlobalBlocking: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Epoch seconds for the lists' age, read when this recomposes.
    val now = System.currentTimeMillis() / 1000L
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = shieldCloseLabel) },
        title = { Text(host) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("${info.blocked} requests blocked on this page.")
                // The site's switch means nothing while blocking is off everywhere, so it is
                // disabled then.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Block on this site", Modifier.weight(1f))
                    Switch(checked = !info.siteAllowed, onCheckedChange = onSetSiteBlocking, enabled = info.enabled)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Block everywhere", Modifier.weight(1f))
                    Switch(checked = info.enabled, onCheckedChange = onSetGlobalBlocking)
                }
                Text(
                    info.listsUpdated?.let { "Block lists updated ${ago(now, it)}." } ?: "Block lists not downloaded yet.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}

/**
 * RowScope receiver lets this fill row-shaped content slots, such as button content.
 */
internal val shieldCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }
