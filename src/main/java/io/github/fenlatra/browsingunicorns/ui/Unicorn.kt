/*
 * Holds the fixed opaque colours that the theme's colour schemes and gradient brushes are built
 * from, so one palette feeds both light and dark modes.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.ui.graphics.Color

object Unicorn {
    // Brand gradient and base tones.
    val GradientStart = Color(0xFF3A246E)
    val GradientMiddle = Color(0xFF5B3FA6)
    val GradientEnd = Color(0xFF2D8FB3)
    val Night = Color(0xFF241A3D)
    val NightDeep = Color(0xFF171126)
    val Outline = Color(0xFF3F3270)
    val OnNight = Color(0xFFE9E4FF)
    val Cyan = Color(0xFF5ADCFF)

    // Colour scheme tones for the dark and light themes.
    val DarkBackground = Color(0xFF1C1430)
    /**
     * Same value as Night, so the dark surface matches the night tone.
     */
    val DarkSurface = Color(0xFF241A3D)
    val DarkHover = Color(0xFF2A1F47)
    val DarkText = Color(0xFFECE7FF)
    val LightBackground = Color(0xFFFAF8FF)
    val LightSurface = Color(0xFFEFEAFF)
    /**
     * Same value as GradientMiddle.
     */
    val LightAccent = Color(0xFF5B3FA6)
    val LightText = Color(0xFF241B3D)
}
