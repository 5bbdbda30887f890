/*
 * Same shape as Method1: a Long tab, a Pointer out slot and a call status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod4 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
