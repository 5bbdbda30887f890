/*
 * Wraps a native browser object that is reached only through a Long handle, and forwards each
 * MobileBrowserInterface method to a matching UniffiLib function. Every method runs inside
 * callWithHandle, which holds a shared call counter above zero for the length of the call. Inside,
 * the method passes a freshly cloned handle, turns Kotlin arguments into native form with
 * FfiConverter*.lower and turns results back with FfiConverter*.lift. destroy or close drops the
 * count the object starts with, and the native object is freed through the cleanable once the
 * count reaches zero. Objects built with NoHandle have no native object behind them.
 */
package uniffi.mobile

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@Suppress("NAME_SHADOWING")
open class MobileBrowser: Disposable, AutoCloseable, MobileBrowserInterface
{

    // Takes ownership of a handle that already exists. The UniffiWithHandle argument is never
    // read; it only picks this overload. The clean action is registered against this object, and
    // the returned cleanable is what destroy and callWithHandle later call clean() on.
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // UniffiCleanAction is given only the Long handle, not this object, so that the action can
        // run after this object is gone without keeping it reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Builds an instance with no native side. A handle of 0 makes UniffiCleanAction.run and
    // uniffiCloneHandle treat it as empty. A null cleanable means destroy and callWithHandle have
    // nothing to clean.
    constructor(noHandle: NoHandle) {
        this.handle = 0
        this.cleanable = null
    }

