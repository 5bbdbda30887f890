/*
 * Native callback taking a handle plus url, token and body buffers, and writing its result to an
 * out Pointer and a call status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceSyncHttpMethod0 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
