/*
 * Completes a foreign future, passing callbackData and a U32 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteU32 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU32.UniffiByValue,
    )
}
