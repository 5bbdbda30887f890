/*
 * Turns a list of SuggestionInfo into a buffer layout of a 4-byte count followed by each
 * suggestion, and back again, delegating every element to the single-item converter.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSuggestionInfo: FfiConverterRustBuffer<List<SuggestionInfo>> {
    override fun read(buf: ByteBuffer): List<SuggestionInfo> {
        val len = buf.getInt()
        // Each element read advances the buffer to the next item.
        return List<SuggestionInfo>(len) {
            FfiConverterTypeSuggestionInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<SuggestionInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSuggestionInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SuggestionInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSuggestionInfo.write(it, buf)
        }
    }
}
