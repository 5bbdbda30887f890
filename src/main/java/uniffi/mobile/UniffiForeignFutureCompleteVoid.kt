/*
 * Completes a foreign future, passing callbackData and the Void result struct by value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultVoid.UniffiByValue,
    )
}
