/*
 * Callback taking only a Long tab, which reports through an out Pointer and a call status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod1 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
