/*
 * JNA callback that maps one Long handle to another Long and may throw InternalException.
 */
package uniffi.mobile

internal interface UniffiCallbackInterfaceClone : com.sun.jna.Callback {
    @Throws(InternalException::class)fun callback(handle: Long,
    ): Long
}
