/*
 * Converts TabInfo records to and from the byte layout used across the FFI. The fields are written
 * back to back in one fixed order: id, title, optional url, loading, private. read, write and
 * allocationSize must use the same order and the same converters, or every later field is misread.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeTabInfo: FfiConverterRustBuffer<TabInfo> {
    override fun read(buf: ByteBuffer): TabInfo {
        // The constructor arguments are positional, so the order of these reads decides which
        // decoded value lands in which field.
        return TabInfo(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            )
    }

    /**
     * Sums each field's encoded size so the buffer can be sized before write; for example, the
     * ULong id alone contributes 8 bytes.
     */
    override fun allocationSize(value: TabInfo) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`title`) +
            FfiConverterOptionalString.allocationSize(value.`url`) +
            FfiConverterBoolean.allocationSize(value.`loading`) +
            FfiConverterBoolean.allocationSize(value.`private`)
    )

    override fun write(value: TabInfo, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterString.write(value.`title`, buf)
        FfiConverterOptionalString.write(value.`url`, buf)
        FfiConverterBoolean.write(value.`loading`, buf)
        FfiConverterBoolean.write(value.`private`, buf)
    }
}
