/*
 * Completes a foreign future, passing callbackData and an I64 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteI64 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI64.UniffiByValue,
    )
}
