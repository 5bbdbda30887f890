/*
 * Completes a foreign future, passing callbackData and an F32 result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteF32 : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF32.UniffiByValue,
    )
}
