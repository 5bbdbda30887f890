package uniffi.mobile

/**
 * Native host side of the web engine, called from Rust:
 * view lifecycle + navigation plus the browser chrome a browser window
 * needs.
 */
public interface WebViewHost {
    
    /**
     * Create the native surface for `tab` and navigate it to `url`.
     */
    fun `openView`(`tab`: ULong, `url`: kotlin.String, `isPrivate`: kotlin.Boolean)
    
    /**
     * Tear down the native surface for `tab`.
     */
    fun `closeView`(`tab`: ULong)
    
    /**
     * Bring `tab`'s surface to the front.
     */
    fun `show`(`tab`: ULong?)
    
    /**
     * Navigate `tab`'s surface to `url`.
     */
    fun `navigate`(`tab`: ULong, `url`: kotlin.String)
    
    /**
     * Navigate `tab`'s surface back one entry.
     */
    fun `goBack`(`tab`: ULong)
    
    /**
     * Navigate `tab`'s surface forward one entry.
     */
    fun `goForward`(`tab`: ULong)
    
    /**
     * Reload `tab`'s current page.
     */
    fun `reload`(`tab`: ULong)
    
    /**
     * Install page scripts.
     */
    fun `setPageScripts`(`scripts`: List<kotlin.String>)
    
    /**
     * Deliver `script` to the page identified by `target`.
     */
    fun `postToPage`(`target`: PageTarget, `script`: kotlin.String)
    
    /**
     * Reconcile the background pages with the given list.
     */
    fun `setBackgrounds`(`pages`: List<BackgroundPage>)
    
    /**
     * Open the UI panel at `url`, or close it when `url` is null.
     */
    fun `showPanel`(`url`: kotlin.String?)
    
    /**
     * Empty companion so extension functions and constants can be attached to WebViewHost itself.
     * Tabs are ULong throughout. show alone accepts a null tab, so implementations must handle
     * that case, while every other tab method requires one.
     */
    companion object
}
