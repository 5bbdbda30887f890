/*
 * Again only a Long tab, an out Pointer and a status, identical to Method4.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod5 : com.sun.jna.Callback {
    fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
