package uniffi.mobile

/**
 * Metadata for one installed extension.
 */
data class ExtensionInfo (
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    var `version`: kotlin.String, 
    var `description`: kotlin.String, 
    var `enabled`: kotlin.Boolean, 
    var `hasPopup`: kotlin.Boolean, 
    var `hasOptions`: kotlin.Boolean
) {
    companion object
}
