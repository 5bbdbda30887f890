/*
 * Callback that passes scripts as one by-value RustBuffer, with a Pointer out slot and a status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod7 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`scripts`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
