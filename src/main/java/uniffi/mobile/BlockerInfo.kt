package uniffi.mobile

/**
 * What the blocker has been doing on a tab. listsUpdated is null until the lists were first fetched.
 */
data class BlockerInfo (
    var `enabled`: kotlin.Boolean, 
    var `siteAllowed`: kotlin.Boolean, 
    var `blocked`: kotlin.UInt, 
    var `listsUpdated`: kotlin.Long?
) {
    companion object
}
