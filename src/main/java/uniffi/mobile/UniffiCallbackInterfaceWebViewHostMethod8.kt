/*
 * Callback that passes target and script as separate by-value buffers and answers through an out
 * Pointer and a status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod8 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`target`: RustBuffer.ByValue,`script`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
