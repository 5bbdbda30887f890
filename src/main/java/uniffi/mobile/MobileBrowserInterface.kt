package uniffi.mobile

/**
 * The whole browser.
 */
public interface MobileBrowserInterface {
    /**
     * Activate a tab by id.
     */
    fun `activate`(`id`: kotlin.ULong)
    
    /**
     * What the blocker has been doing on a tab.
     */
    fun `blockerInfo`(`tab`: kotlin.ULong): BlockerInfo
    
    /**
     * The bookmarks cache.
     */
    fun `bookmarks`(): List<PageLink>
    
    /**
     * Clear the history.
     */
    fun `clearHistory`()
    
    /**
     * Discard every private tab.
     */
    fun `closePrivateTabs`()
    
    /**
     * Close a tab by id.
     */
    fun `closeTab`(`id`: kotlin.ULong)
    
    /**
     * The options page an extension registered, if it has one.
     */
    fun `extensionOptionsUrl`(`id`: kotlin.String): kotlin.String?
    
    /**
     * Tear down the popup document.
     */
    fun `extensionPopupClosed`()
    
    /**
     * Where an extension's popup should be, if it has one.
     */
    fun `extensionPopupUrl`(`id`: kotlin.String): kotlin.String?
    
    /**
     * Read a bundled page by its `moz-extension://` address.
     */
    fun `extensionResource`(`url`: kotlin.String): ExtensionResource?
    
    /**
     * Every installed extension.
     */
    fun `extensions`(): List<ExtensionInfo>
    
    /**
     * Go back on the current tab.
     */
    fun `goBack`()
    
    /**
     * Go forward on the current tab.
     */
    fun `goForward`()
    
    /**
     * Go to the home page.
     */
    fun `goHome`()
    
    /**
     * Whether anything still needs uploading.
     */
    fun `hasUnsyncedChanges`(): kotlin.Boolean
    
    /**
     * The history cache, optionally filtered by a query.
     */
    fun `history`(`query`: kotlin.String, `limit`: kotlin.UInt): List<VisitInfo>
    
    /**
     * Install an extension. Returns the extension's id.
     */
    fun `installExtension`(`input`: kotlin.String): kotlin.String
    
    /**
     * Install a user script from its URL. Returns the script's id.
     */
    fun `installUserScript`(`url`: kotlin.String): kotlin.String
    
    /**
     * The request hook.
     */
    fun `intercept`(`tab`: kotlin.ULong, `url`: kotlin.String, `documentUrl`: kotlin.String?, `mainFrame`: kotlin.Boolean, `method`: kotlin.String, `accept`: kotlin.String?, `fetchDest`: kotlin.String?): Interception
    
    /**
     * Move a tab to a position.
     */
    fun `moveTab`(`id`: kotlin.ULong, `to`: kotlin.UInt)
    
    /**
     * A tab finished loading.
     */
    fun `onLoadFinished`(`tab`: kotlin.ULong, `url`: kotlin.String)
    
    /**
     * A tab started loading a page.
     */
    fun `onLoadStarted`(`tab`: kotlin.ULong, `url`: kotlin.String)
    
    /**
     * The page asked for a window.
     */
    fun `onNewWindow`(`tab`: kotlin.ULong, `url`: kotlin.String)
    
    /**
     * A tab's reported a new title.
     */
    fun `onTitleChanged`(`tab`: kotlin.ULong, `title`: kotlin.String)
    
    /**
     * Open a URL as a link click would.
     */
    fun `open`(`url`: kotlin.String, `newTab`: kotlin.Boolean)
    
    /**
     * Open a tab on a URL (the home page when null) and return its id.
     */
    fun `openTab`(`url`: kotlin.String?, `privateTab`: kotlin.Boolean): kotlin.ULong
    
    /**
     * A message from a page asking something of the chrome. Returns the reply
     * for the page.
     */
    fun `pageMessage`(`from`: PageTarget, `message`: kotlin.String): kotlin.String
    
    /**
     * Write the browser's data to disk.
     */
    fun `persist`()
    
    /**
     * Reload the current tab.
     */
    fun `reload`()
    
    /**
     * Remove a bookmark by URL.
     */
    fun `removeBookmark`(`url`: kotlin.String)
    
    /**
     * Remove an installed extension.
     */
    fun `removeExtension`(`id`: kotlin.String)
    
    /**
     * Remove an installed user script.
     */
    fun `removeUserScript`(`id`: kotlin.String)
    
    /**
     * Reopen the last session's tabs.
     */
    fun `restoreSession`()
    
    /**
     * Turn tracker and malware blocking on or off.
     */
    fun `setBlocker`(`enabled`: kotlin.Boolean)
    
    /**
     * Turn blocking off for one host, or back on for it.
     */
    fun `setBlockerForSite`(`host`: kotlin.String, `enabled`: kotlin.Boolean)
    
    /**
     * Turn an installed extension on or off.
     */
    fun `setExtensionEnabled`(`id`: kotlin.String, `enabled`: kotlin.Boolean)
    
    /**
     * Turn an installed user script on or off.
     */
    fun `setUserScriptEnabled`(`id`: kotlin.String, `enabled`: kotlin.Boolean)
    
    /**
     * Everything the UI paints from.
     */
    fun `state`(): BrowserState
    
    /**
     * Submit the address bar: a URL, a bare domain, or a search.
     */
    fun `submit`(`input`: kotlin.String, `newTab`: kotlin.Boolean)
    
    /**
     * Suggestions for the address bar.
     */
    fun `suggest`(`input`: kotlin.String, `limit`: kotlin.UInt): List<SuggestionInfo>
    
    /**
     * The state of sync.
     */
    fun `syncInfo`(): SyncInfo
    
    /**
     * Join a sync account with a code.
     */
    fun `syncJoin`(`code`: kotlin.String)
    
    /**
     * Sync with the server now.
     */
    fun `syncNow`()
    
    /**
     * Stop syncing.
     */
    fun `syncTurnOff`()
    
    /**
     * Start syncing.
     */
    fun `syncTurnOn`()
    
    /**
     * Bookmark the current page, or remove it.
     */
    fun `toggleBookmark`(): kotlin.Boolean
    
    /**
     * Fetch fresh blocklists.
     */
    fun `updateBlockerLists`()
    
    /**
     * Every installed user script.
     */
    fun `userScripts`(): List<UserScriptInfo>
    
    /**
     * Ids are `ULong` and limits are `UInt`, so callers holding `Int` or `Long` must convert them.
     * A negative value wraps rather than failing: `-1L.toULong()` is 18446744073709551615. The
     * empty companion lets extension functions be called on the interface name.
     */
    companion object
}
