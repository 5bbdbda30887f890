package io.github.fenlatra.browsingunicorns.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.Screen

/**
 * The App composable hosts the current screen in a Box, shows the controller's
 * pending message as a snackbar and overlays the extension popup when one is open.
 *
 * Non-browser screens apply navigationBarsPadding; the browser screen is left
 * flush against the bottom edge.
 */
@Composable
fun App(controller: BrowserController) {
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the message, so a new message cancels a snackbar still showing and shows the new
    // one; the cancelled run never reaches the clear below.
    LaunchedEffect(controller.message) {
        controller.message?.let {
            snackbar.showSnackbar(it)
            // Cleared only after showSnackbar returns, so the message stays set while shown;
            // clearing restarts this effect with null, which does nothing.
            controller.message = null
        }
    }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        // Zero out the Scaffold's insets; the Box below applies the ones it needs.
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        val navBarBottom = if (controller.screen == Screen.Browser) {
            Modifier
        } else {
            Modifier.navigationBarsPadding()
        }
        val boxMod = Modifier
            .fillMaxSize()
            .padding(pad)
            .imePadding()
            .then(navBarBottom)
        Box(modifier = boxMod, contentAlignment = Alignment.TopStart) {
            when (controller.screen) {
                Screen.Browser -> BrowserScreen(controller)
                Screen.Tabs -> TabsScreen(controller)
                Screen.History -> HistoryScreen(controller)
                Screen.Bookmarks -> BookmarksScreen(controller)
                Screen.Sync -> SyncScreen(controller)
                Screen.Extensions -> ExtensionsScreen(controller)
            }
            // Drawn after the screen inside the Box, so the popup sits on top of it.
            controller.popup?.let { ExtensionPopup(controller, it) }
        }
    }
}
