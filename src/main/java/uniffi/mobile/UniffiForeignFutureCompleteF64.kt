/*
 * Completes a foreign future, passing callbackData and an F64 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF64.UniffiByValue,
    )
}
