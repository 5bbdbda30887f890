/*
 * Errors from the mobile binding; Failed reports its reason through its message, so a reason of
 * timeout reads reason=timeout.
 */
package uniffi.mobile

public sealed class MobileException : kotlin.Exception() {
    
    public class Failed(
        public val `reason`: kotlin.String
    ) : MobileException() {
        override val message: String
            get() = "reason=${ `reason` }"
    }
    
    /**
     * Rebuilds the error that a Rust call returned, from its buffer.
     */
    public companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MobileException> {
        override fun lift(error_buf: RustBuffer.ByValue): MobileException = FfiConverterTypeMobileError.lift(error_buf)
    }
    

}
