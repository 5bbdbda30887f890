package uniffi.mobile

/**
 * Everything the UI paints from.
 */
data class BrowserState (
    var `tabs`: List<TabInfo>, 
    var `active`: kotlin.ULong?, 
    var `activeUrl`: kotlin.String?, 
    var `activeSecure`: kotlin.Boolean, 
    var `canGoBack`: kotlin.Boolean, 
    var `canGoForward`: kotlin.Boolean, 
    var `bookmarked`: kotlin.Boolean
) {
    companion object
}
