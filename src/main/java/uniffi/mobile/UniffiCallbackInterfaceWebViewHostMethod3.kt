package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod3 : com.sun.jna.Callback {
    /**
     * This matches the Method0 signature without the trailing isPrivate Byte.
     */
    fun callback(`uniffiHandle`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
