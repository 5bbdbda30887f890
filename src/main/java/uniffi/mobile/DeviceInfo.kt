package uniffi.mobile

/**
 * Another device in the sync group and the tabs it last sent.
 */
data class DeviceInfo (
    var `name`: kotlin.String, 
    var `updatedAt`: kotlin.ULong, 
    var `tabs`: List<PageLink>
) {
    companion object
}
