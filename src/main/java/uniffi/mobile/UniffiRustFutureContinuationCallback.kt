package uniffi.mobile

import com.sun.jna.Callback

// FFI type for Rust future continuations
interface UniffiRustFutureContinuationCallback : Callback {
    /**
     * data is handed back as a plain Long, and pollResult is a single-byte code.
     */
    fun callback(data: Long, pollResult: Byte)
}
