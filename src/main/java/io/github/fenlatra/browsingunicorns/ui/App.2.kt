package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.fenlatra.browsingunicorns.AppUpdates
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.StoreOffer
import io.github.fenlatra.browsingunicorns.UpdateState

@Composable
private fun StoreBanner(offer: StoreOffer, controller: BrowserController) {
    Row(
        modifier = Modifier.padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text whatever width the button leaves. Long names are cut to two
        // lines with an ellipsis.
        Text(
            "Install ${offer.name} in Browsing Unicorns?",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Disabled while any install is running, so repeated taps cannot start a second install.
        TextButton(
            onClick = { controller.installExtension(offer.id) },
            enabled = !controller.installing,
        ) { Text(if (controller.installing) "Installing\u2026" else "Install") }
    }
}

@Composable
private fun UpdateBanner(updates: AppUpdates) {
    // Nothing to show unless an update is available, downloading or ready.
    val (version, label) = when (val state = updates.state) {
        is UpdateState.Available -> state.release.version to "Install"
        is UpdateState.Downloading -> state.release.version to "${state.percent} %"
        is UpdateState.Ready -> state.release.version to "Install"
        else -> return
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 6.dp,
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the message shrink so the buttons keep their full width.
            Text(
                "Browsing Unicorns $version is available",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            val downloading = updates.state is UpdateState.Downloading
            // Skip and Later are hidden during a download, so the only control left is the
            // disabled progress button.
            if (!downloading) {
                TextButton(onClick = { updates.skip() }) { Text("Skip this version") }
                TextButton(onClick = { updates.later() }) { Text("Later") }
            }
            // While downloading, this button stays visible but disabled, and its label shows the
            // progress (for example "42 %") in place of "Install".
            TextButton(onClick = { updates.install() }, enabled = !downloading) {
                Text(label)
            }
        }
    }
}
