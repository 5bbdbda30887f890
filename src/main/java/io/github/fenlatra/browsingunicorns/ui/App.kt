/*
 * Draws the browser's Compose UI from the state held by a BrowserController. App picks the
 * composable for controller.screen, turns controller.message into a snackbar and lays the
 * extension popup over the screen. The browser screen stacks the header with the address bar, the
 * find bar, the progress strip, the shared page container, the store and update banners and the
 * bottom bar. Composables read the controller's properties and write back through its methods or
 * fields such as screen, finding and message, so assigning controller.screen is how navigation
 * happens. The page container and the popup WebView live longer than any one composition, so each
 * AndroidView factory first detaches its view from an old parent.
 */
package io.github.fenlatra.browsingunicorns.ui

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import io.github.fenlatra.browsingunicorns.AppUpdates
import io.github.fenlatra.browsingunicorns.BrowserController
import io.github.fenlatra.browsingunicorns.MainActivity
import io.github.fenlatra.browsingunicorns.Screen
import io.github.fenlatra.browsingunicorns.StoreOffer
import io.github.fenlatra.browsingunicorns.UpdateState
import uniffi.mobile.SuggestionInfo

/**
 * The App composable hosts the current screen in a Box, shows the controller's
 * pending message as a snackbar and overlays the extension popup when one is open.
 *
 * Non-browser screens apply navigationBarsPadding; the browser screen is left
 * flush against the bottom edge.
 */
@Composable
fun App(controller: BrowserController) {
    // remember keeps one SnackbarHostState across recompositions, so a snackbar that is showing is
    // not dropped when App recomposes.
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the message, so a new non-null text restarts the effect. showSnackbar suspends
    // until the snackbar goes away, and only then is the message cleared. That change of key
    // relaunches the effect, which now finds null and does nothing. A new message that arrives
    // while one is showing cancels this coroutine, and the old snackbar goes with it.
    LaunchedEffect(controller.message) {
        controller.message?.let {
            snackbar.showSnackbar(it)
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
        // Order matters: the Scaffold padding comes first, then imePadding so the content ends
        // above the keyboard, then the navigation-bar padding. Inset modifiers consume what they
        // apply, so the navigation-bar padding adds no extra space while the keyboard is covering
        // that area.
        val boxMod = Modifier
            .fillMaxSize()
            .padding(pad)
            .imePadding()
            .then(navBarBottom)
        Box(modifier = boxMod, contentAlignment = Alignment.TopStart) {
            // Each Screen value maps to exactly one full-screen composable, and the Box shows only
            // that one.
            when (controller.screen) {
                Screen.Browser -> BrowserScreen(controller)
                Screen.Tabs -> TabsScreen(controller)
                Screen.History -> HistoryScreen(controller)
                Screen.Bookmarks -> BookmarksScreen(controller)
                Screen.Sync -> SyncScreen(controller)
                Screen.Extensions -> ExtensionsScreen(controller)
            }
            // The popup is composed after the screen, so it sits above it. It stays only while
            // controller.popup is non-null.
            controller.popup?.let { ExtensionPopup(controller, it) }
        }
    }
}

/** The browser screen: the address bar in a gradient header, the find bar
 *  while open, the page-load progress strip, the page's view, then the store
 *  and update banners and the bottom bar. */
@Composable
fun BrowserScreen(controller: BrowserController) {
    // The Column order is the order on screen from top to bottom. The page view's weight(1f) gives
    // it whatever height the other rows leave over.
    Column(Modifier.fillMaxSize()) {
        // Address bar in a themed gradient header that extends into the
        // status-bar padding.
        val headerBrush = if (controller.activePrivate) PrivateGradient else UnicornGradient
        // statusBarsPadding comes after background, so the gradient paints behind the status bar
        // while the address bar starts below it.
        Box(
            Modifier
                .fillMaxWidth()
                .background(headerBrush)
                .statusBarsPadding(),
        ) {
            AddressBar(controller)
        }

        // finding is set by the "Find in page" menu item and cleared by FindBar's close button.
        if (controller.finding) FindBar(controller)

        // The strip shows only below 100. For example, a progress of 40 gives the inner box
        // fillMaxWidth(0.4f), which fills 40% of the dark track.
        if (controller.progress < 100) {
            // Page-load progress in the accent gradient.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(Unicorn.Night)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth(controller.progress / 100f)
                        .height(3.dp)
                        .background(ProgressGradient)
                )
            }
        }

        // The factory runs when this AndroidView enters composition, for example after returning
        // from the tabs screen. It always hands back the same container object. Android refuses to
        // add a view that still has a parent, hence the removeView first.
        AndroidView(
            factory = {
                // Detach the shared container from any previous parent
                // before handing it to this tree.
                (controller.views.container.parent as? ViewGroup)?.removeView(controller.views.container)
                controller.views.container
            },
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        )

        // Both banners return before emitting anything when there is nothing to show, so then they
        // take no height.
        StoreBanner(controller)

        UpdateBanner(controller.updates)

        BottomBar(controller)
    }
}

