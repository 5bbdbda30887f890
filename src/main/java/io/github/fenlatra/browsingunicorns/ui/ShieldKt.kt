package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver lets this fill row-shaped content slots, such as button content.
 */
internal val shieldCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }
