/*
 * Here tab crosses as a by-value RustBuffer rather than a Long, and the output goes through a
 * Pointer.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod2 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`tab`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
