/*
 * Draws the tab switcher: a header with a tab count and a new-tab button, an optional
 * Regular/Private toggle, and a two-column grid of tab cards. TabsScreen reads tabs, thumbnails
 * and favicons from the BrowserController, and sends every change back through it: opening,
 * activating and closing go through c.act, while reordering goes through c.moveTab. Reordering is
 * driven by a long-press drag on the whole grid, tracked in a remembered TabDrag whose tab and
 * offset decide which card is lifted. TabCard and Favicon only render what they are given and
 * report taps through callbacks.
 */
package io.github.fenlatra.browsingunicorns.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonColors
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.Screen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TabsScreen(c: BrowserController) {
    // Private mode counts only when the views support it, so a stale c.showPrivate cannot show
    // private tabs on a build without private browsing.
    val showPrivate = c.showPrivate && c.views.privateSupported
    // Only tabs from the current mode are listed, and the header count and empty-state check both
    // use this filtered list.
    val tabs = c.state.tabs.filter { it.private == showPrivate }
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Header(c, "Tabs (${tabs.size})") {
            // The new tab takes the current mode, so tapping Add while viewing private tabs opens
            // a private tab, and the screen then switches straight to the browser.
            IconButton(onClick = {
                c.act { it.openTab(null, showPrivate) }
                c.screen = Screen.Browser
            }) {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = if (showPrivate) "New private tab" else "New tab",
                )
            }
        }

        // Regular / Private switch above the tab grid.
        if (c.views.privateSupported) {
            // The row's background follows the mode, so the white-on-gradient button colors stay
            // readable on either gradient.
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (showPrivate) PrivateGradient else UnicornGradient,
                    )
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            ) {
                // itemShape(0, 2) and itemShape(1, 2) give each button its position among two, so
                // only the outer corners of the pair are rounded.
                SegmentedButton(
                    selected = !showPrivate,
                    onClick = { c.showPrivate = false },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    colors = segmentedButtonColors(),
                    label = { Text("Regular") },
                )
                SegmentedButton(
                    selected = showPrivate,
                    onClick = { c.showPrivate = true },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                    colors = segmentedButtonColors(),
                    icon = { Icon(Icons.Filled.Lock, contentDescription = null) },
                    label = { Text("Private") },
                )
            }
        }
        // The notice appears only when private mode is empty; an empty regular list shows just the
        // empty grid.
        if (showPrivate && tabs.isEmpty()) {
            Text(
                "Private tabs leave no history, and their cookies and site data are deleted when the last one closes.",
                modifier = Modifier.padding(24.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Thumbnail grid; long-press and drag to reorder cards in place.
        val grid = rememberLazyGridState()
        // Remembered so the drag state outlives recompositions; its tab and offset are read while
        // composing each card below.
        val drag = remember { TabDrag() }
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().navigationBarsPadding().pointerInput(Unit) {
                // The detector is keyed on Unit, so it is set up once and keeps using the grid
                // state and TabDrag it first captured; both are remembered and stay the same
                // object.
                detectDragGesturesAfterLongPress(
                    onDragStart = { offset -> drag.start(grid, offset) },
                    onDragEnd = { drag.stop() },
                    onDragCancel = { drag.stop() },
                    onDrag = { change, offset ->
                        change.consume()
                        drag.move(grid, offset) { from, to ->
                            c.moveTab(from, to)
                        }
                    },
                )
            },
            state = grid,
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each item is keyed by tab id, so animateItem and the dragged-card check follow a tab
            // as it moves rather than its grid position.
            items(tabs, key = { it.id.toLong() }) { tab ->
                val cardModifier = if (drag.tab == tab.id) {
                    // Lift the card under the finger instead of animating its placement.
                    Modifier
                        .zIndex(1f)
                        .graphicsLayer {
                            // The card is shifted by the drag offset in the graphics layer, which
                            // moves only its drawing and not its layout slot.
                            translationX = drag.offset.x
                            translationY = drag.offset.y
                            // A 1.04 scale makes a 150dp-wide card draw about 156dp wide, and the
                            // shadow and zIndex of 1 keep it above its neighbours.
                            scaleX = 1.04f
                            scaleY = 1.04f
                            shadowElevation = 12f
                        }
                } else {
                    // Cards that are not being dragged animate into new slots as c.moveTab
                    // reorders the list.
                    Modifier.animateItem()
                }
                // The title falls back from a blank page title to the URL, then to "New tab"; host
                // is empty when there is no URL or the parsed URI has no host.
                TabCard(
                    modifier = cardModifier,
                    title = tab.title.ifBlank { tab.url ?: "New tab" },
                    host = tab.url?.let { Uri.parse(it).host } ?: "",
                    active = tab.id == c.state.active,
                    thumbnail = c.views.thumbnails[tab.id],
                    favicon = c.views.favicons[tab.id],
                    onOpen = {
                        c.act { it.activate(tab.id) }
                        c.screen = Screen.Browser
                    },
                    onClose = { c.act { it.closeTab(tab.id) } },
                )
            }
        }
    }
}

