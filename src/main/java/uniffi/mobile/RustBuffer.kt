package uniffi.mobile

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

// A byte buffer owned by Rust: capacity, length and a pointer to the data. Rust allocates and
// frees every one of them, so Kotlin goes through alloc and free below.
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    // `capacity` and `len` are unsigned on the Rust side; the JVM only has signed values.
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue: RustBuffer(), Structure.ByValue
    class ByReference: RustBuffer(), Structure.ByReference

    // Fills an out-parameter that Rust passed to a callback.
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
            UniffiLib.ffi_mobile_rustbuffer_alloc(size.toLong(), status)
        }.also {
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
            UniffiLib.ffi_mobile_rustbuffer_free(buf, status)
        }
    }

    // Values inside a buffer are big-endian.
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
