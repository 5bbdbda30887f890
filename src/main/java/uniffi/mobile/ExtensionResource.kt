package uniffi.mobile

/**
 * A file bundled with an extension.
 */
data class ExtensionResource (
    var `mimeType`: kotlin.String, 
    var `data`: kotlin.ByteArray
) {
    companion object
}
