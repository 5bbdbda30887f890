/*
 * Fixed Compose colors for a gradient and a bar.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.ui.graphics.Color

object Private {
    val GradientStart = Color(0xFF2B2B33)
    val GradientMiddle = Color(0xFF3A3A46)
    /**
     * Matches GradientStart, so both gradient ends agree.
     */
    val GradientEnd = Color(0xFF2B2B33)
    val Bar = Color(0xFF1F1F26)
}
