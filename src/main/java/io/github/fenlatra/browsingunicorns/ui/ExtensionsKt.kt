package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Held at top level so each recomposition passes the same instance; the LazyItemScope receiver
 * fits a lazy list item body.
 */
internal val extensionsEmptyItem: @Composable LazyItemScope.() -> Unit = {
  Empty("No extensions.")
}

internal val extensionsPopupLabel: @Composable RowScope.() -> Unit = { Text("Popup") }

internal val extensionsOptionsLabel: @Composable RowScope.() -> Unit = { Text("Options") }

internal val extensionsNoUserScriptsItem: @Composable LazyItemScope.() -> Unit = {
  Empty("No user scripts.")
}

internal val extensionsInstallLabel: @Composable RowScope.() -> Unit = { Text("Install") }

internal val extensionsEmptyComposable: @Composable () -> Unit = {}
