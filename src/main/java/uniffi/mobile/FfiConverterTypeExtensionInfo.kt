/*
 * Encodes an ExtensionInfo as four length-prefixed UTF-8 strings then three flags, and decodes it
 * back; all three methods walk the fields in one order, since the stream carries no field names.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeExtensionInfo: FfiConverterRustBuffer<ExtensionInfo> {
    override fun read(buf: ByteBuffer): ExtensionInfo {
        // Arguments are positional: swapping two same-typed reads here or in write still compiles
        // but mixes up fields.
        return ExtensionInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ExtensionInfo): ULong {
        // This is an upper bound: each string reserves 3 bytes per UTF-16 unit, so a 5-char id
        // counts 19 bytes where ASCII needs 9.
        return (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.version) +
            FfiConverterString.allocationSize(value.description) +
            FfiConverterBoolean.allocationSize(value.enabled) +
            FfiConverterBoolean.allocationSize(value.hasPopup) +
            FfiConverterBoolean.allocationSize(value.hasOptions)
        )
    }

    override fun write(value: ExtensionInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.version, buf)
        FfiConverterString.write(value.description, buf)
        FfiConverterBoolean.write(value.enabled, buf)
        FfiConverterBoolean.write(value.hasPopup, buf)
        FfiConverterBoolean.write(value.hasOptions, buf)
    }
}
