/*
 * Encodes a DeviceInfo as its name, updatedAt value and list of PageLink tabs, in that order, and
 * decodes it in the same order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceInfo: FfiConverterRustBuffer<DeviceInfo> {
    override fun read(buf: ByteBuffer): DeviceInfo {
        return DeviceInfo(
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterSequenceTypePageLink.read(buf),
        )
    }

    /**
     * The name reserves 4 bytes plus 3 per UTF-16 unit, so a 10-char name counts 34 bytes, at
     * least what write needs.
     */
    override fun allocationSize(value: DeviceInfo): ULong {
        return (
            FfiConverterString.allocationSize(value.name) +
            FfiConverterULong.allocationSize(value.updatedAt) +
            FfiConverterSequenceTypePageLink.allocationSize(value.tabs)
        )
    }

    override fun write(value: DeviceInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterULong.write(value.updatedAt, buf)
        FfiConverterSequenceTypePageLink.write(value.tabs, buf)
    }
}