    // Public constructor. It creates the native object first and then delegates to the
    // UniffiWithHandle constructor with the returned handle, so cleanup registration happens only
    // after a handle exists. relayUrl may be null because it goes through
    // FfiConverterOptionalString. host and http are passed through their own type converters.
    constructor(`dataDir`: kotlin.String, `deviceName`: kotlin.String, `relayUrl`: kotlin.String?, `host`: WebViewHost, `http`: SyncHttp) :
        this(
    UniffiWithHandle,
    
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
    UniffiLib.uniffi_mobile_fn_constructor_mobilebrowser_new(
        FfiConverterString.lower(`dataDir`),FfiConverterString.lower(`deviceName`),FfiConverterOptionalString.lower(`relayUrl`),FfiConverterTypeWebViewHost.lower(`host`),FfiConverterTypeSyncHttp.lower(`http`),_status)
}
    ) {
        }

    // The native handle. 0 marks a NoHandle object and is never freed or cloned.
    protected val handle: Long
    // Null only for NoHandle objects. Every clean() call site uses ?. for that reason.
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed = AtomicBoolean(false)
    // Counts the owner's reference (the initial 1) plus one for each call now in flight. It
    // reaches 0 only after destroy has run and every call has returned, and callWithHandle refuses
    // to start once it is 0.
    private val callCounter = AtomicLong(1L)

    // True as soon as destroy or close has run, even while earlier calls are still using the
    // native object. It does not mean the free has already happened.
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    
    // The compare-and-set on wasDestroyed makes a repeat call a no-op, so the owner's count is
    // dropped exactly once. The free happens here only if no call is in flight. Otherwise the last
    // finishing call performs it.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Example: with no calls running the counter goes from 1 to 0 and the free runs
                // here at once. With two calls running it goes from 3 to 2 and nothing is freed
                // yet.
                cleanable?.clean()
            }
        }
    }

    // Lets the object be used with use { } and other AutoCloseable consumers. It only delegates,
    // so calling it several times is as harmless as calling destroy several times.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Every public method funnels through here. The counter is raised before the handle is used
    // and lowered in finally, so an exception from block or from the clone still releases the
    // count. Example: counter 1, two calls start (3), destroy runs (2), the first call ends (1),
    // the second ends (0) and frees the native object inside its own finally.
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Reads a snapshot of the counter. The loop retries if another thread changed it
            // before the compare-and-set.
            val c = this.callCounter.get()
            // 0 means destroy ran and no call held the object, so the native side may already be
            // freed. Using the handle would be unsound, so the call fails instead.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative value, which would break the zero test that
            // decides when to free.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a clone made by uniffiCloneHandle, not the stored handle. For a
            // NoHandle object this throws InternalException, and the finally still undoes the
            // increment.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Non-zero here unless destroy ran while this call was in flight. In that case
                // this call is the last user and performs the free.
                cleanable?.clean()
            }
        }
    }

    // Static nested class, so the cleanable's action holds no reference to this object.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        /**
         * Runs the native free for the captured handle.
         */
        override fun run() {
            // A 0 handle belongs to a NoHandle object, which has nothing to free.
            if (handle == 0.toLong()) {
                // Fake object created with `NoHandle`, don't try to free.
                return;
            }
            // Calls the native free function with the handle captured at construction time.
            uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                UniffiLib.uniffi_mobile_fn_free_mobilebrowser(handle, status)
            }
        }
    }

    // Asks the native side for another handle to the same object, via
    // uniffi_mobile_fn_clone_mobilebrowser. It does not touch callCounter itself; within this
    // class it is called only from callWithHandle, which has already raised the count.
    fun uniffiCloneHandle(): Long {
        if (handle == 0.toLong()) {
            // Guards NoHandle objects, whose 0 handle has no native object to clone.
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
            _status ->
            UniffiLib.uniffi_mobile_fn_clone_mobilebrowser(
                handle,
                
                _status,
            )
        }
    }

    
    // Unit-returning methods like this one discard the native result and lift nothing. id is
    // lowered with FfiConverterULong.
    override fun `activate`(`id`: kotlin.ULong) = 
        callWithHandle {
            
    // Methods using UniffiNullRustCallStatusErrorHandler carry no @Throws, unlike those that pass
    // MobileException.
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_activate(
        it,
        FfiConverterULong.lower(`id`),
        _status,
    )}
        }
            
    
    
    // Lifts the native result into a BlockerInfo record for the given tab id.
    override fun `blockerInfo`(`tab`: kotlin.ULong): BlockerInfo =
        callWithHandle {
            FfiConverterTypeBlockerInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_blocker_info(
        it,
        FfiConverterULong.lower(`tab`),
        _status,
    )}
    )
        }
            
    
    
    // Sequence converters lift the native buffer into a Kotlin List of PageLink. An empty native
    // sequence becomes an empty list, not null.
    override fun `bookmarks`(): List<PageLink> =
        callWithHandle {
            FfiConverterSequenceTypePageLink.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_bookmarks(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Passing MobileException as the error handler is what lets a native error surface as that
    // exception. @Throws declares it so Java callers see it as a checked exception.
    @Throws(MobileException::class)override fun `clearHistory`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_clear_history(
        it,
        _status,
    )}
        }
            
    
    
    // Takes no arguments beyond the cloned handle.
    override fun `closePrivateTabs`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_close_private_tabs(
        it,
        _status,
    )}
        }
            
    
    
    // The tab is chosen by the same ULong id type that openTab returns.
    override fun `closeTab`(`id`: kotlin.ULong) = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_close_tab(
        it,
        FfiConverterULong.lower(`id`),
        _status,
    )}
        }
            
    
    
    // Takes only the handle; it does not accept a tab id.
    override fun `goBack`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_go_back(
        it,
        _status,
    )}
        }
            
    
    
    // Same shape as goBack.
    override fun `goForward`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_go_forward(
        it,
        _status,
    )}
        }
            
    
    
    // Unlike goBack and goForward, this method can fail with MobileException.
    @Throws(MobileException::class)override fun `goHome`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_go_home(
        it,
        _status,
    )}
        }
            
    
    
    // The native value is lifted with FfiConverterBoolean, not read as a raw Kotlin Boolean.
    override fun `hasUnsyncedChanges`(): kotlin.Boolean =
        callWithHandle {
            FfiConverterBoolean.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_has_unsynced_changes(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Both query and limit are lowered as given; this method does no checking or clamping of limit
    // on the Kotlin side.
    override fun `history`(`query`: kotlin.String, `limit`: kotlin.UInt): List<VisitInfo> =
        callWithHandle {
            FfiConverterSequenceTypeVisitInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_history(
        it,
        FfiConverterString.lower(`query`),
        FfiConverterUInt.lower(`limit`),
        _status,
    )}
    )
        }
            
    
    
    // to is an unsigned UInt, so negative positions cannot be expressed from Kotlin.
    override fun `moveTab`(`id`: kotlin.ULong, `to`: kotlin.UInt) = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_move_tab(
        it,
        FfiConverterULong.lower(`id`),
        FfiConverterUInt.lower(`to`),
        _status,
    )}
        }
            
    
    
    // Pairs with onLoadStarted; both take a tab id and a url string.
    override fun `onLoadFinished`(`tab`: kotlin.ULong, `url`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_on_load_finished(
        it,
        FfiConverterULong.lower(`tab`),
        FfiConverterString.lower(`url`),
        _status,
    )}
        }
            
    
    
    // Has the same argument shape as onLoadFinished.
    override fun `onLoadStarted`(`tab`: kotlin.ULong, `url`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_on_load_started(
        it,
        FfiConverterULong.lower(`tab`),
        FfiConverterString.lower(`url`),
        _status,
    )}
        }
            
    
    
    // Same arguments as the load callbacks, but can raise MobileException.
    @Throws(MobileException::class)override fun `onNewWindow`(`tab`: kotlin.ULong, `url`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_on_new_window(
        it,
        FfiConverterULong.lower(`tab`),
        FfiConverterString.lower(`url`),
        _status,
    )}
        }
            
    
    
    // The title is passed as a plain string lowered by FfiConverterString.
    override fun `onTitleChanged`(`tab`: kotlin.ULong, `title`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_on_title_changed(
        it,
        FfiConverterULong.lower(`tab`),
        FfiConverterString.lower(`title`),
        _status,
    )}
        }
            
    
    
    // newTab is lowered with FfiConverterBoolean.
    @Throws(MobileException::class)override fun `open`(`url`: kotlin.String, `newTab`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_open(
        it,
        FfiConverterString.lower(`url`),
        FfiConverterBoolean.lower(`newTab`),
        _status,
    )}
        }
            
    
    
    // url may be null, lowered by FfiConverterOptionalString. The ULong result has the same type
    // that activate, closeTab and the tab-taking callbacks accept.
    @Throws(MobileException::class)override fun `openTab`(`url`: kotlin.String?, `privateTab`: kotlin.Boolean): kotlin.ULong =
        callWithHandle {
            FfiConverterULong.lift(
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_open_tab(
        it,
        FfiConverterOptionalString.lower(`url`),
        FfiConverterBoolean.lower(`privateTab`),
        _status,
    )}
    )
        }
            
    
    
    // Can fail with MobileException.
    @Throws(MobileException::class)override fun `persist`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_persist(
        it,
        _status,
    )}
        }
            
    
    
    // Takes only the handle.
    override fun `reload`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_reload(
        it,
        _status,
    )}
        }
            
    
    
    // Can fail with MobileException.
    @Throws(MobileException::class)override fun `removeBookmark`(`url`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_remove_bookmark(
        it,
        FfiConverterString.lower(`url`),
        _status,
    )}
        }
            
    
    
    // Can fail with MobileException.
    @Throws(MobileException::class)override fun `restoreSession`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_restore_session(
        it,
        _status,
    )}
        }
            
    
    
    // enabled is lowered with FfiConverterBoolean.
    @Throws(MobileException::class)override fun `setBlocker`(`enabled`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_set_blocker(
        it,
        FfiConverterBoolean.lower(`enabled`),
        _status,
    )}
        }
            
    
    
    // Takes a host string together with a boolean flag.
    @Throws(MobileException::class)override fun `setBlockerForSite`(`host`: kotlin.String, `enabled`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_set_blocker_for_site(
        it,
        FfiConverterString.lower(`host`),
        FfiConverterBoolean.lower(`enabled`),
        _status,
    )}
        }
            
    
    
    // Lifts a BrowserState record.
    override fun `state`(): BrowserState =
        callWithHandle {
            FfiConverterTypeBrowserState.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_state(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Has the same argument shape as open: a string and a newTab flag.
    @Throws(MobileException::class)override fun `submit`(`input`: kotlin.String, `newTab`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_submit(
        it,
        FfiConverterString.lower(`input`),
        FfiConverterBoolean.lower(`newTab`),
        _status,
    )}
        }
            
    
    
    // Same parameter shape as history, but lifts a List of SuggestionInfo.
    override fun `suggest`(`input`: kotlin.String, `limit`: kotlin.UInt): List<SuggestionInfo> =
        callWithHandle {
            FfiConverterSequenceTypeSuggestionInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_suggest(
        it,
        FfiConverterString.lower(`input`),
        FfiConverterUInt.lower(`limit`),
        _status,
    )}
    )
        }
            
    
    
    // Lifts a SyncInfo record.
    override fun `syncInfo`(): SyncInfo =
        callWithHandle {
            FfiConverterTypeSyncInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_sync_info(
        it,
        _status,
    )}
    )
        }
            
    
    
    // code is lowered as a plain string.
    @Throws(MobileException::class)override fun `syncJoin`(`code`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_sync_join(
        it,
        FfiConverterString.lower(`code`),
        _status,
    )}
        }
            
    
    
    // The sync methods from syncJoin through syncTurnOn all pass MobileException as the handler
    // and so can throw it.
    @Throws(MobileException::class)override fun `syncNow`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_sync_now(
        it,
        _status,
    )}
        }
            
    
    
    // Takes only the handle.
    @Throws(MobileException::class)override fun `syncTurnOff`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_sync_turn_off(
        it,
        _status,
    )}
        }
            
    
    
    // Takes only the handle.
    @Throws(MobileException::class)override fun `syncTurnOn`() = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_sync_turn_on(
        it,
        _status,
    )}
        }
            
    
    
    // Returns a Boolean and can raise MobileException.
    @Throws(MobileException::class)override fun `toggleBookmark`(): kotlin.Boolean =
        callWithHandle {
            FfiConverterBoolean.lift(
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_toggle_bookmark(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Uses the null-status handler, unlike setBlocker and setBlockerForSite.
    override fun `updateBlockerLists`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_update_blocker_lists(
        it,
        _status,
    )}
        }
            
    
    
    // The optional converter lets the native side report no value, which Kotlin sees as null.
    override fun `extensionOptionsUrl`(`id`: kotlin.String): kotlin.String? =
        callWithHandle {
            FfiConverterOptionalString.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_extension_options_url(
        it,
        FfiConverterString.lower(`id`),
        _status,
    )}
    )
        }
            
    
    
    // Takes only the handle.
    override fun `extensionPopupClosed`() = 
        callWithHandle {
            
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_extension_popup_closed(
        it,
        _status,
    )}
        }
            
    
    
    // Same shape as extensionOptionsUrl; null is a possible result.
    override fun `extensionPopupUrl`(`id`: kotlin.String): kotlin.String? =
        callWithHandle {
            FfiConverterOptionalString.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_extension_popup_url(
        it,
        FfiConverterString.lower(`id`),
        _status,
    )}
    )
        }
            
    
    
    // Lifts an optional record, so callers must handle null.
    override fun `extensionResource`(`url`: kotlin.String): ExtensionResource? =
        callWithHandle {
            FfiConverterOptionalTypeExtensionResource.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_extension_resource(
        it,
        FfiConverterString.lower(`url`),
        _status,
    )}
    )
        }
            
    
    
    // Lifts a List of ExtensionInfo; an empty native sequence gives an empty list.
    override fun `extensions`(): List<ExtensionInfo> =
        callWithHandle {
            FfiConverterSequenceTypeExtensionInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_extensions(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Returns the lifted string result and can raise MobileException.
    @Throws(MobileException::class)override fun `installExtension`(`input`: kotlin.String): kotlin.String =
        callWithHandle {
            FfiConverterString.lift(
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_install_extension(
        it,
        FfiConverterString.lower(`input`),
        _status,
    )}
    )
        }
            
    
    
    // Same shape as installExtension, taking a url.
    @Throws(MobileException::class)override fun `installUserScript`(`url`: kotlin.String): kotlin.String =
        callWithHandle {
            FfiConverterString.lift(
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_install_user_script(
        it,
        FfiConverterString.lower(`url`),
        _status,
    )}
    )
        }
            
    
    
    // The arguments are lowered in declaration order. documentUrl, accept and fetchDest may each
    // be null through FfiConverterOptionalString, while url and method must be non-null.
    override fun `intercept`(`tab`: kotlin.ULong, `url`: kotlin.String, `documentUrl`: kotlin.String?, `mainFrame`: kotlin.Boolean, `method`: kotlin.String, `accept`: kotlin.String?, `fetchDest`: kotlin.String?): Interception =
        callWithHandle {
            // Lifts an Interception value.
            FfiConverterTypeInterception.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_intercept(
        it,
        FfiConverterULong.lower(`tab`),
        FfiConverterString.lower(`url`),
        FfiConverterOptionalString.lower(`documentUrl`),
        FfiConverterBoolean.lower(`mainFrame`),
        FfiConverterString.lower(`method`),
        FfiConverterOptionalString.lower(`accept`),
        FfiConverterOptionalString.lower(`fetchDest`),
        _status,
    )}
    )
        }
            
    
    
    // from is lowered through FfiConverterTypePageTarget. The reply is always a non-null string.
    override fun `pageMessage`(`from`: PageTarget, `message`: kotlin.String): kotlin.String =
        callWithHandle {
            FfiConverterString.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_page_message(
        it,
        FfiConverterTypePageTarget.lower(`from`),
        FfiConverterString.lower(`message`),
        _status,
    )}
    )
        }
            
    
    
    // Can fail with MobileException.
    @Throws(MobileException::class)override fun `removeExtension`(`id`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_remove_extension(
        it,
        FfiConverterString.lower(`id`),
        _status,
    )}
        }
            
    
    
    // Can fail with MobileException.
    @Throws(MobileException::class)override fun `removeUserScript`(`id`: kotlin.String) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_remove_user_script(
        it,
        FfiConverterString.lower(`id`),
        _status,
    )}
        }
            
    
    
    // Takes a string id and a boolean flag.
    @Throws(MobileException::class)override fun `setExtensionEnabled`(`id`: kotlin.String, `enabled`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_set_extension_enabled(
        it,
        FfiConverterString.lower(`id`),
        FfiConverterBoolean.lower(`enabled`),
        _status,
    )}
        }
            
    
    
    // Same shape as setExtensionEnabled.
    @Throws(MobileException::class)override fun `setUserScriptEnabled`(`id`: kotlin.String, `enabled`: kotlin.Boolean) = 
        callWithHandle {
            
    uniffiRustCallWithError(MobileException) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_set_user_script_enabled(
        it,
        FfiConverterString.lower(`id`),
        FfiConverterBoolean.lower(`enabled`),
        _status,
    )}
        }
            
    
    
    // Lifts a List of UserScriptInfo.
    override fun `userScripts`(): List<UserScriptInfo> =
        callWithHandle {
            FfiConverterSequenceTypeUserScriptInfo.lift(
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) {
        _status ->
    UniffiLib.uniffi_mobile_fn_method_mobilebrowser_user_scripts(
        it,
        _status,
    )}
    )
        }
            
    
    
    // Empty. It gives the class a Companion object that extension functions can be declared on.
    companion object
    
}