/**
 * White content and translucent white fills are used because the row sits on a gradient, not the
 * theme surface.
 */
@Composable
private fun segmentedButtonColors(): SegmentedButtonColors = SegmentedButtonDefaults.colors(
    activeContainerColor = Color.White.copy(alpha = 0.22f),
    activeContentColor = Color.White,
    activeBorderColor = Color.White.copy(alpha = 0.7f),
    inactiveContainerColor = Color.Transparent,
    inactiveContentColor = Color.White,
    inactiveBorderColor = Color.White.copy(alpha = 0.7f),
)

/**
 * Renders one tab; it holds no state and reports taps only through onOpen and onClose.
 */
@Composable
internal fun TabCard(
    modifier: Modifier,
    title: String,
    host: String,
    active: Boolean,
    thumbnail: ImageBitmap?,
    favicon: ImageBitmap?,
    onOpen: () -> Unit,
    onClose: () -> Unit,
) {
    // The whole card opens the tab, and a 2dp cyan border marks the active tab.
    Surface(
        modifier = modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = if (active) BorderStroke(2.dp, Unicorn.Cyan) else null,
    ) {
        Column {
            Row(
                Modifier.padding(start = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Favicon(favicon, host, size = 16)
                Text(
                    title,
                    Modifier.weight(1f).padding(start = 6.dp),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The close button handles its own tap, so closing does not also fire the card's
                // onOpen.
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.Close, contentDescription = "Close tab")
                }
            }
            // An aspect ratio of 0.75 makes the preview taller than wide: a 150dp-wide card gets a
            // 200dp-tall preview.
            Box(
                Modifier.fillMaxWidth().aspectRatio(0.75f).background(Unicorn.Night),
                contentAlignment = Alignment.Center,
            ) {
                // ContentScale.Crop with TopCenter alignment fills the frame and trims the bottom
                // or sides, so the top of the page stays visible.
                if (thumbnail != null) {
                    // Fill the card, cropping from the top instead of letterboxing.
                    Image(
                        bitmap = thumbnail,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // Without a thumbnail, a 40dp favicon or monogram and the host are centred on
                    // the dark background.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Favicon(favicon, host, size = 40)
                        Spacer(Modifier.height(8.dp))
                        Text(
                            host,
                            color = Unicorn.OnNight,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the site icon, or a gradient circle with the host's first letter when there is no icon.
 */
@Composable
private fun Favicon(icon: ImageBitmap?, host: String, size: Int) {
    if (icon != null) {
        Image(
            bitmap = icon,
            contentDescription = null,
            modifier = Modifier.size(size.dp).clip(RoundedCornerShape(4.dp)),
        )
    } else {
        // Monogram in the brand gradient when the site has no favicon.
        Box(
            Modifier.size(size.dp).clip(CircleShape).background(UnicornGradient),
            contentAlignment = Alignment.Center,
        ) {
            val letter = host.removePrefix("www.").take(1).uppercase()
            Text(
                letter,
                color = Color.White,
                style = if (size >= 32)
                    MaterialTheme.typography.titleLarge
                else
                    MaterialTheme.typography.labelSmall,
            )
        }
    }
}
