/*
 * Serializes a list of TabInfo as a 4-byte count followed by every tab, delegating each element to
 * the single-item converter; read reverses write.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeTabInfo: FfiConverterRustBuffer<List<TabInfo>> {
    override fun read(buf: ByteBuffer): List<TabInfo> {
        val len = buf.getInt()
        return List<TabInfo>(len) {
            FfiConverterTypeTabInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<TabInfo>): ULong {
        val sizeForLength = 4UL
        // The total size is 4 plus the sum of the per-tab sizes.
        val sizeForItems = value.map { FfiConverterTypeTabInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TabInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeTabInfo.write(it, buf)
        }
    }
}
