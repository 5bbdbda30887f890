/*
 * Mutable record for one tab: an id, a title, an optional url, a loading flag and a private flag.
 */
package uniffi.mobile

data class TabInfo (
    var id: kotlin.ULong,
    var title: kotlin.String,
    var url: kotlin.String?,
    var loading: kotlin.Boolean,
    var `private`: kotlin.Boolean
) {
    companion object
}
