/*
 * Builds the app's Material 3 look from the Unicorn palette: a light and a dark colour scheme,
 * shared gradient brushes, two vector icons and a contrast-ratio helper. The theme composable
 * swaps the whole scheme on the system dark setting, so any composable inside it reads colours
 * through MaterialTheme.
 */
package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

@Composable
fun BrowsingUnicornsTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read during composition, so a change of the system setting recomposes
    // the tree with the other scheme.
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) Dark else Light,
        content = content
    )
}

// Mask silhouette in black; the even-odd fill cuts out the two eye holes.
val MaskIcon: ImageVector = ImageVector.Builder("Mask", 24.dp, 24.dp, 24f, 24f)
    .addPath(
        pathData = addPathNodes("M2.5,7.5 C6,6 9,6.5 12,8 C15,6.5 18,6 21.5,7.5 C22,11.5 20.5,15.5 16.5,15.5 C14.5,15.5 13.5,13.5 12,13.5 C10.5,13.5 9.5,15.5 7.5,15.5 C3.5,15.5 2,11.5 2.5,7.5 Z M6,10 C6.5,8.8 9,8.8 10,10.2 C9,11.4 6.8,11.4 6,10 Z M18,10 C17.5,8.8 15,8.8 14,10.2 C15,11.4 17.2,11.4 18,10 Z"),
        pathFillType = PathFillType.EvenOdd,
        fill = SolidColor(Color.Black)
    )
    .build()

/**
 * With no start or end given, the gradient runs diagonally from the top-left corner to the
 * bottom-right of the area it fills.
 */
val UnicornGradient = Brush.linearGradient(
    listOf(Unicorn.GradientStart, Unicorn.GradientMiddle, Unicorn.GradientEnd)
)
val PrivateGradient = Brush.linearGradient(
    listOf(Private.GradientStart, Private.GradientMiddle, Private.GradientEnd)
)

/**
 * Runs left to right from a fixed colour outside the palette into Unicorn.Cyan.
 */
val ProgressGradient = Brush.horizontalGradient(listOf(Color(0xFF8A5CFF), Unicorn.Cyan))

/**
 * The viewport matches the 24dp size, so one path unit draws as one dp.
 */
val HistoryIcon: ImageVector = ImageVector.Builder("History", 24.dp, 24.dp, 24f, 24f)
    .addPath(
        pathData = addPathNodes("M11.99,2C6.47,2 2,6.48 2,12s4.47,10 9.99,10C17.52,22 22,17.52 22,12S17.52,2 11.99,2zM12,20c-4.42,0 -8,-3.58 -8,-8s3.58,-8 8,-8 8,3.58 8,8 -3.58,8 -8,8zM12.5,7H11v6l5.25,3.15 0.75,-1.23 -4.5,-2.67z"),
        fill = SolidColor(Color.Black)
    )
    .build()

/**
 * Surface reuses the background tone and surfaceContainer reuses surfaceVariant; roles not named
 * here keep darkColorScheme's defaults.
 */
private val Dark = darkColorScheme(
    primary = Unicorn.Cyan,
    onPrimary = Unicorn.Night,
    secondary = Unicorn.GradientMiddle,
    onSecondary = Color.White,
    background = Unicorn.DarkBackground,
    onBackground = Unicorn.DarkText,
    surface = Unicorn.DarkBackground,
    onSurface = Unicorn.DarkText,
    surfaceVariant = Unicorn.DarkSurface,
    onSurfaceVariant = Color(0xFFB9B0D8),
    outline = Unicorn.Outline,
    surfaceContainer = Unicorn.DarkSurface,
    surfaceContainerHigh = Unicorn.DarkHover
)

/**
 * Same layout as Dark, with lightColorScheme's defaults filling the roles not named.
 */
private val Light = lightColorScheme(
    primary = Unicorn.LightAccent,
    onPrimary = Color.White,
    secondary = Unicorn.GradientEnd,
    onSecondary = Color.White,
    background = Unicorn.LightBackground,
    onBackground = Unicorn.LightText,
    surface = Unicorn.LightBackground,
    onSurface = Unicorn.LightText,
    surfaceVariant = Unicorn.LightSurface,
    onSurfaceVariant = Color(0xFF5A4E80),
    outline = Color(0xFFE0D9F3),
    surfaceContainer = Unicorn.LightSurface,
    surfaceContainerHigh = Color(0xFFE6E0F5)
)

// WCAG contrast ratio between two opaque colours.
fun contrast(a: Color, b: Color): Double {
    // Converts a gamma-encoded sRGB channel in 0..1 to linear light: values up to 0.04045 scale
    // linearly and the rest follow the 2.4 power curve, so 1.0 stays 1.0.
    fun channel(c: Float) = if (c <= 0.04045f) c / 12.92 else Math.pow((c + 0.055) / 1.055, 2.4)

    // The weights sum to 1, so white has luminance 1 and black 0.
    fun luminance(c: Color) = 0.2126 * channel(c.red) + 0.7152 * channel(c.green) + 0.0722 * channel(c.blue)
    val (x, y) = luminance(a) to luminance(b)
    // Argument order does not matter and alpha is ignored; white against black gives (1 + 0.05) /
    // (0 + 0.05) = 21, identical colours give 1.
    return (maxOf(x, y) + 0.05) / (minOf(x, y) + 0.05)
}
