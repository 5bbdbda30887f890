/*
 * Maps a list of ExtensionInfo to a buffer layout of a 4-byte count followed by the elements back
 * to back, and delegates each element to the single-item converter.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeExtensionInfo: FfiConverterRustBuffer<List<ExtensionInfo>> {
    override fun read(buf: ByteBuffer): List<ExtensionInfo> {
        val len = buf.getInt()
        return List<ExtensionInfo>(len) {
            FfiConverterTypeExtensionInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<ExtensionInfo>): ULong {
        val sizeForLength = 4UL
        // For example, two items of 10 and 6 bytes give 4 + 16 = 20 bytes.
        val sizeForItems = value.map { FfiConverterTypeExtensionInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ExtensionInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeExtensionInfo.write(it, buf)
        }
    }
}
