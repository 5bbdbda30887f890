package uniffi.mobile

// Stateless marker object.
object UniffiWithHandle
