/*
 * Encodes a BrowserState as its tab list, optional active tab, optional active URL and four flags,
 * one after another with no field tags. read rebuilds the object in the order write emits, and
 * allocationSize sums each field's size so the buffer can be sized before writing.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBrowserState: FfiConverterRustBuffer<BrowserState> {
    override fun read(buf: ByteBuffer): BrowserState {
        // The four Boolean reads map by position to activeSecure, canGoBack, canGoForward and
        // bookmarked; because they share a type, a reorder here or in write still compiles but
        // silently swaps flags.
        return BrowserState(
            FfiConverterSequenceTypeTabInfo.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: BrowserState): ULong {
        return (
            FfiConverterSequenceTypeTabInfo.allocationSize(value.tabs) +
            FfiConverterOptionalULong.allocationSize(value.active) +
            FfiConverterOptionalString.allocationSize(value.activeUrl) +
            FfiConverterBoolean.allocationSize(value.activeSecure) +
            FfiConverterBoolean.allocationSize(value.canGoBack) +
            FfiConverterBoolean.allocationSize(value.canGoForward) +
            FfiConverterBoolean.allocationSize(value.bookmarked)
        )
    }

    override fun write(value: BrowserState, buf: ByteBuffer) {
        FfiConverterSequenceTypeTabInfo.write(value.tabs, buf)
        FfiConverterOptionalULong.write(value.active, buf)
        FfiConverterOptionalString.write(value.activeUrl, buf)
        FfiConverterBoolean.write(value.activeSecure, buf)
        FfiConverterBoolean.write(value.canGoBack, buf)
        FfiConverterBoolean.write(value.canGoForward, buf)
        FfiConverterBoolean.write(value.bookmarked, buf)
    }
}
