/*
 * Completes a foreign future, passing callbackData and a U16 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteU16 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU16.UniffiByValue,
    )
}
