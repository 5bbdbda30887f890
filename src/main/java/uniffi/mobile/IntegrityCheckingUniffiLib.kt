/*
 * Binds the native "mobile" library through JNA and runs two load-time checks against it. The init
 * block registers the library, then passes this object to the contract-version check and then to
 * the checksum check. All of this happens once, on first access to the object, before any external
 * here can be invoked. Each external takes no arguments and returns an Int: one for the contract
 * version and one checksum per native constructor or method of mobilebrowser, synchttp and
 * webviewhost.
 */
package uniffi.mobile

import com.sun.jna.Native

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.

internal object IntegrityCheckingUniffiLib {
    /**
     * Runs once, on first access to the object. If any step throws, the object fails to
     * initialize, and later accesses fail again rather than retrying the load.
     */
    init {
        // Native.register binds each external fun of this class to the library symbol with the
        // same name. It must run first because the externals only work once bound. A library that
        // cannot be loaded makes this call throw.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName(componentName = "mobile"))
        // Runs after registration and before the checksum step. If it throws, the checksum step
        // never runs and the object stays uninitialized.
        uniffiCheckContractApiVersion(this)
        // This is the last step of init. Only if it returns normally does the object finish
        // initializing and become usable by the rest of the bindings.
        uniffiCheckApiChecksums(this)
    }

    // Calling this forces the object's init block (library registration and checks) to run.
    internal fun ensureInitialized() {}

    /**
     * Every external below is zero-argument and returns a plain Int, so JNA's direct mapping needs
     * no buffer or structure conversion for any of them.
     */
    external fun ffi_mobile_uniffi_contract_version(
    ): Int
    /**
     * Each checksum function is named uniffi_mobile_checksum_ followed by the kind, the owning
     * type and the member. Because register binds by name, the spelling must match the library's
     * exported symbol exactly.
     */
    external fun uniffi_mobile_checksum_constructor_mobilebrowser_new(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_activate(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_blocker_info(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_bookmarks(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_clear_history(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_close_private_tabs(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_close_tab(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_extension_options_url(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_extension_popup_closed(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_extension_popup_url(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_extension_resource(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_extensions(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_go_back(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_go_forward(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_go_home(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_has_unsynced_changes(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_history(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_install_extension(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_install_user_script(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_intercept(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_move_tab(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_on_load_finished(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_on_load_started(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_on_new_window(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_on_title_changed(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_open(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_open_tab(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_page_message(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_persist(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_reload(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_remove_bookmark(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_remove_extension(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_remove_user_script(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_restore_session(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_set_blocker(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_set_blocker_for_site(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_set_extension_enabled(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_set_user_script_enabled(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_state(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_submit(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_suggest(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_sync_info(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_sync_join(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_sync_now(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_sync_turn_off(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_sync_turn_on(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_toggle_bookmark(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_update_blocker_lists(
    ): Int
    external fun uniffi_mobile_checksum_method_mobilebrowser_user_scripts(
    ): Int
    /**
     * These four externals cover the synchttp methods delete, download, get and put.
     */
    external fun uniffi_mobile_checksum_method_synchttp_delete(
    ): Int
    external fun uniffi_mobile_checksum_method_synchttp_download(
    ): Int
    external fun uniffi_mobile_checksum_method_synchttp_get(
    ): Int
    external fun uniffi_mobile_checksum_method_synchttp_put(
    ): Int
    /**
     * These eleven externals cover the webviewhost methods, from close_view through show_panel.
     */
    external fun uniffi_mobile_checksum_method_webviewhost_close_view(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_go_back(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_go_forward(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_navigate(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_open_view(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_post_to_page(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_reload(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_set_backgrounds(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_set_page_scripts(
    ): Int
    external fun uniffi_mobile_checksum_method_webviewhost_show(
    ): Int
    /**
     * This is the last of 65 externals: one contract version, one constructor checksum and 63
     * method checksums (48 for mobilebrowser, 4 for synchttp and 11 for webviewhost).
     */
    external fun uniffi_mobile_checksum_method_webviewhost_show_panel(
    ): Int
}
