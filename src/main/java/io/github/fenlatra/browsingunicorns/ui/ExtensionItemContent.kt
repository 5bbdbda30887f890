package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import io.github.fenlatra.browsingunicorns.BrowserController

import uniffi.mobile.ExtensionInfo

/**
 * Draws the extension at a given index as an add-on row.
 */
private class ExtensionItemContent(
    private val items: List<ExtensionInfo>,
    private val controller: BrowserController,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val info = items[index]
        // Toggle and remove capture this row's id, so they act on that extension rather than on an
        // index.
        AddOnRow(
            title = info.name,
            version = info.version,
            description = info.description,
            enabled = info.enabled,
            onToggle = { controller.setExtensionEnabled(info.id, it) },
            onRemove = { controller.removeExtension(info.id) },
        ) {
            // Popup and Options appear only when the extension offers them, and stay disabled
            // while it is off.
            if (info.hasPopup) {
                TextButton(
                    onClick = { controller.openPopup(info.id, info.name) },
                    enabled = info.enabled,
                ) { Text("Popup") }
            }
            if (info.hasOptions) {
                TextButton(
                    onClick = { controller.openOptions(info.id) },
                    enabled = info.enabled,
                ) { Text("Options") }
            }
        }
    }
}
