package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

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
