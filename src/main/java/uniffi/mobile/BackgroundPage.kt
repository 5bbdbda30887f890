package uniffi.mobile

/**
 * An extension's background page and where it lives.
 */
data class BackgroundPage (
    var `extension`: kotlin.String, 
    var `url`: kotlin.String
) {
    companion object
}
