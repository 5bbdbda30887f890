/*
 * Converts UserScriptInfo records to and from the FFI byte layout as four strings followed by one
 * boolean. read and write must walk the fields in the same order, and allocationSize adds up their
 * encoded sizes.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeUserScriptInfo: FfiConverterRustBuffer<UserScriptInfo> {
    override fun read(buf: ByteBuffer): UserScriptInfo {
        // The four leading fields all use the string converter, so swapping id, name, version or
        // description here still compiles but silently shuffles values; the order must mirror
        // write.
        return UserScriptInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            )
    }

    override fun allocationSize(value: UserScriptInfo) = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`version`) +
            FfiConverterString.allocationSize(value.`description`) +
            FfiConverterBoolean.allocationSize(value.`enabled`)
    )

    override fun write(value: UserScriptInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`version`, buf)
        FfiConverterString.write(value.`description`, buf)
        FfiConverterBoolean.write(value.`enabled`, buf)
    }
}
