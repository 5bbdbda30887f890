/*
 * Compares, one by one, the checksum each library function reports against the value fixed in
 * these bindings. It covers the MobileBrowser constructor and every MobileBrowser, SyncHttp and
 * WebViewHost method bound in UniffiLib, 64 checks in all. Checks run in sequence, and the first
 * mismatch throws a RuntimeException, so any later checks are skipped. When all checks pass, the
 * function returns normally with no result. The clone, free, buffer and vtable functions bound in
 * UniffiLib have no checksum here. Only the checksum functions of `lib` are read, and nothing is
 * stored.
 */
package uniffi.mobile

// Each checksum is a hash of one method's signature as the bindings were generated. A mismatch
// means the library was built from a different interface than this code.
@Suppress("UNUSED_PARAMETER")
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // The only constructor check. It covers the constructor that takes three strings plus the host
    // and http handles.
    if (lib.uniffi_mobile_checksum_constructor_mobilebrowser_new() != 39456) {
        // Every check throws this same message, so the exception does not name the function that
        // failed; finding it means stepping through the checks.
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The 48 MobileBrowser method checks start here and run in alphabetical order of method name,
    // the same order in which UniffiLib binds them.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_activate() != 34432) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_blocker_info() != 45358) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_bookmarks() != 366) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_clear_history() != 4297) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_close_private_tabs() != 37988) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_close_tab() != 45235) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_extension_options_url() != 41589) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_extension_popup_closed() != 44320) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_extension_popup_url() != 49105) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_extension_resource() != 50699) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_extensions() != 3963) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This is MobileBrowser's go_back; WebViewHost has its own go_back, with a separate checksum
    // further down.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_go_back() != 7) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_go_forward() != 19505) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_go_home() != 36091) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // This method's binding returns a Byte boolean, and its return type is part of the signature
    // this value covers.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_has_unsynced_changes() != 36983) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_history() != 36527) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_install_extension() != 27314) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_install_user_script() != 50360) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // intercept has the longest argument list of the bound methods, seven arguments after ptr.
    // Adding, removing or reordering any of them changes this value.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_intercept() != 48325) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_move_tab() != 54488) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_on_load_finished() != 10940) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_on_load_started() != 14403) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_on_new_window() != 65086) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_on_title_changed() != 55806) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // open and open_tab are checked separately, so a change to either one fails only its own
    // check.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_open() != 56921) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_open_tab() != 37841) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_page_message() != 48418) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_persist() != 48883) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // MobileBrowser's reload; WebViewHost's reload is checked on its own near the end.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_reload() != 13276) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_remove_bookmark() != 23086) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_remove_extension() != 24511) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_remove_user_script() != 55913) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_restore_session() != 24862) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_set_blocker() != 5838) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_set_blocker_for_site() != 48496) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_set_extension_enabled() != 5487) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_set_user_script_enabled() != 38461) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // state takes only the handle, so its checksum reflects its name and return type rather than
    // any arguments.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_state() != 50790) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_submit() != 42613) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_suggest() != 26453) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_sync_info() != 57851) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_sync_join() != 56495) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_sync_now() != 27929) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_sync_turn_off() != 41870) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_sync_turn_on() != 52020) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // toggle_bookmark, like has_unsynced_changes, returns a Byte boolean in UniffiLib.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_toggle_bookmark() != 5638) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_update_blocker_lists() != 50079) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The last of the 48 MobileBrowser checks; reaching the next check means the constructor and
    // every browser method matched.
    if (lib.uniffi_mobile_checksum_method_mobilebrowser_user_scripts() != 16265) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The four SyncHttp checks run alphabetically (delete, download, get, put), whereas the
    // interface declares put, get, delete, download.
    if (lib.uniffi_mobile_checksum_method_synchttp_delete() != 43745) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // download is the one SyncHttp method without a token, so its signature differs from the other
    // three.
    if (lib.uniffi_mobile_checksum_method_synchttp_download() != 64910) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_synchttp_get() != 57794) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // put is the only SyncHttp method with a ByteArray argument. These four checks cover every
    // SyncHttp method that SyncHttpImpl calls.
    if (lib.uniffi_mobile_checksum_method_synchttp_put() != 62547) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The 11 WebViewHost checks also run alphabetically, while UniffiLib binds them starting with
    // open_view and close_view.
    if (lib.uniffi_mobile_checksum_method_webviewhost_close_view() != 27048) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // WebViewHost's go_back, distinct from the MobileBrowser check of the same name above.
    if (lib.uniffi_mobile_checksum_method_webviewhost_go_back() != 63776) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_go_forward() != 8132) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_navigate() != 47455) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_open_view() != 37868) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_post_to_page() != 48904) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_reload() != 49881) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_set_backgrounds() != 33934) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_mobile_checksum_method_webviewhost_set_page_scripts() != 58817) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // show is the WebViewHost method whose tab travels as a RustBuffer rather than a Long.
    if (lib.uniffi_mobile_checksum_method_webviewhost_show() != 13453) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The final check. If it passes, the function returns normally, and no further verification
    // happens here.
    if (lib.uniffi_mobile_checksum_method_webviewhost_show_panel() != 61380) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}
