/*
 * Callback that passes pages as one by-value RustBuffer, with a Pointer out slot and a status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod9 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`pages`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
