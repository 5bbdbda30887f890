package uniffi.mobile

import java.nio.ByteBuffer

// Hosts are passed across the FFI as Long handles. Handles with the low bit
// clear belong to Rust-backed objects; the others index the local handle map.

public object FfiConverterTypeWebViewHost : FfiConverter<WebViewHost, Long> {
    internal val handleMap = UniffiHandleMap<WebViewHost>()

    override fun lower(value: WebViewHost): Long {
        if (value is WebViewHostImpl) {
            // Rust-backed object: hand back a fresh clone handle.
            return value.uniffiCloneHandle()
        }
        // Any other implementation is stored locally and represented by the handle the map
        // returns.
        return handleMap.insert(value)
    }

    override fun lift(value: Long): WebViewHost =
        if (value.and(1L) == 0L) {
            WebViewHostImpl(UniffiWithHandle, value)
        } else {
            // The entry is removed rather than looked up, so each handle from the local map can be
            // lifted only once.
            handleMap.remove(value)
        }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    /**
     * A host always crosses as one 8-byte Long handle.
     */
    override fun allocationSize(value: WebViewHost) = 8UL

    override fun write(value: WebViewHost, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
