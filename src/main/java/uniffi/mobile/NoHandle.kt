package uniffi.mobile

// Marker for building an object without a native side.
object NoHandle
