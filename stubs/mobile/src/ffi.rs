//! The C ABI: RustBuffers, call status, the exported functions and the callbacks into Kotlin.

use crate::engine::Browser;
use std::ffi::c_void;
use std::panic::{catch_unwind, AssertUnwindSafe};
use std::sync::{Arc, Mutex};

#[repr(C)]
pub struct RustBuffer {
    capacity: u64,
    len: u64,
    data: *mut u8,
}

impl RustBuffer {
    pub fn from_vec(mut v: Vec<u8>) -> Self {
        v.reserve(1); // never a dangling pointer: Kotlin reads even an empty buffer through it
        let mut v = std::mem::ManuallyDrop::new(v);
        RustBuffer { capacity: v.capacity() as u64, len: v.len() as u64, data: v.as_mut_ptr() }
    }
    pub fn into_vec(self) -> Vec<u8> {
        if self.data.is_null() {
            return Vec::new();
        }
        unsafe { Vec::from_raw_parts(self.data, self.len as usize, self.capacity as usize) }
    }
    fn null() -> Self {
        RustBuffer { capacity: 0, len: 0, data: std::ptr::null_mut() }
    }
}

impl Default for RustBuffer {
    fn default() -> Self {
        RustBuffer::from_vec(Vec::new())
    }
}

#[repr(C)]
pub struct RustCallStatus {
    code: i8,
    error_buf: RustBuffer,
}

impl RustCallStatus {
    fn new() -> Self {
        RustCallStatus { code: 0, error_buf: RustBuffer::null() }
    }
}

/// Big-endian writer, laid out as the FfiConverter* files read.
#[derive(Default)]
pub struct W(pub Vec<u8>);

impl W {
    pub fn i32(&mut self, v: i32) -> &mut Self {
        self.0.extend_from_slice(&v.to_be_bytes());
        self
    }
    pub fn u64(&mut self, v: u64) -> &mut Self {
        self.0.extend_from_slice(&v.to_be_bytes());
        self
    }
    pub fn bool(&mut self, v: bool) -> &mut Self {
        self.0.push(v as u8);
        self
    }
    pub fn bytes(&mut self, v: &[u8]) -> &mut Self {
        self.i32(v.len() as i32);
        self.0.extend_from_slice(v);
        self
    }
    pub fn str(&mut self, v: &str) -> &mut Self {
        self.bytes(v.as_bytes())
    }
    pub fn opt_str(&mut self, v: Option<&str>) -> &mut Self {
        match v {
            Some(s) => self.bool(true).str(s),
            None => self.bool(false),
        }
    }
    pub fn opt_u64(&mut self, v: Option<u64>) -> &mut Self {
        match v {
            Some(n) => self.bool(true).u64(n),
            None => self.bool(false),
        }
    }
}

/// Big-endian reader of a lowered argument.
struct R<'a>(&'a [u8]);

impl R<'_> {
    fn take(&mut self, n: usize) -> &[u8] {
        let n = n.min(self.0.len());
        let (a, b) = self.0.split_at(n);
        self.0 = b;
        a
    }
    fn i32(&mut self) -> i32 {
        let mut b = [0u8; 4];
        b.copy_from_slice(&[self.take(4), &[0; 4]].concat()[..4]);
        i32::from_be_bytes(b)
    }
    fn u64(&mut self) -> u64 {
        let mut b = [0u8; 8];
        b.copy_from_slice(&[self.take(8), &[0; 8]].concat()[..8]);
        u64::from_be_bytes(b)
    }
    fn str(&mut self) -> String {
        let n = self.i32().max(0) as usize;
        String::from_utf8_lossy(self.take(n)).into_owned()
    }
}

fn string(b: RustBuffer) -> String {
    String::from_utf8(b.into_vec()).unwrap_or_default()
}

fn opt_string(b: RustBuffer) -> Option<String> {
    let v = b.into_vec();
    let mut r = R(&v);
    if r.take(1).first() == Some(&1) {
        Some(r.str())
    } else {
        None
    }
}

/// Where a page message came from (PageTarget).
pub enum Target {
    Tab(u64),
    Background(String),
    Panel,
}