/** Shows the current store offer, if there is one. */
@Composable
private fun StoreBanner(controller: BrowserController) {
    // Returning early from a composable emits no UI, so the banner vanishes as soon as storeOffer
    // becomes null.
    val offer = controller.storeOffer ?: return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 6.dp,
    ) {
        StoreBannerContent(offer, controller)
    }
}

/**
 * One row: the prompt takes the width the button leaves, wrapping to at most two lines with an
 * ellipsis. The install button uses offer.id, while the text uses offer.name.
 */
@Composable
private fun StoreBannerContent(offer: StoreOffer, controller: BrowserController) {
    Row(
        modifier = Modifier.padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "Install ${offer.name} in Browsing Unicorns?",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // installing is a single controller flag, not tied to this offer. While it is set, the
        // button is disabled and reads "Installing…".
        TextButton(
            onClick = { controller.installExtension(offer.id) },
            enabled = !controller.installing,
        ) { Text(if (controller.installing) "Installing\u2026" else "Install") }
    }
}

/**
 * The update state maps to a version and a button label. Available and Ready both show "Install".
 * Downloading at 42 shows "42 %" on a disabled button and hides Skip and Later. Every other state
 * returns before any UI.
 */
@Composable
private fun UpdateBanner(updates: AppUpdates) {
    // Nothing to show unless an update is available, downloading or ready.
    val (version, label) = when (val state = updates.state) {
        is UpdateState.Available -> state.release.version to "Install"
        is UpdateState.Downloading -> state.release.version to "${state.percent} %"
        is UpdateState.Ready -> state.release.version to "Install"
        else -> return
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 6.dp,
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Browsing Unicorns $version is available",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Reads updates.state again rather than the state matched above. Both read the same
            // property within one composition.
            val downloading = updates.state is UpdateState.Downloading
            if (!downloading) {
                TextButton(onClick = { updates.skip() }) { Text("Skip this version") }
                TextButton(onClick = { updates.later() }) { Text("Later") }
            }
            // In the Available and Ready states the same install() call runs. While downloading,
            // the button only shows the percentage.
            TextButton(onClick = { updates.install() }, enabled = !downloading) {
                Text(label)
            }
        }
    }
}

