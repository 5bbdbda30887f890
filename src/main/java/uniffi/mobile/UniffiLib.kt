/*
 * Loads the native library once, binds every external function below to it, runs the integrity
 * checks, and then registers the SyncHttp and WebViewHost callback tables with Rust. Callers such
 * as SyncHttpImpl reach Rust only through these functions. They wrap each call in
 * uniffiRustCallWithError, which supplies the trailing UniffiRustCallStatus that Rust fills in and
 * turns an error status into an exception. Object methods take a cloned handle as `ptr`, and each
 * clone_ function has a matching free_ function that releases one handle. None of these functions
 * can run before the init block has finished.
 */
package uniffi.mobile

import com.sun.jna.Native

// The engine's FFI functions, bound by JNA direct mapping. Types are the FFI lowerings: Long for
// handles and 64-bit ids, Int for 32-bit values, Byte for booleans, RustBuffer for the rest.
internal object UniffiLib {
    // One cleaner frees the native side of every Rust-backed object that is dropped undestroyed.
    internal val CLEANER: UniffiCleaner = JavaLangRefCleaner()

    /**
     * Runs once, on first use of UniffiLib. CLEANER, declared above, is already set by then,
     * because Kotlin runs property initializers and init blocks in declaration order. Each step
     * relies on the one before it, so keep their order.
     */
    init {
        // JNA direct mapping binds each external fun of this object to the library symbol of the
        // same name. Until this line runs, none of the functions below is linked and none can be
        // called. The library is "mobile" unless the libraryOverride system property names
        // another.
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "mobile"))
        // The contract and checksum checks run before any call below can be made.
        IntegrityCheckingUniffiLib.ensureInitialized()
        // Passes this object so the SyncHttp callback interface can hand its table to Rust. This
        // runs only if the checks above succeed, since a failed check throws out of init first.
        uniffiCallbackInterfaceSyncHttp.register(this)
        // The same registration for WebViewHost. If init throws at any step, later steps never
        // run, and the JVM makes every later access to UniffiLib in that process fail as well.
        uniffiCallbackInterfaceWebViewHost.register(this)
    }

    /**
     * Allocates a Rust-owned buffer of `size` bytes. Like every function here except the two
     * vtable setters, it reports failure through the status argument rather than through its
     * return value.
     */
    external fun ffi_mobile_rustbuffer_alloc(`size`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Releases a Rust-owned buffer; a buffer passed here must not be read or freed again.
     */
    external fun ffi_mobile_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Hands Rust the table of Kotlin callbacks for SyncHttp. Unlike most functions here, it takes
     * no status argument, so a failure here is not reported back.
     */
    external fun uniffi_mobile_fn_init_callback_vtable_synchttp(`vtable`: UniffiVTableCallbackInterfaceSyncHttp.UniffiByValue,
    ): Unit
    external fun uniffi_mobile_fn_init_callback_vtable_webviewhost(`vtable`: UniffiVTableCallbackInterfaceWebViewHost.UniffiByValue,
    ): Unit
    /**
     * Returns a new handle to the same browser. Each method call consumes one such handle as
     * `ptr`, so callers clone first, as SyncHttpImpl does with its own handle.
     */
    external fun uniffi_mobile_fn_clone_mobilebrowser(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Releases one handle, and must be called only once per handle, for example by a cleaner
     * action when its Kotlin object becomes unreachable.
     */
    external fun uniffi_mobile_fn_free_mobilebrowser(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Builds a browser from three strings, each lowered into a RustBuffer, and two Long handles,
     * host and http. It returns the new browser's handle, which the caller then owns and must
     * eventually free.
     */
    external fun uniffi_mobile_fn_constructor_mobilebrowser_new(`dataDir`: RustBuffer.ByValue,`deviceName`: RustBuffer.ByValue,`relayUrl`: RustBuffer.ByValue,`host`: Long,`http`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * A 64-bit id is passed straight through as a Long, with no buffer; only strings and compound
     * values travel as RustBuffer.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_activate(`ptr`: Long,`id`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_blocker_info(`ptr`: Long,`tab`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_bookmarks(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_clear_history(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_close_private_tabs(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_close_tab(`ptr`: Long,`id`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_extension_options_url(`ptr`: Long,`id`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_extension_popup_closed(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_extension_popup_url(`ptr`: Long,`id`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_extension_resource(`ptr`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_extensions(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_go_back(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_go_forward(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_go_home(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The returned Byte holds a lowered boolean, which the Kotlin side lifts back to a Boolean.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_has_unsynced_changes(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * limit is a 32-bit Int, while the query string goes in a RustBuffer. The result is also a
     * buffer, which the caller lifts.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_history(`ptr`: Long,`query`: RustBuffer.ByValue,`limit`: Int,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_install_extension(`ptr`: Long,`input`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_install_user_script(`ptr`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The widest call: a tab id, two URLs, mainFrame as a Byte boolean, and three more strings.
     * Arguments must be lowered in exactly this order, because JNA matches them by position.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_intercept(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,`documentUrl`: RustBuffer.ByValue,`mainFrame`: Byte,`method`: RustBuffer.ByValue,`accept`: RustBuffer.ByValue,`fetchDest`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * `to` is a 32-bit Int position, while the tab id stays a 64-bit Long.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_move_tab(`ptr`: Long,`id`: Long,`to`: Int,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_on_load_finished(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_on_load_started(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_on_new_window(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_on_title_changed(`ptr`: Long,`tab`: Long,`title`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * newTab is a lowered boolean. open returns nothing, while open_tab below returns a Long.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_open(`ptr`: Long,`url`: RustBuffer.ByValue,`newTab`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_open_tab(`ptr`: Long,`url`: RustBuffer.ByValue,`privateTab`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_mobile_fn_method_mobilebrowser_page_message(`ptr`: Long,`from`: RustBuffer.ByValue,`message`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_persist(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_reload(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_remove_bookmark(`ptr`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_remove_extension(`ptr`: Long,`id`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_remove_user_script(`ptr`: Long,`id`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_restore_session(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_set_blocker(`ptr`: Long,`enabled`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_set_blocker_for_site(`ptr`: Long,`host`: RustBuffer.ByValue,`enabled`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_set_extension_enabled(`ptr`: Long,`id`: RustBuffer.ByValue,`enabled`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_set_user_script_enabled(`ptr`: Long,`id`: RustBuffer.ByValue,`enabled`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_state(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_submit(`ptr`: Long,`input`: RustBuffer.ByValue,`newTab`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_suggest(`ptr`: Long,`input`: RustBuffer.ByValue,`limit`: Int,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_sync_info(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_mobilebrowser_sync_join(`ptr`: Long,`code`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_sync_now(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_sync_turn_off(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_sync_turn_on(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Returns a lowered boolean Byte rather than a buffer, like has_unsynced_changes.
     */
    external fun uniffi_mobile_fn_method_mobilebrowser_toggle_bookmark(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_mobile_fn_method_mobilebrowser_update_blocker_lists(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_mobilebrowser_user_scripts(`ptr`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The clone and free pair used by SyncHttpImpl: each method call first clones its handle, and
     * its cleaner action calls the free function once.
     */
    external fun uniffi_mobile_fn_clone_synchttp(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_mobile_fn_free_synchttp(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * body arrives as a RustBuffer lowered from a ByteArray; get and download also return their
     * results as buffers.
     */
    external fun uniffi_mobile_fn_method_synchttp_put(`ptr`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_synchttp_get(`ptr`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_mobile_fn_method_synchttp_delete(`ptr`: Long,`url`: RustBuffer.ByValue,`token`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_synchttp_download(`ptr`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Clone and free for WebViewHost handles, following the same one-handle-per-call rule as the
     * other objects.
     */
    external fun uniffi_mobile_fn_clone_webviewhost(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_mobile_fn_free_webviewhost(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * isPrivate is a Byte boolean, and the tab id is a Long.
     */
    external fun uniffi_mobile_fn_method_webviewhost_open_view(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,`isPrivate`: Byte,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_close_view(`ptr`: Long,`tab`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Unlike the other WebViewHost functions, show takes `tab` as a RustBuffer, so its value goes
     * through a buffer converter rather than a plain Long.
     */
    external fun uniffi_mobile_fn_method_webviewhost_show(`ptr`: Long,`tab`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_navigate(`ptr`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_go_back(`ptr`: Long,`tab`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_go_forward(`ptr`: Long,`tab`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_reload(`ptr`: Long,`tab`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_set_page_scripts(`ptr`: Long,`scripts`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Two strings, target and then script, each in its own RustBuffer.
     */
    external fun uniffi_mobile_fn_method_webviewhost_post_to_page(`ptr`: Long,`target`: RustBuffer.ByValue,`script`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_mobile_fn_method_webviewhost_set_backgrounds(`ptr`: Long,`pages`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The last binding. Each external fun here is matched to a library symbol by its name, so
     * renaming one on either side breaks the link.
     */
    external fun uniffi_mobile_fn_method_webviewhost_show_panel(`ptr`: Long,`url`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
}
