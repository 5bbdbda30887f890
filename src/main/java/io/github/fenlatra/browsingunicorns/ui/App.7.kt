package io.github.fenlatra.browsingunicorns.ui

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.Screen

private fun bottomBarNewTab(controller: BrowserController, expanded: MutableState<Boolean>) {
    // Each bottom bar action first collapses the overflow menu, so it does not stay open over the
    // result.
    setMenuExpanded(expanded, false)
    controller.act { openTab(null, false) }
}

private fun bottomBarOpenHistory(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.screen = Screen.History
}

private fun bottomBarOpenBookmarks(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.screen = Screen.Bookmarks
}

private fun bottomBarOpenSync(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    // The sync data is refreshed before the screen switches, so the new screen starts from current
    // state.
    controller.refreshSync()
    controller.screen = Screen.Sync
}

private fun bottomBarOpenExtensions(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    // Extensions are refreshed before their screen is shown, for the same reason.
    controller.refreshExtensions()
    controller.screen = Screen.Extensions
}

private fun bottomBarCheckUpdates(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.updates.check(true)
}

private fun bottomBarToggleWebDebugging(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.toggleWebDebugging()
}

/**
 * Modal dialog showing an extension popup page under its title. The given view is detached from any
 * previous parent before it is attached here.
 */
@Composable
private fun ExtensionPopup(controller: BrowserController, view: WebView) {
    // Back presses and taps outside the dialog go through the controller, so popup state is
    // cleared there rather than only hidden here.
    Dialog(onDismissRequest = { controller.closePopup() }) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            tonalElevation = 6.dp,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = controller.popupTitle,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(16.dp)
                )
                // An Android View can have only one parent, and adding one that is still attached
                // elsewhere throws, so the factory detaches the popup WebView before handing it
                // over. The fixed 480dp height gives it a bounded size inside the dialog.
                AndroidView(
                    factory = {
                        (view.parent as? ViewGroup)?.removeView(view)
                        view
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(480.dp)
                )
            }
        }
    }
}

private fun updateAddress(holder: MutableState<String>, value: String) {
    holder.value = value
}
