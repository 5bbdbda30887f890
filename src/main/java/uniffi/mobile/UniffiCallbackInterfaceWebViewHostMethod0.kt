package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod0 : com.sun.jna.Callback {
    /**
     * isPrivate crosses as a single Byte, while tab is a Long and url is a by-value RustBuffer.
     */
    fun callback(`uniffiHandle`: Long,`tab`: Long,`url`: RustBuffer.ByValue,`isPrivate`: Byte,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
