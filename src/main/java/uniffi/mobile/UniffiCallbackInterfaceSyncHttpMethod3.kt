/*
 * Callback taking only a url buffer, which returns into a RustBuffer slot along with a status.
 */
package uniffi.mobile

internal interface UniffiCallbackInterfaceSyncHttpMethod3 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,uniffiOutReturn: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
