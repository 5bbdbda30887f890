package uniffi.mobile

/**
 * A SyncHttp whose implementation lives on the Rust side, reached through its handle.
 */
public open class SyncHttpImpl: SyncHttp {
    protected val handle: Long

    // Takes ownership of the handle; the cleaner frees it once this object is unreachable.
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // A static nested class, so the clean action holds no reference to this object.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                UniffiLib.uniffi_mobile_fn_free_synchttp(handle, status)
            }
        }
    }

    // Each call passes Rust a fresh clone of the handle, which the call consumes.
    fun uniffiCloneHandle(): Long {
        return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
            UniffiLib.uniffi_mobile_fn_clone_synchttp(handle, status)
        }
    }

    @Throws(MobileException::class)
    override fun `put`(`url`: kotlin.String, `token`: kotlin.String, `body`: kotlin.ByteArray) =
        uniffiRustCallWithError(MobileException) { status ->
            UniffiLib.uniffi_mobile_fn_method_synchttp_put(uniffiCloneHandle(),
                FfiConverterString.lower(`url`), FfiConverterString.lower(`token`), FfiConverterByteArray.lower(`body`), status)
        }

    @Throws(MobileException::class)
    override fun `get`(`url`: kotlin.String, `token`: kotlin.String): kotlin.String =
        FfiConverterString.lift(uniffiRustCallWithError(MobileException) { status ->
            UniffiLib.uniffi_mobile_fn_method_synchttp_get(uniffiCloneHandle(),
                FfiConverterString.lower(`url`), FfiConverterString.lower(`token`), status)
        })

    @Throws(MobileException::class)
    override fun `delete`(`url`: kotlin.String, `token`: kotlin.String) =
        uniffiRustCallWithError(MobileException) { status ->
            UniffiLib.uniffi_mobile_fn_method_synchttp_delete(uniffiCloneHandle(),
                FfiConverterString.lower(`url`), FfiConverterString.lower(`token`), status)
        }

    @Throws(MobileException::class)
    override fun `download`(`url`: kotlin.String): kotlin.ByteArray =
        FfiConverterByteArray.lift(uniffiRustCallWithError(MobileException) { status ->
            UniffiLib.uniffi_mobile_fn_method_synchttp_download(uniffiCloneHandle(),
                FfiConverterString.lower(`url`), status)
        })
}
