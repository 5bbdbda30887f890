/*
 * Encodes a list of VisitInfo into a byte buffer and decodes it back: a 4-byte count first, then
 * each element in list order through FfiConverterTypeVisitInfo.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeVisitInfo: FfiConverterRustBuffer<List<VisitInfo>> {
    override fun read(buf: ByteBuffer): List<VisitInfo> {
        val len = buf.getInt()
        return List<VisitInfo>(len) {
            FfiConverterTypeVisitInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<VisitInfo>): ULong {
        // Room for the count prefix that write puts first; an empty list therefore needs only
        // these 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeVisitInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<VisitInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeVisitInfo.write(it, buf)
        }
    }
}