// Address bar with the URL field, the shield and site-info dialogs, and the
// list of suggestions below it.
@Composable
private fun AddressBar(controller: BrowserController) {
    // A null URL becomes an empty string. The icon branches below treat that as "no page loaded".
    val activeUrl = controller.state.activeUrl ?: ""
    // Keyed on activeUrl, so each navigation resets the field to the new address and throws away
    // any unsent typing. While the URL stays the same, edits survive recomposition. The
    // MutableState itself goes to updateAddress and the remembered KeyboardActions, so they read
    // the current text.
    val text = remember(activeUrl) { mutableStateOf(activeUrl) }
    // Mirrors the field's focus. Suggestions depend on it.
    var focused by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // The site-info dialog and the privacy-shield dialog.
    var showSiteInfo by remember { mutableStateOf(false) }
    // Both dialog flags are local to the address bar and reset if it leaves composition.
    var showShield by remember { mutableStateOf(false) }
    val host = Uri.parse(activeUrl).host ?: activeUrl
    // A null blocker hides both the shield button and the shield dialog. showShield keeps its
    // value meanwhile, so the dialog shows again once a blocker returns while the flag is still
    // set.
    val blocker = controller.blocker
    if (showShield && blocker != null) {
        // The site callback captures host when it is created. Keying remember on host makes a new
        // host get a lambda that targets it, while an unchanged host keeps the same lambda across
        // recompositions.
        ShieldDialog(
            host = host,
            info = blocker,
            onSetSiteBlocking = remember(controller, host) {
                { value: Boolean -> controller.setBlockerForSite(host, value) }
            },
            onSetGlobalBlocking = remember(controller) {
                { value: Boolean -> controller.setBlocker(value) }
            },
            onDismiss = { showShield = false },
        )
    }
    if (showSiteInfo) {
        // The certificate comes from the active view, if there is one. With no active view, the
        // dialog gets null.
        SiteInfoDialog(
            host = host,
            secure = controller.state.activeSecure,
            certificate = controller.views.active()?.certificate,
            onDismiss = { showSiteInfo = false },
        )
    }

    // Touching the page clears focus from the address bar.
    DisposableEffect(controller.views) {
        // Keyed on views, so a new views object gets its own hook. AddressBarDisposable removes it
        // so views no longer holds this focus manager once the bar leaves composition.
        controller.views.onPageTouched = { focusManager.clearFocus() }
        AddressBarDisposable(controller)
    }

    val suggestions = remember(text.value, focused) {
        if (focused && text.value != activeUrl) controller.suggest(text.value) else emptyList()
    }

    // The suggestion rows sit under the field inside the header Box. A longer list makes the
    // header taller, and the weighted page view shrinks to match.
    Column {
        TextField(
            value = text.value,
            onValueChange = { updateAddress(text, it) },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .border(1.dp, Unicorn.Outline, RoundedCornerShape(24.dp))
                .onFocusChanged {
                    // Focus is mirrored into the views on every change, so a page cannot take it
                    // while the bar has it.
                    focused = it.isFocused
                    controller.views.addressBarFocused = it.isFocused
                },
            shape = RoundedCornerShape(24.dp),
            placeholder = { Text("Search or enter address") },
            leadingIcon = {
                if (controller.activePrivate) {
                    // In a private tab the mask icon always shows. The site button joins it only
                    // when a page is loaded.
                    Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(MaskIcon, contentDescription = "Private tab", modifier = Modifier.size(20.dp))
                        if (activeUrl.isNotEmpty()) SiteButton(controller) { showSiteInfo = true }
                    }
                } else if (activeUrl.isEmpty()) {
                    // With no page and no private tab, a plain search icon shows and there is
                    // nothing to tap.
                    Icon(Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(18.dp))
                } else {
                    // A loaded page in a normal tab shows only the site button, which opens the
                    // site-info dialog.
                    SiteButton(controller) { showSiteInfo = true }
                }
            },
            trailingIcon = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The external-browser button needs an address to hand over, so it is hidden
                    // on an empty page.
                    if (activeUrl.isNotEmpty()) OpenInRealBrowserButton(activeUrl)
                    if (blocker != null) {
                        // The shield button toggles the dialog, so a second tap closes it.
                        ShieldButton(blocker) { showShield = !showShield }
                    }
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
            keyboardActions = remember(controller, focusManager, text) {
                // The keys include the text state object, which changes only when activeUrl does,
                // and the lambda reads text.value when Go is pressed. Clearing focus first hides
                // the keyboard and, with focused false, empties the suggestion list.
                KeyboardActions(onGo = {
                    focusManager.clearFocus()
                    controller.act { it.submit(text.value, false) }
                })
            },
            colors = TextFieldDefaults.colors(
                unfocusedContainerColor = Unicorn.NightDeep,
                focusedContainerColor = Unicorn.NightDeep,
                cursorColor = Unicorn.Cyan,
                unfocusedIndicatorColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedTextColor = Unicorn.OnNight,
                focusedTextColor = Unicorn.OnNight,
                focusedLeadingIconColor = Unicorn.OnNight,
                unfocusedLeadingIconColor = Unicorn.OnNight,
                focusedTrailingIconColor = Unicorn.OnNight,
                unfocusedTrailingIconColor = Unicorn.OnNight,
                unfocusedPlaceholderColor = Unicorn.OnNight.copy(alpha = 0.6f),
                focusedPlaceholderColor = Unicorn.OnNight.copy(alpha = 0.6f),
            ),
        )
        // remember inside forEach is positional, so keying on info gives a row a fresh lambda when
        // a different suggestion lands at its position. A click opens the suggestion's URL and
        // clears focus, which collapses the list.
        suggestions.forEach { info ->
            val onSuggestionClick = remember(controller, info, focusManager) {
                { controller.open(info.url); focusManager.clearFocus() }
            }
            SuggestionRow(info, onClick = onSuggestionClick)
        }
    }
}

