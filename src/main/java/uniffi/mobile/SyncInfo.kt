/*
 * Mutable record of sync state: an enabled flag, an optional code, QR text, device name, last sync
 * time and error, plus a device list.
 */
package uniffi.mobile

data class SyncInfo (
    var enabled: kotlin.Boolean,
    var code: kotlin.String?,
    var qrText: kotlin.String?,
    var deviceName: kotlin.String?,
    var lastSyncAt: kotlin.ULong?,
    var lastError: kotlin.String?,
    var devices: List<DeviceInfo>
) {
    companion object
}
