/*
 * Encodes a PageLink as its url string followed by its title string, with no tag, so read, write
 * and allocationSize must keep that same field order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypePageLink: FfiConverterRustBuffer<PageLink> {
    override fun read(buf: ByteBuffer): PageLink {
        return PageLink(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: PageLink) = (
        FfiConverterString.allocationSize(value.url)
        + FfiConverterString.allocationSize(value.title)
    )

    override fun write(value: PageLink, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterString.write(value.title, buf)
    }
}
