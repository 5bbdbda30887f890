package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as shieldCloseLabel but separate; editing one leaves the other unchanged.
 */
internal val siteInfoCloseLabel: @Composable RowScope.() -> Unit = { Text("Close") }
