package uniffi.mobile

import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceWebViewHostMethod0 : com.sun.jna.Callback {
    /**
     * style crosses as a single Byte, while tab is a Long and url is a by-value RustBuffer.
     */
    fun callback(`uniffiHandle`: Long,`tab`: Long,`url`: RustBuffer.ByValue,`style`: Byte,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    )
}
