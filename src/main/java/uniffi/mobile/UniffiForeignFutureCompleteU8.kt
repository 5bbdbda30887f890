/*
 * Completes a foreign future, passing callbackData and a U8 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteU8 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU8.UniffiByValue,
    )
}
