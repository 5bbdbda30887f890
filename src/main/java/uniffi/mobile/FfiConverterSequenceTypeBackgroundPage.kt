/*
 * Converts a list of BackgroundPage values to and from a buffer as a 4-byte count followed by each
 * element in list order, with every element handled by the single-item converter.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeBackgroundPage: FfiConverterRustBuffer<List<BackgroundPage>> {
    override fun read(buf: ByteBuffer): List<BackgroundPage> {
        val len = buf.getInt()
        return List<BackgroundPage>(len) {
            FfiConverterTypeBackgroundPage.read(buf)
        }
    }

    override fun allocationSize(value: List<BackgroundPage>): ULong {
        val sizeForLength = 4UL
        // An empty list sizes to 4 bytes, which is the count alone.
        val sizeForItems = value.map { FfiConverterTypeBackgroundPage.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<BackgroundPage>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeBackgroundPage.write(it, buf)
        }
    }
}
