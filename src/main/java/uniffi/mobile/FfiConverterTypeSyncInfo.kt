/*
 * Encodes a SyncInfo as seven fields in fixed order: a Boolean flag, three optional strings, an
 * optional ULong, another optional string and a DeviceInfo sequence. The buffer holds no field
 * names, so read, allocationSize and write must list the fields in the same order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeSyncInfo: FfiConverterRustBuffer<SyncInfo> {
    override fun read(buf: ByteBuffer): SyncInfo {
        // These reads are positional, so they must follow the order write uses: enabled, code,
        // qrText, deviceName, lastSyncAt, lastError, devices.
        return SyncInfo(
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceTypeDeviceInfo.read(buf),
        )
    }

    override fun allocationSize(value: SyncInfo) = (
        FfiConverterBoolean.allocationSize(value.enabled)
        + FfiConverterOptionalString.allocationSize(value.code)
        + FfiConverterOptionalString.allocationSize(value.qrText)
        + FfiConverterOptionalString.allocationSize(value.deviceName)
        + FfiConverterOptionalULong.allocationSize(value.lastSyncAt)
        + FfiConverterOptionalString.allocationSize(value.lastError)
        + FfiConverterSequenceTypeDeviceInfo.allocationSize(value.devices)
    )

    override fun write(value: SyncInfo, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.enabled, buf)
        FfiConverterOptionalString.write(value.code, buf)
        FfiConverterOptionalString.write(value.qrText, buf)
        FfiConverterOptionalString.write(value.deviceName, buf)
        FfiConverterOptionalULong.write(value.lastSyncAt, buf)
        FfiConverterOptionalString.write(value.lastError, buf)
        FfiConverterSequenceTypeDeviceInfo.write(value.devices, buf)
    }
}
