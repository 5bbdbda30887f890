/*
 * JNA callback that receives a single Long handle and has no return value.
 */
package uniffi.mobile

internal interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
    fun callback(handle: Long,
    )
}
