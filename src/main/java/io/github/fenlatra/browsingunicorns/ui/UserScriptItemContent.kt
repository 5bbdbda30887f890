package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import io.github.fenlatra.browsingunicorns.BrowserController

import uniffi.mobile.UserScriptInfo

/**
 * Draws the user script at a given index as an add-on row, with no extra buttons.
 */
private class UserScriptItemContent(
    private val items: List<UserScriptInfo>,
    private val controller: BrowserController,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val info = items[index]
        // Toggle and remove act on this script's id.
        AddOnRow(
            title = info.name,
            version = info.version,
            description = info.description,
            enabled = info.enabled,
            onToggle = { controller.setUserScriptEnabled(info.id, it) },
            onRemove = { controller.removeUserScript(info.id) },
        )
    }
}
