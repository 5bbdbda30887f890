/*
 * Encodes a BackgroundPage as two length-prefixed UTF-8 strings, extension then url, and decodes
 * them in the same order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBackgroundPage: FfiConverterRustBuffer<BackgroundPage> {
    override fun read(buf: ByteBuffer): BackgroundPage {
        // Arguments are passed positionally, so the constructor's first two parameters must match
        // the extension-then-url order that write uses.
        return BackgroundPage(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: BackgroundPage): ULong {
        return (
            FfiConverterString.allocationSize(value.extension) +
            FfiConverterString.allocationSize(value.url)
        )
    }

    override fun write(value: BackgroundPage, buf: ByteBuffer) {
        FfiConverterString.write(value.extension, buf)
        FfiConverterString.write(value.url, buf)
    }
}
