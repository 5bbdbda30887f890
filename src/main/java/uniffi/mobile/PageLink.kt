package uniffi.mobile

/**
 * A page by address and title.
 */
data class PageLink (
    var `url`: kotlin.String, 
    var `title`: kotlin.String
) {
    companion object
}
