/*
 * Encodes a SuggestionInfo as a Boolean search flag followed by the text and url strings, in the
 * same order for read, write and allocationSize.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSuggestionInfo: FfiConverterRustBuffer<SuggestionInfo> {
    override fun read(buf: ByteBuffer): SuggestionInfo {
        // The constructor arguments are positional, so reordering these reads would quietly swap
        // text and url.
        return SuggestionInfo(
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: SuggestionInfo) = (
        FfiConverterBoolean.allocationSize(value.search)
        + FfiConverterString.allocationSize(value.text)
        + FfiConverterString.allocationSize(value.url)
    )

    override fun write(value: SuggestionInfo, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.search, buf)
        FfiConverterString.write(value.text, buf)
        FfiConverterString.write(value.url, buf)
    }
}
