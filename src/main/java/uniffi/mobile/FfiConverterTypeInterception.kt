/*
 * Converts Interception values to and from a byte buffer by writing an Int tag (1 Allow, 2 Block,
 * 3 Serve), followed by Serve's two strings. The read, write and allocationSize methods must agree
 * on tag numbers and field order, or decoded values come out shifted.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeInterception : FfiConverterRustBuffer<Interception> {
    override fun read(buf: ByteBuffer): Interception {
        return when(buf.getInt()) {
            1 -> Interception.Allow
            2 -> Interception.Block
            // Serve reads path first and then mimeType, the same order write uses.
            3 -> Interception.Serve(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Allow and Block take only the 4-byte tag, while Serve adds the encoded size of each of its
     * two strings.
     */
    override fun allocationSize(value: Interception): ULong = when(value) {
        is Interception.Allow -> 4UL
        is Interception.Block -> 4UL
        is Interception.Serve -> (
            4UL
            + FfiConverterString.allocationSize(value.path)
            + FfiConverterString.allocationSize(value.mimeType)
        )
    }

    override fun write(value: Interception, buf: ByteBuffer) {
        when(value) {
            is Interception.Allow -> {
                buf.putInt(1)
                Unit
            }
            is Interception.Block -> {
                buf.putInt(2)
                Unit
            }
            is Interception.Serve -> {
                buf.putInt(3)
                FfiConverterString.write(value.path, buf)
                FfiConverterString.write(value.mimeType, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
