/*
 * Completes a foreign future, passing callbackData and an I32 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI32.UniffiByValue,
    )
}
