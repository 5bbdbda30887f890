/*
 * Plain data holder with five mutable properties and generated equality, copy and toString.
 */
package uniffi.mobile

/**
 * Metadata for one installed userscript.
 */
data class UserScriptInfo (
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    var `version`: kotlin.String, 
    var `description`: kotlin.String, 
    var `enabled`: kotlin.Boolean
) {
    companion object
}
