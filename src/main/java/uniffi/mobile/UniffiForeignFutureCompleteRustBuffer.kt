/*
 * Completes a foreign future, passing callbackData and a RustBuffer result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteRustBuffer : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultRustBuffer.UniffiByValue,
    )
}