fn lower_target(t: &Target) -> Vec<u8> {
    let mut w = W::default();
    match t {
        Target::Tab(id) => w.i32(1).u64(*id),
        Target::Background(id) => w.i32(2).str(id),
        Target::Panel => w.i32(3),
    };
    w.0
}

fn mobile_error(reason: &str) -> Vec<u8> {
    let mut w = W::default();
    w.i32(1).str(reason);
    w.0
}

/// Runs one call: Ok fills the result, Err(reason) is MobileException.Failed (code 1) where the
/// Kotlin method declares it and an unexpected error (code 2) where it does not; a panic is code 2.
fn run<T: Default>(st: *mut RustCallStatus, throws: bool, f: impl FnOnce() -> Result<T, String>) -> T {
    let st = unsafe { &mut *st };
    match catch_unwind(AssertUnwindSafe(f)) {
        Ok(Ok(v)) => v,
        Ok(Err(reason)) => {
            st.code = if throws { 1 } else { 2 };
            st.error_buf = RustBuffer::from_vec(if throws { mobile_error(&reason) } else { reason.into_bytes() });
            T::default()
        }
        Err(p) => {
            let msg = p
                .downcast_ref::<String>()
                .cloned()
                .or_else(|| p.downcast_ref::<&str>().map(|s| s.to_string()))
                .unwrap_or_default();
            st.code = 2;
            st.error_buf = RustBuffer::from_vec(msg.into_bytes());
            T::default()
        }
    }
}

/// A method call: the handle is a clone that the call consumes.
fn with<T: Default>(h: u64, st: *mut RustCallStatus, throws: bool, f: impl FnOnce(&Browser) -> Result<T, String>) -> T {
    let b = unsafe { Arc::from_raw(h as *const Browser) };
    run(st, throws, || f(&b))
}

fn rb(v: Vec<u8>) -> Result<RustBuffer, String> {
    Ok(RustBuffer::from_vec(v))
}

#[no_mangle]
pub extern "C" fn ffi_mobile_rustbuffer_alloc(size: u64, st: *mut RustCallStatus) -> RustBuffer {
    run(st, false, || rb(vec![0; size as usize]))
}

#[no_mangle]
pub extern "C" fn ffi_mobile_rustbuffer_free(buf: RustBuffer, st: *mut RustCallStatus) {
    run(st, false, || Ok(drop(buf.into_vec())))
}

