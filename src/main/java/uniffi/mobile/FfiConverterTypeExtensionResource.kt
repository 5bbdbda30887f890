/*
 * Encodes an ExtensionResource as its MIME type string followed by its raw data bytes, and decodes
 * them in the same order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeExtensionResource: FfiConverterRustBuffer<ExtensionResource> {
    override fun read(buf: ByteBuffer): ExtensionResource {
        // The string is read first, so the byte array starts right after the string's 4-byte
        // length and UTF-8 bytes.
        return ExtensionResource(
            FfiConverterString.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: ExtensionResource): ULong {
        return (
            FfiConverterString.allocationSize(value.mimeType) +
            FfiConverterByteArray.allocationSize(value.data)
        )
    }

    override fun write(value: ExtensionResource, buf: ByteBuffer) {
        FfiConverterString.write(value.mimeType, buf)
        FfiConverterByteArray.write(value.data, buf)
    }
}
