package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMobileError : FfiConverterRustBuffer<MobileException> {
    override fun read(buf: ByteBuffer): MobileException {
        
        // Only tag 1 (Failed) exists. Any other tag throws, since no error variant can be rebuilt
        // from it.
        return when(buf.getInt()) {
            1 -> MobileException.Failed(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: MobileException): ULong = when(value) {
        is MobileException.Failed -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterString.allocationSize(value.reason)
        )
    }

    override fun write(value: MobileException, buf: ByteBuffer) {
        when(value) {
            is MobileException.Failed -> {
                // The tag and then reason must stay in this order to match read.
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