#[no_mangle]
pub extern "C" fn uniffi_mobile_fn_constructor_mobilebrowser_new(
    data_dir: RustBuffer,
    device_name: RustBuffer,
    relay_url: RustBuffer,
    host: u64,
    http: u64,
    st: *mut RustCallStatus,
) -> u64 {
    let (dir, name, relay) = (string(data_dir), string(device_name), opt_string(relay_url));
    run(st, false, || {
        let b = Browser::new(dir, name, relay, Host(host), Http(http))?;
        let b = Arc::new(b);
        b.announce()?;
        Ok(Arc::into_raw(b) as u64)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_mobile_fn_clone_mobilebrowser(h: u64, st: *mut RustCallStatus) -> u64 {
    run(st, false, || {
        unsafe { Arc::increment_strong_count(h as *const Browser) };
        Ok(h)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_mobile_fn_free_mobilebrowser(h: u64, st: *mut RustCallStatus) {
    run(st, false, || Ok(drop(unsafe { Arc::from_raw(h as *const Browser) })))
}

/// `export!(name(args) -> ret, throws, |b| body)` defines one MobileBrowser method.
macro_rules! export {
    ($name:ident($($a:ident: $t:ty),*) -> $r:ty, $throws:expr, |$b:ident| $body:expr) => {
        #[no_mangle]
        pub extern "C" fn $name(h: u64, $($a: $t,)* st: *mut RustCallStatus) -> $r {
            with(h, st, $throws, |$b: &Browser| $body)
        }
    };
}

export!(uniffi_mobile_fn_method_mobilebrowser_activate(id: u64) -> (), false, |b| b.activate(id));
export!(uniffi_mobile_fn_method_mobilebrowser_blocker_info(tab: u64) -> RustBuffer, false, |b| rb(b.blocker_info(tab)));
export!(uniffi_mobile_fn_method_mobilebrowser_bookmarks() -> RustBuffer, false, |b| rb(b.bookmarks()));
export!(uniffi_mobile_fn_method_mobilebrowser_clear_history() -> (), true, |b| b.clear_history());
export!(uniffi_mobile_fn_method_mobilebrowser_close_private_tabs() -> (), false, |b| b.close_private_tabs());
export!(uniffi_mobile_fn_method_mobilebrowser_close_tab(id: u64) -> (), false, |b| b.close_tab(id));
export!(uniffi_mobile_fn_method_mobilebrowser_go_back() -> (), false, |b| b.go_back());
export!(uniffi_mobile_fn_method_mobilebrowser_go_forward() -> (), false, |b| b.go_forward());
export!(uniffi_mobile_fn_method_mobilebrowser_go_home() -> (), true, |b| b.go_home());
export!(uniffi_mobile_fn_method_mobilebrowser_has_unsynced_changes() -> i8, false, |b| Ok(b.has_unsynced_changes() as i8));
export!(uniffi_mobile_fn_method_mobilebrowser_history(query: RustBuffer, limit: u32) -> RustBuffer, false,
    |b| rb(b.history(&string(query), limit as usize)));
export!(uniffi_mobile_fn_method_mobilebrowser_move_tab(id: u64, to: u32) -> (), false, |b| b.move_tab(id, to as usize));
export!(uniffi_mobile_fn_method_mobilebrowser_on_load_finished(tab: u64, url: RustBuffer) -> (), false,
    |b| b.on_load(tab, &string(url), false));
export!(uniffi_mobile_fn_method_mobilebrowser_on_load_started(tab: u64, url: RustBuffer) -> (), false,
    |b| b.on_load(tab, &string(url), true));
export!(uniffi_mobile_fn_method_mobilebrowser_on_new_window(tab: u64, url: RustBuffer) -> (), true,
    |b| b.on_new_window(tab, &string(url)));
export!(uniffi_mobile_fn_method_mobilebrowser_on_title_changed(tab: u64, title: RustBuffer) -> (), false,
    |b| b.on_title_changed(tab, &string(title)));
export!(uniffi_mobile_fn_method_mobilebrowser_open(url: RustBuffer, new_tab: i8) -> (), true,
    |b| b.open(&string(url), new_tab != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_open_tab(url: RustBuffer, private: i8) -> u64, true,
    |b| b.open_tab(opt_string(url), private != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_persist() -> (), true, |b| b.persist());
export!(uniffi_mobile_fn_method_mobilebrowser_reload() -> (), false, |b| b.reload());
export!(uniffi_mobile_fn_method_mobilebrowser_remove_bookmark(url: RustBuffer) -> (), true, |b| b.remove_bookmark(&string(url)));
export!(uniffi_mobile_fn_method_mobilebrowser_restore_session() -> (), true, |b| b.restore_session());
export!(uniffi_mobile_fn_method_mobilebrowser_set_blocker(on: i8) -> (), true, |b| b.set_blocker(on != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_set_blocker_for_site(host: RustBuffer, on: i8) -> (), true,
    |b| b.set_blocker_for_site(&string(host), on != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_state() -> RustBuffer, false, |b| rb(b.state()));
export!(uniffi_mobile_fn_method_mobilebrowser_submit(input: RustBuffer, new_tab: i8) -> (), true,
    |b| b.submit(&string(input), new_tab != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_suggest(input: RustBuffer, limit: u32) -> RustBuffer, false,
    |b| rb(b.suggest(&string(input), limit as usize)));
export!(uniffi_mobile_fn_method_mobilebrowser_sync_info() -> RustBuffer, false, |b| rb(b.sync_info()));
export!(uniffi_mobile_fn_method_mobilebrowser_sync_join(code: RustBuffer) -> (), true, |b| b.sync_join(&string(code)));
export!(uniffi_mobile_fn_method_mobilebrowser_sync_now() -> (), true, |b| b.sync_now());
export!(uniffi_mobile_fn_method_mobilebrowser_sync_turn_off() -> (), true, |b| b.sync_turn_off());
export!(uniffi_mobile_fn_method_mobilebrowser_sync_turn_on() -> (), true, |b| b.sync_turn_on());
export!(uniffi_mobile_fn_method_mobilebrowser_toggle_bookmark() -> i8, true, |b| b.toggle_bookmark().map(|v| v as i8));
export!(uniffi_mobile_fn_method_mobilebrowser_update_blocker_lists() -> (), false, |b| b.update_blocker_lists());
export!(uniffi_mobile_fn_method_mobilebrowser_extension_options_url(id: RustBuffer) -> RustBuffer, false, |b| {
    let mut w = W::default();
    w.opt_str(b.extension_url(&string(id), false).as_deref());
    rb(w.0)
});
export!(uniffi_mobile_fn_method_mobilebrowser_extension_popup_closed() -> (), false, |b| Ok(b.extension_popup_closed()));
export!(uniffi_mobile_fn_method_mobilebrowser_extension_popup_url(id: RustBuffer) -> RustBuffer, false, |b| {
    let mut w = W::default();
    w.opt_str(b.extension_url(&string(id), true).as_deref());
    rb(w.0)
});
export!(uniffi_mobile_fn_method_mobilebrowser_extension_resource(url: RustBuffer) -> RustBuffer, false, |b| {
    let mut w = W::default();
    match b.extension_resource(&string(url)) {
        Some((mime, data)) => w.bool(true).str(&mime).bytes(&data),
        None => w.bool(false),
    };
    rb(w.0)
});
export!(uniffi_mobile_fn_method_mobilebrowser_extensions() -> RustBuffer, false, |b| rb(b.extensions()));
export!(uniffi_mobile_fn_method_mobilebrowser_install_extension(input: RustBuffer) -> RustBuffer, true,
    |b| rb(b.install_extension(&string(input))?.into_bytes()));
export!(uniffi_mobile_fn_method_mobilebrowser_install_user_script(url: RustBuffer) -> RustBuffer, true,
    |b| rb(b.install_user_script(&string(url))?.into_bytes()));
export!(uniffi_mobile_fn_method_mobilebrowser_intercept(tab: u64, url: RustBuffer, document_url: RustBuffer, main_frame: i8,
    method: RustBuffer, accept: RustBuffer, fetch_dest: RustBuffer) -> RustBuffer, false, |b| {
    let (url, doc) = (string(url), opt_string(document_url));
    drop((method, accept, fetch_dest));
    let mut w = W::default();
    w.i32(if b.intercept(tab, &url, doc.as_deref(), main_frame != 0) { 2 } else { 1 });
    rb(w.0)
});
export!(uniffi_mobile_fn_method_mobilebrowser_page_message(from: RustBuffer, message: RustBuffer) -> RustBuffer, false, |b| {
    let v = from.into_vec();
    let mut r = R(&v);
    let from = match r.i32() {
        1 => Target::Tab(r.u64()),
        2 => Target::Background(r.str()),
        _ => Target::Panel,
    };
    rb(b.page_message(from, &string(message)).into_bytes())
});
export!(uniffi_mobile_fn_method_mobilebrowser_remove_extension(id: RustBuffer) -> (), true, |b| b.remove_extension(&string(id)));
export!(uniffi_mobile_fn_method_mobilebrowser_remove_user_script(id: RustBuffer) -> (), true, |b| b.remove_user_script(&string(id)));
export!(uniffi_mobile_fn_method_mobilebrowser_set_extension_enabled(id: RustBuffer, on: i8) -> (), true,
    |b| b.set_extension_enabled(&string(id), on != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_set_user_script_enabled(id: RustBuffer, on: i8) -> (), true,
    |b| b.set_user_script_enabled(&string(id), on != 0));
export!(uniffi_mobile_fn_method_mobilebrowser_user_scripts() -> RustBuffer, false, |b| rb(b.user_scripts()));

// The engine holds no WebViewHost or SyncHttp objects of its own (only Kotlin's, with odd
// handles), so these exist for the bindings' sake and refuse every call.
fn no_object<T: Default>(st: *mut RustCallStatus) -> T {
    run(st, false, || Err("the engine has no native objects of this type".to_string()))
}

macro_rules! no_object {
    ($($name:ident($($a:ident: $t:ty),*) -> $r:ty;)*) => {$(
        #[no_mangle]
        pub extern "C" fn $name(_h: u64, $($a: $t,)* st: *mut RustCallStatus) -> $r {
            $(let _ = $a;)*
            no_object(st)
        }
    )*};
}

no_object! {
    uniffi_mobile_fn_clone_webviewhost() -> u64;
    uniffi_mobile_fn_free_webviewhost() -> ();
    uniffi_mobile_fn_method_webviewhost_open_view(tab: u64, url: RustBuffer, private: i8) -> ();
    uniffi_mobile_fn_method_webviewhost_close_view(tab: u64) -> ();
    uniffi_mobile_fn_method_webviewhost_show(tab: RustBuffer) -> ();
    uniffi_mobile_fn_method_webviewhost_navigate(tab: u64, url: RustBuffer) -> ();
    uniffi_mobile_fn_method_webviewhost_go_back(tab: u64) -> ();
    uniffi_mobile_fn_method_webviewhost_go_forward(tab: u64) -> ();
    uniffi_mobile_fn_method_webviewhost_reload(tab: u64) -> ();
    uniffi_mobile_fn_method_webviewhost_set_page_scripts(scripts: RustBuffer) -> ();
    uniffi_mobile_fn_method_webviewhost_post_to_page(target: RustBuffer, script: RustBuffer) -> ();
    uniffi_mobile_fn_method_webviewhost_set_backgrounds(pages: RustBuffer) -> ();
    uniffi_mobile_fn_method_webviewhost_show_panel(url: RustBuffer) -> ();
    uniffi_mobile_fn_clone_synchttp() -> u64;
    uniffi_mobile_fn_free_synchttp() -> ();
    uniffi_mobile_fn_method_synchttp_put(url: RustBuffer, token: RustBuffer, body: RustBuffer) -> ();
    uniffi_mobile_fn_method_synchttp_get(url: RustBuffer, token: RustBuffer) -> RustBuffer;
    uniffi_mobile_fn_method_synchttp_delete(url: RustBuffer, token: RustBuffer) -> ();
    uniffi_mobile_fn_method_synchttp_download(url: RustBuffer) -> RustBuffer;
}

// Callbacks into Kotlin. Every method takes the handle, its arguments, an out-pointer for the
// result and the call status, as the UniffiCallbackInterface*Method* files declare.
type Out = *mut c_void;
type St = *mut RustCallStatus;

#[repr(C)]
#[derive(Clone, Copy)]
pub struct HostVTable {
    free: extern "C" fn(u64),
    clone: extern "C" fn(u64) -> u64,
    open_view: extern "C" fn(u64, u64, RustBuffer, i8, Out, St),
    close_view: extern "C" fn(u64, u64, Out, St),
    show: extern "C" fn(u64, RustBuffer, Out, St),
    navigate: extern "C" fn(u64, u64, RustBuffer, Out, St),
    go_back: extern "C" fn(u64, u64, Out, St),
    go_forward: extern "C" fn(u64, u64, Out, St),
    reload: extern "C" fn(u64, u64, Out, St),
    set_page_scripts: extern "C" fn(u64, RustBuffer, Out, St),
    post_to_page: extern "C" fn(u64, RustBuffer, RustBuffer, Out, St),
    set_backgrounds: extern "C" fn(u64, RustBuffer, Out, St),
    show_panel: extern "C" fn(u64, RustBuffer, Out, St),
}

#[repr(C)]
#[derive(Clone, Copy)]
pub struct HttpVTable {
    free: extern "C" fn(u64),
    clone: extern "C" fn(u64) -> u64,
    put: extern "C" fn(u64, RustBuffer, RustBuffer, RustBuffer, Out, St),
    get: extern "C" fn(u64, RustBuffer, RustBuffer, *mut RustBuffer, St),
    delete: extern "C" fn(u64, RustBuffer, RustBuffer, Out, St),
    download: extern "C" fn(u64, RustBuffer, *mut RustBuffer, St),
}

static HOST_VTABLE: Mutex<Option<HostVTable>> = Mutex::new(None);
static HTTP_VTABLE: Mutex<Option<HttpVTable>> = Mutex::new(None);

#[no_mangle]
pub extern "C" fn uniffi_mobile_fn_init_callback_vtable_webviewhost(vtable: HostVTable) {
    *HOST_VTABLE.lock().unwrap_or_else(|e| e.into_inner()) = Some(vtable);
}

#[no_mangle]
pub extern "C" fn uniffi_mobile_fn_init_callback_vtable_synchttp(vtable: HttpVTable) {
    *HTTP_VTABLE.lock().unwrap_or_else(|e| e.into_inner()) = Some(vtable);
}

fn host_vtable() -> Result<HostVTable, String> {
    HOST_VTABLE.lock().unwrap_or_else(|e| e.into_inner()).ok_or_else(|| "WebViewHost callbacks are not registered".into())
}

fn http_vtable() -> Result<HttpVTable, String> {
    HTTP_VTABLE.lock().unwrap_or_else(|e| e.into_inner()).ok_or_else(|| "SyncHttp callbacks are not registered".into())
}

/// One callback: code 1 carries a MobileError (its reason is the engine's reason), code 2 a string.
fn callback(what: &str, f: impl FnOnce(Out, St)) -> Result<(), String> {
    let mut st = RustCallStatus::new();
    let mut out = 0u64;
    f(&mut out as *mut u64 as Out, &mut st);
    let buf = std::mem::replace(&mut st.error_buf, RustBuffer::null()).into_vec();
    match st.code {
        0 => Ok(()),
        1 => {
            let mut r = R(&buf);
            r.i32();
            Err(r.str())
        }
        _ => {
            let msg = String::from_utf8_lossy(&buf);
            Err(format!("{what} failed: {}", msg.lines().next().unwrap_or("unexpected error")))
        }
    }
}

fn callback_buf(what: &str, f: impl FnOnce(*mut RustBuffer, St)) -> Result<Vec<u8>, String> {
    let mut out = RustBuffer::null();
    let p = &mut out as *mut RustBuffer;
    callback(what, |_, st| f(p, st))?;
    Ok(out.into_vec())
}

/// The app's WebViewHost (a Kotlin handle).
pub struct Host(pub u64);

impl Host {
    pub fn open_view(&self, tab: u64, url: &str, private: bool) -> Result<(), String> {
        let v = host_vtable()?;
        callback("openView", |o, s| (v.open_view)(self.0, tab, RustBuffer::from_vec(url.into()), private as i8, o, s))
    }
    pub fn close_view(&self, tab: u64) -> Result<(), String> {
        let v = host_vtable()?;
        callback("closeView", |o, s| (v.close_view)(self.0, tab, o, s))
    }
    pub fn show(&self, tab: Option<u64>) -> Result<(), String> {
        let v = host_vtable()?;
        let mut w = W::default();
        w.opt_u64(tab);
        callback("show", |o, s| (v.show)(self.0, RustBuffer::from_vec(w.0), o, s))
    }
    pub fn navigate(&self, tab: u64, url: &str) -> Result<(), String> {
        let v = host_vtable()?;
        callback("navigate", |o, s| (v.navigate)(self.0, tab, RustBuffer::from_vec(url.into()), o, s))
    }
    pub fn go_back(&self, tab: u64) -> Result<(), String> {
        let v = host_vtable()?;
        callback("goBack", |o, s| (v.go_back)(self.0, tab, o, s))
    }
    pub fn go_forward(&self, tab: u64) -> Result<(), String> {
        let v = host_vtable()?;
        callback("goForward", |o, s| (v.go_forward)(self.0, tab, o, s))
    }
    pub fn reload(&self, tab: u64) -> Result<(), String> {
        let v = host_vtable()?;
        callback("reload", |o, s| (v.reload)(self.0, tab, o, s))
    }
    pub fn set_page_scripts(&self, scripts: &[String]) -> Result<(), String> {
        let v = host_vtable()?;
        let mut w = W::default();
        w.i32(scripts.len() as i32);
        scripts.iter().for_each(|x| {
            w.str(x);
        });
        callback("setPageScripts", |o, s| (v.set_page_scripts)(self.0, RustBuffer::from_vec(w.0), o, s))
    }
    pub fn post_to_page(&self, target: &Target, script: &str) -> Result<(), String> {
        let v = host_vtable()?;
        let t = RustBuffer::from_vec(lower_target(target));
        callback("postToPage", |o, s| (v.post_to_page)(self.0, t, RustBuffer::from_vec(script.into()), o, s))
    }
    /// Pages as (extension id, url).
    pub fn set_backgrounds(&self, pages: &[(String, String)]) -> Result<(), String> {
        let v = host_vtable()?;
        let mut w = W::default();
        w.i32(pages.len() as i32);
        pages.iter().for_each(|(id, url)| {
            w.str(id).str(url);
        });
        callback("setBackgrounds", |o, s| (v.set_backgrounds)(self.0, RustBuffer::from_vec(w.0), o, s))
    }
}

/// The app's SyncHttp (a Kotlin handle).
pub struct Http(pub u64);

impl Http {
    pub fn put(&self, url: &str, token: &str, body: &[u8]) -> Result<(), String> {
        let v = http_vtable()?;
        let mut w = W::default();
        w.bytes(body);
        let (u, t) = (RustBuffer::from_vec(url.into()), RustBuffer::from_vec(token.into()));
        callback("put", |o, s| (v.put)(self.0, u, t, RustBuffer::from_vec(w.0), o, s))
    }
    pub fn get(&self, url: &str, token: &str) -> Result<String, String> {
        let v = http_vtable()?;
        let (u, t) = (RustBuffer::from_vec(url.into()), RustBuffer::from_vec(token.into()));
        let out = callback_buf("get", |o, s| (v.get)(self.0, u, t, o, s))?;
        Ok(String::from_utf8_lossy(&out).into_owned())
    }
    pub fn delete(&self, url: &str, token: &str) -> Result<(), String> {
        let v = http_vtable()?;
        let (u, t) = (RustBuffer::from_vec(url.into()), RustBuffer::from_vec(token.into()));
        callback("delete", |o, s| (v.delete)(self.0, u, t, o, s))
    }
    pub fn download(&self, url: &str) -> Result<Vec<u8>, String> {
        let v = http_vtable()?;
        let u = RustBuffer::from_vec(url.into());
        let out = callback_buf("download", |o, s| (v.download)(self.0, u, o, s))?;
        let n = R(&out).i32().max(0) as usize;
        Ok(out.get(4..4 + n).unwrap_or_default().to_vec())
    }
}

macro_rules! drop_foreign {
    ($t:ident, $vt:ident) => {
        impl Drop for $t {
            fn drop(&mut self) {
                if let Ok(v) = $vt() {
                    (v.free)(self.0);
                }
            }
        }
    };
}
drop_foreign!(Host, host_vtable);
drop_foreign!(Http, http_vtable);

macro_rules! checksums {
    ($($name:ident = $v:expr;)*) => {$(
        #[no_mangle]
        pub extern "C" fn $name() -> u32 { $v }
    )*};
}

checksums! {
    ffi_mobile_uniffi_contract_version = 29;
    uniffi_mobile_checksum_constructor_mobilebrowser_new = 39456;
    uniffi_mobile_checksum_method_mobilebrowser_activate = 34432;
    uniffi_mobile_checksum_method_mobilebrowser_blocker_info = 45358;
    uniffi_mobile_checksum_method_mobilebrowser_bookmarks = 366;
    uniffi_mobile_checksum_method_mobilebrowser_clear_history = 4297;
    uniffi_mobile_checksum_method_mobilebrowser_close_private_tabs = 37988;
    uniffi_mobile_checksum_method_mobilebrowser_close_tab = 45235;
    uniffi_mobile_checksum_method_mobilebrowser_extension_options_url = 41589;
    uniffi_mobile_checksum_method_mobilebrowser_extension_popup_closed = 44320;
    uniffi_mobile_checksum_method_mobilebrowser_extension_popup_url = 49105;
    uniffi_mobile_checksum_method_mobilebrowser_extension_resource = 50699;
    uniffi_mobile_checksum_method_mobilebrowser_extensions = 3963;
    uniffi_mobile_checksum_method_mobilebrowser_go_back = 7;
    uniffi_mobile_checksum_method_mobilebrowser_go_forward = 19505;
    uniffi_mobile_checksum_method_mobilebrowser_go_home = 36091;
    uniffi_mobile_checksum_method_mobilebrowser_has_unsynced_changes = 36983;
    uniffi_mobile_checksum_method_mobilebrowser_history = 36527;
    uniffi_mobile_checksum_method_mobilebrowser_install_extension = 27314;
    uniffi_mobile_checksum_method_mobilebrowser_install_user_script = 50360;
    uniffi_mobile_checksum_method_mobilebrowser_intercept = 48325;
    uniffi_mobile_checksum_method_mobilebrowser_move_tab = 54488;
    uniffi_mobile_checksum_method_mobilebrowser_on_load_finished = 10940;
    uniffi_mobile_checksum_method_mobilebrowser_on_load_started = 14403;
    uniffi_mobile_checksum_method_mobilebrowser_on_new_window = 65086;
    uniffi_mobile_checksum_method_mobilebrowser_on_title_changed = 55806;
    uniffi_mobile_checksum_method_mobilebrowser_open = 56921;
    uniffi_mobile_checksum_method_mobilebrowser_open_tab = 37841;
    uniffi_mobile_checksum_method_mobilebrowser_page_message = 48418;
    uniffi_mobile_checksum_method_mobilebrowser_persist = 48883;
    uniffi_mobile_checksum_method_mobilebrowser_reload = 13276;
    uniffi_mobile_checksum_method_mobilebrowser_remove_bookmark = 23086;
    uniffi_mobile_checksum_method_mobilebrowser_remove_extension = 24511;
    uniffi_mobile_checksum_method_mobilebrowser_remove_user_script = 55913;
    uniffi_mobile_checksum_method_mobilebrowser_restore_session = 24862;
    uniffi_mobile_checksum_method_mobilebrowser_set_blocker = 5838;
    uniffi_mobile_checksum_method_mobilebrowser_set_blocker_for_site = 48496;
    uniffi_mobile_checksum_method_mobilebrowser_set_extension_enabled = 5487;
    uniffi_mobile_checksum_method_mobilebrowser_set_user_script_enabled = 38461;
    uniffi_mobile_checksum_method_mobilebrowser_state = 50790;
    uniffi_mobile_checksum_method_mobilebrowser_submit = 42613;
    uniffi_mobile_checksum_method_mobilebrowser_suggest = 26453;
    uniffi_mobile_checksum_method_mobilebrowser_sync_info = 57851;
    uniffi_mobile_checksum_method_mobilebrowser_sync_join = 56495;
    uniffi_mobile_checksum_method_mobilebrowser_sync_now = 27929;
    uniffi_mobile_checksum_method_mobilebrowser_sync_turn_off = 41870;
    uniffi_mobile_checksum_method_mobilebrowser_sync_turn_on = 52020;
    uniffi_mobile_checksum_method_mobilebrowser_toggle_bookmark = 5638;
    uniffi_mobile_checksum_method_mobilebrowser_update_blocker_lists = 50079;
    uniffi_mobile_checksum_method_mobilebrowser_user_scripts = 16265;
    uniffi_mobile_checksum_method_synchttp_delete = 43745;
    uniffi_mobile_checksum_method_synchttp_download = 64910;
    uniffi_mobile_checksum_method_synchttp_get = 57794;
    uniffi_mobile_checksum_method_synchttp_put = 62547;
    uniffi_mobile_checksum_method_webviewhost_close_view = 27048;
    uniffi_mobile_checksum_method_webviewhost_go_back = 63776;
    uniffi_mobile_checksum_method_webviewhost_go_forward = 8132;
    uniffi_mobile_checksum_method_webviewhost_navigate = 47455;
    uniffi_mobile_checksum_method_webviewhost_open_view = 37868;
    uniffi_mobile_checksum_method_webviewhost_post_to_page = 48904;
    uniffi_mobile_checksum_method_webviewhost_reload = 49881;
    uniffi_mobile_checksum_method_webviewhost_set_backgrounds = 33934;
    uniffi_mobile_checksum_method_webviewhost_set_page_scripts = 58817;
    uniffi_mobile_checksum_method_webviewhost_show = 13453;
    uniffi_mobile_checksum_method_webviewhost_show_panel = 61380;
}
