/*
 * Encodes a list of DeviceInfo as a 4-byte item count followed by the items, each read and written
 * by the single-item converter; read and write walk the items in the same order.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDeviceInfo: FfiConverterRustBuffer<List<DeviceInfo>> {
    override fun read(buf: ByteBuffer): List<DeviceInfo> {
        // A negative count makes the List construction throw.
        val len = buf.getInt()
        return List<DeviceInfo>(len) {
            FfiConverterTypeDeviceInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<DeviceInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDeviceInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DeviceInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDeviceInfo.write(it, buf)
        }
    }
}
