/*
 * Callback with url and token buffers but no body, which returns through a raw Pointer and a call
 * status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceSyncHttpMethod2 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
