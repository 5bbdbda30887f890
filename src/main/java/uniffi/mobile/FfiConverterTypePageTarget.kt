package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypePageTarget : FfiConverterRustBuffer<PageTarget> {
    override fun read(buf: ByteBuffer): PageTarget {
        // Tags are 1 for Tab, 2 for Background and 3 for Panel, and must agree with write. Unknown
        // tags throw.
        return when(buf.getInt()) {
            1 -> PageTarget.Tab(
                FfiConverterULong.read(buf),
                )
            2 -> PageTarget.Background(
                FfiConverterString.read(buf),
                )
            // Panel has no fields, so only its tag is consumed.
            3 -> PageTarget.Panel
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Each case is the 4-byte tag plus its single field's size. Panel has no field, so it stays at
     * 4.
     */
    override fun allocationSize(value: PageTarget): ULong = when(value) {
        is PageTarget.Tab -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterULong.allocationSize(value.tab)
        )
        is PageTarget.Background -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterString.allocationSize(value.extension)
        )
        is PageTarget.Panel -> 4UL
    }

    override fun write(value: PageTarget, buf: ByteBuffer) {
        when(value) {
            is PageTarget.Tab -> {
                // Tab's tag goes before its ULong, matching read.
                buf.putInt(1)
                FfiConverterULong.write(value.tab, buf)
                Unit
            }
            is PageTarget.Background -> {
                buf.putInt(2)
                FfiConverterString.write(value.extension, buf)
                Unit
            }
            is PageTarget.Panel -> {
                buf.putInt(3)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
