package uniffi.mobile

/**
     * Wraps [java.lang.ref.Cleaner] to implement [UniffiCleaner].
     *
     * `register()` returns a [UniffiCleaner.Cleanable], which allows you to manually
     * clean the value.
     */
internal class JavaLangRefCleaner : UniffiCleaner {
    /**
     * One `Cleaner`, and so one cleaner thread, serves every registration made through this
     * instance.
     */
    val cleaner = java.lang.ref.Cleaner.create()

    /**
     * `cleanUpTask` must not refer to `value`. If it did, `value` would stay reachable and the
     * task would never run on its own.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
