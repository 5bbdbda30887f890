/*
 * Completes a foreign future, passing callbackData and an I16 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI16.UniffiByValue,
    )
}
