package uniffi.mobile

/**
 * A cleaner interface for registering cleanup tasks.
 */
public interface UniffiCleaner {
    public interface Cleanable {
        public fun clean()
    }

    /**
     * The returned Cleanable is the only handle callers keep for the cleanUpTask tied to value.
     */
    public fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object {}
}
