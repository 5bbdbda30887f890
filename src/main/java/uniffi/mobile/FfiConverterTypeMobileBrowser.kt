package uniffi.mobile

import java.nio.ByteBuffer

/**
 * Passes MobileBrowser objects across the boundary as a Long handle: lower sends a cloned handle,
 * lift wraps a received one, and each buffer read or write takes 8 bytes.
 */
public object FfiConverterTypeMobileBrowser : FfiConverter<MobileBrowser, Long> {
    override fun lower(value: MobileBrowser): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): MobileBrowser {
        return MobileBrowser(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): MobileBrowser {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: MobileBrowser) = 8UL

    override fun write(value: MobileBrowser, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
