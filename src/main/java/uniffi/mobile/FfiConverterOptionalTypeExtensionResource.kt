package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeExtensionResource: FfiConverterRustBuffer<ExtensionResource?> {
    // A 1-byte tag, 0 for null or 1 followed by the value.
    override fun read(buf: ByteBuffer): ExtensionResource? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeExtensionResource.read(buf)
    }

    override fun allocationSize(value: ExtensionResource?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeExtensionResource.allocationSize(value)
        }
    }

    override fun write(value: ExtensionResource?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeExtensionResource.write(value, buf)
        }
    }
}
