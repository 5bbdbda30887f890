/*
 * Lets native Rust code call Kotlin SyncHttp implementations. Each method object takes the handle
 * Rust passes, looks up the Kotlin object for it, and turns the RustBuffer arguments into Kotlin
 * strings or byte arrays. It then calls the matching method and writes any result into the
 * out-parameter. Errors never cross the boundary as exceptions: they are reported through the call
 * status, with code 1 and a lowered MobileException, or code 2 and a stack-trace string. The
 * vtable holding free, clone and the four methods is built once at initialization, and register
 * passes it to the library.
 */
package uniffi.mobile

import com.sun.jna.Pointer

// The ffiVTable object that gets passed to Rust when registering the callbacks.
// We only need to do this once for all SyncHttp implementations, since the methods are the same.
// The only difference is the opaque `uniffiHandle` that gets passed back when invoking a method.
internal object uniffiCallbackInterfaceSyncHttp {
    // The ForeignCallback that is passed to Rust.
    internal object `put`: UniffiCallbackInterfaceSyncHttpMethod0 {
        /**
         * put returns nothing, so uniffiOutReturn is never written, and a successful call leaves
         * the call status as Rust supplied it.
         */
        override fun callback(`uniffiHandle`: Long, `url`: RustBuffer.ByValue, `token`: RustBuffer.ByValue, `body`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            // The lookup sits outside the try block, so only exceptions from lifting the arguments
            // or from the call itself reach the status handling below.
            val uniffiObj = FfiConverterTypeSyncHttp.handleMap.get(uniffiHandle)
            try {
                uniffiObj.`put`(FfiConverterString.lift(`url`), FfiConverterString.lift(`token`), FfiConverterByteArray.lift(`body`),        )
            } catch (e: Exception) {
                // Code 1 tells Rust that error_buf holds a serialized MobileError it can decode
                // back into its own error type.
                if (e is MobileException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeMobileError.lower(e)
                } else {
                    // Any other exception becomes code 2 with its stack trace as a string. If
                    // building the trace throws, the empty string is sent instead, so the status
                    // is still set.
                    var errorString = ""
                    try { errorString = e.stackTraceToString() } catch (e: Throwable) { /* ignore stack trace bugs */ }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(errorString)
                }
            }
        }
    }

    // The ForeignCallback that is passed to Rust.
    internal object `get`: UniffiCallbackInterfaceSyncHttpMethod1 {
        /**
         * The lowered result string is written into uniffiOutReturn only when get returns
         * normally. On an exception only the status and error_buf are set.
         */
        override fun callback(`uniffiHandle`: Long, `url`: RustBuffer.ByValue, `token`: RustBuffer.ByValue,`uniffiOutReturn`: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeSyncHttp.handleMap.get(uniffiHandle)
            try {
                uniffiObj.`get`(FfiConverterString.lift(`url`), FfiConverterString.lift(`token`),     ).let {
                    uniffiOutReturn.setValue(FfiConverterString.lower(it))
                }
            } catch (e: Exception) {
                if (e is MobileException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeMobileError.lower(e)
                } else {
                    var errorString = ""
                    try { errorString = e.stackTraceToString() } catch (e: Throwable) { /* ignore stack trace bugs */ }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(errorString)
                }
            }
        }
    }

    // The ForeignCallback that is passed to Rust.
    internal object `delete`: UniffiCallbackInterfaceSyncHttpMethod2 {
        override fun callback(`uniffiHandle`: Long, `url`: RustBuffer.ByValue, `token`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeSyncHttp.handleMap.get(uniffiHandle)
            try {
                uniffiObj.`delete`(FfiConverterString.lift(`url`), FfiConverterString.lift(`token`),        )
            } catch (e: Exception) {
                if (e is MobileException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeMobileError.lower(e)
                } else {
                    var errorString = ""
                    try { errorString = e.stackTraceToString() } catch (e: Throwable) { /* ignore stack trace bugs */ }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(errorString)
                }
            }
        }
    }

    // The ForeignCallback that is passed to Rust.
    internal object `download`: UniffiCallbackInterfaceSyncHttpMethod3 {
        /**
         * Unlike the other methods, download takes only a URL. Its byte-array result is lowered
         * into the out buffer.
         */
        override fun callback(`uniffiHandle`: Long, `url`: RustBuffer.ByValue,`uniffiOutReturn`: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeSyncHttp.handleMap.get(uniffiHandle)
            try {
                uniffiObj.`download`(FfiConverterString.lift(`url`),     ).let {
                    uniffiOutReturn.setValue(FfiConverterByteArray.lower(it))
                }
            } catch (e: Exception) {
                if (e is MobileException) {
                    uniffiCallStatus.code = 1
                    uniffiCallStatus.error_buf = FfiConverterTypeMobileError.lower(e)
                } else {
                    var errorString = ""
                    try { errorString = e.stackTraceToString() } catch (e: Throwable) { /* ignore stack trace bugs */ }
                    uniffiCallStatus.code = 2
                    uniffiCallStatus.error_buf = FfiConverterString.lower(errorString)
                }
            }
        }
    }

    /**
     * Rust calls this with a handle it is done with. Removing the entry drops the map's reference
     * to the Kotlin object behind that handle.
     */
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSyncHttp.handleMap.remove(handle)
        }
    }

    /**
     * Rust calls this when it needs another handle for the same object. It gets back whatever
     * handleMap.clone returns, and that handle is later passed to the callbacks and to uniffiFree.
     */
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeSyncHttp.handleMap.clone(handle)
        }
    }

    internal var `vtable`: UniffiVTableCallbackInterfaceSyncHttp.UniffiByValue

    init {
        // The arguments are positional, so their order must match the constructor's fields: free,
        // clone, then put, get, delete and download.
        this.`vtable` = UniffiVTableCallbackInterfaceSyncHttp.UniffiByValue(
            uniffiFree,
            uniffiClone,
            `put`,
            `get`,
            `delete`,
            `download`,
        )
    }

    /**
     * Hands the vtable built in init to the native library, which is what lets Rust reach these
     * callbacks.
     */
    internal fun register(lib: UniffiLib) {
        lib.uniffi_mobile_fn_init_callback_vtable_synchttp(this.`vtable`)
    }
}
