/*
 * Completes a foreign future, passing callbackData and a U64 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteU64 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU64.UniffiByValue,
    )
}
