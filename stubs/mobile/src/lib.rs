//! A plain stand-in for the browser's native engine `mobile`, which is not in this repository.
//!
//! It exports the C ABI that the Kotlin bindings in `src/main/java/uniffi/mobile` call (JNA direct
//! mapping), keeps its data as JSON files in the data folder, and talks to the app through the
//! WebViewHost and SyncHttp callbacks. Settings come from BU_* environment variables. Sync sends
//! records to the relay as plain JSON: there is no encryption in this stand-in.

mod addons;
mod engine;
mod ffi;
mod json;
mod zip;
