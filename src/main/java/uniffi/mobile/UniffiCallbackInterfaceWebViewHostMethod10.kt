/*
 * Callback taking a single url buffer, with a Pointer out slot and a call status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod10 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
