package io.github.fenlatra.browsingunicorns

import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.mobile.BlockerInfo
import uniffi.mobile.ExtensionInfo
import uniffi.mobile.MobileBrowser
import uniffi.mobile.MobileException
import uniffi.mobile.SuggestionInfo
import uniffi.mobile.UserScriptInfo

/**
 * The browser's front for the UI layer: the window state captured from the
 * engine and the operations the chrome routes through.
 */
class BrowserController(
    val browser: MobileBrowser,
    val views: WebViews,
    val updates: AppUpdates,
    private val scope: CoroutineScope,
) {
    /**
     * Captured once here; kept current only through refresh().
     */
    var state by mutableStateOf(browser.state())
        private set
    var sync by mutableStateOf(browser.syncInfo())
        private set
    var screen by mutableStateOf(Screen.Browser)

    // Whether the tab sheet shows the private set.
    var showPrivate by mutableStateOf(false)

    // Whether the find-in-page bar is open under the address bar.
    var finding by mutableStateOf(false)

    // Whether the active tab is private, and how far its page has loaded.
    val activePrivate: Boolean
        get() = state.tabs.find { it.id == state.active }?.`private` == true
    var progress by mutableIntStateOf(100)
        private set

    // Transient feedback shown to the user.
    var message by mutableStateOf<String?>(null)

    var syncing by mutableStateOf(false)
        private set
    var extensions by mutableStateOf<List<ExtensionInfo>>(emptyList())
        private set
    var installing by mutableStateOf(false)
        private set
    var userScripts by mutableStateOf<List<UserScriptInfo>>(emptyList())
        private set

    // The blocker summary for the active tab's current document.
    var blocker by mutableStateOf<BlockerInfo?>(null)
        private set

    // A popup extension panel open over the page: the hosted popup page's
    // WebView, and the extension's name for the panel's header.
    var popup by mutableStateOf<WebView?>(null)
        private set
    var popupTitle by mutableStateOf("")
        private set

    // Whether inspectable WebViews (chrome://inspect) are on.
    var webDebugging by mutableStateOf(false)
        private set
    private var lastSync = 0L

    init {
        views.onChange = { refresh() }
        views.onProgress = { value ->
            progress = value
            refreshBlocker()
        }
        views.onPanel = { popup = it }
        // Say so when a link opens in a new tab.
        views.onLinkTab = { message = "Opened in a new tab" }
        updates.onMessage = { message = it }
        refreshExtensions()
        webDebugging = views.webDebugging
    }

    fun openTabs() {
        // Capture the active tab before showing the tab sheet.
        views.captureActive()
        // The sheet opens on the set, private or not, that holds the active tab.
        showPrivate = activePrivate
        screen = Screen.Tabs
    }

    fun openPopup(id: String, name: String) {
        val url = browser.extensionPopupUrl(id) ?: return
        popupTitle = name
        views.showPanel(url)
    }

    fun closePopup() {
        views.showPanel(null)
        browser.extensionPopupClosed()
    }

    fun openOptions(id: String) {
        val url = browser.extensionOptionsUrl(id) ?: return
        open(url, newTab = true)
    }

    fun refresh() {
        state = browser.state()
        refreshBlocker()
    }

    private fun refreshBlocker() {
        val active = state.active
        // No active tab leaves no summary to show.
        blocker = if (active != null) browser.blockerInfo(active) else null
    }

    /** Run an engine action, reporting failures and refreshing the state. */
    fun act(action: (MobileBrowser) -> Unit) {
        try {
            action(browser)
        } catch (e: MobileException) {
            // Only engine failures are caught; any other exception propagates and skips the
            // refresh.
            message = reason(e)
        }
        // Runs after failures too, since a failed action may still have changed the engine state.
        refresh()
    }

    /** History and bookmark suggestions for the addressbar as it is typed. */
    fun suggest(input: String): List<SuggestionInfo> =
        if (input.isBlank()) emptyList() else browser.suggest(input, 6u)

    /** Move a tab onto another tab's slot by id. */
    fun moveTab(id: ULong, target: ULong) {
        // A target missing from the current state makes this a no-op.
        val index = state.tabs.indexOfFirst { it.id == target }
        if (index >= 0) act { it.moveTab(id, index.toUInt()) }
    }

    fun open(url: String, newTab: Boolean = false) {
        act { it.open(url, newTab) }
        screen = Screen.Browser
    }

    /** Step back in the page's own history; false when there is none. */
    fun goBack(): Boolean {
        val view = views.active() ?: return false
        if (!view.canGoBack()) return false
        view.goBack()
        return true
    }

    fun updateBlockerLists() {
        scope.launch {
            withContext(Dispatchers.IO) { browser.updateBlockerLists() }
            refresh()
        }
    }

    fun setBlocker(enabled: Boolean) {
        act {
            it.setBlocker(enabled)
            // Reloads so the new setting applies to the page in view.
            it.reload()
        }
    }

    fun setBlockerForSite(host: String, enabled: Boolean) {
        act {
            it.setBlockerForSite(host, enabled)
            // Reloads so the site's new setting applies to the page in view.
            it.reload()
        }
    }

    /** Toggle inspectable WebViews and report the new mode. */
    fun toggleWebDebugging() {
        // Reads the value back from views rather than assuming the toggle took.
        views.webDebugging = !views.webDebugging
        webDebugging = views.webDebugging
        message =
            if (webDebugging) {
                "Web debugging on: inspect the pages from chrome://inspect on a computer (USB debugging)"
            } else {
                "Web debugging off"
            }
    }

    fun refreshExtensions() {
        extensions = browser.extensions()
        userScripts = browser.userScripts()
    }

    fun installUserScript(url: String) {
        // One install at a time, shared with installExtension; a second request while one runs is
        // dropped.
        if (installing) return
        installing = true
        scope.launch {
            val result =
                withContext(Dispatchers.IO) {
                    try {
                        "${browser.installUserScript(url)} installed: it runs from the next page load."
                    } catch (e: MobileException) {
                        reason(e)
                    }
                }
            installing = false
            refreshExtensions()
            message = result
        }
    }

    fun setUserScriptEnabled(id: String, enabled: Boolean) {
        act { it.setUserScriptEnabled(id, enabled) }
        // act refreshes only the window state, so the lists are reread here.
        refreshExtensions()
    }

    fun removeUserScript(id: String) {
        act { it.removeUserScript(id) }
        refreshExtensions()
    }

    fun installExtension(input: String) {
        // Shares the flag with installUserScript, so either install blocks the other.
        if (installing) return
        installing = true
        scope.launch {
            val result =
                withContext(Dispatchers.IO) {
                    try {
                        "${browser.installExtension(input)} installed."
                    } catch (e: MobileException) {
                        reason(e)
                    }
                }
            installing = false
            refreshExtensions()
            message = result
        }
    }

    /**
     * An install offer for the page in view: the store id behind a Chrome Web
     * Store tab, unless that extension is already installed.
     */
    val storeOffer: StoreOffer?
        get() {
            val id = storeExtensionId(state.activeUrl) ?: return null
            if (extensions.any { it.id == id }) return null
            val title = state.tabs.find { it.id == state.active }?.title.orEmpty()
            // "Foo - Chrome Web Store" gives "Foo"; a title without that suffix is kept whole.
            val name = title.substringBeforeLast(" - Chrome Web Store").trim()
            return StoreOffer(id, name.ifEmpty { "this extension" })
        }

    fun setExtensionEnabled(id: String, enabled: Boolean) {
        act { it.setExtensionEnabled(id, enabled) }
        refreshExtensions()
    }

    fun removeExtension(id: String) {
        act { it.removeExtension(id) }
        refreshExtensions()
    }

    fun refreshSync() {
        sync = browser.syncInfo()
    }

    fun syncTurnOn() {
        act { it.syncTurnOn() }
        syncNow()
    }

    fun syncJoin(code: String) {
        act { it.syncJoin(code) }
        // Sync info is not refreshed by act, so reread it before checking whether joining turned
        // sync on.
        refreshSync()
        if (sync.enabled) syncNow()
    }

    fun syncTurnOff() {
        scope.launch {
            withContext(Dispatchers.IO) {
                // Any failure is ignored; refreshSync then shows whether sync actually went off.
                runCatching { browser.syncTurnOff() }
            }
            refreshSync()
        }
    }

    fun syncNow() {
        if (syncing) return
        // Set before launching so the loop and UI taps cannot start a second sync while one runs.
        syncing = true
        refreshSync()
        scope.launch {
            // Sync off the main thread; the result is the failure reason, if any.
            val error =
                withContext(Dispatchers.IO) {
                    try {
                        browser.syncNow()
                        null
                    } catch (e: MobileException) {
                        reason(e)
                    }
                }
            // A failed attempt counts as a sync too.
            lastSync = System.currentTimeMillis()
            syncing = false
            refreshSync()
            refresh()
            // Only surface a failure on the sync screen.
            if (error != null && screen == Screen.Sync) message = error
        }
    }

    /**
     * Checks every few seconds whether to sync: once enough time has passed
     * since the last attempt, or sooner when there are unsynced changes.
     */
    suspend fun syncLoop() {
        // Never returns; the caller's coroutine has to be cancelled to stop it.
        while (true) {
            if (sync.enabled && !syncing) {
                // Zero before the first attempt, so the first check after sync is enabled syncs at
                // once.
                val quiet = System.currentTimeMillis() - lastSync
                // With CHECK_MS 5s, SETTLE_MS 15s and PULL_MS 300s, pending changes go out 15 to
                // 20 seconds after the last attempt, and a pull happens every 5 to 5 minutes 5
                // seconds otherwise.
                if (quiet >= PULL_MS || (quiet >= SETTLE_MS && browser.hasUnsyncedChanges())) {
                    syncNow()
                }
            }
            delay(CHECK_MS)
        }
    }

    companion object {
        private const val CHECK_MS = 5_000L
        private const val SETTLE_MS = 15_000L
        private const val PULL_MS = 300_000L

        fun reason(e: MobileException): String =
            when (e) {
                is MobileException.Failed -> e.reason
            }
    }
}
