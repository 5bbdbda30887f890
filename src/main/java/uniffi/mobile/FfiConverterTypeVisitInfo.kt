/*
 * Converts VisitInfo records to and from the FFI byte layout as url and title strings followed by
 * the ULong at. The order must stay identical in read and write.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeVisitInfo: FfiConverterRustBuffer<VisitInfo> {
    override fun read(buf: ByteBuffer): VisitInfo {
        return VisitInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            )
    }

    /**
     * at always adds 8 bytes, and each string adds its own encoded size.
     */
    override fun allocationSize(value: VisitInfo) = (
            FfiConverterString.allocationSize(value.`url`) +
            FfiConverterString.allocationSize(value.`title`) +
            FfiConverterULong.allocationSize(value.`at`)
    )

    override fun write(value: VisitInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`url`, buf)
        FfiConverterString.write(value.`title`, buf)
        FfiConverterULong.write(value.`at`, buf)
    }
}
