package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSyncHttp : FfiConverter<SyncHttp, Long> {
    internal val handleMap = UniffiHandleMap<SyncHttp>()

    override fun lower(value: SyncHttp): Long {
        // A SyncHttpImpl passes its own handle. Any other implementation is stored in handleMap
        // and passed by the returned key.
        if (value is SyncHttpImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    override fun lift(value: Long): SyncHttp {
        // Check for the "rust pointer tag" so we can detect when a Rust pointer was passed to
        // us over the FFI
        if ((value and 1L) == 0L) {
            return SyncHttpImpl(UniffiWithHandle, value)
        } else {
            // remove rather than lookup, so each handleMap key can be lifted only once.
            return handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): SyncHttp {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: SyncHttp) = 8UL

    override fun write(value: SyncHttp, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
