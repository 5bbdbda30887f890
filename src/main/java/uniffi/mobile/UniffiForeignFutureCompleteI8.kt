/*
 * Completes a foreign future, passing callbackData and an I8 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteI8 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI8.UniffiByValue,
    )
}
