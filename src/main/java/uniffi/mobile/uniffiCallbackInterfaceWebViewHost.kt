/*
 * Builds the table of native callbacks through which Rust code calls a Kotlin WebViewHost
 * implementation, and hands that table to the native library. Each entry is a singleton whose
 * callback receives an integer handle and looks up the Kotlin object in
 * FfiConverterTypeWebViewHost.handleMap. It then lifts the raw FFI arguments into Kotlin types and
 * invokes the matching interface method. uniffiFree and uniffiClone work on that same handle map,
 * so every method entry relies on its handle still being present there. Failures inside a call go
 * back through the UniffiRustCallStatus argument rather than being thrown across the boundary.
 */
package uniffi.mobile

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceWebViewHost {
    /**
     * Arguments are positional, and each slot is typed by its own callback interface, Method0
     * through Method10 in declaration order. Holding the table in a field of this singleton keeps
     * the structure and every callback object reachable from Kotlin for as long as the class is
     * loaded.
     */
    internal var vtable =
        UniffiVTableCallbackInterfaceWebViewHost.UniffiByValue(
            uniffiFree,
            uniffiClone,
            openView,
            closeView,
            show,
            navigate,
            goBack,
            goForward,
            reload,
            setPageScripts,
            postToPage,
            setBackgrounds,
            showPanel,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // The native side receives the table only through this call; nothing else in this object
        // passes it on.
        lib.uniffi_mobile_fn_init_callback_vtable_webviewhost(vtable)
    }

    /**
     * Called with a handle the native side is dropping; removing it from the map means the map no
     * longer holds that Kotlin object.
     */
    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeWebViewHost.handleMap.remove(handle)
        }
    }

    /**
     * Called with a handle the native side is duplicating; whatever handle the map's clone
     * produces for the same object is passed straight back across the boundary.
     */
    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeWebViewHost.handleMap.clone(handle)
        }
    }

        
    /**
     * Entry for openView. tab arrives as a Long and is lifted to ULong, url arrives as a
     * RustBuffer and is lifted to String, and isPrivate arrives as a Byte and is lifted to
     * Boolean.
     */
    internal object openView: UniffiCallbackInterfaceWebViewHostMethod0 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,`url`: RustBuffer.ByValue,`isPrivate`: Byte,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The lookup sits outside the try, so anything it throws is not converted into a
            // status code here. Only the lifts and the call inside makeCall are covered by the
            // catch below.
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            // Lifting happens inside the lambda, so an argument that fails to decode is caught
            // below and reported the same way as an exception thrown by openView itself.
            val makeCall = { ->
                uniffiObj.`openView`(
                    FfiConverterULong.lift(`tab`),
                    FfiConverterString.lift(`url`),
                    FfiConverterBoolean.lift(`isPrivate`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                // On a normal return, uniffiCallStatus is not written at all; only the failure
                // path sets it.
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                // Only Exception is caught, so a Throwable that is not an Exception, such as an
                // Error, propagates out of callback. If building the trace itself throws, code 2
                // is still set, just without trace text.
                uniffiCallStatus.code = 2
                // The trace is lowered into a RustBuffer so that the native side can read the
                // message from error_buf.
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Same shape as openView, with a single tab argument lifted from Long to ULong.
     */
    internal object closeView: UniffiCallbackInterfaceWebViewHostMethod1 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`closeView`(
                    FfiConverterULong.lift(`tab`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Unlike the other tab arguments, this tab is optional. It travels as a RustBuffer instead of
     * a Long, and FfiConverterOptionalULong lifts it to ULong?, where null stands for the absent
     * case.
     */
    internal object show: UniffiCallbackInterfaceWebViewHostMethod2 {
        override fun callback(`uniffiHandle`: Long,`tab`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`show`(
                    FfiConverterOptionalULong.lift(`tab`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Takes a tab as a Long and a url as a RustBuffer. Both are lifted inside makeCall, so a url
     * buffer that cannot be decoded surfaces as code 2 rather than as an exception escaping into
     * native code.
     */
    internal object navigate: UniffiCallbackInterfaceWebViewHostMethod3 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,`url`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`navigate`(
                    FfiConverterULong.lift(`tab`),
                    FfiConverterString.lift(`url`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * goBack, goForward and reload share one signature, a handle plus a Long tab. Each still has
     * its own interface type, so their vtable slots cannot be swapped without a type error.
     */
    internal object goBack: UniffiCallbackInterfaceWebViewHostMethod4 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`goBack`(
                    FfiConverterULong.lift(`tab`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Forwards to goForward with the lifted tab; apart from the target method, the error handling
     * matches goBack.
     */
    internal object goForward: UniffiCallbackInterfaceWebViewHostMethod5 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`goForward`(
                    FfiConverterULong.lift(`tab`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Forwards to reload with the lifted tab; a failure is reported through uniffiCallStatus just
     * as in the other tab entries.
     */
    internal object reload: UniffiCallbackInterfaceWebViewHostMethod6 {
        override fun callback(`uniffiHandle`: Long,`tab`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`reload`(
                    FfiConverterULong.lift(`tab`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * The whole script collection crosses in one RustBuffer. FfiConverterSequenceString decodes it
     * in a single step before setPageScripts runs, so a decode failure means setPageScripts is
     * never called.
     */
    internal object setPageScripts: UniffiCallbackInterfaceWebViewHostMethod7 {
        override fun callback(`uniffiHandle`: Long,`scripts`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`setPageScripts`(
                    FfiConverterSequenceString.lift(`scripts`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * Two buffers arrive: target is decoded by FfiConverterTypePageTarget and script as a String.
     * Kotlin evaluates arguments left to right, so if target fails to decode, the script buffer is
     * never lifted and postToPage is not called.
     */
    internal object postToPage: UniffiCallbackInterfaceWebViewHostMethod8 {
        override fun callback(`uniffiHandle`: Long,`target`: RustBuffer.ByValue,`script`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`postToPage`(
                    FfiConverterTypePageTarget.lift(`target`),
                    FfiConverterString.lift(`script`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * The pages buffer holds a sequence of BackgroundPage values, decoded in one pass by
     * FfiConverterSequenceTypeBackgroundPage before setBackgrounds is invoked.
     */
    internal object setBackgrounds: UniffiCallbackInterfaceWebViewHostMethod9 {
        override fun callback(`uniffiHandle`: Long,`pages`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`setBackgrounds`(
                    FfiConverterSequenceTypeBackgroundPage.lift(`pages`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
        
    /**
     * url is optional and travels as a RustBuffer. FfiConverterOptionalString lifts it to String?,
     * so the implementation receives null for the absent case.
     */
    internal object showPanel: UniffiCallbackInterfaceWebViewHostMethod10 {
        override fun callback(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeWebViewHost.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`showPanel`(
                    FfiConverterOptionalString.lift(`url`),
                )
            }
            // Unit return, nothing is written to uniffiOutReturn
            val writeReturn = { _: Unit -> Unit }
            try {
                // As in the other entries, the Unit result is discarded and uniffiOutReturn is
                // left unwritten.
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report an unexpected error (code 2) carrying the stack trace
                val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                // This is the last slot of the vtable. A failure here sets the same code 2 and
                // trace buffer as every other entry, so the native side sees one uniform error
                // shape across all eleven methods.
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(trace)
            }
        }
    }
}
