/*
 * Wraps a native web-view host object behind an opaque Long handle and forwards each WebViewHost
 * operation (tab opening, closing and navigation, page scripts, background pages, the panel)
 * across the FFI. Every forwarding method runs inside callWithHandle, which raises a shared call
 * counter so the handle cannot be freed mid-call, passes a freshly cloned handle, lowers the
 * arguments through FfiConverter objects and checks the returned call status. destroy or close
 * drops the object's own initial count, and whichever decrement reaches zero, the last one from
 * destroy or from an in-flight call, runs the registered cleanable.
 */
package uniffi.mobile

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public open class WebViewHostImpl: Disposable, AutoCloseable, WebViewHost
 {

    // Null only for NoHandle instances, which is why every clean() call uses a safe call.
    protected val cleanable: UniffiCleaner.Cleanable?

    protected val handle: Long


    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The clean action gets only the raw handle, so registering this object does not keep it
        // reachable from its own cleanup.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }
    
    /**
     * @suppress
     */
    constructor(noHandle: NoHandle) {
        // Handle 0 marks an object with nothing to free; UniffiCleanAction skips it and
        // uniffiCloneHandle throws for it.
        this.handle = 0
        this.cleanable = null
    }

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the object's own reference and goes up by one per call in flight. Example:
    // 1, then a call starts and it becomes 2, destroy brings it to 1, and the call's finally
    // brings it to 0, which triggers clean.
    private val callCounter: AtomicLong = AtomicLong(1)

    val uniffiIsDestroyed: Boolean
        get() {
            return this.wasDestroyed.get()
        }
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

     // Repeated or concurrent close calls add nothing beyond what destroy's compareAndSet already
     // gives, since only the first destroy decrements.
     @Synchronized
     override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means destroy already released the last count and clean may have run, so the
            // handle must not be used.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a clone made by uniffiCloneHandle rather than the stored handle;
            // the stored handle stays alive because of the raised counter.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // Any nonzero handle is passed to the free function exactly as it was stored at
            // construction.
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return;
            }
            val status = UniffiRustCallStatus()
            UniffiLib.uniffi_mobile_fn_free_webviewhost(handle, status)
            // Any error status from the free call surfaces here, on whatever thread runs the
            // cleanable.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    // Asks the native side for a new handle to the same object and throws before any native call
    // when the handle is 0.
    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_mobile_fn_clone_webviewhost(handle, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return result
    }

    
    // Each forwarding method follows the same steps: lower every argument, call the matching
    // native function with the cloned handle and a fresh status, then let uniffiCheckCallStatus
    // turn a failed status into an exception.
    override fun `openView`(`tab`: kotlin.ULong, `url`: kotlin.String, `isPrivate`: kotlin.Boolean)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_open_view(
        it,
        FfiConverterULong.lower(`tab`),FfiConverterString.lower(`url`),FfiConverterBoolean.lower(`isPrivate`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    override fun `closeView`(`tab`: kotlin.ULong)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_close_view(
        it,
        FfiConverterULong.lower(`tab`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    // A null tab is lowered through the optional converter and passed on as an absent value.
    override fun `show`(`tab`: kotlin.ULong?)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_show(
        it,
        FfiConverterOptionalULong.lower(`tab`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    override fun `navigate`(`tab`: kotlin.ULong, `url`: kotlin.String)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_navigate(
        it,
        FfiConverterULong.lower(`tab`),FfiConverterString.lower(`url`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    override fun `goBack`(`tab`: kotlin.ULong)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_go_back(
        it,
        FfiConverterULong.lower(`tab`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    override fun `goForward`(`tab`: kotlin.ULong)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_go_forward(
        it,
        FfiConverterULong.lower(`tab`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    
    override fun `reload`(`tab`: kotlin.ULong)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_reload(
        it,
        FfiConverterULong.lower(`tab`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    // The whole list is lowered as one sequence value; an empty list is passed as an empty
    // sequence.
    override fun `setPageScripts`(`scripts`: List<kotlin.String>) =
        callWithHandle {
    val status = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_set_page_scripts(it,
        FfiConverterSequenceString.lower(`scripts`), status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
}

    
    // PageTarget is lowered by its own converter before the script string.
    override fun `postToPage`(`target`: PageTarget, `script`: kotlin.String)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_post_to_page(
        it,
        FfiConverterTypePageTarget.lower(`target`),FfiConverterString.lower(`script`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    // Each BackgroundPage in the list is lowered through the sequence converter in a single call.
    override fun `setBackgrounds`(`pages`: List<BackgroundPage>) =
        callWithHandle {
    val status = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_set_backgrounds(it,
        FfiConverterSequenceTypeBackgroundPage.lower(`pages`), status
    )
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
}
    
   

    
    // A null url is lowered as an absent optional string, the same way show handles a null tab.
    override fun `showPanel`(`url`: kotlin.String?)
        = 
    callWithHandle {
        val uniffiRustCallStatus = UniffiRustCallStatus()
    UniffiLib.uniffi_mobile_fn_method_webviewhost_show_panel(
        it,
        FfiConverterOptionalString.lower(`url`),uniffiRustCallStatus)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, uniffiRustCallStatus)
    }
    
   

    companion object

}
