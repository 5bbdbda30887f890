/*
 * Passes ULong across the FFI as a signed Long with the same bits. Values above Long.MAX_VALUE
 * therefore travel as negatives; for example, ULong.MAX_VALUE becomes -1L and lifts back. The
 * buffer form takes 8 bytes.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong {
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.getLong())
    }

    override fun lower(value: ULong): Long {
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
