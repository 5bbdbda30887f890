/*
 * Callback with url and token buffers whose return slot is a RustBuffer rather than a Pointer.
 */
package uniffi.mobile

internal interface UniffiCallbackInterfaceSyncHttpMethod1 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,uniffiOutReturn: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