/// A row under the address bar: a magnifier for search, a clock for history, the page's title
/// (or the address when there is no title), and the address under it in small type when a title is shown.
@Composable
private fun SuggestionRow(
    info: SuggestionInfo,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the whole padded row, not only its contents, takes the
    // tap.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
    ) {
        // The icon and its spoken label both come from info.search: a magnifier with "Search",
        // otherwise the history icon with "Page visited".
        val icon = if (info.search) Icons.Filled.Search else HistoryIcon
        val label = if (info.search) "Search" else "Page visited"
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = Unicorn.OnNight.copy(alpha = 0.7f),
            modifier = Modifier.size(18.dp),
        )
        Column(Modifier.padding(start = 14.dp)) {
            Text(
                text = info.text.ifBlank { info.url },
                color = Unicorn.OnNight,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The small address line is added only for history rows that have a real title, so the
            // URL is never shown twice.
            if (!info.search && info.text.isNotBlank()) {
                Text(
                    text = info.url,
                    color = Unicorn.OnNight.copy(alpha = 0.6f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun SiteButton(
    controller: BrowserController,
    onClick: () -> Unit,
) {
    // The icon, its description and its tint all come from activeSecure: a cyan lock when secure,
    // a plain info icon otherwise.
    IconButton(onClick = onClick) {
        Icon(
            if (controller.state.activeSecure) Icons.Filled.Lock else Icons.Filled.Info,
            contentDescription = if (controller.state.activeSecure) "Secure connection: certificate" else "Not secure",
            tint = if (controller.state.activeSecure) Unicorn.Cyan else Unicorn.OnNight,
            modifier = Modifier.size(18.dp),
        )
    }
}

/**
 * The browser's lower edge: a row of icons that drive the active page (back, forward, reload), the
 * bookmark star, the tab count, and the button that opens the main menu.
 */
@Composable
private fun BottomBar(controller: BrowserController) {
    // The menu's open state is held here and passed down as a MutableState, so the plain helper
    // functions further down can close it.
    val unicornMenu = remember { mutableStateOf(false) }
    // This is read once per composition and drives two things together: the bar colour and which
    // menu items appear.
    val private = controller.activePrivate
    // The bar's colour follows the same private flag that decides whether "Exit private mode"
    // appears.
    Surface(
        color = if (private) Private.Bar else Unicorn.Night,
        contentColor = Unicorn.OnNight,
    ) {
        BottomBarContent(controller, private, unicornMenu)
    }
}

// Row of the bottom bar: navigation buttons, bookmark and tab-count controls,
// and the overflow menu whose open state is owned by the caller.
@Composable
private fun BottomBarContent(
    controller: BrowserController,
    isPrivate: Boolean,
    menuOpenState: MutableState<Boolean>,
) {
    // Delegating to the passed state means menuOpen = false here and setMenuExpanded in the
    // helpers write the same value.
    var menuOpen by menuOpenState
    // The context is taken during composition, because the click lambdas below cannot read
    // composition locals.
    val context = LocalContext.current
    // The padding sits inside the Surface, so the bar's colour fills the navigation-bar area while
    // the icons stay above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Back calls controller.goBack directly, while the other page actions go through
        // controller.act. It is enabled only when the state says there is history to go back to.
        IconButton(
            onClick = controller::goBack,
            enabled = controller.state.canGoBack,
        ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        IconButton(
            onClick = { controller.act { it.goForward() } },
            enabled = controller.state.canGoForward,
        ) { Icon(Icons.AutoMirrored.Filled.ArrowForward, "Forward") }
        // Reload and Home are always enabled, even with no page loaded.
        IconButton(
            onClick = { controller.act { it.reload() } },
        ) { Icon(Icons.Filled.Refresh, "Reload") }
        IconButton(
            onClick = { controller.act { it.goHome() } },
        ) { Icon(Icons.Filled.Home, "Home") }
        // Bookmark star — saves/removes the current page.
        IconButton(
            onClick = { controller.act { it.toggleBookmark() } },
            enabled = controller.state.activeUrl != null,
        ) {
            // The star is filled and cyan when the page is bookmarked, and outlined when it is
            // not. The button is disabled while there is no active URL.
            if (controller.state.bookmarked) {
                Icon(Icons.Filled.Star, "Remove bookmark", tint = Unicorn.Cyan)
            } else {
                Icon(Icons.Outlined.Star, "Bookmark this page")
            }
        }
        // Tabs button: outlined box showing how many tabs of the current mode are open.
        IconButton(onClick = { controller.openTabs() }) {
            // Counts only tabs of the active tab's mode. With 3 normal and 2 private tabs open and
            // a private tab active, the box shows 2.
            val count = controller.state.tabs.count { it.`private` == isPrivate }
            Surface(
                modifier = Modifier.size(24.dp),
                shape = RoundedCornerShape(6.dp),
                color = Color.Transparent,
                border = BorderStroke(2.dp, Unicorn.OnNight),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Capped at 99 so the number fits the 24dp box: 150 tabs show "99". Clip cuts
                    // off any further overflow.
                    Text(
                        text = count.coerceAtMost(99).toString(),
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Clip,
                    )
                }
            }
        }
        // Overflow menu.
        Box(contentAlignment = Alignment.TopStart) {
            // The Box anchors the DropdownMenu to this button's position.
            IconButton(onClick = { menuOpen = true }) {
                Icon(Icons.Filled.MoreVert, "Settings")
            }
            // A tap outside the menu, or the back key, sets menuOpen to false through
            // onDismissRequest.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Each item closes the menu before it acts, so the menu does not stay open over
                // what it opens.
                DropdownMenuItem(
                    text = { Text("New tab") },
                    onClick = { bottomBarNewTab(controller, menuOpenState) },
                )
                // Opens a private tab, which switches the bar and header to the private colours.
                DropdownMenuItem(
                    text = { Text("New private tab") },
                    onClick = { menuOpen = false; controller.act { it.openTab(null, true) } },
                )
                // Leaving private mode closes every private tab.
                if (isPrivate) {
                    // This item appears only while a private tab is active.
                    DropdownMenuItem(
                        text = { Text("Exit private mode") },
                        onClick = { menuOpen = false; controller.act { it.closePrivateTabs() } },
                    )
                }
                DropdownMenuItem(
                    text = { Text("History") },
                    onClick = { bottomBarOpenHistory(controller, menuOpenState) },
                )
                DropdownMenuItem(
                    text = { Text("Bookmarks") },
                    onClick = { bottomBarOpenBookmarks(controller, menuOpenState) },
                )
                // The system's list of downloads.
                DropdownMenuItem(
                    text = { Text("Downloads") },
                    onClick = { menuOpen = false; context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)) },
                )
                // Goes through bottomBarOpenSync, which starts a sync refresh before switching
                // screens.
                DropdownMenuItem(
                    text = { Text("Sync") },
                    onClick = { bottomBarOpenSync(controller, menuOpenState) },
                )
                // Refreshes the extension list before switching to the extensions screen.
                DropdownMenuItem(
                    text = { Text("Extensions") },
                    onClick = { bottomBarOpenExtensions(controller, menuOpenState) },
                )
                // The active page again, as a desktop browser gets it.
                DropdownMenuItem(
                    text = { Text("Desktop website") },
                    onClick = { menuOpen = false; controller.views.reloadAsDesktop() },
                )
                // Setting finding makes BrowserScreen show the FindBar under the header.
                DropdownMenuItem(
                    text = { Text("Find in page") },
                    onClick = { menuOpen = false; controller.finding = true },
                )
                // The label shows the installed version. The click runs an update check, and its
                // result reaches the UpdateBanner through updates.state.
                DropdownMenuItem(
                    text = {
                        Text(
                            "Check for updates (${controller.updates.currentVersion})",
                        )
                    },
                    onClick = { bottomBarCheckUpdates(controller, menuOpenState) },
                )
                // A null onCheckedChange makes the Checkbox show the state without taking taps, so
                // every tap goes to the item's onClick.
                DropdownMenuItem(
                    text = { Text("Toggle WebView debugging") },
                    onClick = { bottomBarToggleWebDebugging(controller, menuOpenState) },
                    trailingIcon = { Checkbox(checked = controller.webDebugging, onCheckedChange = null) },
                )
            }
        }
    }
}

/**
 * Every helper below closes the menu first, then performs its action on the controller.
 */
private fun bottomBarNewTab(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.act { it.openTab(null, false) }
}

/**
 * Switching controller.screen makes App compose HistoryScreen in place of the browser.
 */
private fun bottomBarOpenHistory(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.screen = Screen.History
}

/**
 * Shows the bookmarks screen through the same screen switch.
 */
private fun bottomBarOpenBookmarks(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.screen = Screen.Bookmarks
}

/**
 * The refresh is started before the screen changes, so it is already requested when SyncScreen
 * first composes.
 */
private fun bottomBarOpenSync(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.refreshSync()
    controller.screen = Screen.Sync
}

/**
 * The same order as sync: refresh the extensions, then show their screen.
 */
private fun bottomBarOpenExtensions(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.refreshExtensions()
    controller.screen = Screen.Extensions
}

/**
 * Runs the update check with the argument true.
 */
private fun bottomBarCheckUpdates(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.updates.check(true)
}

/**
 * Toggles the controller's webDebugging flag, which the menu's checkbox reflects the next time it
 * opens.
 */
private fun bottomBarToggleWebDebugging(controller: BrowserController, expanded: MutableState<Boolean>) {
    setMenuExpanded(expanded, false)
    controller.toggleWebDebugging()
}

/**
 * Modal dialog showing an extension popup page under its title. The given view is detached from any
 * previous parent before it is attached here.
 */
@Composable
fun ExtensionPopup(controller: BrowserController, view: WebView) {
    // Dismissing the dialog (back key or a tap outside) only asks the controller to close. The
    // dialog disappears when controller.popup becomes null, because App composes it only while
    // that value is set.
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
                // The title comes from controller.popupTitle and is read on each recomposition.
                Text(
                    text = controller.popupTitle,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(16.dp)
                )
                // The factory detaches the WebView from any old parent, for the same reason as the
                // page container. Its height is fixed at 480dp, whatever the page's size.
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

/**
 * Writes into the remembered state that belongs to AddressBar, which recomposes the field with the
 * new text.
 */
private fun updateAddress(holder: MutableState<String>, value: String) {
    holder.value = value
}

/**
 * Shared by the menu helpers. The DropdownMenu reads the same state object through menuOpen.
 */
private fun setMenuExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Hands the page's address to another browser app; the chooser leaves this app out. */
@Composable
private fun OpenInRealBrowserButton(url: String) {
    val context = LocalContext.current
    // The page's address, parsed as it stands, goes to any app that views URIs. The chooser gets a
    // null title, and MainActivity is listed in EXTRA_EXCLUDE_COMPONENTS so it is not offered. The
    // button shows only when the URL is not empty.
    IconButton(onClick = {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(
            Intent.createChooser(view, null)
                .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, arrayOf(ComponentName(context, MainActivity::class.java))),
        )
    }) {
        Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = "Open in another browser", modifier = Modifier.size(18.dp))
    }
}

/**
 * Find in page, with the WebView's own find: typing marks the matches in the active page, the arrow
 * moves to the next one, and closing clears them.
 */
@Composable
private fun FindBar(controller: BrowserController) {
    // The query lives only while FindBar is composed. Closing the bar drops it, so reopening
    // starts with an empty field.
    var query by remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Each keystroke sends the whole query to findAllAsync on the active view. With no active
        // view, the text still updates but nothing is searched.
        TextField(
            value = query,
            onValueChange = {
                query = it
                controller.views.active()?.findAllAsync(it)
            },
            modifier = Modifier.weight(1f),
            singleLine = true,
            placeholder = { Text("Find in page") },
        )
        // findNext(true) moves forward to the next match in the active view.
        IconButton(onClick = { controller.views.active()?.findNext(true) }) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Next match")
        }
        // The matches are cleared before finding is set to false, because that removes this bar
        // from composition.
        IconButton(onClick = {
            controller.views.active()?.clearMatches()
            controller.finding = false
        }) {
            Icon(Icons.Filled.Close, contentDescription = "Close find in page")
        }
    }
}
