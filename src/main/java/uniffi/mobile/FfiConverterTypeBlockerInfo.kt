/*
 * Encodes a BlockerInfo as enabled, siteAllowed, blocked and listsUpdated back to back with no
 * field tags, so read, allocationSize and write must all keep this same order; each field is
 * handled by its own converter.
 */
package uniffi.mobile

import java.nio.ByteBuffer

public object FfiConverterTypeBlockerInfo: FfiConverterRustBuffer<BlockerInfo> {
    override fun read(buf: ByteBuffer): BlockerInfo {
        // The two Boolean reads cannot be told apart in the stream, so swapping them would
        // silently swap enabled and siteAllowed.
        return BlockerInfo(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: BlockerInfo): ULong {
        return (
            FfiConverterBoolean.allocationSize(value.enabled) +
            FfiConverterBoolean.allocationSize(value.siteAllowed) +
            FfiConverterUInt.allocationSize(value.blocked) +
            FfiConverterOptionalLong.allocationSize(value.listsUpdated)
        )
    }

    override fun write(value: BlockerInfo, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.enabled, buf)
        FfiConverterBoolean.write(value.siteAllowed, buf)
        FfiConverterUInt.write(value.blocked, buf)
        FfiConverterOptionalLong.write(value.listsUpdated, buf)
    }
}
