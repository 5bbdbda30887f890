/*
 * JNA callback that receives a single Long handle and returns nothing.
 */
package uniffi.mobile

internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
    fun callback(handle: Long,
    )
}
