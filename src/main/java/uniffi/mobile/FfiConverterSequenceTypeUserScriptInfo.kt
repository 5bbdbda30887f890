/*
 * Carries a list of UserScriptInfo across a buffer as a 4-byte count followed by each script,
 * using the single-item converter for every element in list order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeUserScriptInfo: FfiConverterRustBuffer<List<UserScriptInfo>> {
    override fun read(buf: ByteBuffer): List<UserScriptInfo> {
        val len = buf.getInt()
        return List<UserScriptInfo>(len) {
            FfiConverterTypeUserScriptInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<UserScriptInfo>): ULong {
        val sizeForLength = 4UL
        // For example, one script of 12 bytes gives 4 + 12 = 16 bytes.
        val sizeForItems = value.map { FfiConverterTypeUserScriptInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<UserScriptInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeUserScriptInfo.write(it, buf)
        }
    }
}
