package uniffi.mobile

/**
 * Turns the error buffer of a failed Rust call into an error value.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    /**
     * Maps the error buffer of a failed call to a value of type E.
     */
    fun lift(error_buf: RustBuffer.ByValue): E
}
