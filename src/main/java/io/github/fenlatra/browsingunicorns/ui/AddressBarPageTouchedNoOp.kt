package io.github.fenlatra.browsingunicorns.ui

/**
 * No-op page touch handler installed when the address bar is disposed.
 */
internal object AddressBarPageTouchedNoOp : () -> Unit {
    /**
     * A single shared instance, so installing it on each disposal allocates nothing.
     */
    override fun invoke() {
        // Intentionally empty.
    }
}
