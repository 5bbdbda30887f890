/*
 * Matches Method4 and Method5: a Long tab, a Pointer out slot and a call status.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod6 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
