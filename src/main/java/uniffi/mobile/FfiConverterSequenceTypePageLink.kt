/*
 * Reads and writes a list of PageLink as a 4-byte length prefix followed by every link, each
 * encoded by the single-item converter in list order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypePageLink: FfiConverterRustBuffer<List<PageLink>> {
    override fun read(buf: ByteBuffer): List<PageLink> {
        val len = buf.getInt()
        return List<PageLink>(len) {
            FfiConverterTypePageLink.read(buf)
        }
    }

    override fun allocationSize(value: List<PageLink>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypePageLink.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PageLink>, buf: ByteBuffer) {
        // The count must come before the items, because read takes it first.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePageLink.write(it, buf)
        }
    }
}
